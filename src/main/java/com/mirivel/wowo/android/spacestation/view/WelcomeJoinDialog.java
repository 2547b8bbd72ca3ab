/*
 * Untitled dialog on a translucent background, shifted 15dp above its default spot and dismissable
 * by touching outside, that shows a welcome message containing the member position with the digits
 * of that number colored yellow.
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

public class WelcomeJoinDialog extends Dialog {
    public WelcomeJoinDialog(Context context, final int position) {
        super(context);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = -DisplayUtil.dip2px(context, 15);
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        View main = LayoutInflater.from(context).inflate(R.layout.dialog_space_station_welcome_join, null, true);
        setContentView(main);
        TextView posTv = findViewById(R.id.content_tv);
        String text = context.getString(R.string.space_join_success_welcome, position);
        // Colors from index 1 up to the digit count plus one, e.g. position 42 gives 1 to 3; this
        // lines up with the number only when the formatted string puts it right after the first
        // character.
        posTv.setText(DisplayUtil.setTextSpanColor(text, 0xFFF7DE24, 1, String.valueOf(position).length() + 1));
    }
}
