/*
 * Opens a scanned or shared link either in a native in-app screen or in an embedded web view.
 * toNative first tries shouldBeJumpAppInPage: a link containing "wowo" is sent to a parse request,
 * and the cached or fresh answer picks a native screen by URL type, falling back to toWebPage. Any
 * other link goes straight to toWebPage, which starts this activity with the URL, the hide-right
 * flag and the report id as extras. onCreate reads those extras, wires the web view's chrome and
 * client callbacks, then loads the URL or a search query. The right button opens a share menu, and
 * file chooser results come back through onActivityResult.
 */
package com.mirivel.wowo.view.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.share.ShareActionBuild;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.libaray.videorecord.LineProgress;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpRespAdapter;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.MyWebView2;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends LifeActivity implements View.OnClickListener {
    protected MyWebView2 mWebView;
    /**
     * Request codes that keep the single-Uri chooser result separate from the Uri-array chooser
     * result in onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private String TAG = "WebActivity";
    /**
     * Pending upload callbacks; each is held from the chooser launch until onActivityResult
     * delivers a value and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;
    private String mUrl;
    private LineProgress mProgressBar;
    /**
     * Set when the main frame fails early; it keeps onPageFinished from closing the error page and
     * is reset by reload.
     */
    boolean loadError = false;
    private ErrorPage mErrorPage;
    TextView mTitleTv;
    private boolean mHideRight = false;
    public static final String INTENT_HIDE_RIGHT = "hideRight";
    public static final String RESULT = "RESULT";
    public static final String TARGET_ID_REGEX = "/\\w+\\.html";
    public static final String WOWO_RUL_REGEX = "http(s)?://www.qrfriend.example/.+";
    /**
     * Report id from the intent; when non-null, the share menu gains a report entry.
     */
    String mReportId;

    public static void toNative(Context context, String url, boolean hideRight) {
        toNative(context, url, hideRight, null);
    }

    public static boolean shouldBeJumpAppInPage(Context context, final String url, final boolean hideRight, final String reportId) {
        if (!TextUtil.isEmpty(url) && url.contains("wowo")) {
            HttpReq.doHttp(RequestManage.newParseWowoUrlContentReq(context, url).setTag("WebActivity"), new IHttpRespAdapter() {
                // Set when a cached answer has already navigated, so a later success or failure
                // does not navigate a second time; onStart resets it for each request.
                private boolean mCacheHandled = false;

                @Override
                public void onStart(int what) {
                    if (context instanceof LifeActivity) {
                        ((LifeActivity) context).showDialog();
                    }
                    mCacheHandled = false;
                }

                @Override
                public void onCompleted(int what) {
                    if (context instanceof LifeActivity) {
                        ((LifeActivity) context).dismissDialog();
                    }
                }

                @Override
                public void onFailure(int what, String errorMessage, String response, String exception) {
                    // Network failure falls back to the plain web page, unless the cache already
                    // handled the jump.
                    if (mCacheHandled) return;
                    toWebPage();
                }

                private void toWebPage() {
                    WebActivity.toWebPage(context, url, hideRight, reportId);

                }

                @Override
                public void onCache(int what, String response) {
                    // Only a non-null parse counts as handled. onCompleted is then called directly
                    // so the progress dialog is dismissed as soon as the cached jump is made.
                    WowoUrlMatch match = JSON.parseObject(response, WowoUrlMatch.class);
                    if (match != null) {
                        mCacheHandled = true;
                        jump(match);
                        onCompleted(what);
                    }

                }

                @Override
                public void onSuccess(int what, String jsonString) {
                    // A fresh answer is ignored once the cache has navigated; otherwise a null or
                    // unsupported match falls back to the web page inside jump.
                    if (mCacheHandled) return;
                    WowoUrlMatch match = JSON.parseObject(jsonString, WowoUrlMatch.class);
                    jump(match);

                }

                private void jump(WowoUrlMatch match) {
                    if (match != null && match.isSupport()) {
                        // URL types "1", "2" and "3" open three native screens for match.getId().
                        // Any other type, an unsupported match or a null match opens the plain web
                        // page instead.
                        switch (match.getUrlType()) {
                            case "1":
                                TimeChineActivity.toNative(context, match.getId());
                                break;
                            case "2":
                                SpaceContentDetailActivity.toNative(context, match.getId(), false, null);
                                break;
                            case "3":
                                SpaceStationHomeActivity.toNative(context, match.getId());
                                break;
                            default:
                                toWebPage();
                                break;
                        }
                    } else {
                        toWebPage();
                    }

                }
            });
            return true;
        }
        return false;
    }

    /**
     * The in-app jump is tried first; the web page is opened here only when shouldBeJumpAppInPage
     * declined the URL.
     */
    public static void toNative(Context context, final String url, final boolean hideRight, final String reportId) {
        if (shouldBeJumpAppInPage(context, url, hideRight, reportId)) {
            return;
        }

        toWebPage(context, url, hideRight, reportId);
    }

    private static void toWebPage(Context context, String url, boolean hideRight, String reportId) {
        // An empty URL shows a toast and starts nothing, so WebActivity is only started with a
        // non-empty URL.
        if (TextUtil.isEmpty(url)) {
            ToastUtil.refreshToast(R.string.word_unvalid_link);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(INTENT_HIDE_RIGHT, hideRight);
        intent.putExtra(RESULT, url);
        intent.putExtra("reportId", reportId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // White mode has to be applied before super.onCreate, and subclasses can turn it off
        // through canSetWhiteMode.
        if (canSetWhiteMode()) {
            setWhileMode();
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The extras are read before initView because initView decides the right button's
        // behaviour from mHideRight.
        mHideRight = getIntent().getBooleanExtra(INTENT_HIDE_RIGHT, false);
        mReportId = getIntentStringValue("reportId");
        initView();
        initDate();
        // loadUrl calls startsWith on this value, so it relies on the RESULT extra that toWebPage
        // always sets.
        mUrl = getIntent().getStringExtra(RESULT);
        loadUrl(mUrl);
    }

    /**
     * Overridable hooks that let subclasses change the layout, white mode and web view cache use.
     */
    protected int getLayoutId() {
        return R.layout.activity_qrcode_result;
    }

    protected boolean canSetWhiteMode() {
        return true;
    }

    protected boolean isUseCache() {
        return true;
    }

    protected void initView() {
        // INVISIBLE keeps the button's space in the title bar, and no click listener is attached,
        // so share() cannot run.
        if (mHideRight) {
            findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.right_view).setOnClickListener(this);
        }
        mTitleTv = findViewById(R.id.title_tv);
        mWebView = findViewById(R.id.webView);
        mWebView.initWebViewSettings(isUseCache());
        mProgressBar = findViewById(R.id.progress_bar);
        mErrorPage = findViewById(R.id.error_page);
    }

    private void initDate() {

        // Downloads are not handled in-app; the download URL is handed to an external browser.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> Utils.openBrowser(WebActivity.this, url));

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleTv.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Progress reaches the bar directly, and the bar is hidden once loading reports
                // 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            // Single-Uri chooser entry point without @Override; its result returns under
            // FILECHOOSER_RESULTCODE.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null first, so the web view is not
                // left waiting before the new callback replaces it.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
        });
        // Reload uses the web view's current URL rather than mUrl, then clears the error flag for
        // the new load.
        mErrorPage.setErrorReload(() -> {
            loadUrl(mWebView.getUrl());
            loadError = false;
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with "http" or "HTTP" stay in the web view (false). Other
                // schemes go to openBrowser, and if that throws the web view steps back a page.
                if (url.startsWith("http") || url.startsWith("HTTP")) {
                    return false;
                }
                try {
                    Utils.openBrowser(WebActivity.this, url);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.goBack();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and later, the request form delegates to the string form, so both
                // paths share one rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    return shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                MyWebView2.onReceivedSslError(view, handler, error);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors that arrive before progress reaches 50 show the error
                // page. For example, a failure at 30 shows it, while a failure at 80 or a failed
                // image leaves the page as loaded.
                if (request.isForMainFrame() && mProgressBar.getProgress() < 50) {
                    mErrorPage.setMsgWithShowError("出错了");
                    loadError = true;
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error page is closed only when no early main-frame error was recorded for
                // this load.
                if (!loadError) {
                    mErrorPage.close();
                }
                // Forwards to the empty hook below so subclasses can react to each finished page.
                WebActivity.this.onPageFinished(view, url);
            }

        });

    }

    protected void onPageFinished(WebView view, String url) {

    }


    /**
     * Utils.analyzeData supplies the start index in slot 0 and the image URL array in slot 1; null
     * means the input could not be parsed, and nothing opens.
     */
    @JavascriptInterface
    public void previewImage(String urls, String index) {
        LogUtils.v(TAG, "previewImage");
        Object[] values = Utils.analyzeData(urls, index);
        if (values == null) {
            return;
        }
        PhotoShowActivity.toNative(this, (String[]) values[1], (int) values[0], false);
    }


    public void loadUrl(String data) {
        // Text not starting with "http" or "HTTP" is URL-encoded and appended as the query of a
        // search page.
        if (data.startsWith("http") || data.startsWith("HTTP")) {
            // For example, "hello world" is not a link, so the search page gets "hello%20world" as
            // its query.
            mWebView.loadUrl(data);
            LogUtils.v(TAG, "打开网站" + data);
        } else {
            mWebView.loadUrl("https://m.baidu.com/s?word=" + Uri.encode(data));
            LogUtils.v(TAG, "百度搜索" + data);
        }


    }


    @Override
    protected void onDestroy() {
        // Teardown order: stop loading, hide the view, empty its parent, then destroy it, and
        // finally cancel pending HTTP requests tagged for this screen.
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeAllViews();
            mWebView.destroy();
        }

        HttpReq.cancelByTag(getTAG());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history first and finishes the activity only when
        // there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // right_view is the only view this listener handles.
        switch (v.getId()) {
            case R.id.right_view:
                share();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null == mUploadMessage)
                return;
            // A cancelled pick or an empty result is delivered as null, so the page's upload
            // completes rather than hanging.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;
            // On Lollipop and later, parseResult turns the result into a Uri array; otherwise the
            // single Uri, possibly null, is wrapped in an array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            } else {
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage5.onReceiveValue(new Uri[]{result});
            }
            // The callback is cleared so the next chooser request starts fresh.
            mUploadMessage5 = null;
        }
    }


    private void share() {
        List<ShareMenuBean> menus = new ArrayList<>();
        // The report entry appears only with a report id, while the browser entry with id 13 is
        // always added and handled in doOther.
        if (mReportId != null) {
            menus.add(ShareMenuBean.genReportMenu());
        }
        menus.add(new ShareMenuBean(R.drawable.ic_share_with_exp, "浏览器", 13));

        ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu(), menus, platform -> {
            ShareAction action = null;
            // QQ gets a link share titled with the page title; every other platform shares
            // mUrl as plain text.
            if (platform == ShareMenuBean.PLATFORM_QQ) {
                action = ShareActionBuild.genWebShareAC(this, ShareUtils.formatPlatform(platform), mUrl,
                        "链接分享", mTitleTv.getText().toString(), null);
            } else {
                action = new ShareAction(WebActivity.this);
                action.setPlatform(ShareUtils.formatPlatform(platform));
                action.withText(mUrl);
            }
            ShareUtils.share(WebActivity.this, platform, action, new ShareUtils.OnShareResponse() {
                @Override
                public void onResponse(int state, SHARE_MEDIA platform) {
                    ShareUtils.onResponse(state, platform);
                }

                @Override
                public void doOther(int shareActionType) {
                    switch (shareActionType) {
                        case ShareMenuBean.PLATFORM_REPORT:
                            // When needLoginAlter returns true, no report screen opens.
                            if (!Utils.needLoginAlter(getActivity())) {
                                // The report request pairs the fixed type "1003" with mReportId,
                                // and the page title is used for the report screen's heading.
                                ReportActivity.toNative(WebActivity.this, "举报" + mTitleTv.getText().toString(), new ReportReq("1003", mReportId));
                            }
                            break;
                        // Matches the browser entry's id 13. It opens the web view's current URL,
                        // which may differ from mUrl after in-page navigation.
                        case 13:
                            //浏览器打开
                            Utils.openBrowser(WebActivity.this, mWebView.getUrl());
                            break;
                    }

                }
            });
        });


    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after every finish, including the back key and
        // onAnalyzeFailed-style closes made through finish().
        overridePendingTransition(R.anim.activity_exit_x_in, R.anim.activity_exit_x_out);
    }


}
