/*
 * Shows one piece of content in a detail screen: a header, the content body (an embedded web page
 * for articles), a recommendation section and a paged comment list, all rows of one RecyclerView,
 * plus an optional overlay web view with the original page. onCreate reads the intent, starts a
 * validity check and either requests the content bean by id or uses a serialized bean, and
 * initDataWithView then builds the views and the adapter. For articles, recommendations and
 * comments are only requested once the embedded page reports 100% progress; other content loads
 * them at once. Comments are written in WriteReplyActivity and come back through onActivityResult,
 * which posts them, and network results arrive in handleMessage. The bean mData, mHandler and
 * mLayoutManager are shared with the base class.
 */
package com.mirivel.wowo.android.timechine.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.logcollect.UMMobclickAgent;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.TCDetaAdapter;
import com.mirivel.wowo.android.timechine.adapter.TCDetailAdapter;
import com.mirivel.wowo.android.timechine.adapter.WebHolder;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.android.timechine.ui.TCNameLayout;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.bean.timechine.TCPackBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.libaray.videorecord.LineProgress;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.MyWebView;
import com.mirivel.wowo.ui.MyWebView2;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeChineActivity extends BaseTimeChineActivity implements View.OnClickListener, TCDetaAdapter.OnMoreClick, ErrorPage.IErrorReload, IMessageEvent {

    /**
     * Passes the whole bean as the "TimeChineBean" extra; with no "broadcastId" extra, onCreate
     * takes this bean instead of loading one from the network.
     */
    public static void toNative(Context context, TimeChineBean b, boolean reply) {
        Intent it = new Intent(context, TimeChineActivity.class);
        it.putExtra("TimeChineBean", b);
        it.putExtra("reply", reply);
        ActivityUtils.startActivity(context, it);
    }

    /**
     * Opens the screen by id only, so the bean is fetched over the network. A non-null replyId
     * also sets "reply", which makes the list scroll to the comment section and to that comment
     * once the comments load.
     */
    public static void toNative(Context context, String broadcastId, String replyId) {
        Intent it = new Intent(context, TimeChineActivity.class);
        it.putExtra("broadcastId", broadcastId);
        if (replyId != null) {
            it.putExtra("replyId", replyId);
            it.putExtra("reply", true);
        }
        ActivityUtils.startActivity(context, it);
    }

    /**
     * Same as the three-argument form with no comment to scroll to.
     */
    public static void toNative(Context context, String broadcastId) {
        toNative(context, broadcastId, null);
    }


    /**
     * Types "10" and "12" open SpaceContentDetailActivity instead. Any other non-null type travels
     * as the "type" extra, where "10" picks the request and parser for the bean and every type is
     * sent with the validity check.
     */
    public static void toNative4SpaceContent(Context context, String broadcastId, String type) {
        if ("10".equals(type) || "12".equals(type)) {
            //杂志
            SpaceContentDetailActivity.toNative(context, broadcastId, type, false, null);
        } else {
            Intent it = new Intent(context, TimeChineActivity.class);
            it.putExtra("broadcastId", broadcastId);
            if (type != null) {
                it.putExtra("type", type);
            }
            ActivityUtils.startActivity(context, it);
        }
    }

    /**
     * Same routing as the three-argument form, adding the comment id to scroll to and the "reply"
     * flag when replyId is non-null.
     */
    public static void toNative4SpaceContent(Context context, String broadcastId, String type, String replyId) {
        if ("10".equals(type) || "12".equals(type)) {
            //杂志
            SpaceContentDetailActivity.toNative(context, broadcastId, type, false, null);
        } else {
            Intent it = new Intent(context, TimeChineActivity.class);
            it.putExtra("broadcastId", broadcastId);
            if (type != null) {
                it.putExtra("type", type);
            }
            if (replyId != null) {
                it.putExtra("replyId", replyId);
                it.putExtra("reply", true);
            }
            ActivityUtils.startActivity(context, it);
        }
    }

    /**
     * Makes sure the footer and the recommendation request are added only the first time the
     * article page reaches 100% progress, since the progress callback can report 100 again.
     */
    private boolean loadAdEd = false;

    private BroadcastReceiver mReplyListen;
    /**
     * Top-level comment being published; handleMessage fills in its server id and floor and
     * appends it. Cleared after each post result.
     */
    private BroadcastReplyBean mReplyBean;
    /**
     * Comment being answered, set in onCommentOne. When non-null, a successful post only raises
     * that comment's reply count instead of appending a new row.
     */
    private BroadcastReplyBean mToReply;

    private TCDetailAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Adapter position of mToReply, so only that row is redrawn after its reply count goes up.
     */
    private int mToReplyPosition;
    private ImageView mFocusIv;
    private TCNameLayout mTCNameLayout;
    private ImageView mStoreIv;
    private ImageView mReplyIv;
    private TextView mReplyCountTv;
    private View shadowView;
    private MyWebView oriWebView;

    /**
     * Draft text and media kept when the writer is closed without publishing or when posting
     * fails, and passed back to WriteReplyActivity to prefill the next comment.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;

    //当网络数据加载不出来时，显示错误提示以及提供重新刷新功能
    private ErrorPage mErrorPage;
    private String mType;

    private String mBroadcastId;

    /**
     * Set by onHtmlDataLoadFinish. When the article HTML came from cache, onProgressChanged does
     * not re-show the progress bar in overlay mode.
     */
    private boolean mFromCache = false;
    /**
     * True while the original-page web view is expanded. In this mode the reply button opens the
     * full comment list, and scrolling back to the top does not hide the author card.
     */
    private boolean isOriWebMode = false;
    /**
     * True while the overlay's expand or collapse animation runs; taps on the toggle are ignored
     * until it ends.
     */
    private boolean isTipAnim = false;
    /**
     * Mirrors whether the author card is shown, so showCardView and hideCardView return early when
     * there is nothing to change.
     */
    private boolean mCardIsShow = false;
    /**
     * Taken from the "reply" extra. While true, the first completed comment load scrolls to the
     * comment section once and then clears it.
     */
    private boolean isReply = false;
    /**
     * Comment id to scroll to after a comment page arrives; cleared after the first scroll
     * attempt, whether the comment was found or not.
     */
    private String replyId;
    private View top_title;
    private View mCardLl;
    /**
     * Set only when the recommendation response is non-empty, and then it keeps only the broadcast
     * entries; onAddAdRecommendData inserts them above the comment header.
     */
    private List<TimeChineBean> recommends;
    private ImageView switchOriView;
    /**
     * Set in onResume and read in onPause to measure how long the content was on screen; 0 means
     * that visit has already been reported.
     */
    private long mOnCreateTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters here: id and type are read first, the serialized bean is used only when no
        // id was passed, and the receiver and event bus are registered before any load starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_chine);
        mErrorPage = (ErrorPage) findViewById(R.id.data_error);
        mErrorPage.setErrorReload(this);
        mBroadcastId = getIntentStringValue("broadcastId");
        mType = getIntentStringValue("type");

        // Without an id, the bean from toNative(Context, TimeChineBean, boolean) is used as is and
        // beginLoadData builds the screen from it right away.
        if (mBroadcastId == null) {
            mData = (TimeChineBean) getIntent().getSerializableExtra("TimeChineBean");
        }
        // Other screens send "updataReplyBean" when a comment changes; TCUtils turns the intent
        // into a bean, and the matching adapter row is updated. Null results are ignored.
        mReplyListen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final BroadcastReplyBean b = TCUtils.getTCChangeReplyData(context, intent);
                if (b != null) {
                    mAdapter.updateData(b);
                }
            }
        };
        registerReceiver(mReplyListen, new IntentFilter("updataReplyBean"));
        registerEventBus(this);
        // Runs alongside the content load. handleMessage sets mTheInValid from the answer, and
        // onCompleted then shows or closes the error page.
        checkValid();
        // getBroadcastId() prefers the loaded bean's id and falls back to the id from the intent.
        MsgUnReadMgr.get().readContentMsg(getBroadcastId(), "dynamic_school");
        beginLoadData();
    }

    @Override
    public void reLoad() {
        if (mTheInValid) {
            checkValid();
        } else {
            beginLoadData();
        }
    }

    /**
     * Runs once the bean is known, from the intent or from the network. Reply scrolling is turned
     * off when the original-page mode can be used, because initView then opens the overlay at
     * start.
     */
    private void initDataWithView(TimeChineBean data) {
        initDataWithClickStatistics(data);

        isReply = getIntent().getBooleanExtra("reply", false);
        replyId = getIntentStringValue("replyId");
        if (mData.canSwitchOriginalMode()) {
            isReply = false;
            replyId = null;
        }
        initView();
        initListViewWithLoadDate();
    }

    private void checkValid() {
        // No request is made when neither the bean nor the intent gives an id.
        String broadcastId = getBroadcastId();
        if (!TextUtil.isEmpty(broadcastId)) {
            doHttpRequest(RequestManage.newCheckTcValidReq(getContext(), broadcastId, mType));
        }
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_BROADCAST_REPLY;
    }

    @Override
    protected void initView() {
        super.initView();
        top_title = findViewById(R.id.top_title);
        findViewById(R.id.return_iv).setOnClickListener(this);

        mCardLl = findViewById(R.id.card_ll);
        ImageView iv = (ImageView) findViewById(R.id.face_iv);
        iv.setOnClickListener(this);

        ImageLoaderUtil.displayFaceImage(this, mData.getAvatar(), iv, "");

        mTCNameLayout = (TCNameLayout) findViewById(R.id.name_layout);
        mTCNameLayout.getNameTv().setTextSize(14);
        mTCNameLayout.getNameTv().setTextColor(DisplayUtil.getTextColorBlack(this));
        mTCNameLayout.setName(mData.getName());
        mTCNameLayout.setIsProfessor(mData.isProfessor());
        // The name layout gets the screen width minus 206dp as its available width.
        mTCNameLayout.adjustLayout(
                DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 206));

        // The LineProgress is only bound and shown for articles, which are also the only case
        // where onInitAdapter installs the web callbacks that drive it.
        if (mData.isArticle()) {
            progress = (LineProgress) findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
        }

        mFocusIv = (ImageView) findViewById(R.id.focus_iv);
        mFocusIv.setOnClickListener(this);
        findViewById(R.id.menu_tv).setOnClickListener(this);
        findViewById(R.id.add_reply_tv).setOnClickListener(this);// 评论

        findViewById(R.id.store_ll).setOnClickListener(this);
        findViewById(R.id.reply_ll).setOnClickListener(this);// 评论

        mStoreIv = (ImageView) findViewById(R.id.store_iv);
        mReplyCountTv = (TextView) findViewById(R.id.reply_count_tv);
        mReplyIv = (ImageView) findViewById(R.id.reply_iv);
        switchOriView = (ImageView) findViewById(R.id.ori_view);
        switchOriView.setOnClickListener(this);
        oriWebView = (MyWebView) findViewById(R.id.ori_web_view);

        shadowView = findViewById(R.id.shadow_view);

        // Webview设置
        oriWebView.initWebViewSettings();

        // Links with any scheme other than http or HTTP (https also starts with http) go to
        // Utils.openBrowser. If that throws, the web view goes back. Returning true in both
        // branches means the web view never follows a link by itself; http links are loaded in the
        // same view.
        oriWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //支持https
                if (!(url.startsWith("http") || url.startsWith("HTTP"))) {
                    try {
                        //用于处理intent协议
                        Utils.openBrowser(getContext(), url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.goBack();
                    }
                    //代表处理了该链接，webview无需处理，若为false，webview可以会处理该链接的请求
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // SSL errors are passed to the shared handler in MyWebView2.
                MyWebView2.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

        });
        // When an original page exists, the screen opens in overlay mode without animation (aniEd
        // true), and the toggle becomes visible.
        if (mData != null && mData.canSwitchOriginalMode()) {
            switchOriView(true);
            switchOriView.setVisibility(View.VISIBLE);
        }
        // The weibo card icon is shown only when the content reports itself as weibo.
        findViewById(R.id.weibo_card_iv).setVisibility(mData.isWeiBo() ? View.VISIBLE : View.GONE);

        refreshData();
        ViewCompat.setElevation(top_title, DisplayUtil.dip2px(this, 1));
    }

    /**
     * Handler "what" for hiding the tip; it shares handleMessage's switch with RequestAction
     * codes.
     */
    public static final int DISMISS_USE_LOCAL_TIP_WHAT = 100;

    private PopupWindow mUseLocalModeTip;

    /**
     * The popup is built once and reused; it does not take focus. It hangs 8dp up under the toggle
     * and hides itself 3000 ms after the automatic first open or 2000 ms after a tap. Any pending
     * hide message is removed first, so the timer restarts.
     */
    private void showUseLocalModeTip(boolean isFirst) {
        if (mUseLocalModeTip == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ui_use_local_mode_tip, null);
            mUseLocalModeTip = new PopupWindow(view);
            mUseLocalModeTip.setFocusable(false);
            mUseLocalModeTip.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mUseLocalModeTip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mUseLocalModeTip.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!mUseLocalModeTip.isShowing()) {
            mUseLocalModeTip.showAsDropDown(switchOriView, 0, -DisplayUtil.dip2px(getContext(), 8));
            mHandler.removeMessages(DISMISS_USE_LOCAL_TIP_WHAT);
            mHandler.sendEmptyMessageDelayed(DISMISS_USE_LOCAL_TIP_WHAT, isFirst ? 3000 : 2000);
        }
    }

    private void dismissUseLocalModeTip() {
        if (mUseLocalModeTip != null && mUseLocalModeTip.isShowing()) {
            mUseLocalModeTip.dismiss();
        }
    }

    @Override
    protected void refreshData() {
        setFocusView(mData);

        //评论
        final boolean empty = mData.getCommentCount() == 0;
        mReplyCountTv.setVisibility(empty ? View.GONE : View.VISIBLE);
        mReplyCountTv.setText(Utils.handleBigNum(mData.getCommentCount()));

        mStoreIv.setSelected("1".equals(mData.getHasStored()));

        mReplyIv.setImageResource(empty ? R.drawable.ic_tc_detail_reply : R.drawable.ic_tc_detail_reply_exist);


    }

    private void setFocusView(TimeChineBean data) {
        boolean b = data.isFocus();
        mFocusIv.setSelected(b);
    }

    private void showCardView() {
        // The card only becomes VISIBLE when it was not shown before.
        if (mCardIsShow) return;
        mCardIsShow = true;
        setCardVisible(View.VISIBLE);
    }

    private void setCardVisible(int visible) {
        if (mCardLl.getVisibility() != visible) {
            mCardLl.setVisibility(visible);
        }
    }

    private void hideCardView() {
        if (!mCardIsShow) return;
        mCardIsShow = false;
        // INVISIBLE rather than GONE, so the card keeps its layout space.
        setCardVisible(View.INVISIBLE);
    }

    @Override
    protected void initListViewWithLoadDate() {
        mRecyclerView = (RecyclerView) findViewById(onFindRecyclerViewId());
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Scrolling down with the first row out of view shows the author card. Scrolling up back
        // to row 0 hides it, except in overlay mode. Every change of scroll state also checks
        // whether the next comment page is needed.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                coundLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    if (mLayoutManager.findFirstVisibleItemPosition() != 0) {
                        showCardView();
                    }
                } else if (!isOriWebMode) {
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                        hideCardView();
                    }
                }
            }
        });
        // onInitAdapter also assigns this class's own mAdapter field, so the base class field and
        // this one refer to the same TCDetailAdapter.
        super.mAdapter = onInitAdapter();
        mAdapter.setGlideManger(this);
        mAdapter.setOnItemClick(this);
        mAdapter.setErrorTryAgainListen(this);
        setRecyclerView();
        mRecyclerView.setAdapter(mAdapter);

        // Non-articles add the sections and start loading comments now. Articles wait for their
        // embedded page to reach 100% in onProgressChanged.
        if (!mData.isArticle()) {
            loadAdAndRecommend();
        }
    }


    /**
     * Requests the next comment page when the last row is visible. With 40 rows and the last
     * visible at 39, 39 + 1 >= 40 triggers it. Nothing happens while a load is running or when the
     * adapter reports no more pages.
     */
    private void coundLoadMore() {
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        if (!mLoading && lastPosition + 1 >= mAdapter.getItemCount()) {
            if (mAdapter.canLoadMore()) {
                loadData(onGetLoadMoreAction());
            }
        }
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void onListItemClick(View itemView, int position, long itemId, BroadcastReplyBean item) {
        if (item.getReplyCount() >= 1) {
            TimeChineReplyActivity.toNative(this, item, mData);
        } else {
            onCommentOne(position, item);
        }
    }

    @Override
    public void onDoReplyLove(int position, BroadcastReplyBean item) {

    }

    // 评论
    @Override
    public void onCommentOne(int position, BroadcastReplyBean r) {
        // Needs a logged-in user. The target and its position are kept for handleMessage, and the
        // draft caches prefill the writer, titled with the localized label plus the commenter's
        // name.
        if (!Utils.needLoginAlter(this)) {
            mToReplyPosition = position;
            mToReply = r;
            WriteReplyActivity.toNative(this,
                    BroadcastReplyBean.addReply(this, mInputCache, mInputImgCache, r),
                    getString(R.string.tc_label_word_commend) + r.getUname());
        }
    }

    @Override
    public void onCancelSetCommentTop(int position, String broadcastReplyId) {

    }

    @Override
    public void onSetCommentTop(int position, String broadcastReplyId) {

    }

    @Override
    public boolean supportSetCommentTop() {
        return false;
    }

    @Override
    public void onNormalItemDoReplyLove(int position, BroadcastReplyBean item) {

    }

    @Override
    public void onToReplyAc(int position, BroadcastReplyBean item) {
        TimeChineReplyActivity.toNative(this, item, mData);
    }


    @Override
    public void notifyItem(int position, BroadcastReplyBean item) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRemoveItem(int position, BroadcastReplyBean item) {
        mAdapter.removeData(item);
        mAdapter.notifyItemRemoved(position);
        mData.removeReply(item);

        BroadcastReplyBean lastItem = mAdapter.getLastItem();
        if (lastItem != null && lastItem.adapterType == TCDetailAdapter.TYPE_REPLY_HEAD) {
            mAdapter.setLoadNotMore("");
        }
        refreshData();
        TCUtils.doTCDataChange(this, mData, "reply");
        LogsHelp.dispatchLog(this, LogBuild.delReply(mData));
    }

    @Override
    public void onScrollTop() {
        // Jumps to the top 500 ms later instead of at once.
        mHandler.postDelayed(() -> {
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        }, 500);
    }

    @Override
    public void onViewMoreComments(int position, BroadcastReplyBean item) {
        TimeChineReplyActivity.toNative(getContext(), item, mData);
    }


    @Override
    protected void onNotifyToast(int code, String msg) {
        // Errors from the recommendation request and from the validity check never show a toast.
        if (code != RequestAction.REQ_LOAD_RECOMMEND && code != RequestAction.REQ_DO_CHECK_VALID) {
            super.onNotifyToast(code, msg);
        }
    }


    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newTCReplyListReq(this, mData.getBroadcastId(), mData.getType());
    }

    @Override
    protected Object parseJson(int action, String responseJson) {
        switch (action) {
            case RequestAction.REQ_GET_BROADCAST_REPLY:// 加载评论
            case RequestAction.REQ_REFRESH_BROADCAST_REPLY:
                return JSON.parseArray(responseJson, BroadcastReplyBean.class);

            case RequestAction.REQ_DO_CHECK_VALID:
                return responseJson;
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:// 回复
                // Only fields present in the response are copied, so a missing commentCount leaves
                // count at 0. A malformed body returns null, and handleMessage then skips the id,
                // floor and count updates.
                try {
                    ReplyUpdateValue replyUpdateValue = new ReplyUpdateValue();
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.has("commentId")) {
                        replyUpdateValue.replyId = jsonObject.getString("commentId");
                    }
                    if (jsonObject.has("commentCount")) {
                        replyUpdateValue.count = jsonObject.getInt("commentCount");
                    }
                    if (jsonObject.has("floorNumStr")) {
                        replyUpdateValue.floorNumStr = jsonObject.getString("floorNumStr");
                    }
                    return replyUpdateValue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                // Type "10" comes back as a SpaceContentBean and is converted to a TimeChineBean;
                // every other type is parsed directly.
                if ("10".equals(mType)) {
                    SpaceContentBean spt = JSON.parseObject(responseJson, SpaceContentBean.class);
                    return new TimeChineBean().toTimeChineBean(spt);
                } else {
                    return JSON.parseObject(responseJson, TimeChineBean.class);
                }

            case RequestAction.REQ_GET_RELATED_WXPUBLICNO:
                return JSON.parseArray(responseJson, TCBodyHeadBean.MoreFocus.class);
            case RequestAction.REQ_LOAD_RECOMMEND:
                // Keeps only the entries that report isBroadcast(). On an empty response
                // recommends is not reassigned, so whatever it held before (null at first) is
                // returned.
                List<TCPackBean> tcs = JSON.parseArray(responseJson, TCPackBean.class);
                if (!Utils.isEmpty(tcs)) {
                    recommends = new ArrayList<>();
                    for (TCPackBean tcPackBean : tcs) {
                        if (tcPackBean.isBroadcast()) {
                            recommends.add(tcPackBean.getBroadcast());
                        }
                    }
                }
                return recommends;
        }
        return super.parseJson(action, responseJson);
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // After a comment load, a pending reply request scrolls to the comment section 200 ms
        // later, only once because isReply is cleared first.
        if (isDatasLoadAction(action) && isReply) {
            isReply = false;
            mHandler.postDelayed(this::switchReplyContent, 200);
        }
        switch (action) {
            // The recommendation request only marks when the sections can be added; the comment
            // header and the first comment page follow from here.
            case RequestAction.REQ_LOAD_RECOMMEND:
                beginLoadReplyData();
                break;
            case RequestAction.REQ_DO_CHECK_VALID:
                // Invalid content is announced to other screens through the "delBroadcast"
                // broadcast and the DEL_CONTENT event, so they can drop it.
                if (mTheInValid) {
                    mErrorPage.setMsgWithShowError(getString(R.string.tc_article_unvalid_tip));
                    Intent intent = new Intent("delBroadcast");
                    intent.putExtra("id", getBroadcastId());
                    sendBroadcast(intent);
                    new EventMessage(EventActions.DEL_CONTENT, getBroadcastId()).post();
                } else {
                    mErrorPage.close();
                }
                break;
        }
    }

    @Override
    protected LoadMoreAdapter<BroadcastReplyBean> onInitAdapter() {
        final boolean isArticle = mData.isArticle();
        mAdapter = new TCDetailAdapter(getContext(), null, isArticle);
        TCBodyHeadBean headData = new TCBodyHeadBean();
        headData.setBodyBean(mData);
        mAdapter.setHeadData(headData);
        mAdapter.addData(new BroadcastReplyBean(2));


        if (isArticle) {
            mAdapter.setShowLoadMore(false);//隐藏底部加载更多
            mAdapter.addData(BroadcastReplyBean.newWebInstance(mData.getBroadcastId()));
            mAdapter.setWebViewLoadCallBack(new WebHolder.OnWebEvent() {
                @Override
                public void onPageFinished(int progress) {
                    LogUtils.v(TAG, "onPageFinished:" + progress);
                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onReceivedError(String code) {

                }

                @Override
                public void onProgressChanged(int progress) {
                    mWebLoadProgress = progress;
                    LogUtils.v(TAG, "onProgressChanged" + (progress));
                    if (isOriWebMode && !mFromCache
                            && TimeChineActivity.this.progress.getVisibility() == View.GONE
                            && progress != 100) {
                        TimeChineActivity.this.progress.setVisibility(View.VISIBLE);
                    }
                    TimeChineActivity.this.progress.setProgress(progress);
                    if (progress == 100) {
                        mHandler.postDelayed(() -> TimeChineActivity.this.progress.setVisibility(View.GONE), 500);
                    }

                    // On the first 100 only: show the load-more footer, add the type-5 row and
                    // announce both, scroll back to the top and request recommendations.
                    if (progress == 100) {
                        if (!loadAdEd) {
                            loadAdEd = true;
                            mAdapter.setShowLoadMore(true);
                            mAdapter.notifyItemInserted(mAdapter.getItemCount());
                            mAdapter.addData(new BroadcastReplyBean(5));
                            mAdapter.notifyItemRangeInserted(mAdapter.getLoadMoreStateInsert(), 1);
                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                            loadAdAndRecommend();
                        }
                    }
                }

                @Override
                public int getLastProgress() {
                    return mWebLoadProgress;
                }

                @Override
                public void onHtmlDataLoadFinish(boolean fromCache) {
                    LogUtils.v(TAG, "onHtmlDataLoadFinish:" + fromCache);
                    mFromCache = fromCache;
                    if (fromCache) {
                        mHandler.post(() -> TimeChineActivity.this.progress.setVisibility(View.GONE));
                    }
                }
            });


        } else {
            mAdapter.addData(new BroadcastReplyBean(4));
            mAdapter.addData(new BroadcastReplyBean(5));
            mWebLoadProgress = 100;
        }
        mAdapter.setOnFocusEvent(this);
        mAdapter.setOnMoreClick(this);
        return mAdapter;
    }

    private LineProgress progress;
    /**
     * Last web progress; 100 for non-articles. The scroll to a target comment is only posted from
     * handleMessage when this is 100.
     */
    private int mWebLoadProgress;

    // 获取广告推荐数据
    private void loadAdAndRecommend() {
        // Articles ask for similar content by source, specialty and broadcast id; onCompleted for
        // REQ_LOAD_RECOMMEND then adds the sections and loads the comments. Other content skips
        // the request.
        if (mData.isArticle()) {
            doHttpRequest(RequestManage.newLoadRecommendWithSameReq(getContext(), mData.getSourceId(), mData.getSpecialtyId(), mData.getBroadcastId()));
        } else {
            beginLoadReplyData();
        }

    }

    // 开始加载评论数据
    private void beginLoadReplyData() {
        // The sections, ending with the comment header, are added before the first comment page,
        // so comment rows land after the header.
        onAddAdRecommendData();

        loadData(onGetLoadMoreAction());
    }

    private void onAddAdRecommendData() {
        // The insert position is taken before anything is added. count starts at 1 for the type-10
        // item and grows by one per other item added.
        int itemCount = mAdapter.getLoadMoreStateInsert();
        // Example: an article with three recommendations adds type 7, type 8, three recommendation
        // rows and the header, so count is 1 + 1 + 1 + 3 = 6 rows at itemCount. Non-article
        // content with no recommendations adds only the header, so count is 1.
        int count = 1;
        if (mData.isArticle()) {
            count++;
            mAdapter.addData(new BroadcastReplyBean(7));
        }
        if (!Utils.isEmpty(recommends)) {
            count++;
            mAdapter.addData(new BroadcastReplyBean(8));
            for (TimeChineBean b : recommends) {
                count++;
                mAdapter.addData(BroadcastReplyBean.newRecommendInstance(b));
            }
        }
        mAdapter.addData(new BroadcastReplyBean(TCDetailAdapter.TYPE_REPLY_HEAD));

        mAdapter.notifyItemRangeInserted(itemCount, count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is handled; any other result code leaves the drafts and targets
        // as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WriteReplyActivity.REQ_CODE://评论回来

                    mReplyBean = (BroadcastReplyBean) data.getSerializableExtra("reply");
                    final int type = data.getIntExtra("finishType", 0/*0表示手动关闭（自动保存草稿），1：点击发布 */);
                    // Publishing clears the drafts and keeps mToReply, which handleMessage uses to
                    // choose between a reply and a new top-level comment. Closing keeps the text
                    // and media as the draft and drops both targets.
                    if (type == 1) {
                        mInputCache = null;
                        mInputImgCache = null;
                        loadData(RequestAction.REQ_DO_BROADCAST_CREATE_REPLY, mReplyBean);
                    } else {
                        mInputCache = mReplyBean.getCommentContent();
                        mInputImgCache = mReplyBean.getMediasList();

                        mReplyBean = null;
                        mToReply = null;
                    }
                    break;
            }
        }
    }

    /**
     * Private two-argument overload: posts a comment with the bean's id and type, or loads the
     * bean by id, adding the type only for type "10".
     */
    private void loadData(int action, Object data) {
        switch (action) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:// 回复
                BroadcastReplyBean reply = (BroadcastReplyBean) data;
                doHttpRequest(RequestManage.newTCReplyReq(this, mData.getBroadcastId(), reply, mData.getType()));
                break;
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                doHttpRequest("10".equals(mType)
                        ? RequestManage.newLoadTimeChineReq(getContext(), mBroadcastId, mType)
                        : RequestManage.newLoadTimeChineReq(getContext(), mBroadcastId));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:// 返回
                finish();
                break;
            case R.id.menu_tv:
                doForward();
                break;
            case R.id.face_iv:
                TCUtils.toPersonOrWxPublicHomePage(this, mData);
                break;
            case R.id.add_reply_tv:// 评论
                // Writing a comment needs a logged-in user, and nothing happens while
                // findReplyLabelPosition() returns 0. Both targets are cleared, so the result
                // becomes a new top-level comment.
                if (Utils.needLoginAlter(this)) {
                    return;
                }
                if (mAdapter.findReplyLabelPosition() == 0) {
                    return;
                }
                mToReply = null;
                mReplyBean = null;
                WriteReplyActivity.toNative(this,
                        BroadcastReplyBean.addReply(this, mInputCache, mInputImgCache, null), null);
                break;
            case R.id.focus_iv:// 关注
                if (Utils.needLoginAlter(this)) {
                    return;
                }

                //处理回调
                doFocusChange(true);

                setFocusView(mData);
                mAdapter.notifyFocusChange();
                break;
            case R.id.store_ll:// 收藏
                if (Utils.needLoginAlter(this)) {
                    return;
                }
                // Optimistic toggle: the flag is flipped, other screens are notified and the icons
                // are redrawn before the server answers. On failure the callback flips it back and
                // repeats both steps; on success it posts the new stored state for this id.
                mData.reverseHasStore();

                TCUtils.doTCDataChange(this, mData, "store");
                ShareUtils.onStore(this, mData, true, (success, count, codeMsg) -> {
                    if (!success) {
                        mData.reverseHasStore();//转化
                        TCUtils.doTCDataChange(this, mData, "store");
                        refreshData();
                    } else {
                        new EventMessage(EventActions.SPACE_CONTENT_COLLECT_CHANGE,
                                Boolean.valueOf("1".equals(mData.getHasStored())))
                                .setTargetId(getBroadcastId()).post();
                    }
                });
                refreshData();
                break;

            case R.id.reply_ll: {
                //切换评论
                if (isOriWebMode) {
                    TCAllReplyListActivity.toNative(getContext(), mData);
                } else {
                    switchReplyContent();
                }
                break;
            }
            case R.id.ori_view: {
                if (!isTipAnim) {
                    switchOriView(false);
                }
                break;
            }
        }
    }

    private int mOriWebViewHeight;

    private int getOriWebViewHeight() {
        // The first non-zero height is cached and then used as the overlay's expanded height; 0
        // means not yet measured, and the next call reads it again.
        if (mOriWebViewHeight == 0) {
            mOriWebViewHeight = oriWebView != null ? oriWebView.getHeight() : 0;
        }
        return mOriWebViewHeight;
    }

    /**
     * The original URL is loaded only on the first open; later toggles only resize the view.
     */
    boolean loadEd = false;

    private void switchOriView(boolean aniEd) {
        // With no original URL the toggle hides and the mode stays unchanged. Otherwise the mode
        // flips. A tap (aniEd false) animates the overlay height between 0 and the cached height
        // over 200 ms and fades the shadow to 0.5 or 0. The automatic first open skips the
        // animation and keeps the current layout.
        String mUrl = mData != null ? mData.getOriginalContentUrl() : null;
        if (TextUtil.isEmpty(mUrl)) {
            switchOriView.setVisibility(View.GONE);
        } else {
            isOriWebMode = !isOriWebMode;
            oriWebView.setVisibility(View.VISIBLE);
            if (!aniEd) {
                if (!isOriWebMode) {//恢复动画
                    AnimationsUtil.genAnimatorValue(200, (animation) -> {
                        updateOriWebViewLayoutParams((int) ((float) animation.getAnimatedValue()));
                    }, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateOriWebViewLayoutParams(0);
                            isTipAnim = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            isTipAnim = true;
                        }
                    }, getOriWebViewHeight(), 0);
                    AnimationsUtil.alpha(shadowView, 200, null, shadowView.getAlpha(), 0);
                } else {
                    AnimationsUtil.genAnimatorValue(200, (animation) -> {
                        updateOriWebViewLayoutParams((int) ((float) animation.getAnimatedValue()));
                    }, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateOriWebViewLayoutParams(getOriWebViewHeight());
                            isTipAnim = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            isTipAnim = true;
                        }
                    }, 0, getOriWebViewHeight());
                    AnimationsUtil.alpha(shadowView, 200, null, 0, 0.5f);
                }
            }
            if (isOriWebMode) {
                // Entering overlay mode shows the tip (the longer timeout when automatic) via post
                // on the toggle, keeps the card shown and hides the article progress bar. Leaving
                // it hides the tip and hides the card only when the list is at its top.
                switchOriView.post(() -> showUseLocalModeTip(aniEd));
                showCardView();
                ViewUtils.setViewVisible(progress, View.GONE);
            } else {
                dismissUseLocalModeTip();
                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    hideCardView();
                }
            }

            switchOriView.setImageResource(isOriWebMode ?
                    R.drawable.ic_tc_use_ori_style_normal :
                    R.drawable.ic_tc_use_ori_style_pressed);


            if (!loadEd) {
                loadEd = true;
                oriWebView.loadUrl(mUrl);
            }
        }

    }

    private void updateOriWebViewLayoutParams(int height) {
        // Runs on every animation frame, replacing the layout params with full width and the given
        // height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
        );
        oriWebView.setLayoutParams(lp);
    }

    @JavascriptInterface
    public void previewImage(String src, String srcList) {
        Object[] targetSrc = Utils.analyzeData(src, srcList);
        if (targetSrc == null) {
            return;
        }
        PhotoShowActivity
                .toNative(
                        this,
                        (String[]) targetSrc[1],
                        (int) targetSrc[0], false);
    }


    private void switchReplyContent() {
        // Near the top (first visible row 0 or 1) with the list end not visible, it jumps to the
        // row above the comment label, 25dp higher, shows the card and checks for more comments
        // after 400 ms. Example: first visible 0 and last visible 3 of 20 rows jumps to the
        // comments. Otherwise it returns to row 0 with offset 1 and hides the card.
        if (mLayoutManager.findFirstVisibleItemPosition() <= 1 &&
                mLayoutManager.findLastVisibleItemPosition() != mAdapter.getItemCount() - 1) {
            int dis = -DisplayUtil.dip2px(getContext(), 25);// 减去 高
            mLayoutManager.scrollToPositionWithOffset(mAdapter.findReplyLabelPosition() - 1, dis);
            mHandler.postDelayed(this::coundLoadMore, 400);
            showCardView();
        } else {
            mLayoutManager.scrollToPositionWithOffset(0, 1);
            hideCardView();
        }
    }


    // 详情数据的缓存交由 handleCacheMessage 处理
    @Override
    protected boolean onCache(int action, Object data, String message) {
        // Returning true tells the base class the cached copy is handled. The later network result
        // for the same action then only updates rows, through the isCacheHandled check in
        // handleMessage.
        if (action == RequestAction.REQ_GET_TIME_CHINE_BEAN) {
            handleCacheMessage(action, data, true);
            return true;
        }
        return super.onCache(action, data, message);
    }

    /**
     * Scrolls to the target comment. Built when a comment page arrives with replyId set, and
     * posted only once web progress is 100.
     */
    private Runnable mToReplyPositionRunnable;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:// 回复
                // Answering a comment only raises its reply count locally and redraws its row. A
                // new top-level comment gets its server id and floor, is appended, is scrolled
                // into view unless the overlay covers the list, and is added to the bean. A
                // positive server count replaces the bean's count before other screens are
                // notified.
                if (mToReply != null) {
                    ToastUtil.refreshToast(R.string.word_comment_success);
                    mToReply.setReplyCount(mToReply.getReplyCount() + 1);
                    mAdapter.notifyItemChanged(mToReplyPosition);
                } else {
                    ReplyUpdateValue replyId = (ReplyUpdateValue) msg.obj;
                    ToastUtil.refreshToast(R.string.word_reply_success);
                    if (mReplyBean != null) {
                        if (replyId != null) {
                            mReplyBean.setCommentId(replyId.replyId);// 设置评论id
                            mReplyBean.setFloorNumStr(replyId.floorNumStr);
                        }
                        mAdapter.addReplyWithRefresh(mReplyBean);
                        if (!isOriWebMode) {
                            int dis = -DisplayUtil.dip2px(getContext(), 25);// 减去 高
                            mLayoutManager.scrollToPositionWithOffset(mAdapter.findReplyLabelPosition() - 1, dis);
                        }
                    }
                    mData.addReply(mReplyBean);

                    if (replyId != null && replyId.count > 0) {
                        mData.setCommentCount(replyId.count);
                    }

                    TCUtils.doTCDataChange(this, mData, "reply");

                    refreshData();
                    LogsHelp.dispatchLog(this, LogBuild.doReply(mData));
                }


                // Both targets are cleared after every post result, so the next comment starts
                // with no target.
                mReplyBean = null;
                mToReply = null;

                break;
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                // The first result with no cached copy shown closes the error page and builds the
                // whole screen. After a cached copy, only the header and the type-5 row are
                // refreshed with the new bean.
                mData = (TimeChineBean) msg.obj;
                if (!isCacheHandled(msg.what, true)) {
                    mErrorPage.close();
                    initDataWithView(mData);
                } else {
                    updateCache(mData);
                }
                break;

            case RequestAction.REQ_DO_CHECK_VALID://检测内容是否有效
                // Only the response string "0" marks the content invalid; any other value counts
                // as valid.
                mTheInValid = "0".equals((String) msg.obj);
                break;

            case DISMISS_USE_LOCAL_TIP_WHAT:
                dismissUseLocalModeTip();
                break;

            case RequestAction.REQ_GET_RELATED_WXPUBLICNO:
                final List<TCBodyHeadBean.MoreFocus> more = (List<TCBodyHeadBean.MoreFocus>) msg.obj;
                mAdapter.getHeadData().setMoreFocus(more);
                mAdapter.notifyItemChanged(0);
                break;

            case RequestAction.REQ_DO_CONNER_PUBLIC_NO:
                LogUtils.v(TAG, "关注/取消成功");
                // After a successful follow, and only once per screen through isLoadEd, more
                // accounts of the same school are requested for the header. The request is skipped
                // when there is no school id.
                if (mData.isFocus() && !mAdapter.getHeadData().isLoadEd) {
                    mAdapter.getHeadData().isLoadEd = true;
                    String schoolId = mData.getSchool_id();
                    if (!Utils.isEmpty(schoolId)) {
                        doHttpRequest(RequestManage.newCanFocusMorePuNoReq(this, schoolId));
                    }
                }
                break;
        }

        // Runs after the switch for any comment page while a target id is set. The scroll waits
        // 500 ms for non-articles and 100 ms for articles. When the comment is not in the list
        // (-1), the runnable does not scroll but still clears the id.
        if (!TextUtils.isEmpty(replyId) &&
                msg.what == onGetLoadMoreAction()) {
            isReply = false;
            mToReplyPositionRunnable = () -> {
                int pos = mAdapter.findPositionByReplyId(replyId);
                if (pos != -1) {
                    mLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
                mToReplyPositionRunnable = null;
                replyId = null;
            };

            if (mWebLoadProgress == 100) {
                mHandler.postDelayed(mToReplyPositionRunnable, !mData.isArticle() ? 500 : 100);
            }
        }

        // Only for the first comment page. When the bean holds no comments or fewer than 6, up to
        // 6 non-null comments from the page are appended to it. Example: 2 in the bean and a page
        // of 30 appends the first 6, giving 8.
        if (isDatasLoadAction(msg.what) && mCurrentPage == 1) {
            List<BroadcastReplyBean> data = (List<BroadcastReplyBean>) msg.obj;
            if ((Utils.isEmpty(mData.getCommentList()) || mData.getCommentList().size() < 6) && !Utils.isEmpty(data)) {
                List<BroadcastReplyBean> cache = mData.getCommentList();
                if (cache == null) {
                    cache = new XArrayList<>();
                }
                for (int i = 0, count = Math.min(6, data.size()); i < count; i++) {
                    BroadcastReplyBean x = data.get(i);
                    if (x != null) {
                        cache.add(x);
                    }
                }
                mData.setCommentList(cache);
            }
        }

    }

    private void updateCache(TimeChineBean data) {
        // Does nothing without data or header data. A position of 0 from findPosition(5) is
        // treated as not found, so only the header row is redrawn.
        if (data == null || mAdapter.getHeadData() == null) {
            return;
        }
        mAdapter.getHeadData().setBodyBean(data);
        mAdapter.notifyItemChanged(0);
        int pos = mAdapter.findPosition(5);
        if (pos != 0) {
            mAdapter.notifyItemChanged(pos);
        }
    }

    private void beginLoadData() {
        // With an id the bean is fetched and the screen is built in handleMessage; without one the
        // intent's bean is used at once.
        if (!TextUtils.isEmpty(mBroadcastId)) {
            loadData(RequestAction.REQ_GET_TIME_CHINE_BEAN, null);
        } else {
            initDataWithView(mData);
        }
    }

    @Override
    protected void onFailure(int action, String requestUrl, String message) {
        // When a cached copy is already shown, failures are ignored. A failed check still
        // completes, so the error page closes. A failed post puts the text and media back into the
        // draft caches, and a failed content load shows the server message on the error page.
        if (!isCacheHandled(action, true)) {
            if (action == RequestAction.REQ_DO_CHECK_VALID) {
                onCompleted(action);
            } else {
                //由系统处理
                super.onFailure(action, requestUrl, message);
                switch (action) {
                    case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY://回复失败
                        mInputCache = mReplyBean != null ? mReplyBean.getCommentContent() : null;
                        mInputImgCache = mReplyBean != null ? mReplyBean.getMediasList() : null;
                        break;
                    case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                        mErrorPage.setMsgWithShowError(message);
                        break;
                }
            }
        }
    }

    @Override
    protected void onEmpty(int action) {
        switch (action) {
            // An empty content answer shows the error text for code "1009" and then completes the
            // action; an empty list of related accounts only completes it.
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                mErrorPage.setMsgWithShowError(ResponeErrorCode.getErrorMsg("1009"));
                onCompleted(action);
                break;
            case RequestAction.REQ_GET_RELATED_WXPUBLICNO:
                onCompleted(action);
                break;
            default:
                super.onEmpty(action);
                break;
        }
    }

    /**
     * Set from the validity response; reLoad and onCompleted read it.
     */
    private boolean mTheInValid = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter releases its data, the reply receiver is unregistered and the overlay is
        // stopped and destroyed. removeAllViews detaches every child of the web view's parent, not
        // only the web view.
        if (mAdapter != null) {
            mAdapter.releaseData();
        }
        if (mReplyListen != null) {
            unregisterReceiver(mReplyListen);
        }
        if (oriWebView != null) {
            oriWebView.stopLoading();
            oriWebView.setVisibility(View.GONE);
            oriWebView.stopLoading();
            ((ViewGroup) oriWebView.getParent()).removeAllViews();
            oriWebView.destroy();
        }
        dismissUseLocalModeTip();
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_BROADCAST_REPLY;
    }

    @Override
    protected int onGetPageSize() {
        // Comment pages hold 30 items.
        return 30;
    }

    @Override
    public void doFocus(TimeChineBean data) {
        if (Utils.needLoginAlter(this)) {
            return;
        }
        //处理回调
        super.doFocusChange(true);

        setFocusView(mData);
        mAdapter.notifyFocusChange();
    }

    /**
     * Result of a comment post. Fields missing from the response stay null or 0, and a count of 0
     * is ignored.
     */
    private class ReplyUpdateValue {
        private String replyId;
        private int count;
        private String floorNumStr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the timer on every resume, so each visit is measured separately.
        mOnCreateTime = System.currentTimeMillis();
    }

    private String getBroadcastId() {
        // Prefers the loaded bean's id, since the screen can be opened with a bean and no id.
        return mData == null ? mBroadcastId : mData.getBroadcastId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All videos stop when the screen leaves the foreground. The read time is logged and
        // reported once per resume; e.g. a pause 45000 ms after onResume reports 45000, then the
        // timer resets to 0.
        JCVideoPlayer.releaseAllVideos();
        mBroadcastId = getBroadcastId();
        if (mData != null && mOnCreateTime > 0 && mBroadcastId != null) {
            long live = System.currentTimeMillis() - mOnCreateTime;
            LogsHelp.dispatchLog(this, LogBuild.doRead(mData, live));
            UMMobclickAgent.doRead(mData, live);
            mOnCreateTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayer.backPress() returns true, the press is used up by the player.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Handles only edits of this content: the digest, the media, the station name (stored in
        // both the public-account and school name fields) and the space id are copied into the
        // bean, and rows 0 and 1 are redrawn.
        if (message == null || message.action == null) {
            return;
        }
        switch (message.action) {
            case EventActions.UPDATE_SPACE_CONTENT_INFO:
                PublishShowBean showBean = (PublishShowBean) message.obj;
                if (mAdapter != null && showBean != null && getBroadcastId() != null
                        && getBroadcastId().equals(showBean.getArticleId())) {
                    mData.setDigest(showBean.getContent());
                    mData.toPicsWithForward(showBean.getMedia());
                    SpaceStationBean station = showBean.getSelectSpac();
                    mData.setWxPublicNoDesc(station.getName());
                    mData.setSchool_name(station.getName());
                    mData.spaceId = station.getId();
                    mAdapter.getHeadData().setBodyBean(mData);

                    mAdapter.notifyItemChanged(0);
                    mAdapter.notifyItemChanged(1);
                }
                break;
        }
    }
}
