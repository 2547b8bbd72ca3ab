/*
 * Hands the account-deletion layout to BaseStyleDialog through getLayoutId and adds no behaviour
 * of its own.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;

import com.mirivel.wowo.R;

public class DeleteAccountConfirmDialog extends BaseStyleDialog {

    public DeleteAccountConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_account;
    }
}
