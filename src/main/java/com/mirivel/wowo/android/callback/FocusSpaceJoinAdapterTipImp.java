/*
 * Returns space join and leave texts when built with isSpace true, and otherwise falls back to the
 * plain follow texts from FocusTipImp.
 */
package com.mirivel.wowo.android.callback;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.Utils;

public class FocusSpaceJoinAdapterTipImp extends FocusTipImp {
    /**
     * Set once in the constructor; it picks the texts that both tip methods return.
     */
    private boolean isSpace;

    public FocusSpaceJoinAdapterTipImp(boolean isSpace) {
        this.isSpace = isSpace;
    }

    @Override
    public String getFocusSuccessTip() {
        if (isSpace)
            return Utils.getResString(null, R.string.space_join_succ);
        return super.getFocusSuccessTip();
    }

    @Override
    public String getCancelFocusSuccessTip() {
        if (isSpace)
            return Utils.getResString(null, R.string.space_join_un);
        return super.getCancelFocusSuccessTip();
    }

    @Override
    public boolean onFocusNeedTip() {
        return true;
    }
}
