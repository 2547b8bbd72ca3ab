/*
 * Shows a title-less dialog with a reason text and a single confirm button. The window gets a
 * translucent background and is shifted 60dp upward, and tapping outside cancels it. The confirm
 * button runs the optional listener first and then dismisses the dialog.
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

public class ApplyMasterFailedDialog extends Dialog {

    public ApplyMasterFailedDialog(Context context, String reason, final View.OnClickListener listener) {
        super(context);
        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        setCanceledOnTouchOutside(true);
        // A negative y raises the dialog 60dp above its default centred position, converted to
        // pixels.
        lp.y=-DisplayUtil.dip2px(context, 60);
        dialogWindow.setAttributes(lp);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_space_station_apply_master_failed, null, true);
        setContentView(view);

        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        contentTv.setText(reason);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with null, the button only dismisses.
                if(listener != null){
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
