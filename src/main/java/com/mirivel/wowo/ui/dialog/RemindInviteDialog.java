/*
 * Reminder variant for inviting friends. It uses its own layout, shows only a reward amount and a
 * button, and opens the friend-invite screen when the button is tapped.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.RemindBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.task.InviteGoodFriendsActivity;

public class RemindInviteDialog extends RemindDialog {
    public RemindInviteDialog(Context context) {
        super(context);
    }

    @Override
    public void bindViewWithShow(RemindBean remindBean) {
        if (remindBean == null) {
            return;
        }
        TextView priceTv = mContentView.findViewById(R.id.price_tv);
        TextView okBtn = mContentView.findViewById(R.id.ok_btn);

        // A null or empty reward falls back to "¥0" before the text is styled through
        // DisplayUtil.setTextSpan.
        priceTv.setText(DisplayUtil.setTextSpan(TextUtils.isEmpty(remindBean.getReward()) ? "¥0" : remindBean.getReward(), 12, 0, 1));
        okBtn.setText(remindBean.getBtnText());
        // Reuses the inherited onClick, which dismisses the dialog and then opens the overridden
        // getClickTargetClz target.
        okBtn.setOnClickListener(this);

        show();
    }

    @Override
    protected Class getClickTargetClz() {
        return InviteGoodFriendsActivity.class;
    }

    @Override
    protected int getContextLayoutResId() {
        return R.layout.dialog_remid_invite;
    }
}
