/*
 * A scroll container that renders a poster's HTML content inside an embedded web view. bindView
 * wraps the content in an asset template and loads it. After each page finishes, a script read
 * from assets is run, and the view itself is exposed to page scripts as "imageEvent" so
 * previewImage can open a photo viewer. Link clicks open a separate web screen and downloads go to
 * the system browser, so the embedded view shows only the loaded content. The host calls onDestroy
 * to tear the web view down, and can route back keys through addKeyDownListen, canGoBack and
 * goBack.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.ui.MyWebView2;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class PosterDetailView extends ScrollView {

    private final static String TAG = "PosterDetailView";

    public PosterDetailView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view, so R.id.web_view must exist in fragment_poster_detail.
     */
    public PosterDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_poster_detail, this);
        mHistoryUrls = new ArrayList<>();
        initView();
    }

    private MyWebView2 mWebView;
    private List<String> mHistoryUrls;

    private void initView() {
        mWebView = (MyWebView2) findViewById(R.id.web_view);
        initWebView();
    }

    /**
     * Null or empty content, or the literal text "null", leaves the view unchanged. String.replace
     * swaps every "htmlContent" in the template, and the null base URL makes the page load as
     * about:blank.
     */
    public void bindView(PosterBean poster) {
        String content = poster.getContent();
        if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
            String s = IoUtils.readAssetsFileContent(getContext(), "article.html");
            s = s.replace("htmlContent", content);
            mWebView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.initWebViewSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Casts the context to Activity, so this view must be created with an Activity context.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            //调用系统浏览器下载
            Utils.openBrowser((Activity) getContext(), url);
        });

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true stops the embedded view from loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在内部打开
                WebActivity.toNative(getContext(), url, false);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL decision is made by MyWebView2's static helper.
                MyWebView2.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The asset is wrapped as "(...)()", so the file must hold a single function
                // expression that this call invokes.
                mWebView.loadUrl("javascript:(" + IoUtils.readAssetsFileContent(getContext(), "image_event_js.js") + ")()");
            }
        });
        // Only the methods marked @JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(this, "imageEvent");
    }

    @JavascriptInterface
    public void previewImage(String position, String urls) {
        // Going by the casts below, index 0 holds the start position as an int and index 1 the URL
        // array. A null result means nothing is opened.
        Object result[] = Utils.analyzeData(position, urls);
        if (result == null) {
            return;
        }
        PhotoShowActivity.toNative(getContext(), (String[]) result[1], (int) result[0], true);
    }

    /**
     * Stops loading and hides the view, then clears every child of the web view's parent before
     * destroying the web view.
     */
    public void onDestroy() {
        if (null == mWebView) {
            return;
        }
        mWebView.stopLoading();
        //隐藏掉webview界面，使之无法展示在用户面前
        mWebView.setVisibility(View.GONE);
        if (mWebView != null) {
            mWebView.stopLoading();
            ((ViewGroup) mWebView.getParent()).removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Lets the host react to keys, for example handling back with canGoBack and goBack.
     */
    public void addKeyDownListen(OnKeyListener onKeyListener) {
        mWebView.setOnKeyListener(onKeyListener);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }
}
