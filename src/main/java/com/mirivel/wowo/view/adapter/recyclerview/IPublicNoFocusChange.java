package com.mirivel.wowo.view.adapter.recyclerview;

import com.mirivel.wowo.bean.timechine.TimeChineBean;

/**
 * Callback for follow-state changes and data updates.
 */

public interface IPublicNoFocusChange {
    /**
     * Called when the follow state of a user changes.
     */
    void notifyFocus(String focusState, String focusUserId);

    /**
     * Updates the data with the given item and returns a result code.
     */
    int updateData(TimeChineBean timeChineBean);
}
