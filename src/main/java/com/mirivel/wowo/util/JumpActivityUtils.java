/*
 * Routes the link of a rich-text message markup or option button: http and https links open in
 * WebActivity, and any other link is sent as a VIEW intent restricted to this app's package.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mirivel.wowo.view.qrcode.WebActivity;
import com.tencent.qcloud.timchat.model.MultiTextMessage;

/**
 * 富文本消息中可点击的文字和按钮的跳转：它们带一个链接，网页链接在应用内网页打开，
 * 其他链接（应用的 deep link，如带 action 参数的链接）交给能处理它的应用内页面。
 */
public class JumpActivityUtils {

    public static void jump4Markup(Context context, MultiTextMessage.MarkupsBean markup) {
        if (markup != null) jump4Url(context, markup.getUrl());
    }

    public static void jump4Markup(Context context, MultiTextMessage.OptionsButton button) {
        if (button != null) jump4Url(context, button.getUrl());
    }

    private static void jump4Url(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebActivity.toNative(context, url, false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checking resolveActivity first means a link that no page of this app accepts is logged
        // instead of making startActivity throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            LogUtils.w("JumpActivityUtils", "no page for " + url);
        }
    }
}
