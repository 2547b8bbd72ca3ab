/*
 * Shows one answer and its replies. onCreate reads the answer id from the intent and requests the
 * answer info; once handleMessage stores it in mData, beginLoadData binds the like and dislike
 * counts, optionally fetches the follow state, and then builds the list. The adapter starts with
 * header rows and a web row that loads the answer's HTML, and only when that page reports 100
 * percent are footer rows added and the first page of replies requested. Replies are written in
 * WriteReplyActivity and come back through onActivityResult; mToReply and mReplyBean hold the
 * pending reply target until the server result arrives. A broadcast receiver and an event bus
 * subscription keep follow state, reply rows, like counts and answer counts in step with other
 * screens.
 */
package com.mirivel.wowo.android.know.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.adapter.AnswerDetailAdapter;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.TCDetaAdapter;
import com.mirivel.wowo.android.timechine.adapter.WebHolder;
import com.mirivel.wowo.android.timechine.bean.PersonHomeBean;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.libaray.videorecord.LineProgress;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDetailActivity extends BaseListActivity<BroadcastReplyBean> implements TCDetaAdapter.OnMoreClick, View.OnClickListener
        , IBindLikeOrDisLike, IMessageEvent, WebHolder.OnLoadAnswerHitEvent, ErrorPage.IErrorReload {
    /**
     * Null until the answer info request succeeds, which is why every click handler checks it
     * first.
     */
    private KnowBean mData;
    private View mLikeIv, mDislikeAnimIv, mDislikeIv, mForwardIv;
    private TextView mAnswerCountTv, mLikeCountTv, mDislikeTv, mForwardCountTv;
    private View mLikeAnimIv;

    private View mTitleLl;
    /**
     * Lets hideTitle and showTitle change views only on a real transition, not on every scroll
     * event.
     */
    private boolean mIsTitleShow = false;
    private ErrorPage mDataError;
    private TextView mAddReplyTv;
    private RelativeLayout mTopTitle;
    private AnswerDetailAdapter mAdapter;
    /**
     * Draft reply text kept when the editor is closed without sending or when posting fails; it is
     * passed back into the editor the next time it opens.
     */
    private String mInputCache;
    /**
     * Reply returned by the editor, kept until the create-reply result is handled so it can be
     * inserted into the list.
     */
    private BroadcastReplyBean mReplyBean;
    /**
     * Called from beginLoadData, so it runs only after mData has been assigned; the receiver reads
     * mData when a follow-change broadcast arrives.
     */
    public void registeredBroadcast(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        filter.addAction("updataReplyBean");
        filter.setPriority(1000);
        receiver=new MyBroadcastReceiver();
        getActivity().registerReceiver(receiver,filter);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                    String publicNo=intent.getStringExtra("publicNo");
                    String isFocus = intent.getStringExtra("isFocus");
                    String fromTag=intent.hasExtra("from")?intent.getStringExtra("from"):null;
                    // Broadcasts sent by the adapter itself are skipped.
                    if("AnswerDetailAdapter".equals(fromTag)){
                        return;
                    }
                    // Only a change for this answer's source account matters; the follow flag
                    // becomes true only when isFocus is exactly "1", so any other value or a
                    // missing extra means not followed.
                    if(publicNo!=null && publicNo.equals(mData.getAnswerSourceId())){
                        mData.setAnswerSourceIsSub("1"
                                .equals(isFocus));
                        AnswerDetailAdapter.notifyAuthor(mAdapter,-1);
                    }
                    break;
                case "updataReplyBean":
                    // The helper builds the changed reply from the intent; a null result means
                    // there is nothing to update.
                    BroadcastReplyBean replyBean= TCUtils.getTCChangeReplyData(context,intent);
                    if(replyBean!=null){
                        mAdapter.updateData(replyBean);
                    }
                    break;
            }
        }
    }

    /**
     * Pinning a comment to the top is not offered here, so the two pin callbacks below do nothing.
     */
    @Override
    public boolean supportSetCommentTop() {
        return false;
    }

    @Override
    public void onSetCommentTop(int position, String id) {

    }

    @Override
    public void onCancelSetCommentTop(int position, String id) {

    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_BROADCAST_REPLY;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_BROADCAST_REPLY;
    }

    /**
     * Returning false means pull-to-refresh never starts on this screen, and initPtrLayout below
     * sets nothing up.
     */
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void initPtrLayout() {

    }

    /**
     * Passes on only the answer id; the rest of the bean is fetched again by the opened screen.
     */
    @Deprecated
    public static void toNative(Context context, KnowBean data) {
        toNative(context, data.getAnswerId());
    }

    /**
     * Only the id travels in the intent; onCreate uses it to request the full answer data.
     */
    public static void toNative(Context context, String answerId) {
        Intent i = new Intent(context, AnswerDetailActivity.class);
        i.putExtra("answerId", answerId);
        context.startActivity(i);
    }

    private String mAnswerId;
    private MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_detail);
        // Views are looked up before the request so onFailure, onEmpty and handleMessage can use
        // mDataError and the text views when the result arrives.
        initView();
        mAnswerId = getIntentStringValue("answerId");
        doHttpRequest(RequestManage.newGetAnswerInfoReq(this, mAnswerId));
    }

    /**
     * When logged in, building the list waits for the user home page request; onCompleted then
     * calls initListViewWithLoadDate, so the follow flag set in parseJson is already on mData when
     * the adapter's header is created. When logged out the list is built at once.
     */
    private void beginLoadData() {
        onBindLikeOrDisLike(mData);
        mAnswerCountTv.setText(mData.getAnswerCount() + "个回答");
        createTime = System.currentTimeMillis();
        if (Utils.isLogin(this)) {
            doHttpRequest(RequestManage.newGetUserHomePageInfoReq(this, mData.getAnswerSourceId()));
        } else {
            initListViewWithLoadDate();
        }
        registerEventBus(this);
        registeredBroadcast();
    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView v, int x, int y) {
        super.onRecyclerViewScrolled(v, x, y);
        // Position 0 is the header, so the compact title appears only after the header has
        // scrolled out of view.
        if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
            hideTitle();
        } else {
            showTitle();
        }
    }

    private void hideTitle() {
        if (mIsTitleShow) {
            mTitleLl.setVisibility(View.GONE);
            ViewCompat.setElevation(mTopTitle,0);
            mIsTitleShow = false;
        }
    }

    private void showTitle() {
        if (!mIsTitleShow) {
            mTitleLl.setVisibility(View.VISIBLE);
            // A 4 dp elevation gives the top bar a shadow while content scrolls under it;
            // hideTitle resets it to 0.
            ViewCompat.setElevation(mTopTitle, DisplayUtil.dip2px(this,4));
            mIsTitleShow = true;
        }
    }

    private void initView() {
        mTopTitle = (RelativeLayout) findViewById(R.id.top_title);
        findViewById(R.id.menu_tv).setOnClickListener(this);
        findViewById(R.id.add_reply_tv).setOnClickListener(this);
        mLikeAnimIv = findViewById(R.id.like_anim_iv);
        mLikeIv = findViewById(R.id.like_iv);
        mDislikeIv = findViewById(R.id.dislike_iv);
        mForwardIv = findViewById(R.id.forward_iv);
        mLikeIv.setOnClickListener(this);
        mDislikeIv.setOnClickListener(this);
        mForwardIv.setOnClickListener(this);
        mDislikeAnimIv = findViewById(R.id.dislike_anim_iv);
        mLikeCountTv = (TextView) findViewById(R.id.like_count_tv);
        mDislikeTv = (TextView) findViewById(R.id.dislike_tv);
        mForwardCountTv = (TextView) findViewById(R.id.forward_count_tv);
        mDataError = (ErrorPage) findViewById(R.id.data_error);
        mDataError.setErrorReload(this);
        mProgress = (LineProgress) findViewById(R.id.progress);
        mAnswerCountTv = (TextView) findViewById(R.id.title_tv);
        mAnswerCountTv.setOnClickListener(this);
        mTitleLl = findViewById(R.id.title_ll);
    }

    /**
     * Counts and selected states are read from mData rather than from the argument; onMessageEvent
     * syncs the event bean into mData before calling this.
     */
    @Override
    public void onBindLikeOrDisLike(KnowBean data) {
        mLikeCountTv.setText("点赞" + Utils.handleBigNum(mData.getLoveCount()));
        mDislikeTv.setText("踩" + Utils.handleBigNum(mData.getTrampleCount()));
        mLikeAnimIv.setSelected(mData.isLike());
        mDislikeAnimIv.setSelected(mData.isDisLike());
    }

    /**
     * Reply pages are requested by answer id; this runs when the list is initialised.
     */
    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newKnowReplyListReq(this, mData.getAnswerId());
    }

    /**
     * The adapter is seeded with the answer as header data, placeholder rows of types 2 and 4, and
     * a type 5 web row that fetches the answer's HTML from the given path using answerId as the
     * parameter. Load-more stays hidden until the web row has finished.
     */
    @Override
    protected LoadMoreAdapter<BroadcastReplyBean> onInitAdapter() {
        mAdapter = new AnswerDetailAdapter(this, null);
        mAdapter.setOnLoadAnswerHitEvent(this);
        mAdapter.setHeadData(mData);
        mAdapter.addData(new BroadcastReplyBean(2));
        mAdapter.addData(new BroadcastReplyBean(4));
        mAdapter.setShowLoadMore(false);
        BroadcastReplyBean broadcastReplyBean = BroadcastReplyBean.newWebInstance(mData.getAnswerId());
        broadcastReplyBean.adapterType = 5;
        broadcastReplyBean.reqUrl = "/time-machine/tm_questions/getAnswerHtmlContent.json";
        broadcastReplyBean.entityObj = "answerHtmlContent";
        broadcastReplyBean.paramsLey = "answerId";
        mAdapter.addData(broadcastReplyBean);
        mAdapter.setWebViewLoadCallBack(new WebHolder.OnWebEvent() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onProgressChanged(int progress) {
                mWebLoadProgress = progress;
                LogUtils.v(TAG, "onProgressChanged" + progress);
                // The bar is shown only while loading; a first report of 100 leaves it hidden.
                if (mProgress.getVisibility() == View.GONE && progress != 100) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                mProgress.setProgress(progress);
                // loadAdEd makes the footer rows and the reply request happen once, even if 100 is
                // reported several times, for example after the web view reloads.
                if (progress == 100 && !loadAdEd) {
                    loadAdEd = true;
                    // The bar is hidden after a 500 ms delay so the full bar is briefly visible.
                    mHandler.postDelayed(() -> {
                        mProgress.setVisibility(View.GONE);
                    }, 500);
                    mAdapter.setShowLoadMore(true);
                    // The size is read before adding so the inserted range starts at the old end
                    // of the list.
                    int size = mAdapter.getDatasSize();
                    mAdapter.addData(new BroadcastReplyBean(6));
                    mAdapter.addData(new BroadcastReplyBean(7));
                    mAdapter.notifyItemRangeInserted(size, 3);
                    // Replies are first requested here, with the load-more action, and not when
                    // the list is built.
                    loadData(onGetLoadMoreAction());
                }
            }

            @Override
            public void onPageFinished(int progress) {
                LogUtils.v(TAG, "onPageFinished:" + progress);
            }

            @Override
            public void onReceivedError(String info) {
            }

            @Override
            public void onHtmlDataLoadFinish(boolean success) {
            }

            @Override
            public int getLastProgress() {
                return mWebLoadProgress;
            }
        });
        mAdapter.setOnMoreClick(this);
        return mAdapter;
    }

    /**
     * Returns the parsed result for handleMessage: a reply list for data-load actions, the new
     * comment id (or null) for a created reply, a Boolean follow flag for the home page request
     * (also written to mData), a KnowBean for the answer info, and the raw string for anything
     * else.
     */
    @Override
    protected Object parseJson(int what, String data) {
        if (isDatasLoadAction(what)) {
            return JSON.parseArray(data, BroadcastReplyBean.class);
        } else {
            switch (what) {
                case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String commentId = null;
                        // A missing commentId yields null; handleMessage then keeps the reply
                        // bean's existing id.
                        if (jsonObject.has("commentId")) {
                            commentId = jsonObject.getString("commentId");
                        }
                        return commentId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                case RequestAction.REQ_GET_USER_HOME_PAGE_INFO:
                    PersonHomeBean personHomeBean = JSON.parseObject(data, PersonHomeBean.class);
                    boolean isSub = personHomeBean.isSub();
                    mData.setAnswerSourceIsSub(isSub);
                    return isSub;
                case RequestAction.REQ_GET_ANSWER_INFO:
                    return JSON.parseObject(data, KnowBean.class);
            }
        }
        return data;
    }

    /**
     * A failed answer load shows the error page with the server message, and its retry calls
     * reLoad. A failed reply post saves the reply text as a draft so the editor reopens with it.
     */
    @Override
    protected void onFailure(int what, String type, String content) {
        super.onFailure(what, type, content);
        switch (what) {
            case RequestAction.REQ_GET_ANSWER_INFO:
                mDataError.setMsgWithShowError(content);
                break;
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                mInputCache = mReplyBean != null ? mReplyBean.getCommentContent() : null;
                break;
        }
    }

    private BroadcastReplyBean mToReply;
    private int mToReplyPosition;

    /**
     * An empty answer result shows a not-found message on the error page.
     */
    @Override
    protected void onEmpty(int what) {
        super.onEmpty(what);
        switch (what) {
            case RequestAction.REQ_GET_ANSWER_INFO:
                mDataError.setMsgWithShowError("问题找不到了");
                break;
        }
    }

    @Override
    protected void onCompleted(int what) {
        super.onCompleted(what);
        // Only the follow-state request triggers list building; see beginLoadData.
        if (what == RequestAction.REQ_GET_USER_HOME_PAGE_INFO) {
            initListViewWithLoadDate();
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long id, BroadcastReplyBean item) {
        // A reply that already has sub-replies opens the reply thread; otherwise the editor opens
        // to reply to it directly.
        if (item.getReplyCount() >= 1) {
            AnswerReplyActivity.toNative(this, item, mData);
        } else {
            onCommentOne(position, item);
        }
    }

    /**
     * The position and item are stored so handleMessage can raise that row's reply count after the
     * post succeeds. needLoginAlter returning true stops here before anything is stored.
     */
    @Override
    public void onCommentOne(int position, BroadcastReplyBean item) {
        if (Utils.needLoginAlter(this)) return;
        mToReplyPosition = position;
        mToReply = item;
        WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(this
                , mInputCache, item), getString(R.string.tc_label_word_commend) + item.getUname());
    }

    @Override
    public void onToReplyAc(int position, BroadcastReplyBean item) {
        AnswerReplyActivity.toNative(this, item, mData);
    }

    @Override
    public void notifyItem(int position, BroadcastReplyBean item) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * After removal, a last row of type 10 gets its load-more footer text reset to an empty
     * string.
     */
    @Override
    public void onRemoveItem(int position, BroadcastReplyBean item) {
        mAdapter.removeData(item);
        mAdapter.notifyItemRemoved(position);
        BroadcastReplyBean lastItem = mAdapter.getLastItem();
        if (lastItem != null && lastItem.adapterType == 10) {//没数据时 重置脚标
            mAdapter.setLoadNotMore("");
        }
    }

    @Override
    public void onScrollTop() {
        // Scrolling is delayed by 500 ms so it happens after the pending list change.
        mHandler.postDelayed(() -> mLayoutManager.scrollToPositionWithOffset(0, 0), 500);
    }

    @Override
    public void onDoReplyLove(int position, BroadcastReplyBean item) {

    }

    @Override
    public void onNormalItemDoReplyLove(int position, BroadcastReplyBean item) {

    }

    @Override
    public void onViewMoreComments(int position, BroadcastReplyBean item) {
        AnswerReplyActivity.toNative(getContext(), item, mData);
    }

    /**
     * Success results arrive here after parseJson has turned the response into msg.obj.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                // With a target comment, the post was a sub-reply: its count goes up by one, for
                // example 2 to 3, and only that row is refreshed. Without one, it was a new
                // top-level reply, which is inserted and scrolled to with the reply label row
                // offset by minus 25 dp.
                if (mToReply != null) {//回复评论
                    ToastUtil.refreshToast("回复成功");
                    mToReply.setReplyCount(mToReply.getReplyCount() + 1);
                    mAdapter.notifyItemChanged(mToReplyPosition);
                } else {
                    String data = (String) msg.obj;
                    if (mReplyBean != null) {
                        if (data != null) {
                            mReplyBean.setCommentId(data);
                        }
                        mAdapter.addReplyWithRefresh(mReplyBean);
                        int offset = -DisplayUtil.dip2px(getContext(), 25);
                        mLayoutManager.scrollToPositionWithOffset(mAdapter.findReplyLabelPosition(), offset);
                    }
                }
                //回复彻底后清空
                mReplyBean = null;
                // Both are cleared so the next create-reply result is not applied to an old
                // target.
                mToReply = null;
                break;
            case RequestAction.REQ_GET_ANSWER_INFO:
                mData = (KnowBean) msg.obj;
                // The hit count is raised locally before the header is bound.
                mData.addAnswerHit();
                mDataError.close();
                beginLoadData();
                break;
        }
    }

    private long createTime;

    /**
     * Each action needs mData, because the buttons can be tapped before the answer info has
     * loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv://查看全部回答
                if (mData != null) {
                    AnswerListActivity.toNative(this, mData);
                }
                break;
            case R.id.menu_tv:
            case R.id.forward_iv:
                if (mData != null) {
                    AnswerUtils.doAnswerShare(this, mData);
                }
                break;
            case R.id.dislike_iv:
                if (mData != null) {
                    AnswerUtils.doDisLikeOrUnDO(this, mDislikeAnimIv, this, mData, true);
                }
                break;
            case R.id.like_iv:
                if (mData != null) {
                    AnswerUtils.doLikeOrUnDO(this, mLikeAnimIv, this, mData, true);
                }
                break;
            case R.id.add_reply_tv://添加内容
                if (mData != null) {
                    if (Utils.needLoginAlter(this)) return;
                    // Clearing the target makes the result count as a new top-level reply.
                    mToReply = null;
                    mReplyBean = null;
                    WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(this
                            , mInputCache, null), null);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is given every result so share flows started by AnswerUtils can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == WriteReplyActivity.REQ_CODE) {
            // The returned reply is kept in mReplyBean for handleMessage to insert once the post
            // succeeds.
            BroadcastReplyBean replay = mReplyBean = (BroadcastReplyBean) data
                    .getSerializableExtra("reply");
            int type = data.getIntExtra("finishType", 0);
            // finishType 1 means the user sent the reply: the draft is dropped and the post is
            // made. Any other value, 0 when absent, keeps the text as a draft and drops the
            // pending target.
            if (type == 1) {
                mInputCache = null;
                doHttpRequest(RequestManage.newKnowReplyReq(this, mData.getAnswerId(), replay));
            } else {
                mInputCache = mReplyBean.getCommentContent();
                mReplyBean = null;
                mToReply = null;
            }
        }

    }

    /**
     * Runs on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage message) {
        if (message.action == null) {
            return;
        }
        switch (message.action) {
            case EventActions.DO_LIKE_WITH_DIS_LIKE_OR_UNDO:
                KnowBean _7Bean = (KnowBean) message.obj;
                // The view is rebound only when syncing into mData returns 1.
                if (_7Bean != null && mData.syncLikeOrDisLikeData(_7Bean) == 1) {
                    onBindLikeOrDisLike(_7Bean);
                }
                break;
            case EventActions.DO_ANSWER:
                String[] idlist = (String[]) message.obj;
                // The array holds two ids, and the first is compared with this answer's question
                // id; on a match the count goes up by one, for example from 5 to 6, and row 0 is
                // refreshed with the "answerCount" payload.
                if (idlist != null && idlist.length == 2) {
                    if (mData.getQuestionId().equals(idlist[0])) {
                        mData.setAnswerCount(mData.getAnswerCount() + 1);
                        mAnswerCountTv.setText(mData.getAnswerCount() + "个回答");
                        mAdapter.notifyItemChanged(0, "answerCount");
                    }
                }
                break;
        }
    }

    /**
     * The receiver stays null when the answer never loaded, so it is unregistered only if
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (mAdapter != null) {
            mAdapter.releaseData();
        }
        if(receiver!=null)
        {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Stores the reported hit count plus one, for example 41 becomes 42.
     */
    @Override
    public void onLoadAnswerHits(int answerHits) {
        mData.setAnswerHits(answerHits + 1);
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    /**
     * Retry from the error page repeats the first answer info request with the id read in
     * onCreate.
     */
    @Override
    public void reLoad() {
        doHttpRequest(RequestManage.newGetAnswerInfoReq(this, mAnswerId));
    }

    /**
     * Thin progress bar driven by the web row's load progress.
     */
    private LineProgress mProgress;
    private int mWebLoadProgress;
    /**
     * Set once the web content first reaches 100, so the footer rows and first reply load are not
     * repeated.
     */
    private boolean loadAdEd = false;
    @Override
    public void doFocus(TimeChineBean data) {

    }
}
