package com.mirivel.wowo.ui;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirivel.wowo.util.LogUtils;

/**
 * System web view with the app's usual settings; see MyWebView for the X5 twin. Also holds the
 * SSL error handling both kinds of web view share.
 */
public class MyWebView2 extends WebView {

    private static final String TAG = "MyWebView2";

    public MyWebView2(Context context) {
        super(context);
    }

    public MyWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same as initWebViewSettings(true).
     */
    public WebSettings initWebViewSettings() {
        return initWebViewSettings(true);
    }

    /**
     * Turns on JavaScript and DOM storage and fits pages to the view width. With useCache the
     * normal cache rules apply; without it every page is loaded from the network.
     */
    public WebSettings initWebViewSettings(boolean useCache) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        return settings;
    }

    /**
     * A page whose certificate does not check out is not loaded.
     */
    public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.v(TAG, "ssl error: " + error);
        handler.cancel();
    }

    /**
     * The X5 form of onReceivedSslError: the page is not loaded either.
     */
    public static void onReceivedSslError(com.tencent.smtt.sdk.WebView view,
                                          com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
                                          com.tencent.smtt.export.external.interfaces.SslError error) {
        LogUtils.v(TAG, "ssl error: " + error);
        handler.cancel();
    }
}
