/*
 * Shows a full-screen-width result dialog, layout advideo_get_result, with the same formatted
 * amount and a smaller 元 suffix. Its height is derived from the screen width. Touching outside
 * does not close it; the exit_iv button dismisses it.
 */
package com.mirivel.wowo.android.ttad.advideo;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;

public class GetAdVideoResultDialog extends Dialog {

    public GetAdVideoResultDialog(Context context, int count) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams attributes = window.getAttributes();
        //设置居中
        attributes.gravity = Gravity.CENTER_VERTICAL;
        attributes.y = -DisplayUtil.dip2px(context, 40);
        // Height is the screen width divided by 1.2953368, cast to int, plus 64dp. On a
        // 1080px-wide screen where 64dp is 192px: 1080 / 1.2953368 = 833.7, truncated to 833, plus
        // 192 gives 1025px.
        attributes.height = (int) (DisplayUtil.getScreenWidth(context) / 1.2953368f) + DisplayUtil.dip2px(context, 64);
        attributes.width = DisplayUtil.getScreenWidth(context);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.advideo_get_result);

        initView(count);
    }

    private void initView(int count) {
        TextView priceTv = findViewById(R.id.price_tv);
        // count below 1 shows the amount for 1, and only the 元 suffix gets the 12dp text size.
        String balance = Utils.handBalance(Math.max(1, count));
        String value = balance + "元";
        SpannableString spannableString = new SpannableString(value);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtil.dip2px(MeiApplication.getContext(), 12));
        spannableString.setSpan(absoluteSizeSpan, balance.length(), value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceTv.setText(spannableString);
        findViewById(R.id.exit_iv).setOnClickListener(v -> {
            GetAdVideoResultDialog.this.dismiss();
        });

        View frameLayout = findViewById(R.id.root_fl);
        // Forces the root view to full screen width, matching the window width set in the
        // constructor.
        frameLayout.getLayoutParams().width = DisplayUtil.getScreenWidth(getContext());

    }
}
