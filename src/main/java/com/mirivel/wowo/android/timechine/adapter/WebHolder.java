/*
 * Renders one HTML article inside a list row: the holder fetches the article HTML as soon as it is
 * constructed, loads it into its web view, and reports load stages, errors and answer hit counts
 * to optional listeners. A cached response is shown first, and the network response is then
 * ignored only when the cached one delivered an answer hit count. Progress callbacks close the
 * error page, inject an asset script and ask the page for its height, which comes back through the
 * resize bridge method to shrink the view. Every link goes to an external browser, and onDestroy
 * tears the web view down.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.MyWebView;
import com.mirivel.wowo.ui.MyWebView2;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebHolder extends BaseHolder<BroadcastReplyBean> {
    private static final String TAG = "WebHolder";
    private MyWebView mWebView;
    private OnWebEvent mOnWebEvent;
    private OnLoadAnswerHitEvent mOnLoadAnswerHitEvent;
    /**
     * Load flags: loadError keeps onPageFinished from hiding the error page, loadFinishEd makes
     * the progress-10 step run once, and mLoadProgressFullEd makes the script injection at 100 run
     * once; onStart and showError reset them.
     */
    private boolean loadError = false;
    private boolean loadFinishEd;
    private boolean mLoadProgressFullEd = false;
    private ErrorPage mErrorPage;
    private BroadcastReplyBean mData;
    /**
     * Main-thread handler used by resize, whose bridge calls arrive off the UI thread.
     */
    private Handler mHandler ;
    private Context mContext;

    public WebHolder(Context context, ViewGroup parent, BroadcastReplyBean data) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_tc_web, parent, false));
        mContext = context;
        mData = data;
        mHandler = new Handler(Looper.getMainLooper());
        // Setup runs here, after mContext, mData and mHandler are set, because loadUrl and the web
        // view clients need them; initView is left empty.
        initView2(itemView);

    }

    @Override
    public void initView(View contentView) {
    }

    private void initView2(View contentView) {
        mWebView = contentView.findViewById(R.id.web_view);
        mErrorPage = contentView.findViewById(R.id.error_page);
        // Retry sends the whole request again.
        mErrorPage.setErrorReload(() -> loadUrl());
        initWebView();
        loadUrl();
    }

    private void loadUrl() {
        // With no data, nothing is requested and the view stays blank.
        if (mData != null) {
            // The URL, the response field name and the parameter key each fall back to a default
            // when the bean leaves them null; the parameter carries webId.
            String reqUrl = mData.reqUrl != null ? mData.reqUrl : "/time-machine/time_machine/v2/getArticleHtmlContent.json";
            String getKey = mData.entityObj != null ? mData.entityObj : "htmlContent";
            String paramKey = mData.paramsLey != null ? mData.paramsLey : "broadcastId";
            HttpReq.doHttp(new RequestBean()
                    .setUrl(reqUrl, RequestBean.API.NEW_API)
                    .addBaseParams(mContext)
                    .setShowLoading(true)
                    .setAction(RequestAction.REQ_USE_CACHE_ACTION)
                    .setEntityObj("data")
                    .addParams(paramKey, mData.webId), new IHttpResponse() {
                // Set when the cached response fully handled the load, which makes the network
                // onSuccess and onFailure return early.
                private boolean mCacheHandled = false;

                @Override
                public void onStart(int what) {
                    if (mOnWebEvent != null) {
                        mOnWebEvent.onLoadStart();
                    }
                    loadFinishEd = false;
                    mLoadProgressFullEd = false;
                    loadError = false;

                    mCacheHandled = false;
                }

                @Override
                public void onCache(int what, String response) {
                    // True only when an answer hit count was delivered, so without an
                    // OnLoadAnswerHitEvent listener the network response still reloads the page
                    // after the cache.
                    mCacheHandled = onSuccess(what, response, true);
                }

                @Override
                public void onFailure(int what, String response, String error, String code) {
                    // A failure after a handled cache keeps the cached page instead of showing the
                    // error page.
                    if (mCacheHandled) {
                        return;
                    }
                    showError(error);
                }

                @Override
                public void onCompleted(int what) {

                }

                @Override
                public void onSuccess(int what, String response) {
                    if (mCacheHandled) {
                        return;
                    }
                    onSuccess(what, response, false);
                }

                // Shared by the cache and network paths; returns whether the answer hit count
                // reached its listener.
                private boolean onSuccess(int what, String response, boolean isCache) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String content = object.getString(getKey);
                        // Skips loading when the field is empty or the literal text null, but
                        // still reports the load finish.
                        if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
                            content = content.replace("target=\"_blank\"", "");
                            // Loads the markup with a fixed base URL so relative resources resolve
                            // against it.
                            mWebView.loadDataWithBaseURL("https://www.app.example/", content, "text/html", "UTF-8", "");
                        }
                        if (mOnWebEvent != null) {
                            mOnWebEvent.onHtmlDataLoadFinish(isCache);
                        }
                        // A missing or non-integer answerHits returns false, so a later network
                        // response is still applied.
                        if (mOnLoadAnswerHitEvent != null && object.has("answerHits")) {
                            try {
                                int answerHits = object.getInt("answerHits");
                                mOnLoadAnswerHitEvent.onLoadAnswerHits(answerHits);
                                return true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is not JSON, or that lacks the content field, shows the
                        // client error page.
                        showError(ResponeErrorCode.getClientError());
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reports a fixed progress of 2 to the listener; skipped while an error is shown, so the error
     * page stays visible.
     */
    private void onPageFinished() {
        if (!loadError) {
            mErrorPage.close();
            if (mOnWebEvent != null) {
                mOnWebEvent.onPageFinished(2);
            }
        }
    }

    private void showError(String msg) {
        // The error page height is the screen height minus 80dp; for example, a 1920px screen at
        // density 3 gives 1920 - 240 = 1680px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(mContext, 80));
        mErrorPage.setLayoutParams(layoutParams);
        mErrorPage.setMsgWithShowError(msg);
        // Resetting the flags lets a retry run the progress-10 and progress-100 steps again.
        loadError = true;
        loadFinishEd = false;
        mLoadProgressFullEd = false;
        if (mOnWebEvent != null) {
            mOnWebEvent.onReceivedError(msg);
        }
    }

    private void initWebView() {
        mWebView.initWebViewSettings().setSupportZoom(false);
        // Downloads open the URL in an external browser; the cast requires the context to be an
        // Activity.
        mWebView.setDownloadListener((s, s1, s2, s3, l) -> Utils.openBrowser((Activity) mContext, s));
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                LogUtils.v(TAG, "onProgressChanged:" + i);
                // Treats the first progress report of 10 or more as page finished, well before
                // 100, which closes the error page early.
                if (i >= 10 && !loadFinishEd) {
                    onPageFinished();
                    loadFinishEd = true;
                }
                // At 100, once per load, injects the asset script and then asks the page to report
                // its body height back through handler.resize.
                if (!mLoadProgressFullEd && i == 100) {
                    mLoadProgressFullEd = true;
                    String js = IoUtils.readAssetsFileContent(mContext, "image_event_js.js");
                    mWebView.loadUrl("javascript:(" + js + ")()");
                    mWebView.loadUrl("javascript:window.handler.resize(document.body.getBoundingClientRect().height)");
                }
                // Forwards only progress that differs from the listener's last value.
                if (mOnWebEvent != null && mOnWebEvent.getLastProgress() != i) {
                    mOnWebEvent.onProgressChanged(i);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                try {
                    Utils.openBrowser((Activity) mContext, s);
                } catch (Exception e) {
                    e.printStackTrace();
                    webView.goBack();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // The request-based callback delegates to the string form.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtils.v(TAG, "onPageFinished:" + s);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                int errorCode = webResourceError.getErrorCode();
                LogUtils.v(TAG, "errorCode:" + errorCode);
                // host lookup failed
                if (errorCode == -2) {
                    // Other error codes are only logged and leave the page as it is.
                    showError(ResponeErrorCode.getClientError());
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                LogUtils.v(TAG, "onReceivedSslError");
                // SSL decisions are delegated to MyWebView2's shared handler.
                MyWebView2.onReceivedSslError(webView, sslErrorHandler, sslError);

            }
        });
        // The same object is exposed to page script under both names, so resize and previewImage
        // can be reached through either; the injected height call uses handler.
        mWebView.addJavascriptInterface(this, "imageEvent");
        mWebView.addJavascriptInterface(this, "handler");
    }

    @JavascriptInterface
    public void resize(float height) {
        // Bridge calls arrive on a background thread, so the layout change is posted to the main
        // thread.
        mHandler.post(() -> {
            // Converts CSS pixels to device pixels; for example, 500 at density 3 gives 1500.
            int webViewHeight = (int) (height * mContext.getResources().getDisplayMetrics().density);
            // Only shrinks, and only when the view is taller than the content by more than half
            // the screen: a 3000px view with 1500px content on a 1920px screen differs by 1500,
            // which is more than 960, so the view becomes screen width by 1500px.
            if (mWebView.getHeight() - webViewHeight > DisplayUtil.getScreenHeight(mContext) / 2) {
                mWebView.setLayoutParams(new FrameLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, webViewHeight));
            }
        });
    }

    @JavascriptInterface
    public void previewImage(String index, String src) {
        // analyzeData yields the start index in slot 0 and the image URLs in slot 1, or null, in
        // which case nothing opens.
        Object[] images = Utils.analyzeData(index, src);
        if (images == null) {
            return;
        }
        PhotoShowActivity.toNative(mContext, (String[]) images[1], (int) images[0], true);
    }

    public void setOnLoadAnswerHitEvent(OnLoadAnswerHitEvent onLoadAnswerHitEvent) {
        mOnLoadAnswerHitEvent = onLoadAnswerHitEvent;
    }

    public void setWebViewLoadCallBack(OnWebEvent callBack) {
        this.mOnWebEvent = callBack;
    }

    @Override
    public void bindView(BroadcastReplyBean data) {
        // Content was loaded from the constructor's data; binding only requests focus and ignores
        // the bean passed here.
        itemView.requestFocus();
    }

    public void onDestroy() {
        if (mWebView == null) {
            return;
        }
        // Stops loading, hides the view and detaches it by clearing its parent's children before
        // destroy releases it.
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        mWebView.stopLoading();
        ((ViewGroup) mWebView.getParent()).removeAllViews();
        mWebView.destroy();
    }

    /**
     * Listener for load stages; getLastProgress lets onProgressChanged skip repeated values.
     */
    public interface OnWebEvent {
        int getLastProgress();

        void onProgressChanged(int i);

        void onPageFinished(int progress);

        void onLoadStart();

        void onHtmlDataLoadFinish(boolean isCache);

        void onReceivedError(String msg);
    }

    public interface OnLoadAnswerHitEvent {
        void onLoadAnswerHits(int answerHits);
    }
}
