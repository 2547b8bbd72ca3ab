/*
 * Pops up a reminder built from a RemindBean: a level icon, a message, a description and one
 * button. The button closes the dialog and opens a target screen from the most recent activity.
 * Subclasses change the layout and the target by overriding getContextLayoutResId and
 * getClickTargetClz, which the base class calls instead of hard-wiring them.
 */
package com.mirivel.wowo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.RemindBean;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.task.vip.MyVipActivity;

public class RemindDialog extends Dialog implements View.OnClickListener {
    /**
     * Root of the inflated layout, kept so bindViewWithShow and subclasses can look up their
     * views.
     */
    protected View mContentView;

    private void setLayout() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window takes the size of its content in both directions.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public RemindDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getContextLayoutResId is overridable and runs inside the constructor, before any
        // subclass fields are initialised.
        mContentView = LayoutInflater.from(context).inflate(getContextLayoutResId(), null);
        setContentView(mContentView);
        setLayout();
    }

    /**
     * A null bean returns early and nothing is shown. Otherwise the views are filled and the
     * dialog shows itself, so callers need no separate show call.
     */
    public void bindViewWithShow(RemindBean remindBean) {
        if (remindBean == null) {
            return;
        }
        ImageView levelIv = mContentView.findViewById(R.id.level_iv);
        TextView titleTv = mContentView.findViewById(R.id.title_tv);
        TextView descTv = mContentView.findViewById(R.id.desc_tv);
        TextView okBtn = mContentView.findViewById(R.id.ok_btn);

        // Levels 1 to 9 each have their own icon, and any other level falls back to the tenth.
        levelIv.setImageResource(RemindDialogUtils.formatDrawableResId(remindBean.getLevel()));
        titleTv.setText(remindBean.getMessage());
        descTv.setText(remindBean.getDesc());
        okBtn.setText(remindBean.getBtnText());
        okBtn.setOnClickListener(this);

        show();
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, then starts the target only if a last activity exists and is not
        // finishing, so nothing is launched from an activity that is closing.
        dismiss();
        Activity lastActivity = ActivityUtils.getLastActivity();
        if (lastActivity != null && !lastActivity.isFinishing()) {
            ActivityUtils.startActivity(lastActivity, getClickTargetClz());
        }
    }

    protected Class getClickTargetClz() {
        return MyVipActivity.class;
    }

    protected int getContextLayoutResId() {
        return R.layout.dialog_remid;
    }
}
