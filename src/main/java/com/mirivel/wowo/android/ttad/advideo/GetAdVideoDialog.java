/*
 * Shows a title-less dialog, vertically centered and shifted up 20dp, whose layout advideo_get_req
 * shows an amount from Utils.handBalance followed by a smaller 元 suffix. The constructor sets up
 * the window before setContentView, then initView fills the price text using the count field
 * assigned first.
 */
package com.mirivel.wowo.android.ttad.advideo;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;

public class GetAdVideoDialog extends Dialog {

    private Activity mActivity;
    private int count;

    public GetAdVideoDialog(Activity context, int acount) {
        super(context);
        count  = acount;
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams attributes = window.getAttributes();
        //设置居中
        attributes.gravity = Gravity.CENTER_VERTICAL;
        // With CENTER_VERTICAL, a negative y moves the dialog up from center. The 20dp is
        // converted to pixels for the device density.
        attributes.y = -DisplayUtil.dip2px(context, 20);
        window.setAttributes(attributes);
        mActivity = context;
        setContentView(R.layout.advideo_get_req);
        initView();
    }

    private void initView() {
        TextView priceTv = findViewById(R.id.price_tv);
        TextView startTv = findViewById(R.id.start_tv);

        // count is clamped to at least 1, so 0 or a negative count shows the amount for 1.
        String balance = Utils.handBalance(Math.max(1, count));
        String value = balance + "元";
        SpannableString spannableString = new SpannableString(value);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtil.dip2px(MeiApplication.getContext(), 12));
        // The 12dp span covers only the appended suffix. For a balance string of length 4, value
        // has length 5 and the span runs from 4 to 5.
        spannableString.setSpan(absoluteSizeSpan, balance.length(), value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceTv.setText(spannableString);


    }

}
