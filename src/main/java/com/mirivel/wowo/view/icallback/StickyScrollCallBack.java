/*
 * Callback contract reporting a vertical scroll offset and asking for the current pager item.
 */
package com.mirivel.wowo.view.icallback;

public interface StickyScrollCallBack {
    void onScrollChanged(int scrollY);

    int getCurrentViewpagerItem();
}
