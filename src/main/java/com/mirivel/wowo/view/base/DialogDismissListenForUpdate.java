/*
 * Dismiss listener that, for a BaseStyleDialog whose checkbox is ticked, stores the current time
 * plus TimeUtil.getMillis(7) as the next check time. Dismissals of other dialogs are ignored.
 */
package com.mirivel.wowo.view.base;

import android.content.DialogInterface;

import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.TimeUtil;

public class DialogDismissListenForUpdate implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(dialog instanceof BaseStyleDialog){
            BaseStyleDialog styleDialog = (BaseStyleDialog) dialog;
            if(styleDialog.mCheckBox.isChecked()){
                SharePreferenceUtil.putLong(styleDialog.getContext(), "common_next_check_new_vs_time", System.currentTimeMillis() + TimeUtil.getMillis(7));
            }
        }
    }
}
