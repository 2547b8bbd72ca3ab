/*
 * Shows a web page in a WebView, unless the URL can first be resolved to a native screen. The
 * static toNative entry sends URLs containing "wowo" to a server parse request. Depending on the
 * answer, it opens a timeline, space content or station home activity, or falls back to launching
 * this activity with the URL, hide-right flag and report id as extras. onCreate reads those
 * extras, builds the view, wires the WebView clients in initDate, then loads the URL; text that is
 * not http becomes a search query. The right-hand button opens a share menu with report and
 * open-in-browser items.
 */
package com.mirivel.wowo.view.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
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
import com.mirivel.wowo.ui.MyWebView;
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

/**
 * Subclasses can swap the layout, cache use and white mode through the protected hooks, and react
 * to finished pages by overriding onPageFinished.
 */
public class WebActivity2 extends LifeActivity implements View.OnClickListener {
    private String TAG = "WebActivity";
    public static final String TARGET_ID_REGEX = "/\\w+\\.html";
    public static final String WOWO_RUL_REGEX = "http(s)?://www.appsite.example/.+";
    public static final String INTENT_HIDE_RIGHT = "hideRight";
    public static final String RESULT = "RESULT";
    /**
     * These two request codes let onActivityResult tell the single-Uri chooser callback apart from
     * the Uri-array one.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;

    protected TextView mTitleTv;
    protected MyWebView mWebView;
    protected LineProgress mProgressBar;
    protected ErrorPage mErrorPage;

    protected boolean mHideRight = false;
    private String mUrl;
    String mReportId;
    /**
     * Pending file-chooser callbacks; each is set to null once a value has been delivered, so a
     * callback is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Set by a main-frame error so onPageFinished leaves the error page up; the reload action
     * resets it.
     */
    boolean loadError = false;

    public static void toNative(Context context, String url, boolean hideRight) {
        toNative(context, url, hideRight, null);
    }

    public static boolean shouldBeJumpAppInPage(Context context, String url, boolean hideRight, String reportId) {
        if (!TextUtil.isEmpty(url) && url.contains("wowo")) {
            HttpReq.doHttp(RequestManage.newParseWowoUrlContentReq(context, url).setTag("WebActivity"), new IHttpRespAdapter() {
                // Once a cached result has triggered a jump, the later success or failure
                // callbacks return early so the user is not navigated twice.
                private boolean mCacheHandled = false;

                @Override
                public void onStart(int type) {
                    // Only a LifeActivity context gets the progress dialog; any other context runs
                    // the request with no dialog.
                    if (context instanceof LifeActivity) {
                        ((LifeActivity) context).showDialog();
                    }
                    mCacheHandled = false;
                }

                @Override
                public void onCompleted(int type) {
                    if (context instanceof LifeActivity) {
                        ((LifeActivity) context).dismissDialog();
                    }
                }

                @Override
                public void onFailure(int type, String code, String msg, String data) {
                    if (mCacheHandled) {
                        return;
                    }
                    toWebPage();
                }

                private void toWebPage() {
                    WebActivity2.toWebPage(context, url, hideRight, reportId);
                }

                @Override
                public void onCache(int type, String data) {
                    // A cached result that parses navigates immediately and closes the dialog. A
                    // null parse leaves the flag false, so the network answer still decides.
                    WowoUrlMatch res = JSON.parseObject(data, WowoUrlMatch.class);
                    if (res != null) {
                        mCacheHandled = true;
                        jump(res);
                        onCompleted(type);
                    }
                }

                @Override
                public void onSuccess(int type, String data) {
                    if (mCacheHandled) {
                        return;
                    }
                    jump(JSON.parseObject(data, WowoUrlMatch.class));
                }

                private void jump(WowoUrlMatch res) {
                    // A null or unsupported result, or a type other than "1" to "3", opens the web
                    // page. For example, type "2" with id "abc" opens SpaceContentDetailActivity
                    // for "abc".
                    if (res != null && res.isSupport()) {
                        switch (res.getUrlType()) {
                            case "1":// 时间轴
                                TimeChineActivity.toNative(context, res.getId());
                                break;
                            case "2":// 空间内容
                                SpaceContentDetailActivity.toNative(context, res.getId(), false, null);
                                break;
                            case "3":// 星球主页
                                SpaceStationHomeActivity.toNative(context, res.getId());
                                break;
                            default:
                                toWebPage();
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

    public static void toNative(Context context, String url, boolean hideRight, String reportId) {
        // Native routing is tried first; the web page is opened here only when the URL was not
        // sent for parsing.
        if (shouldBeJumpAppInPage(context, url, hideRight, reportId)) return;
        toWebPage(context, url, hideRight, reportId);
    }

    private static void toWebPage(Context context, String url, boolean hideRight, String reportId) {
        // An empty URL only shows a toast, so this activity is started only with non-empty text.
        if (TextUtil.isEmpty(url)) {
            ToastUtil.refreshToast(R.string.word_unvalid_link);
        } else {
            Intent intent = new Intent(context, WebActivity2.class);
            intent.putExtra(INTENT_HIDE_RIGHT, hideRight);
            intent.putExtra(RESULT, url);
            intent.putExtra("reportId", reportId);
            context.startActivity(intent);
        }
    }

    protected boolean canSetWhiteMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subclasses return false from canSetWhiteMode to skip this step, which runs before the
        // base onCreate.
        if (canSetWhiteMode()) {
            setWhileMode();
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The extras are read before initView, because initView uses mHideRight to choose between
        // hiding the share button and wiring its click.
        mHideRight = getIntent().getBooleanExtra(INTENT_HIDE_RIGHT, false);
        mReportId = getIntentStringValue("reportId");
        initView();
        initDate();
        // mUrl keeps the launch URL even after in-page navigation, and share uses it as the shared
        // link or text.
        mUrl = getIntent().getStringExtra(RESULT);
        loadUrl(mUrl);
    }

    protected boolean isUseCache() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.activity_qrcode_result2;
    }

    protected void initView() {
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
        // Downloads are not fetched inside the WebView; their URL is handed to Utils.openBrowser.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> Utils.openBrowser(WebActivity2.this, url));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                mTitleTv.setText(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                mProgressBar.setProgress(i);
                // The bar is hidden only at 100; onReceivedError also reads its progress to decide
                // whether to show the error page.
                if (i == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The older chooser path stores the callback and opens a generic picker for any
                // MIME type. The pick comes back under FILECHOOSER_RESULTCODE.
                mUploadMessage = uploadMsg;
                Intent i = new Intent("android.intent.action.GET_CONTENT");
                i.addCategory("android.intent.category.OPENABLE");
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any outstanding callback is answered with null before it is replaced, so the
                // page's earlier request is cancelled rather than left waiting.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the chooser intent, the callback is dropped and
                    // false tells the WebView the chooser was not shown.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
        });
        // The retry uses the WebView's current URL rather than mUrl, so the page that failed is
        // the one reloaded. Clearing loadError lets the next onPageFinished close the error page.
        mErrorPage.setErrorReload(() -> {
            loadUrl(mWebView.getUrl());
            loadError = false;
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The prefix checks cover http and https in lower or upper case, and those URLs
                // stay in the WebView. Any other scheme, such as "tel:", goes to
                // Utils.openBrowser; if that throws, the WebView steps back instead.
                if (url.startsWith("http") || url.startsWith("HTTP")) {
                    return false;
                } else {
                    try {
                        Utils.openBrowser(WebActivity2.this, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        webView.goBack();
                    }
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and later, the request variant reduces to the string variant, so
                // both paths apply the same scheme rules.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors are passed to MyWebView2's static handler, which decides whether to
                // proceed.
                MyWebView2.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors before half progress show the error page. Errors after that leave
                // the partly loaded page visible.
                if (request.isForMainFrame() && mProgressBar.getProgress() < 50) {
                    mErrorPage.setMsgWithShowError("出错了");
                    loadError = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error page closes only when no main-frame error was recorded. The subclass
                // hook runs either way.
                if (!loadError) {
                    mErrorPage.close();
                }
                WebActivity2.this.onPageFinished(view, url);
            }
        });
    }

    /**
     * Page JavaScript can call this method once the activity is registered as an interface.
     * analyzeData yields the start index at [0] and the image URL array at [1]; a null result
     * shows nothing.
     */
    @JavascriptInterface
    public void previewImage(String url, String content) {
        LogUtils.v(TAG, "previewImage");
        Object[] res = Utils.analyzeData(url, content);
        if (res == null)
            return;
        PhotoShowActivity.toNative(WebActivity2.this, (String[]) res[1], (int) res[0], false);
    }

    /**
     * Empty hook that subclasses override to act after each page load.
     */
    protected void onPageFinished(WebView view, String url) {
    }

    public void loadUrl(String url) {
        if (url.startsWith("http") || url.startsWith("HTTP")) {
            mWebView.loadUrl(url);
            LogUtils.v(TAG, "打开网站" + url);
        } else {
            // Uri.encode percent-escapes the text, so spaces and reserved characters arrive intact
            // as the query value.
            mWebView.loadUrl("https://m.baidu.com/s?word=" + Uri.encode(url));
            LogUtils.v(TAG, "百度搜索" + url);
        }
    }

    @Override
    protected void onDestroy() {
        // Loading stops and the WebView is detached from its parent and destroyed before pending
        // requests are cancelled and the base teardown runs.
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeAllViews();
            mWebView.destroy();
        }
        // Pending HTTP requests tagged with this activity's tag are cancelled, so their callbacks
        // do not reach a destroyed screen.
        HttpReq.cancelByTag(getTAG());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. At its start, finish() closes the screen and plays
        // the exit animation.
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
        if (v.getId() == R.id.right_view) {
            share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled pick or a missing intent delivers null, so the page's file input is
            // released rather than left pending.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) return;
            // On Lollipop and later, parseResult builds the array from the result. Otherwise the
            // single Uri is wrapped, and it may be null inside the array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            } else {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage5.onReceiveValue(new Uri[]{result});
            }
            mUploadMessage5 = null;
        }
    }


    private void share() {
        List<ShareMenuBean> topMenu = new ArrayList<>();
        // The report item appears only when a report id came with the launch intent.
        if (mReportId != null) {
            topMenu.add(ShareMenuBean.genReportMenu());
        }
        // 13: open in browser
        topMenu.add(new ShareMenuBean(R.drawable.ic_share_with_exp, "浏览器", 13));
        // genShareMenu supplies the platform row and topMenu the extra actions. The lambda gets
        // the chosen platform id and builds the matching ShareAction.
        ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu(), topMenu, platform -> {
            ShareAction action;
            // QQ gets a link share titled with the page title. Every other platform shares
            // the launch URL as plain text.
            if (platform == ShareMenuBean.PLATFORM_QQ) {
                action = ShareActionBuild.genWebShareAC(WebActivity2.this, ShareUtils.formatPlatform(platform), mUrl, "链接分享", mTitleTv.getText().toString(), null);
            } else {
                action = new ShareAction(WebActivity2.this);
                action.setPlatform(ShareUtils.formatPlatform(platform));
                action.withText(mUrl);
            }
            ShareUtils.share(WebActivity2.this, platform, action, new ShareUtils.OnShareResponse() {
                @Override
                public void onResponse(int type, SHARE_MEDIA platform) {
                    ShareUtils.onResponse(type, platform);
                }

                @Override
                public void doOther(int type) {
                    switch (type) {
                        // Reporting requires login: when needLoginAlter returns true, the report
                        // screen is not opened. The report uses fixed type "1003" with mReportId.
                        case ShareMenuBean.PLATFORM_REPORT:
                            if (!Utils.needLoginAlter(getActivity())) {
                                ReportActivity.toNative(WebActivity2.this, "举报" + mTitleTv.getText().toString(), new ReportReq("1003", mReportId));
                            }
                            break;
                        case 13:// open in browser
                            // This opens the WebView's current URL, while the platform shares use
                            // the launch URL in mUrl.
                            Utils.openBrowser(WebActivity2.this, mWebView.getUrl());
                            break;

                    }
                }
            });
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies to every close of this screen, including the back-key path.
        overridePendingTransition(R.anim.activity_exit_x_in, R.anim.activity_exit_x_out);
    }
}
