package com.mirivel.wowo.libaray.link_builder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.regex.Matcher;

/**
 * 把文字中的网址变成可点击的链接，点击后在应用内网页打开。
 */
public class LinkUtils {

    public static void buildLink(Activity activity, TextView textView) {
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) return;
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        boolean found = false;
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            // Copied into a final local because each anonymous span keeps its own address.
            final String target = url;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.toNative(activity, target, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
