/*
 * Shows a title-less dialog whose message is the given account text, with a button that only
 * dismisses it. The window setup matches the failure dialog, except that it is raised 63dp and
 * takes no listener.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;

public class ApplyMasterSuccDialog extends Dialog {

    public ApplyMasterSuccDialog(Context context, String account) {
        super(context);
        // Requested before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A negative y raises the dialog 63dp above centre.
        lp.y=-DisplayUtil.dip2px(context, 63);
        dialogWindow.setAttributes(lp);

        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_space_station_apply_master_succ, null, true);
        setContentView(view);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        contentTv.setText(account);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
