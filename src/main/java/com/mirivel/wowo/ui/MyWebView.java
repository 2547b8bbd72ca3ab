package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 web view with the app's usual settings; see MyWebView2 for the system WebView twin.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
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
}
