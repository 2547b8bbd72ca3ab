/*
 * Default IFocusTip that returns the follow and unfollow success texts from string resources and
 * always asks for a tip to be shown.
 */
package com.mirivel.wowo.android.callback;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.Utils;

public class FocusTipImp implements IFocusTip {

    @Override
    public String getFocusSuccessTip() {
        return Utils.getResString(null, R.string.do_focus_succ);
    }

    @Override
    public String getCancelFocusSuccessTip() {
        return Utils.getResString(null, R.string.do_un_focus_succ);
    }

    @Override
    public boolean onFocusNeedTip() {
        return true;
    }
}
