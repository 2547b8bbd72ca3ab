/*
 * Shows one space or topic post with its replies, related-post recommendations, a rotating strip
 * of replies and an optional ad row, all in one RecyclerView driven by SpaceContentDetailAdapter.
 * Loading is chained through loadData, parseJson and handleMessage. REQ_GET_TIME_CHINE_BEAN
 * fetches the post. Space posts then fetch REQ_GET_SPACE_INFO before the header rows are built,
 * while topic posts build them at once. The list load then brings reply pages, and when a reply
 * page action completes, recommendations load and ReplyLoopHelp starts. EventBus messages keep
 * multi-text and plain copies of the same post, and other screens, in step through shared actions
 * in EventActions.
 */
package com.mirivel.wowo.android.timechine.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.spacestation.view.PublishMultiTextActivity;
import com.mirivel.wowo.android.spacestation.view.WelcomeJoinDialog;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.BaseContentDetailAdapter;
import com.mirivel.wowo.android.timechine.adapter.ReplyLoopAdapter;
import com.mirivel.wowo.android.timechine.adapter.SpaceContentAuthHolder;
import com.mirivel.wowo.android.timechine.adapter.SpaceContentDetailAdapter;
import com.mirivel.wowo.android.timechine.utils.ReplyLoopHelp;
import com.mirivel.wowo.android.ttad.AdLoadMgr;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.libaray.bigimg.loader.glide.GifLoadOneTimeGif;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.AutoPlayVideoUtils;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives row callbacks from the author holder, the detail adapter and the looping reply strip,
 * and routes them into the same request and refresh methods the bottom bar uses.
 */
public class SpaceContentDetailActivity extends BaseContentDetailActivity<SpaceContentBean>
        implements SpaceContentAuthHolder.OnEvent, SpaceContentDetailAdapter.OnEvent, ReplyLoopAdapter.OnEvent {

    /**
     * Local request action for joining the post's space. It travels through loadData, onCompleted
     * and handleMessage like a network action, next to the set-top actions 30002 and 30003.
     */
    private static final int REQ_ACTION_JOIN_SPACE = 30001;
    /**
     * Request code for WriteReplyActivity when replying to a recommended post. onActivityResult
     * acts on it only together with RESULT_OK.
     */
    public static final int RECOMMEND_REPLY_REQ_CODE = 1021;

    private SpaceContentDetailAdapter mAdapter;

    /**
     * Package-visible so SpaceContentDetailAdListener can write it. loadAd returns at once while
     * either this flag or mAdLoadEd is true.
     */
    boolean mAdLoading;
    boolean mAdLoadEd;

    private ImageView mStoreIv, mReplyIv, mDageGifIv;
    private TextView mReplyCountTv, mReadBookTv;
    private View mTopSpaceInfoLl;
    protected TextView mSpaceNameTv;
    private RadiusTextView mJoinTv;

    /**
     * Target of a reply to a recommended post: onAddReply sets the row position and bean,
     * onActivityResult sets the content, and onCompleted for REQ_DO_RECOMMEND_REPLY clears all
     * three.
     */
    private int mRecommendToReplyPosition;
    private SpaceContentBean mRecommendToReply;
    private BroadcastReplyBean mRecommendReplyContent;
    /**
     * Draft text and images kept when the reply editor closes without sending, so the next editor
     * opens with them. They are cleared once a reply is sent.
     */
    private String mReplyOneInputCache;
    private ArrayList<ExtMedia> mReplyOneInputImgCache;

    /**
     * True once the reply-foot and more-article label rows exist. It is checked together with the
     * adapter's own isAlreadyExistReplyLabel so the pair is never added twice.
     */
    private boolean mAlreadyExistReplyFootLabel = false;
    /**
     * Paging cursor for recommendations. -1 means no page yet: the first request uses the current
     * time, and each result replaces it with the last item's paging time, or 0 if that item is
     * null.
     */
    private long mRecommendPageEndTime = -1;
    private ReplyLoopHelp mReplyLoopHelp;

    /**
     * From the "multiText" extra. It picks the row layout (element rows instead of author plus
     * body) and decides which side of the SPACE_DETAIL_* sync events this screen plays.
     */
    private boolean mIsMultiText;
    /**
     * Limits the join reminder popup to one showing. hideCardView resets it when it dismisses a
     * visible popup, so the popup can appear again later.
     */
    private boolean mShowRemindJoinWindowEd = false;
    private PopupWindow mRemindJoinWindow;
    /**
     * Like plus comment count passed in at launch. onDestroy compares it with the final count, and
     * a like change applied from an event clears it to 0.
     */
    private int mLikeCommentCode;

    /**
     * Written into mData.focusEventFrom each time the post is loaded.
     */
    public final static String FOCUS_FROM_SPACE_CONTENT_DETAIL = "spaceContentDetail";

    /**
     * The shorter overloads all end in the seven-argument form, filling in type "10", isMultiText
     * false and likeCommentCode 0 where not given.
     */
    public static void toNative(Context context, String articleId, boolean isReply, String replyId) {
        toNative(context, articleId, isReply, replyId, false);
    }

    public static void toNative(Context context, String articleId, String type, boolean isReply, String replyId) {
        toNative(context, articleId, type, isReply, replyId, false, 0);
    }

    public static void toNative(Context context, String articleId, boolean isReply, String replyId, boolean isMultiText) {
        toNative(context, articleId, isReply, replyId, isMultiText, 0);
    }

    public static void toNative(Context context, String articleId, boolean isReply, String replyId, boolean isMultiText, int likeCommentCode) {
        toNative(context, articleId, "10", isReply, replyId, isMultiText, likeCommentCode);
    }

    public static void toNative(Context context, String articleId, String type, boolean isReply, String replyId, boolean isMultiText, int likeCommentCode) {
        Intent intent = new Intent(context, SpaceContentDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("type", type);
        intent.putExtra("reply", isReply);
        // A null replyId leaves the extra out altogether rather than storing null.
        if (replyId != null) {
            intent.putExtra("replyId", replyId);
        }
        intent.putExtra("multiText", isMultiText);
        intent.putExtra("likeCommentCode", likeCommentCode);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this post's unread messages as read under "dynamic_focus". It needs mArticleId to
        // be set once super.onCreate returns.
        MsgUnReadMgr.get().readContentMsg(mArticleId, "dynamic_focus");
    }

    @Override
    protected void initView() {
        super.initView();
        mIsMultiText = getIntent().getBooleanExtra("multiText", false);
        mLikeCommentCode = getIntent().getIntExtra("likeCommentCode", 0);
        if (mIsMultiText) {
            mOnCreateTime = 0;
        }
        // Starts with no data. Rows are added later in handleMessage, once the post and space info
        // (or key topic) are known.
        mAdapter = new SpaceContentDetailAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        findViewById(R.id.reply_ll).setOnClickListener(this);
        findViewById(R.id.add_reply_tv).setOnClickListener(this);
        findViewById(R.id.store_ll).setOnClickListener(this);
        findViewById(R.id.menu_iv).setOnClickListener(this);
        mStoreIv = (ImageView) findViewById(R.id.store_iv);
        mReplyCountTv = (TextView) findViewById(R.id.reply_count_tv);
        mReplyIv = (ImageView) findViewById(R.id.reply_iv);
        mTopSpaceInfoLl = findViewById(R.id.space_info_ll);
        mSpaceNameTv = (TextView) findViewById(R.id.space_name_tv);
        mJoinTv = (RadiusTextView) findViewById(R.id.join_tv);
        mJoinTv.setOnClickListener(this);
        mDageGifIv = (ImageView) findViewById(R.id.dage_gif_iv);
        findViewById(R.id.dage_tv).setVisibility(View.VISIBLE);
        mReadBookTv = (TextView) findViewById(R.id.read_book_tv);
        mReadBookTv.setOnClickListener(this);
        // A 5dp elevation lifts the read-book button above the list. bindView shows it only when
        // the post has a book.
        ViewCompat.setElevation(mReadBookTv, DisplayUtil.dip2px(getContext(), 5));
    }

    @Override
    public void onClick(View v) {
        // Every action needs the loaded post, so taps before the first REQ_GET_TIME_CHINE_BEAN
        // result do nothing.
        if (mData == null) return;
        switch (v.getId()) {
            case R.id.add_reply_tv://评论
                // Position 1 makes onAddReply reply to this post instead of a recommended one.
                onAddReply(1, mData);
                return;
            case R.id.reply_ll://切换到评论tab
                switchReplyLabelPosition();
                break;
            case R.id.store_ll://取消/收藏
                onReverseCollect();
                break;
            case R.id.menu_iv:
                doForward();
                break;
            case R.id.join_tv://加入空间
                if (Utils.needLoginAlter(getContext())) return;
                // Greys out and disables the join button to block repeat taps. onCompleted for
                // REQ_ACTION_JOIN_SPACE restores the colour and clickability whether or not a
                // request was sent.
                mJoinTv.getDelegate().setBackgroundColor(0xffeeeeee);
                mJoinTv.setClickable(false);
                loadData(REQ_ACTION_JOIN_SPACE);
                break;
            case R.id.read_book_tv:
                // A post without a book does nothing here. The button is also hidden for such
                // posts by bindView.
                if (mData.getTmBook() != null) {
                    ReadActivity.startActivity(getContext(), mData.getTmBook(), mData.getTmBook().getChapterId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReverseCollect() {
        if (checkNeedLogin()) return;
        // Optimistic toggle: the state flips and the UI refreshes before the server answers. On
        // failure it is flipped back and refreshed; on success SPACE_CONTENT_COLLECT_CHANGE is broadcast to other
        // screens.
        mData.reverseCollect();
        ShareUtils.onStore(this, mData.toTimeChineBean(), false, (aBoolean, share, message) -> {
            if (!aBoolean) {
                mData.reverseCollect();
                refreshData(false);
            } else {
                new EventMessage(EventActions.SPACE_CONTENT_COLLECT_CHANGE, mData.isCollect).setTargetId(mData.getArticleId()).post();
            }
        });
        refreshData(false);
    }

    /**
     * 更新头部操作区域的关注按钮状态
     */
    private void bindFocusState() {
        // Passing the "spaceFocus" payload rebinds only the focus part of row 0 instead of the
        // whole header.
        mAdapter.notifyItemChanged(0, "spaceFocus");
    }

    @Override
    protected void onReplySuccess(BroadcastReplyBean reply, ReplyUpdateValue value) {//回复内容成功
        // addReplyWithRefresh returns where the reply landed. The list later scrolls to the row
        // before it, 10dp from the top, so the row above the new reply stays in view.
        int scrollToPosition = mAdapter.addReplyWithRefresh(mHandler, reply);//更新评论列表
        if (mReplyLoopHelp != null) {
            mReplyLoopHelp.addReply(reply);
        }

        // The post's cached comment list becomes the adapter's first 4 replies. If the adapter
        // returns none, the new reply is appended to mData instead.
        List<BroadcastReplyBean> cacheReplys = mAdapter.getReplyData(4);
        if (!Utils.isEmpty(cacheReplys)) {
            mData.setCommentList(cacheReplys);
        } else {
            mData.addReply(reply);
        }
        // A missing value or a count of 0 from the server keeps the local commentCount unchanged.
        if (value != null && value.getCommentCount() > 0) {
            mData.setCommentCount(value.getCommentCount());
        }
        int offset = DisplayUtil.dip2px(getContext(), 10);
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(scrollToPosition - 1, offset);
        }
        // Only the multi-text screen posts SPACE_DETAIL_ADD_REPLY. Receivers handle it only when not multi-text,
        // and their onReplySuccess does not post again, so the event cannot bounce back and forth.
        if (mIsMultiText && mData != null) {
            new EventMessage(EventActions.SPACE_DETAIL_ADD_REPLY, mData).post();
        }
    }

    @Override
    public void onNormalItemDoReplyLove(int position, BroadcastReplyBean bean) {
        super.onNormalItemDoReplyLove(position, bean);
        if (mIsMultiText) {
            // Same one-way sync as SPACE_DETAIL_ADD_REPLY: multi-text screens post and non-multi-text screens
            // apply.
            new EventMessage(EventActions.SPACE_DETAIL_CHANGE_REPLY, bean).setTargetId(mData.getArticleId()).post();
        }
    }

    @Override
    public boolean supportSetCommentTop() {
        // Pinning is offered only when the signed-in user is the post's source.
        return UserUtils.isSelf(getContext(), mData.getSourceId());
    }

    private static final int REQ_ACTION_SET_TOP = 30002;
    private static final int REQ_ACTION_UN_SET_TOP = 30003;

    /**
     * Row of the reply being pinned or unpinned, stored before the request and read back in
     * handleMessage. It is -1 until the first such request.
     */
    private int mOperaPosition = -1;

    @Override
    public void onCancelSetCommentTop(int position, String commentId) {
        mOperaPosition = position;
        doHttpRequest(RequestManage.newSetCommentTopOrNoReq(getContext(), mData.getArticleId(), commentId, false)
                .setAction(REQ_ACTION_UN_SET_TOP));
    }

    @Override
    public void onSetCommentTop(int position, String commentId) {
        mOperaPosition = position;
        doHttpRequest(RequestManage.newSetCommentTopOrNoReq(getContext(), mData.getArticleId(), commentId, true)
                .setAction(REQ_ACTION_SET_TOP));
    }

    @Override
    protected void refreshData(boolean refresh) {//更新内容及回复
        // A count of 0 hides the counter and switches to the empty reply icon. refresh=true also
        // rebinds row 1 with the "replyCount" payload.
        boolean isReplyEmpty = mData.commentCount == 0;
        mReplyCountTv.setVisibility(isReplyEmpty ? View.GONE : View.VISIBLE);
        mReplyCountTv.setText(Utils.handleBigNum(mData.commentCount));
        mStoreIv.setSelected(mData.isCollect);
        mReplyIv.setImageResource(isReplyEmpty ? R.drawable.ic_tc_detail_reply : R.drawable.ic_tc_detail_reply_exist);
        if (refresh) {
            mAdapter.notifyItemChanged(1, "replyCount");
        }
    }

    private void switchReplyLabelPosition() {
        // Toggles between top and replies. With the first visible row past index 1, or the last
        // row in view, the list jumps to row 0 and hides the space card. Otherwise it scrolls to
        // the reply label and shows the card. Example: first visible row 3 goes back to the top.
        if (mLayoutManager.findFirstVisibleItemPosition() > 1//第三个时，直接返回顶部
                || mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {//或可见是最后一个时，直接返回顶部
            mLayoutManager.scrollToPositionWithOffset(0, 1);
            hideCardView();
        } else {//切换到评论位置
            int offset = DisplayUtil.dip2px(getContext(), 10);
            mLayoutManager.scrollToPositionWithOffset(mAdapter.findReplyLabelPosition(), offset);
            // The 400 ms delay lets the scroll settle, so the load-more check reads the new last
            // visible position.
            mHandler.postDelayed(() -> coundLoadMore(), 400);
            showCardView();
        }
    }

    private void coundLoadMore() {//计算是否下拉加载更多
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        // Same test as checkCanLoadMore, but it starts the base load-more action rather than
        // REQ_LOAD_RECOMMEND.
        if (!mLoading && lastPosition + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore()) {
            loadData(onGetLoadMoreAction());
        }
    }

    private void bindView(boolean isFirstAnim) {
        // Skips binding before the post arrives or while the screen is closing, since views may no
        // longer be in use.
        if (mData == null || isFinishing()) return;
        refreshData(isFirstAnim);
        bindTopSpaceInfo(mAdapter.getStationData());
        boolean hasDrama = mData.getTmBook() != null;
        ViewUtils.setViewVisible(mReadBookTv, hasDrama ? View.VISIBLE : View.GONE);
    }

    protected void bindTopSpaceInfo(SpaceStationBean spaceStationBean) {//top标签数据更新
        // Topic posts show the key topic title and always hide the join button. Space posts show
        // the space name and show join only when the space is not followed.
        if (mData != null && mData.isTopicContent()) {//内容关联的关键词数据更新，隐藏加入按钮
            TopicBean keyTopicBean = mData.findKeyTopicBean();
            if (keyTopicBean != null) {
                keyTopicBean.bindTitle(mSpaceNameTv, true);
                ViewUtils.setViewVisible(mJoinTv, View.GONE);
            }
        } else if (spaceStationBean != null) {//所属空间数据更新
            mSpaceNameTv.setText(spaceStationBean.getName());
            ViewUtils.setViewVisible(mJoinTv, spaceStationBean.isFocus() ? View.GONE : View.VISIBLE);
        }
    }

    protected void showRemindJoinWindow(SpaceStationBean spaceStationBean) {//未加入空间时，提示点击加入按钮
        // The reminder is shown only for space posts, only while the top card and name are
        // visible, only for unsubscribed spaces, and only once until hideCardView resets the flag.
        if (mData.isTopicContent()) return;
        if (mRemindJoinWindow != null && mRemindJoinWindow.isShowing()) return;
        if (mTopSpaceInfoLl.getVisibility() != View.VISIBLE
                || mSpaceNameTv.getVisibility() != View.VISIBLE
                || spaceStationBean.isSub()
                || mShowRemindJoinWindowEd) return;
        // Set before showing, so the 400 ms delayed calls from repeated showCardView do not stack
        // popups.
        mShowRemindJoinWindowEd = true;
        mRemindJoinWindow = new PopupWindow(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.guide_space_content_detail_join, null);
        mRemindJoinWindow.setContentView(contentView);
        mRemindJoinWindow.setFocusable(false);
        mRemindJoinWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRemindJoinWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRemindJoinWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Drops the reminder 3dp below the join button. It is not focusable, so list touches still
        // pass through.
        mRemindJoinWindow.showAsDropDown(mJoinTv, 0, DisplayUtil.dip2px(getContext(), 3));
        // After 2.5 s the reminder fades out. hideCardView removes this callback if it dismisses
        // the popup first.
        mHandler.postDelayed(mAnimDismissRemindJoinWindow, 2500);
    }

    private Runnable mAnimDismissRemindJoinWindow = new Runnable() {
        @Override
        public void run() {
            // Fades the popup content over 800 ms and dismisses the window when the animation
            // ends.
            AnimationsUtil.alpha(mRemindJoinWindow.getContentView(), 800, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRemindJoinWindow.dismiss();
                }
            }, 1, 0.1f);
        }
    };

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        /*
         * 1，处理顶部空间管理标签的隐藏显示
         * 1.1 向上滚动时，滚出屏幕显示
         * 1.2 向下滚动时，滚出屏幕隐藏
         * 2，评论循环播放
         * 2.1 可见项目包含评论label之后时暂停循环
         * 2.2 可见项目未包含评论label之后时开启循环
         */
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        // Index of the header row the top card stands in for: the key topic row for topic posts,
        // otherwise the space station row.
        int stationDatasPosition;
        if (mData.isTopicContent()) {
            stationDatasPosition = mAdapter.findPositionByViewType(SpaceContentDetailAdapter.TYPE_KEY_TOPIC);
        } else {
            stationDatasPosition = mAdapter.findSpaceStationPosition();
        }
        // Scrolling up shows the card once that row has left the top. Example: station row 3,
        // first visible 4 shows it. Scrolling down hides it again once row 3 or earlier is first.
        if (dy > 0) {//向上滑动
            if (firstPosition > stationDatasPosition) {//滚出屏幕显示
                showCardView();
            }
        } else if (dy < 0) {//向下滑动
            if (firstPosition <= stationDatasPosition) {//滚出屏幕之前隐藏
                hideCardView();
            }
        }
        // The strip is managed only until ReplyLoopHelp reports the loop done. After that,
        // scrolling no longer pauses or resumes it.
        if (mReplyLoopHelp != null && !mReplyLoopHelp.isLoopDone()) {//循环推荐评论显示/隐藏
            int replyLabelPosition = mAdapter.findReplyLabelPosition();
            int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
            if (mReplyLoopHelp.isLooping()) {//正在播放时
                // The strip pauses and hides once any row after the reply label is visible, and
                // resumes when the label is again the last visible row or below it.
                if (lastVisiblePosition > replyLabelPosition) {//从循环区域滑动到评论区域后
                    mReplyLoopHelp.pause();
                    mReplyLoopHelp.setVisibility(false);
                }
            } else if (replyLabelPosition >= lastVisiblePosition) {//从评论区域滑动到循环区域后
                mReplyLoopHelp.resume();
                mReplyLoopHelp.setVisibility(true);
            }
        }
    }

    private void hideCardView() {
        // INVISIBLE rather than GONE keeps the card's layout space, so the list does not shift.
        ViewUtils.setViewVisible(mTopSpaceInfoLl, View.INVISIBLE);
        // Dismissing here also drops the pending fade and resets the shown flag, so the reminder
        // can appear again the next time the card shows.
        if (mRemindJoinWindow != null && mRemindJoinWindow.isShowing()) {//立即隐藏
            mRemindJoinWindow.dismiss();
            mHandler.removeCallbacks(mAnimDismissRemindJoinWindow);
            mShowRemindJoinWindowEd = false;
        }
    }

    private void showCardView() {
        ViewUtils.setViewVisible(mTopSpaceInfoLl, View.VISIBLE);
        // The reminder is attempted 400 ms later. showRemindJoinWindow re-checks visibility then,
        // so a quick hide in between blocks it.
        if (mAdapter.getStationData() != null) {
            mHandler.postDelayed(() -> showRemindJoinWindow(mAdapter.getStationData()), 400);
        }
    }

    @Override
    protected void beginLoadDataView() {
        // Loading always starts with the post itself. Every later request is chained from
        // handleMessage or onCompleted.
        loadData(RequestAction.REQ_GET_TIME_CHINE_BEAN);
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        // Reaching the end asks for recommendations. loadData turns this into a reply page request
        // while the reply section is still open.
        if (checkCanLoadMore(lastPosition)) {
            loadData(RequestAction.REQ_LOAD_RECOMMEND);
        }
        // Runs the video autoplay check on every scroll state change.
        AutoPlayVideoUtils.attemptAutoPlayVideo(recyclerView, mLayoutManager, newState);
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();
        if (mRecyclerView.getItemAnimator() != null) {
            // A change duration of 0 removes the cross-fade that payload updates such as
            // "replyCount" or "spaceInfo" would otherwise show.
            mRecyclerView.getItemAnimator().setChangeDuration(0);
        }
        // Videos in detached rows pause through AutoPlayVideoUtils. When the list is back at row
        // 0, the callback retries autoplay for the video there.
        mRecyclerView.addOnChildAttachStateChangeListener(AutoPlayVideoUtils.newAutoPauseVideoDetachedAdapter(mHandler, view -> {
            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                AutoPlayVideoUtils.attemptAutoPlayVideo(mRecyclerView, mLayoutManager);
            }
        }));
    }

    @Override
    protected boolean checkCanLoadMore(int lastPosition) {
        // More is loaded only when no request is running, the last visible row is the final
        // adapter item, and the adapter allows it.
        return !mLoading && lastPosition + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore();
    }

    @Override
    protected void loadData(int action) {
        // mLoading is raised before every branch, including the join shortcut that completes
        // without a request. onCompleted in the base class is expected to clear it.
        mLoading = true;
        super.loadData(action);
        RequestBean request;
        switch (action) {
            case RequestAction.REQ_GET_TIME_CHINE_BEAN://加载内容
                // Cache is enabled, so a cached copy may arrive first through onCache and the
                // network result second.
                request = RequestManage.newLoadTimeChineReq(getContext(), mArticleId, mType).enableCache(true);
                doHttpRequest(request);
                return;
            case RequestAction.REQ_GET_SPACE_INFO://加载所属空间信息
                request = RequestManage.newGetSpaceInfoReq(getContext(), mData.getSpaceId()).enableCache(true);
                doHttpRequest(request);
                return;
            case RequestAction.REQ_LOAD_RECOMMEND:// 加载相关推荐内容
                // Recommendations come only after the reply section has been closed by its label
                // rows. Until then the call becomes a reply page load, so replies always come
                // first.
                if (mAlreadyExistReplyFootLabel || mAdapter.isAlreadyExistReplyLabel()) {
                    mAdapter.setLoading();
                    // Built once and reused, with the page count params fixed at 0 and the page
                    // size. Only endTime changes between pages.
                    if (mNearlyRecommendReq == null) {
                        if (mData.isTopicContent()) {
                            mNearlyRecommendReq = RequestManage.newLoadTopicContentNearlyReadReq(getContext(), mData.getArticleId());
                        } else {
                            mNearlyRecommendReq = RequestManage.newLoadSpaceContentNearlyReadReq(getContext(), mData.getArticleId());
                        }
                        mNearlyRecommendReq.addPageCountParams(0, onGetPageSize()).setAction(action);
                    }
                    if (mRecommendPageEndTime == -1) {
                        mRecommendPageEndTime = System.currentTimeMillis();
                    }
                    mNearlyRecommendReq.addParams("endTime", mRecommendPageEndTime);
                    request = mNearlyRecommendReq;
                    doHttpRequest(request);
                } else {
                    loadData(onGetLoadMoreAction());
                }
                return;
            case RequestAction.REQ_GET_SPACE_CONTENT_REPLY://加载更多评论
                // Rebuilt on every call from onInitDataLoadRequest, with the current page and a
                // count of 6.
                mDataRequest = onInitDataLoadRequest();
                mDataRequest.addBaseParams(this).addParams("page", mCurrentPage)
                        .addParams("count", onGetPageSize()).setAction(action);
                doHttpRequest(mDataRequest);
                return;
            case REQ_ACTION_JOIN_SPACE://加入空间
                SpaceStationBean spaceStationBean = mAdapter.getStationData();
                // With no station, or a station already subscribed, nothing is sent. onCompleted
                // re-enables the join button.
                if (spaceStationBean == null || spaceStationBean.isSub()) {
                    onCompleted(action);
                    return;
                }
                if (mJoinSpaceReq == null) {
                    mJoinSpaceReq = RequestManage.newJoinSpaceStationReq(getContext(), mData.getSpaceId());
                }
                request = mJoinSpaceReq;
                request.setAction(action);
                doHttpRequest(request);
                return;
            default:
                break;
        }
    }

    /**
     * Built lazily by loadData and reused for later pages and join attempts.
     */
    private RequestBean mJoinSpaceReq, mNearlyRecommendReq;

    @Override
    public void onLoadErrorTryAgain() {
        // The retry footer only appears after a failed recommendation load, so retry asks for
        // recommendations again.
        loadData(RequestAction.REQ_LOAD_RECOMMEND);
    }

    @Override
    protected Object parseJson(int action, String result) {
        if (action == RequestAction.REQ_GET_TIME_CHINE_BEAN) {//解析内容和评论列表
            // The post is tagged with mFromType 11 before handleMessage receives it.
            SpaceContentBean contentBean = JSON.parseObject(result, SpaceContentBean.class);
            contentBean.mFromType = 11;
            return contentBean;
        } else if (action == RequestAction.REQ_LOAD_RECOMMEND) {//解析相关推荐内容
            // Each recommended post is wrapped as a TYPE_MORE_ARTICLE row so it can share the
            // adapter list with the replies. Posts are tagged 10 only when this post is topic
            // content.
            List<BroadcastReplyBean> recommends = new ArrayList<>();
            List<SpaceContentBean> contents = JSON.parseArray(result, SpaceContentBean.class);
            if (contents != null && !contents.isEmpty()) {
                for (SpaceContentBean content : contents) {
                    if (mData.isTopicContent()) {
                        content.mFromType = 10;
                    }
                    recommends.add(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_MORE_ARTICLE, content));
                }
                // Advances the paging cursor to the last item of this page. An empty page leaves
                // the cursor as it was.
                SpaceContentBean lastContent = contents.get(contents.size() - 1);
                mRecommendPageEndTime = lastContent != null ? lastContent.getPagingTime() : 0;
            }
            return recommends;
        } else if (action == RequestAction.REQ_GET_SPACE_INFO) {
            SpaceStationBean station = JSON.parseObject(result, SpaceStationBean.class);
            SpaceStationHitCacheHelp.get().fitHit(station);
            return station;
        } else if (action == RequestAction.REQ_DO_RECOMMEND_REPLY) {
            return result;
        } else if (action == RequestAction.REQ_GET_SPACE_CONTENT_REPLY) {//解析更多评论，过滤已存在的评论
            List<BroadcastReplyBean> datas = parseReplyData(result);
            List<BroadcastReplyBean> replys = new ArrayList<>();
            if (!Utils.isEmpty(datas)) {
                for (BroadcastReplyBean bean : datas) {
                    if (mAdapter.findReplyItemPosition(bean) == -1) {
                        replys.add(bean);
                    }
                }
            }
            return replys;
        } else if (isDatasLoadAction(action)) {
            return parseReplyData(result);
        }
        return super.parseJson(action, result);
    }

    /**
     * Each parsed reply is stamped with the post's space id, or null before the post is loaded.
     * The list from JSON.parseArray is returned as is.
     */
    private List<BroadcastReplyBean> parseReplyData(String result) {
        List<BroadcastReplyBean> datas = JSON.parseArray(result, BroadcastReplyBean.class);
        if (!Utils.isEmpty(datas)) {
            for (BroadcastReplyBean bean : datas) {
                bean.spaceStationId = mData != null ? mData.getSpaceId() : null;
            }
        }
        return datas;
    }

    @Override
    protected void onNotifyToast(int action, String msg) {
        // Recommendation errors are shown in the list footer by onFailure instead of as a toast.
        if (RequestAction.REQ_LOAD_RECOMMEND == action) return;
        super.onNotifyToast(action, msg);
    }

    private void addReplyFootLabel() {//添加相关推荐label
        // Closes the reply section with the foot and more-article label rows. They are inserted
        // just before the adapter's load-more state slot, at getLoadMoreStateInsert() - 1, as a
        // 2-row range.
        if (mAlreadyExistReplyFootLabel || mAdapter.isAlreadyExistReplyLabel()) return;
        mAlreadyExistReplyFootLabel = true;
        mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_REPLY_FOOT));
        mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_MORE_ARTICLE_LABEL));
        mAdapter.notifyItemRangeInserted(mAdapter.getLoadMoreStateInsert() - 1, 2);
    }

    @Override
    protected void onEmpty(int action) {
        // An empty reply page marks replies empty or finished and closes the section. onCompleted
        // for the load-more action then starts recommendations. The base onEmpty is not called on
        // this path.
        if (action == onGetLoadMoreAction() || RequestAction.REQ_GET_SPACE_CONTENT_REPLY == action) {
            mAdapter.setReplyAutoEmptyOrNotMore();
            addReplyFootLabel();
            onCompleted(action);
        } else {
            // If the last data row is still the more-article label, no recommendation has ever
            // arrived, so the label row itself shows the empty state.
            if (action == RequestAction.REQ_LOAD_RECOMMEND) {//最后一个显示
                mAdapter.autoSetEmptyOrNotMore();
                BroadcastReplyBean lastNotify = mAdapter.getItem(mAdapter.getDatasSize() - 1);
                if (lastNotify != null && lastNotify.adapterType == SpaceContentDetailAdapter.TYPE_MORE_ARTICLE_LABEL) {
                    mAdapter.setEmptyRecommendState(mAdapter.getDatasSize() - 1);
                }
            }
            super.onEmpty(action);
        }
    }

    @Override
    protected void onFailure(int action, String failure, String exception) {
        // A failed reply page still closes the section and moves on to recommendations, so one
        // failure does not stall the rest of the screen.
        if (action == onGetLoadMoreAction() || RequestAction.REQ_GET_SPACE_CONTENT_REPLY == action) {
            mAdapter.setReplyLoadFailed();
            addReplyFootLabel();
            onCompleted(action);
        } else {
            if (action == RequestAction.REQ_LOAD_RECOMMEND) {//最后一个显示
                mAdapter.setLoadError(exception);
            }
            super.onFailure(action, failure, exception);
        }
    }

    @Override
    public void onDismissDialog(int action) {
        // The loading dialog for the main post request is left to other code and is not dismissed
        // here.
        if (action == RequestAction.REQ_GET_TIME_CHINE_BEAN) return;
        super.dismissDialog();
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // Completing a reply page chains straight into the recommendation load.
        if (action == onGetLoadMoreAction()) {
            loadData(RequestAction.REQ_LOAD_RECOMMEND);
        } else if (action == RequestAction.REQ_DO_RECOMMEND_REPLY) {
            mRecommendToReplyPosition = 0;
            mRecommendToReply = null;
            mRecommendReplyContent = null;
        } else if (action == REQ_ACTION_JOIN_SPACE) {
            mJoinTv.getDelegate().setBackgroundColor(getResources().getColor(R.color.top_title_color));
            mJoinTv.setClickable(true);
        }
        // The first reply page completion also creates the looping reply strip, once, and starts
        // the ad attempt.
        if (action == onGetLoadMoreAction() && mReplyLoopHelp == null) {
            View loopView = findViewById(R.id.reply_loop_view);
            mReplyLoopHelp = new ReplyLoopHelp(getContext(), mArticleId, mData != null ? mData.getSpaceId() : null,
                    2, (RecyclerView) loopView, this);
            mReplyLoopHelp.start();
            loadAd();
        }
    }

    private void loadAd() {
        // One ad attempt per screen at most, and only when the server's ad config enables
        // space-reply ads.
        if (mAdLoading || mAdLoadEd) return;
        if (!AppConfigUtils.get().getAppConfigBean().getAdConfig().isSpaceReplyEnable()) {
            return;
        }
        // Ads are requested only when AdLoadMgr's channel check passes.
        if (AdLoadMgr.isHuaweiChannelEquals(getContext())) {
            loadPPSAd();
        }
    }

    private void loadPPSAd() {
    }

    /**
     * Package-visible and final so the ad listener can call it. The ad becomes an adapterType 0
     * row carrying the ad object in obj.
     */
    final void addAdItemView(Object obj) {
        mAdLoadEd = true;
        mAdapter.mAdLoadEd = true;
        int loopPosition = mAdapter.findReplyLabelPosition();
        BroadcastReplyBean adItem = new BroadcastReplyBean();
        adItem.adapterType = 0;
        adItem.obj = obj;

        int insertPosition = loopPosition;
        int endPosition = mAdapter.findReplyFootLabelPosition();
        // With a foot label, the ad goes at most 4 rows past the reply label and never past the
        // foot. Label 5 and foot 12 give min(4, 7) + 5 = 9. Foot 7 gives min(4, 2) + 5 = 7.
        // Without a foot, endPosition 0, the ad takes the label's own index.
        if (endPosition != 0) {//有相关推荐时，插入到指定范围
            insertPosition = Math.min(4, endPosition - loopPosition) + loopPosition;
        }
        mAdapter.addData(insertPosition, adItem);
        mAdapter.notifyItemInserted(insertPosition);
        // Every row after the ad moved down one, so their positions are rebound.
        mAdapter.notifyItemRangeChanged(insertPosition + 1, mAdapter.getItemCount() - insertPosition);
        // A foot directly after the reply label, measured before insertion, means no replies were
        // loaded, so the reply section is marked as having no more.
        if (endPosition == ++loopPosition) {
            mAdapter.setReplyLoadNotMore();
        }
    }

    @Override
    protected boolean onCache(int action, Object ob, String cache) {
        // A cached post goes through handleCacheMessage like a fresh result. Returning true marks
        // the cache as used, so the later network result finds isCacheHandled true in
        // handleMessage.
        if (action == RequestAction.REQ_GET_TIME_CHINE_BEAN) {
            handleCacheMessage(action, ob, true);
            return true;
        } else {
            return super.onCache(action, ob, cache);
        }
    }

    @Override
    protected synchronized void handleMessage(Message msg) {
        // Reply pages come from either the base load-more action or the explicit "more replies"
        // action. Both share this insertion path.
        if (onGetLoadMoreAction() == msg.what || RequestAction.REQ_GET_SPACE_CONTENT_REPLY == msg.what) {//加载了更多的评论信息
            if (msg.obj instanceof List) {
                final List dataList = (List) msg.obj;
                // An empty page ends the reply section and adds the label rows if they are still
                // missing.
                if (dataList.size() == 0) {//加载结束或空处理
                    mAdapter.setReplyAutoEmptyOrNotMore();
                    addReplyFootLabel();
                    return;
                }
                // 更新下一页的参数
                BroadcastReplyBean lastData = (BroadcastReplyBean) dataList.get(dataList.size() - 1);
                // Paging parameters for the next request come from the last reply of this page.
                onAddNextPageParams(mDataRequest, lastData);
                // Only the first page is copied into the post's own reply list.
                if (mCurrentPage == 1) {
                    syncMainDataReplyList(dataList);
                }
                // pageCount is taken before the two label rows may be added to dataList, so the
                // later "more" test counts replies only.
                final int pageCount = dataList.size();
                int insertPosition;
                // Later pages go in just above the foot label. The first page carries the foot and
                // label rows in the same batch and is inserted at the load-more slot.
                if (mAlreadyExistReplyFootLabel || mAdapter.isAlreadyExistReplyLabel()) {
                    insertPosition = mAdapter.findReplyFootLabelPosition();
                } else {
                    mAlreadyExistReplyFootLabel = true;
                    dataList.add(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_REPLY_FOOT));
                    dataList.add(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_MORE_ARTICLE_LABEL));
                    insertPosition = mAdapter.getLoadMoreStateInsert();
                }
                mAdapter.addData(insertPosition, dataList);
                mAdapter.notifyItemRangeInserted(insertPosition, dataList.size());
                // The 500 ms delay waits for the insert to lay out. With a page size of 6, a full
                // page of 6 allows loading more and 4 marks the end.
                mHandler.postDelayed(() -> {//等recyclerView刷新后再检测更新标签状态
                    if (mAdapter == null) return;
                    // 判断是否加载更多了，如果dataList小于分页参数，说明没有更多数据了
                    if (pageCount < onGetPageSize()) {
                        mAdapter.setReplyLoadNotMore();
                    } else if (pageCount >= onGetPageSize()) {
                        mAdapter.setReplyLoadMore();
                    }
                }, 500);
            }
        } else {
            super.handleMessage(msg);
            switch (msg.what) {
                case RequestAction.REQ_DO_RECOMMEND_REPLY://推荐内容添加了回复
                    // A reply to a recommended post is added to that post's bean, and only its row
                    // is rebound, with the "reply" payload.
                    if (mRecommendToReply != null && mRecommendReplyContent != null) {
                        if (mData != null) {
                            mRecommendReplyContent.spaceStationId = mData.getSpaceId();
                        }
                        mRecommendToReply.addReply(mRecommendReplyContent);
                        mAdapter.notifyItemChanged(mRecommendToReplyPosition, "reply");
                    }
                    break;
                case RequestAction.REQ_GET_TIME_CHINE_BEAN://加载/刷新内容
                    // Runs twice when a cached copy exists: once for the cache and once for the
                    // network copy.
                    mData = (SpaceContentBean) msg.obj;
                    mData.focusEventFrom = FOCUS_FROM_SPACE_CONTENT_DETAIL;
                    // notifyContentReplyCount becomes true only when the comment count changed
                    // from the previous copy. Its default is true, so the first bind refreshes row
                    // 1.
                    if (mAdapter.getContentData() != null) {
                        notifyContentReplyCount = mAdapter.getContentData().commentCount != mData.commentCount;
                    }
                    mAdapter.setContentData(mData);
                    // When the cache already built the rows, the network copy only rebinds the
                    // first two rows. Otherwise topic posts build their rows now and space posts
                    // wait for REQ_GET_SPACE_INFO.
                    if (!isCacheHandled(msg.what, true)) {
                        setContentData(mData);
                        if (mData.isTopicContent()) {
                            processKeyTopicLstData();
                        } else {
                            loadData(RequestAction.REQ_GET_SPACE_INFO);
                        }
                    } else {
                        mAdapter.notifyItemRangeChanged(0, 2);
                    }
                    // Topic posts bind here because no space info request follows. Space posts
                    // bind in the REQ_GET_SPACE_INFO branch below.
                    if (mData.isTopicContent()) {
                        bindView(notifyContentReplyCount);
                    }
                    break;
                case RequestAction.REQ_LOAD_RECOMMEND://相关推荐内容
                    // Recommendations are appended through addDataLoadMore, which is passed half
                    // the page size, 3.
                    mAdapter.addDataLoadMore(mHandler, (List) msg.obj, onGetPageSize() / 2);
                    break;
                case RequestAction.REQ_GET_SPACE_INFO: {//加载/过滤空间信息
                    SpaceStationBean stationBean = (SpaceStationBean) msg.obj;
                    mAdapter.setStationData(stationBean);
                    // A second, network, copy of the space info only rebinds the station row with
                    // the "spaceInfo" payload. The rows are already built.
                    boolean cacheHandled = isCacheHandled(msg.what, true);
                    if (cacheHandled) {
                        int position = mAdapter.findSpaceStationPosition();
                        if (position != -1) {
                            mAdapter.notifyItemChanged(position, "spaceInfo");
                        }
                    } else {
                        // Multi-text elements start at index 1, so element 0 never gets a row of
                        // its own. An element of adapter type 3 is followed by an extra type-30
                        // row, and the list ends with a type-31 row. Plain content gets rows 22
                        // and 23 instead. This layout must match processKeyTopicLstData and the
                        // rebuild in the UPDATE_SPACE_CONTENT_INFO event.
                        if (mIsMultiText && !Utils.isEmpty(mData.getMultiText())) {
                            for (int i = 1; i < mData.getMultiText().size(); i++) {
                                MElement element = mData.getMultiText().get(i);
                                mAdapter.addData(new BroadcastReplyBean(PublishMultiTextActivity.formatAdapterType(i, element), element));
                                if (element.getAdapterType() == 3) {
                                    mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_AUTHOR_MULTI_TEXT));
                                }
                            }
                            mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_LIKE));
                        } else {
                            mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_AUTHOR));
                            mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_CONTENT_BODY));
                        }
                        mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_SPACE_STATION_INFO));
                        mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_REPLY_HEAD));
                        mAdapter.notifyDataSetChanged();
                    }
                    bindView(notifyContentReplyCount);
                    // On the first build only, the list load starts and the reply gif plays once
                    // before a static image replaces it.
                    if (!cacheHandled) {//第一次点亮大哥
                        initListViewWithLoadDate();
                        new GifLoadOneTimeGif(mHandler, () -> {
                            if (isFinishing()) return;
                            Glide.with(getContext()).load(R.drawable.ic_reply_dage_boy_static2)
                                    .into(mDageGifIv);
                        }).loadOneTimeGif(this, R.drawable.ic_reply_dage_boy2, mDageGifIv, 1);
                    }
                }
                break;
                case REQ_ACTION_JOIN_SPACE: {
                    SpaceStationBean spaceStationBean = mAdapter.getStationData();
                    // The join state is flipped only if the user is not already subscribed. The
                    // JOIN_SPACE_STATION event posted here also reaches this screen's own onMessageEvent, which
                    // refreshes the join state again.
                    if (!spaceStationBean.isSub()) {
                        spaceStationBean.reverseJoin();
                        bindTopSpaceInfo(spaceStationBean);
                        onJoinSuccess(spaceStationBean.getFansCount());
                        mAdapter.notifyItemChanged(mAdapter.findSpaceStationPosition(), "spaceInfo");
                        new EventMessage(EventActions.JOIN_SPACE_STATION, spaceStationBean.getId()).post();
                    }
                }
                break;
                case REQ_ACTION_SET_TOP:
                case REQ_ACTION_UN_SET_TOP: {
                    // Applies a pin or unpin locally after the server accepts it. The top slot is
                    // the row right after the reply label.
                    boolean setTop = msg.what == REQ_ACTION_SET_TOP;
                    BroadcastReplyBean reply = mAdapter.getItem(mOperaPosition);
                    if (reply != null) {
                        reply.setTop(setTop);
                        int topPosition = mAdapter.findReplyLabelPosition() + 1;
                        // A newly pinned reply already in the top slot is only rebound. Otherwise
                        // it moves into that slot and the list scrolls to the row above it, 10dp
                        // from the top.
                        if (setTop) {
                            if (topPosition == mOperaPosition) {
                                mAdapter.notifyItemChanged(mOperaPosition);//置顶，且已经在最上行
                            } else if (topPosition != 0) {//置顶并移动到置顶区域
                                mAdapter.removeData(mOperaPosition);
                                mAdapter.addData(topPosition, reply);
                                mAdapter.notifyDataSetChanged();
                                int offset = DisplayUtil.dip2px(getContext(), 10);
                                mLayoutManager.scrollToPositionWithOffset(topPosition - 1, offset);
                            }
                        } else {//点击取消置顶
                            // For an unpin, the adapter gives the first index after the pinned
                            // rows, searching from the next row. Example: reply at 5, insertIndex
                            // 8, so it is removed from 5 and re-added at 7, since removal shifted
                            // later rows up by one.
                            int insertIndex = mAdapter.getAddReplyInsertIndex(mOperaPosition + 1, false);//返回不包含置顶的index
                            if (insertIndex == mOperaPosition + 1) {
                                mAdapter.notifyItemChanged(mOperaPosition);
                            } else {
                                mAdapter.removeData(mOperaPosition);
                                mAdapter.addData(insertIndex - 1, reply);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // After either change, the post's cached first 4 replies are refreshed and the
                    // change is broadcast through TCUtils with "reply".
                    List<BroadcastReplyBean> cacheReplys = mAdapter.getReplyData(4);
                    if (!Utils.isEmpty(cacheReplys)) {
                        mData.setCommentList(cacheReplys);
                    }
                    TCUtils.doTCDataChange(this, mData.toTimeChineBean(), "reply");
                    ToastUtil.refreshToast(getContext(), setTop ? R.string.tip_already_set_top : R.string.tip_cancel_set_top);
                }
                break;
            }
        }
    }

    /**
     * Builds the same content rows as the space-info path, but puts the key topic row in place of
     * the space station row. It starts the list load at once because no space request follows.
     */
    private void processKeyTopicLstData() {
        if (mIsMultiText && !Utils.isEmpty(mData.getMultiText())) {
            for (int i = 1; i < mData.getMultiText().size(); i++) {
                MElement element = mData.getMultiText().get(i);
                mAdapter.addData(new BroadcastReplyBean(PublishMultiTextActivity.formatAdapterType(i, element), element));
                if (element.getAdapterType() == 3) {
                    mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_AUTHOR_MULTI_TEXT));
                }
            }
            mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_LIKE));
        } else {
            mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_AUTHOR));
            mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_CONTENT_BODY));
        }
        BroadcastReplyBean topicTab = new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_KEY_TOPIC, mData.findKeyTopicBean());
        mAdapter.addData(topicTab);
        mAdapter.addData(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_REPLY_HEAD));
        mAdapter.notifyDataSetChanged();
        initListViewWithLoadDate();
    }

    /**
     * True by default so the first bind also rebinds row 1. handleMessage recomputes it for each
     * later copy of the post.
     */
    boolean notifyContentReplyCount = true;

    @Override
    public void onRemoveItem(int position, BroadcastReplyBean item) {
        super.onRemoveItem(position, item);
        BroadcastReplyBean preItem = mAdapter.getItem(position - 1);
        BroadcastReplyBean nextItem = mAdapter.getItem(position + 1);
        // When the rows around the removed position are the reply head and the more-article label,
        // no replies remain, so the reply area is set to empty after 300 ms.
        if (preItem != null && preItem.adapterType == SpaceContentDetailAdapter.TYPE_REPLY_HEAD
                && nextItem != null && nextItem.adapterType == SpaceContentDetailAdapter.TYPE_MORE_ARTICLE_LABEL) {
            mHandler.postDelayed(() -> mAdapter.setReplyLoadEmpty(), 300);
        }
        // Multi-text screens pass the deleted comment id on, so plain copies of the same post can
        // drop it too.
        if (mIsMultiText) {
            new EventMessage(EventActions.SPACE_DETAIL_DEL_REPLY, item.getCommentId()).setTargetId(mData.getArticleId()).post();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Events for any post reach this screen. Each case below filters by article, source or
        // space id before changing local state.
        if (event == null || event.action == null) return;
        switch (event.action) {
            case EventActions.SPACE_CONTENT_FOCUS_CHANGE://关注状态变化，刷新关注状态
                SpaceContentBean contentBean = (SpaceContentBean) event.obj;
                // Only a change for this post's source updates the header, in both row 0 and row
                // 1. Recommendation rows are updated for any source id.
                if (contentBean != null && mData.getSourceId() != null && mData.getSourceId().equals(contentBean.getSourceId())) {//刷新顶部关注状态
                    mData.setFocus(contentBean.isFocus);
                    bindFocusState();
                    mAdapter.notifyItemChanged(1, "spaceFocus");
                }
                if (contentBean != null && !TextUtil.isEmpty(contentBean.getSourceId())) {//刷新推荐关注状态
                    mAdapter.notifySpaceContentFocusChange(contentBean.getSourceId(), contentBean.isFocus);
                }
                break;
            case EventActions.SPACE_CONTENT_QUALITY://精选
                if (event.isValidity() && event.obj instanceof String[]) {
                    String[] params = (String[]) event.obj;
                    // The payload is [articleId, essenceFlag], and "1" means essence.
                    if (params.length == 2 && mData.getArticleId().equals(params[0])) {
                        boolean modeEssence = "1".equals(params[1]);
                        if (mData.isEssence() != modeEssence) {
                            mData.setEssence(modeEssence);
                        }
                    }
                }
                break;
            case EventActions.JOIN_SPACE_STATION://加入退出空间
            case EventActions.LEAVE_SPACE_STATION:
                // The event carries the space id; JOIN_SPACE_STATION means joined and LEAVE_SPACE_STATION means left.
                if (mData.getSpaceId() != null && mData.getSpaceId().equals(event.obj)) {
                    mAdapter.onSpaceJoinStateChangeRefresh(EventActions.JOIN_SPACE_STATION.equals(event.action));
                    bindTopSpaceInfo(mAdapter.getStationData());
                }
                break;
            case EventActions.UPDATE_SPACE_CONTENT_INFO://内容修改
                PublishShowBean publishShowBean = (PublishShowBean) event.obj;
                if (mAdapter != null && publishShowBean != null && mData.getArticleId() != null && mData.getArticleId().equals(publishShowBean.getArticleId())) {
                    // The values compared are hashCodes of the multi-text list before and after
                    // syncModify. Equal hashes skip the rebuild and keep the current rows.
                    int oldMultiTextCount = mData.getMultiText() != null ? mData.getMultiText().hashCode() : 0;
                    mData.syncModify(publishShowBean);
                    if (mIsMultiText) {
                        int newMultiTextCount = mData.getMultiText() != null ? mData.getMultiText().hashCode() : 0;
                        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
                        if (newMultiTextCount != oldMultiTextCount) {
                            // Old element rows are removed and the new ones inserted from row 0,
                            // rebuilt from index 1 as in the initial build. The list then returns
                            // to the row that was first visible.
                            mAdapter.notifyRemoveMultiText();
                            List<BroadcastReplyBean> multiTextList = new ArrayList<>();
                            for (int i = 1; i < mData.getMultiText().size(); i++) {
                                MElement element = mData.getMultiText().get(i);
                                multiTextList.add(new BroadcastReplyBean(PublishMultiTextActivity.formatAdapterType(i, element), element));
                                if (element.getAdapterType() == 3) {
                                    multiTextList.add(new BroadcastReplyBean(SpaceContentDetailAdapter.TYPE_AUTHOR_MULTI_TEXT));
                                }
                            }
                            mAdapter.addData(0, multiTextList);
                            mAdapter.notifyItemRangeInserted(0, multiTextList.size());
                            mLayoutManager.scrollToPositionWithOffset(firstVisible, 0);
                        }
                    } else {
                        // A plain post only rebinds row 1 with its edited data.
                        mAdapter.notifyItemChanged(1);
                    }
                }
                // Any recommendation row showing the edited article is updated, whether or not it
                // is this post.
                if (publishShowBean != null && !TextUtil.isEmpty(publishShowBean.getArticleId())) {
                    mAdapter.notifySpaceContentChange(publishShowBean.getArticleId(), publishShowBean.toSpaceContentBean());
                }
                break;
            case EventActions.DEL_CONTENT://删除推荐内容项
                String deleteArticleId = (String) event.obj;
                if (!TextUtil.isEmpty(deleteArticleId)) {
                    mAdapter.notifyContentDelete(deleteArticleId);
                }
                break;
            case EventActions.SPACE_CONTENT_REPLY_CHANGE://评论变化
                SpaceContentBean forwardBean = (SpaceContentBean) event.obj;
                if (forwardBean != null && !TextUtil.isEmpty(forwardBean.getArticleId())) {
                    mAdapter.notifyReplyChange(forwardBean.getArticleId(), forwardBean);
                }
                break;
            case EventActions.SPACE_CONTENT_LIKE_CHANGE://点赞数变化
                SpaceContentBean likeBean = (SpaceContentBean) event.obj;
                if (likeBean != null && !TextUtil.isEmpty(likeBean.getArticleId())) {
                    mAdapter.notifyContentLikeChange(likeBean.getArticleId(), likeBean);
                    // Multi-text screens skip this. Clearing mLikeCommentCode stops onDestroy from
                    // posting SPACE_CONTENT_LIKE_CHANGE again.
                    if (!mIsMultiText && likeBean.getArticleId().equals(mData.getArticleId())) {
                        mData.setLike(likeBean.isLike());
                        mData.setLikeCount(likeBean.getLikeCount());
                        mData.setLikeList(likeBean.likeList);
                        mAdapter.notifyItemChanged(1, "spaceLike");
                        mLikeCommentCode = 0;
                    }
                }
                break;
            case EventActions.SPACE_DETAIL_ADD_REPLY:
                // Plain screens replay a reply added on the multi-text screen, using the first
                // comment and the sender's count. refreshData(true) then updates the counter and
                // row 1.
                if (!mIsMultiText) {
                    SpaceContentBean bean = (SpaceContentBean) event.obj;
                    if (bean != null && mData.getArticleId().equals(bean.getArticleId())) {
                        if (!Utils.isEmpty(bean.getCommentList())) {
                            BroadcastReplyBean reply = bean.getCommentList().get(0);
                            ReplyUpdateValue value = new ReplyUpdateValue();
                            value.setCommentCount(bean.commentCount);
                            onReplySuccess(reply, value);
                            refreshData(true);
                        }
                    }
                }
                break;
            case EventActions.SPACE_DETAIL_DEL_REPLY:
                if (!mIsMultiText && mData.getArticleId().equals(event.targetId)) {
                    String commentId = (String) event.obj;
                    mAdapter.notifyRemoveComment(commentId);
                    // Each delete event lowers the local count by exactly one.
                    mData.setCommentCount(mData.commentCount - 1);
                    refreshData(true);
                }
                break;
            case EventActions.SPACE_DETAIL_CHANGE_REPLY:
                if (event.isValidity() && !mIsMultiText && mData.getArticleId().equals(event.targetId)) {
                    mAdapter.updateData((BroadcastReplyBean) event.obj);
                }
                break;
            case EventActions.BOOK_ADD_SHELF:
            case EventActions.BOOK_REMOVE_SHELF:
                CollBookBean bookBean = (CollBookBean) event.obj;
                // A shelf change for this post's book replaces tmBook with the event's bean and
                // rebinds only the book card in row 1.
                if (bookBean != null && bookBean.getId() != null
                        && mData != null && mData.getTmBook() != null
                        && mData.getTmBook().getId().equals(bookBean.getId())) {
                    mData.setTmBook(bookBean);
                    mAdapter.notifyItemChanged(1, "bookCard");
                }
                break;
            case EventActions.SPACE_CONTENT_COLLECT_CHANGE:
                if (event.isValidity() && event.obj instanceof Boolean) {
                    boolean isCollect = (Boolean) event.obj;
                    // Unchanged values are ignored, so the SPACE_CONTENT_COLLECT_CHANGE this screen posts itself after
                    // collecting is a no-op here.
                    if (mData.getArticleId().equals(event.targetId) && mData.isCollect != isCollect) {
                        mData.isCollect = isCollect;
                        refreshData(false);
                    }
                }
                break;
            case EventActions.BIND_CAP_CHANGE:
                // A cap change may affect any row, so the whole list is rebound.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    BaseContentDetailAdapter onInitContentDetailAdapter() {
        // Returns the adapter built in initView, which is null before initView runs.
        return mAdapter;
    }

    @Override
    public void onFocusChange(IFocus content) {
        bindFocusState();
    }

    @Override
    public void onMenuClick() {
        doForward();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finishType 1 means the reply was sent: the draft is cleared and the reply posted to the
        // recommended post. Any other value keeps text and images as the draft and drops the
        // target.
        if (resultCode == Activity.RESULT_OK && requestCode == RECOMMEND_REPLY_REQ_CODE) {//编辑输入框回复返回
            mRecommendReplyContent = (BroadcastReplyBean) data.getSerializableExtra("reply");
            if (data.getIntExtra("finishType", 0) == 1) {//回复
                mReplyOneInputCache = null;
                mReplyOneInputImgCache = null;
                if (mRecommendToReply != null) {
                    doHttpRequest(RequestManage.newTCReplyReq(getContext(), mRecommendToReply.getArticleId(), mRecommendReplyContent, mRecommendToReply.getType())
                            .setAction(RequestAction.REQ_DO_RECOMMEND_REPLY));
                }
            } else {
                mReplyOneInputImgCache = mRecommendReplyContent.getMediasList();
                mReplyOneInputCache = mRecommendReplyContent.getCommentContent();
                mRecommendToReply = null;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts video autoplay and the reply loop. onPause releases all videos and
        // pauses the loop.
        AutoPlayVideoUtils.attemptAutoPlayVideo(mRecyclerView, mLayoutManager);
        if (mReplyLoopHelp != null) {
            mReplyLoopHelp.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        if (mReplyLoopHelp != null) {
            mReplyLoopHelp.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // The video player handles back first, for example to leave full screen. Only when it
        // declines does the screen close.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onAddReply(int position, SpaceContentBean contentBean) {
        if (checkNeedLogin()) return;
        // A reply targets this post for position 1, as the bottom bar uses, or, in multi-text,
        // when the row is the TYPE_LIKE row. Any other position opens the editor for that
        // recommended post, pre-filled with the saved draft.
        if (position == 1 || (mIsMultiText && mAdapter.getItem(position) != null && mAdapter.getItem(position).adapterType == SpaceContentDetailAdapter.TYPE_LIKE)) {//回复当前内容
            doReply();
        } else {
            mRecommendToReplyPosition = position;
            mRecommendToReply = contentBean;
            WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(getContext(), mReplyOneInputCache, mReplyOneInputImgCache, null), false, null, RECOMMEND_REPLY_REQ_CODE);
        }
    }

    @Override
    public void onAttemptLoadReply() {//加载更多评论
        // While a request is running, or the adapter has no more replies, the footer is set to "no
        // more" instead of loading.
        if (!mLoading && mAdapter.canReplyLoadMore()) {
            mAdapter.setReplyLoading();
            loadData(RequestAction.REQ_GET_SPACE_CONTENT_REPLY);
        } else {
            mAdapter.setReplyLoadNotMore();
        }
    }

    @Override
    public void onJoinSuccess(int fansCount) {//加入成功
        if (isFinishing()) return;
        // The welcome dialog closes itself after 2 s. onDestroy also dismisses it in case the
        // screen closes first.
        mWelcomeJoinDialog = new WelcomeJoinDialog(getContext(), fansCount);
        mWelcomeJoinDialog.show();
        mHandler.postDelayed(() -> dismissWelcomeDialog(), 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops adapter callbacks into this finished screen before its data
        // is released.
        if (mAdapter != null) {
            mAdapter.setOnEvent(null);
            mAdapter.releaseData();
        }
        dismissWelcomeDialog();
        if (mRemindJoinWindow != null && mRemindJoinWindow.isShowing()) {
            mRemindJoinWindow.dismiss();
        }
        // Posts SPACE_CONTENT_LIKE_CHANGE only when a nonzero like+comment count came in at launch and the current
        // value differs from it.
        if (mData != null && mLikeCommentCode != 0 && mLikeCommentCode != mData.getLikeCommentCount()) {
            new EventMessage(EventActions.SPACE_CONTENT_LIKE_CHANGE, mData)
                    .setEventType(TAG)
                    .post();
        }
    }

    private WelcomeJoinDialog mWelcomeJoinDialog;

    private void dismissWelcomeDialog() {
        if (mWelcomeJoinDialog != null && mWelcomeJoinDialog.isShowing()) {
            mWelcomeJoinDialog.dismiss();
        }
    }

    @Override
    public void onLoopReplyItemClick(BroadcastReplyBean replyBean) {
        // A looping reply already in the list is scrolled to the top. Otherwise it is inserted,
        // added to the post's comment list if one exists, and scrolled to like a new reply.
        int position = mAdapter.findReplyItemPosition(replyBean);
        if (position != -1) {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            int scrollToPosition = mAdapter.addReplyWithRefresh(mHandler, replyBean);
            if (mData.getCommentList() != null) {
                mData.getCommentList().add(replyBean);
            }
            int offset = DisplayUtil.dip2px(getContext(), 10);
            mLayoutManager.scrollToPositionWithOffset(scrollToPosition - 1, offset);
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_space_content_detail;
    }

    @Override
    protected boolean isMainDataLoad(int action) {
        // Both the post and its space info count as main data for the base class's loading logic.
        return action == RequestAction.REQ_GET_TIME_CHINE_BEAN || action == RequestAction.REQ_GET_SPACE_INFO;
    }

    @Override
    protected boolean userReqCache() {
        return false;
    }

    @Override
    protected int onGetPageSize() {
        // Page size 6 sets the reply page count, the recommendation page size, the short-page "no
        // more" test and the value 3 passed to addDataLoadMore.
        return 6;
    }
}
