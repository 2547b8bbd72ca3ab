/*
 * Binds one space-content item into a feed card and handles the card's clicks: author header,
 * text, media, book card, forwarded links, likes, comment preview and topics. The constructor
 * sizes grid tiles, initView looks up the child views once, and bindView runs every per-item step
 * in a fixed order. Later clicks do not use the bean captured at bind time; they fetch the current
 * item from the IHolderBindAdapter by adapter position. Follow and like changes are applied to the
 * bean first and re-rendered at once. Protected hooks let subclasses change sizes, layouts and
 * whether preview clicks are attached.
 */
package com.mirivel.wowo.android.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.like.LikeButton;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.view.BookCardViewHolder;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.adapter.SimpleTopicView;
import com.mirivel.wowo.android.spacestation.adapter.SortMultiTextHolder;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.utils.SpaceUtils;
import com.mirivel.wowo.android.spacestation.utils.UpMarkUtils;
import com.mirivel.wowo.android.spacestation.view.CustomImgImageSpan;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.TopicListActivity;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.ShowForwardsUtils;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.bean.timechine.ForwardBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.libaray.beiing.roundimage.RoundImageView2;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.ListVideoPlayer;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.FlowLayout;
import com.mirivel.wowo.ui.dialog.BottomSelectDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.VideoPlayActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.util.Collections;
import java.util.List;

/**
 * Card holder for one space-content item; it is also the View.OnClickListener for the header,
 * menu, reply, share and more-reply views, and it dispatches on view id.
 */
public class DynamicFocusHolder extends BaseHolder<SpaceContentBean> implements View.OnClickListener {

    /**
     * Callbacks into the owning list adapter. The holder uses them to fetch the current item at
     * its adapter position, to open reply input, and to remove an item after a delete succeeds.
     */
    public interface IHolderBindAdapter {
        SpaceContentBean getSpaceContent(int position);

        void onAddReply(int position, SpaceContentBean item);

        void notifyItemRemoved(int position);

        void removeData(int adapterPosition, SpaceContentBean spaceContent);
    }

    /**
     * Public so that the owning adapter can reach the top_holder view directly; this class only
     * looks it up.
     */
    public View topHolder;
    private View mIsProfessor;
    private ImageView mAvatarIv;
    private CapAvatarView mCapAvatarView;
    private TextView mNameTv;
    private TextView mActionTv;
    private ImageView mMenuIv;
    private TextView mDescTv;
    private LinearLayout mImageLl;

    private LinearLayout mLoveAvatarLl;
    private LikeButton mLikeIv;
    private ImageView mReplyIv;
    private ImageView mShareIv;
    private TextView mLikeNameTv;
    private View mEmptyReplyV;
    /**
     * 评论数(等同于回复数)
     */
    protected TextView mReplyCountTv;
    // 简单评论
    private LinearLayout mReplyLl;
    private TextView mMoreReply;
    private LinearLayout mForwardLl;
    private CardView mVideoLl;

    protected View mFocusIv;
    private View mQualityFlagV;
    private FrameLayout mMultiTextLFl;
    private ListVideoPlayer mPlVideo;
    private View mBookViewParent;
    private BookCardViewHolder mBookCardHolder;
    private ImageView role_iv;
    private FlowLayout mTopicsFlowLayout;
    protected View topicLine;

    private Context mContext;
    /**
     * May be null; every click path checks it first, and a null adapter makes the holder ignore
     * item clicks.
     */
    IHolderBindAdapter mAdapter;
    /**
     * Pixel gap used as the margin on all four sides of each grid tile; it comes from the
     * overridable getItemSpace.
     */
    private int mItemSpace;
    /**
     * Side of one square grid tile in pixels. Subclasses read it, and getItemParams and the crop
     * size in showMultiExtMedia depend on it.
     */
    protected int mItemWidth;
    private SpaceContentListFragment.IContentClickEvent mIContentClickEvent;

    /**
     * mContext must be set before the two width calculations below, because getItemSpace and
     * getMaxWidth both read the screen through it.
     */
    public DynamicFocusHolder(Context context, View v, RequestManager rm, IHolderBindAdapter adapter) {
        super(v);
        mContext = context;
        mmRm = rm;
        mItemSpace = getItemSpace(context);
        // Three tiles, each with mItemSpace margins on both sides, must fit into the maximum
        // content width. For example, with a maximum width of 960 px and a space of 10 px, the
        // tile is (960 - 60) / 3 = 300 px, and the three tiles span 3 × (300 + 20) = 960 px.
        mItemWidth = (getMaxWidth() - 6 * mItemSpace) / 3;
        mAdapter = adapter;
    }

    /**
     * Overridable spacing between grid tiles, 3.5dp by default.
     */
    protected int getItemSpace(Context context) {
        return DisplayUtil.dip2px(context, 3.5f);
    }

    @Override
    public void initView(View v) {
        mIsProfessor = findViewById(R.id.is_professor);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mCapAvatarView = (CapAvatarView) findViewById(R.id.cap_avatar);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mActionTv = (TextView) findViewById(R.id.action_tv);
        mMenuIv = (ImageView) findViewById(R.id.menu_iv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mImageLl = (LinearLayout) findViewById(R.id.image_ll);

        mLoveAvatarLl = (LinearLayout) findViewById(R.id.love_aratar_ll);
        mLikeIv = (LikeButton) findViewById(R.id.like_iv);
        mReplyIv = (ImageView) findViewById(R.id.reply_iv);
        mShareIv = (ImageView) findViewById(R.id.share_iv);
        mLikeNameTv = (TextView) findViewById(R.id.like_name_tv);
        mEmptyReplyV = findViewById(R.id.empty_reply_v);
        mReplyCountTv = (TextView) findViewById(R.id.reply_count_tv);
        mReplyLl = (LinearLayout) findViewById(R.id.reply_ll);
        mMoreReply = (TextView) findViewById(R.id.more_reply);

        mForwardLl = (LinearLayout) findViewById(R.id.forward_ll);
        mVideoLl = (CardView) findViewById(R.id.video_ll);
        mFocusIv = findViewById(R.id.focus_iv);
        mQualityFlagV = findViewById(R.id.is_quality);

        mMultiTextLFl = (FrameLayout) findViewById(R.id.multitext_ll);
        mPlVideo = (ListVideoPlayer) findViewById(R.id.video_play);
        mBookViewParent = findViewById(R.id.book_card_parent);
        // The book card has its own holder, built once here and fed a new book on each bind
        // through bindBook.
        mBookCardHolder = new BookCardViewHolder();
        mBookCardHolder.initView(mBookViewParent);
        role_iv = (ImageView) findViewById(R.id.role_iv);
        topicLine = findViewById(R.id.topic_line);
        mTopicsFlowLayout = (FlowLayout) findViewById(R.id.with_topics_fl);
        topHolder = findViewById(R.id.top_holder);
    }

    @Override
    public void onClick(View v, final SpaceContentBean data) {
        if(data.isSpaceContent() || data.isTopicContent()) {
            //空间话题进详情，不是跳转到时光回廊
            SpaceContentDetailActivity.toNative(mContext, data.getArticleId(), data.getType(), false, null, false, data.getLikeCommentCount());
        } else {
            TimeChineActivity.toNative4SpaceContent(mContext, data.getArticleId(), data.getType());
        }

        // On a space home page, a known hit count (not -1) is pushed out incremented by one. This
        // lets the list show the new read count without a reload.
        if(SpaceContentListFragment.iSpaceHomePage(data.mFromType) && data.getHits() != -1) {
            //如果阅读数有变化，刷新列表的阅读数
            new EventMessage(EventActions.SPACE_CONTENT_ADD_HIT, new Object[]{data.getArticleId(), data.getHits() + 1}).post();
        }
        // The optional external listener runs after navigation has started.
        if(mIContentClickEvent != null) {
            mIContentClickEvent.onContentClick(data);
        }
    }

    @Override
    public void bindView(final SpaceContentBean data) {
        // A from-type of 10 marks a topic card. Such cards show a fixed topic avatar, skip the cap
        // avatar and role badge, and fall back from space name to source name.
        final boolean isTopic = data.mFromType == 10;
        // The avatar image is only set for topic cards and space dynamics; in other cases this
        // step leaves it untouched.
        if (mAvatarIv != null) {
            if (isTopic) {
                mAvatarIv.setImageResource(R.drawable.ic_space_topic_xx);
            } else if (data.isSpaceDynamic()) {
                mAvatarIv.setImageResource(R.drawable.ic_dynamic_content_space_station);
            }
        }
        if (!isTopic) {
            if(mCapAvatarView != null) {
                mCapAvatarView.bindView(mmRm, data);
            }
            UpMarkUtils.bindRoleKing(data, role_iv);
        }
        ViewUtils.setViewVisible(mIsProfessor, data.isProfessor() ? View.VISIBLE : View.GONE);
        if (isTopic) {
            mNameTv.setText(Utils.getNotNullValue(new String[]{data.getSpaceName(), data.getSourceName()}));
        } else {
            mNameTv.setText(data.isSpaceDynamic() ? data.getSpaceName() : data.getSourceName());
        }
        bindQualityOrHit(data);
        // Public-account items show their title instead of their body.
        String content = data.isPublicNoContent() ? data.getTitle() : data.getContent();
        if (TextUtils.isEmpty(content)) {
            ViewUtils.setViewVisible(mDescTv, View.GONE);
        } else {
            ViewUtils.setViewVisible(mDescTv, View.VISIBLE);
            setContentText(mDescTv, content);
        }
        int imageSize = data.getImageCount();
        // The inline player is used only when there is exactly one video and no images. Any other
        // mix goes through the image path, which also accepts videos.
        if (data.getExtTypeCount("video") == 1 && imageSize == 0) {
            loadVideo(data);
            mImageLl.setVisibility(View.GONE);
        } else {
            ViewUtils.setViewVisible(mVideoLl, View.GONE);
            loadImage(data);
        }
        bindBook(data);
        bindFocusState(data);
        loadLink(data);
        loadMultiText(data);
        setUpLoveInfo(data);
        setUpSimpleReply(data);
        // Click listeners are set on each bind, so the like listener is replaced with a new one
        // every time.
        addClickEvent();
        List<TopicBean> topics = data.getTopics();
        // The topic line and topic flow are shown or hidden together. When shown, the flow is
        // emptied and refilled with one SimpleTopicView per topic.
        boolean bind = !Utils.isEmpty(topics);
        ViewUtils.setViewVisible(topicLine, bind ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisible(mTopicsFlowLayout, bind ? View.VISIBLE : View.GONE);
        if (bind) {
            mTopicsFlowLayout.removeAllViews();
            for (TopicBean bean : topics) {
                SimpleTopicView topicView = new SimpleTopicView(mContext);
                // The second argument is true only for from-type 11.
                topicView.bindTopic(bean, data.mFromType == 11);
                mTopicsFlowLayout.addView(topicView);
            }
        }
    }


    /**
     * Passes the chapter id only when a book exists, and null otherwise. The click handler joins
     * this item's space station.
     */
    public void bindBook(final SpaceContentBean item) {
        CollBookBean tmBook = item.getTmBook();
        mBookCardHolder.bindView(mContext, isAutoPushBookSelf(), tmBook, tmBook != null ? tmBook.getChapterId() : null, mmRm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceUtils.autoJoinSpaceStation(item.getSpaceId());
            }
        });
    }

    /**
     * A new SortMultiTextHolder wraps the container on each bind. Preview clicks are attached only
     * when a subclass enables allowAddPreviewClickEvent.
     */
    protected void loadMultiText(SpaceContentBean data) {
        if (!Utils.isEmpty(data.getMultiText())) {
            mMultiTextLFl.setVisibility(View.VISIBLE);
            String sourceAvatar = data.getSourceAvatarUrl();
            String sourceName = data.getSourceName();
            SortMultiTextHolder holder = new SortMultiTextHolder(mMultiTextLFl);
            holder.bindView(mmRm, data.getMultiText(), sourceName, sourceAvatar);
            if(allowAddPreviewClickEvent()) {
                holder.bindClickEvent(mContext, mMultiTextLFl, data);
            }
        } else {
            mMultiTextLFl.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the text into at most 4 lines of the screen width minus 40dp. Line feeds become two
     * spaces and carriage returns are dropped.
     */
    protected void setContentText(TextView contentTv, String contentText) {
        String content = contentText.replace("\n", "  ").replace("\r", "");
        int margain = DisplayUtil.dip2px(mContext, 20 * 2);
        String subTxt = ViewUtils.subTextViewMore(contentTv, content,
                DisplayUtil.getScreenWidth(mContext) - margain, 4, "…全部");// "…全部"
        // When the text was cut, the "…全部" marker is appended here.
        if (!subTxt.equals(content)) {
            subTxt += "…全部";
        }
        if (subTxt.endsWith("…全部")) {
            ForegroundColorSpan span = new ForegroundColorSpan(0xffa7a7a7);
            SpannableString spanBuilder = new SpannableString(subTxt);
            // The span starts at length - 2, so only "全部" turns grey and the ellipsis keeps the
            // normal color. For "abc…全部" (length 6), the span covers indices 4 to 6.
            spanBuilder.setSpan(span, subTxt.length() - 3 + 1, subTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setText(spanBuilder);
        } else {
            contentTv.setText(subTxt);
        }
    }

    /**
     * On a space home page, the line shows the essence flag plus the time and a formatted read
     * count; the count is added only when hits > 0. Elsewhere the flag is hidden and the line
     * shows the time followed by the trimmed action text.
     */
    public void bindQualityOrHit(final SpaceContentBean data) {
        if (SpaceContentListFragment.iSpaceHomePage(data.mFromType)) {
            ViewUtils.setViewVisible(mQualityFlagV, data.isEssence() ? View.VISIBLE : View.GONE);
            String hitDesc = data.getHits() <= 0 ? "" : "  " + NumberUtils.formatSpacePeopleCount(data.getHits(), "0") + mContext.getString(R.string.word_read_count);
            mActionTv.setText(RecommendAdapter.formatData(mContext, data.getDataTime()) + hitDesc);
        } else {
            ViewUtils.setViewVisible(mQualityFlagV, View.GONE);
            mActionTv.setText(RecommendAdapter.formatData(mContext, data.getDataTime()) +
                    " " + Utils.toTrim(data.getAction()));
        }
    }

    /**
     * The follow button is hidden for the viewer's own content and for space dynamics. Otherwise
     * it shows only while the author is not yet followed.
     */
    public void bindFocusState(SpaceContentBean data) {
        if (data == null) {
            return;
        }
        if (UserUtils.isSelf(mContext, data.getSourceId())) {
            ViewUtils.setViewVisible(mFocusIv, View.GONE);
        } else if (data.isSpaceDynamic()){
            ViewUtils.setViewVisible(mFocusIv, View.GONE);
        } else {
            ViewUtils.setViewVisible(mFocusIv, data.isFocus ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends the follow, name, menu, avatar and more-reply clicks to onClick(View) below.
     */
    private void addClickEvent() {
        mFocusIv.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        mMenuIv.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mMoreReply.setOnClickListener(this);
        addLikeInfoClick(true);
    }

    /**
     * The like listener does not keep the bean from bind time. Its getItem asks the adapter for
     * the item at the current position, and it re-renders the like row through setUpLoveInfo.
     */
    protected void addLikeInfoClick(boolean showAnim) {
        mReplyIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mLikeIv.setOnLikeListener(new OnSpaceContentLikeLister(showAnim, new OnSpaceContentLikeLister.OnEvent() {
            @Override
            public void bindLikeState(SpaceContentBean item) {
                setUpLoveInfo(item);
            }

            @Override
            public SpaceContentBean getItem() {
                return mAdapter != null ? mAdapter.getSpaceContent(getAdapterPosition()) : null;
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        }));
    }

    @Override
    public boolean onNeedBindClickEvent() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Looks the item up by adapter position at click time. If there is no adapter or the
        // lookup returns null, the click is dropped.
        SpaceContentBean data = mAdapter != null ? mAdapter.getSpaceContent(getAdapterPosition()) : null;
        if (data == null) {  //什么都不干
            return;
        }
        switch (v.getId()) {
            case R.id.avatar_iv:
            case R.id.name_tv: {
                // The topic list opens only for topic content shown on a topic card (from-type
                // 10). Space dynamics open the station home, and anything else opens the author's
                // page.
                if (data.isTopicContent() && data.mFromType == 10) {
                    TopicListActivity.toNative(mContext, data.findKeyTopicBean());
                } else if (data.isSpaceDynamic()) {
                    SpaceStationHomeActivity.toNative(mContext, data.getSpaceId());
                } else {
                    TCUtils.toPersonOrWxPublicHomePage(mContext, data);
                }
                break;
            }
            case R.id.focus_iv: {
                // The Activity casts here and below assume the holder was built with an Activity
                // context; otherwise they throw ClassCastException.
                if (Utils.needLoginAlter((Activity) mContext)) return;
                doReverseFocus(data);
                break;
            }
            case R.id.menu_iv: {
                // Menu entries: your own content gets delete; space dynamics get report; followed
                // authors get unfollow and report; everyone else gets report.
                String[] items = UserUtils.isSelf(mContext, data.getSourceId()) ?
                        new String[]{getResString(mContext, R.string.word_del)} :
                        data.isSpaceDynamic() ? new String[]{getResString(mContext, R.string.word_report)} :  data.isFocus ? new String[]{
                                getResString(mContext, R.string.word_cancel_focus),
                                getResString(mContext, R.string.word_report),} :
                                new String[]{getResString(mContext, R.string.word_report)};
                SpaceContentBean bean = data;
                BottomSelectDialog selectDialog = BottomSelectDialog.newInstance(mContext, items)
                        .setOnDialogItemClick((dialog, position, text) -> {
                            dialog.dismiss();
                            // The handler matches the label text, not the position. The resource
                            // strings used above must produce these exact Chinese or English
                            // labels, or the selection does nothing.
                            switch (text) {
                                case "取消关注":
                                case "Unfollow":
                                case "Follow":
                                case "关注":{
                                    if (Utils.needLoginAlter((Activity) mContext))
                                        return;
                                    doReverseFocus(bean);
                                    break;
                                }
                                case "删除":
                                case "Delete":{
                                    DialogFactory.doConfirm(mContext, "你确定要删除该内容吗", ()->{
                                            // Removal happens only after the server confirms. The
                                            // position is read again inside the callback, and
                                            // DEL_CONTENT is posted so that other screens can drop
                                            // the item too.
                                            HttpReq.doHttp(RequestManage.newDelSpaceContentReq(mContext, bean.getArticleId()), new HttpReq.ReqResponse() {
                                                @Override
                                                public void onSuccess(int requestId, String content) {
                                                    if (mAdapter != null) {
                                                        mAdapter.removeData(getAdapterPosition(), bean);
                                                        mAdapter.notifyItemRemoved(getAdapterPosition());
                                                    }
                                                    new EventMessage(EventActions.DEL_CONTENT, bean.getArticleId()).post();
                                                }

                                                @Override
                                                public void onCache(int requestId, String content) {
                                                }

                                                @Override
                                                public void onFailure(int requestId, String error, String errorPrompt, String method) {
                                                    ToastUtil.refreshToast(errorPrompt);
                                                }
                                            });
                                        }).show();
                                    break;
                                }
                                case "举报":
                                case "Report":{
                                    if (Utils.needLoginAlter((Activity) mContext)) return;
                                    // The report type code is passed to ReportActivity as given.
                                    ReportReq req = new ReportReq("1001", bean.getArticleId());
                                    ReportActivity.toNative(mContext, "举报", req);
                                    break;
                                }
                            }
                        });
                selectDialog.show();
                break;
            }
            case R.id.reply_iv: { //评论
                if(mAdapter != null) {
                    // Reply input is opened only for a logged-in user, and only through the
                    // adapter.
                    if (!Utils.needLoginAlter((Activity) mContext)) mAdapter.onAddReply(getAdapterPosition(), data);
                }
                break;
            }
            case R.id.share_iv: { //分享
                SpaceContentBean bean = data;
                // Only positions that ShareUtils reports as share platforms forward the item. It
                // is first converted to a TimeChineBean.
                ShareUtils.openSharePlat(mContext, ShareMenuBean.genShareMenu(), null, position -> {
                    if (ShareUtils.isSharePlatform(position)) {
                        TimeChineBean item = new TimeChineBean().toTimeChineBean(bean);
                        TCUtils.doFroward(mContext, item, position);
                    }
                });
                break;
            }
            case R.id.more_reply: { //跳转到时光回廊
                // Opens the time-corridor page with an empty fourth argument, unlike the
                // three-argument call used for whole-card clicks.
                TimeChineActivity.toNative4SpaceContent(mContext, data.getArticleId(), data.getType(), "");
                break;
            }
            case R.id.like_iv: { //点赞
                // Flips the like flag locally and redraws the like row.
                if (Utils.needLoginAlter((Activity) mContext)) return;
                data.reverseLike();
                setUpLoveInfo(data);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 反转关注与取消关注
     */
    private void doReverseFocus(SpaceContentBean data) {
        // Optimistic update: the flag is flipped and redrawn before the request, and the op sent
        // is "1" to follow and "0" to unfollow. The local time-corridor data is updated before the
        // server answers.
        data.reverseFocus();
        bindFocusState(data);
        String focusOp = data.isFocus ? "1" : "0";
        RequestBean request = RequestManage.newTcDoChangeFocusReq(mContext, data.getSourceId(), focusOp);
        TCUtils.doTCDataFocusChange(mContext, data.getSourceId(), focusOp);
        HttpReq.doHttp(request, new HttpReq.ReqResponse() {
            @Override
            public void onSuccess(int requestId, String content) {
                // Reads the already-flipped flag, so the toast matches the new state.
                ToastUtil.refreshToast(data.isFocus ? R.string.do_focus_succ :
                        R.string.do_un_focus_succ);
            }


            @Override
            public void onCache(int requestId, String content) {
            }

            @Override
            public void onFailure(int requestId, String error, String errorPrompt, String method) {
                ToastUtil.refreshToast(mContext, errorPrompt);
                // On failure the flip is undone and the button redrawn, so the card again shows
                // the server state.
                data.reverseFocus();
                bindFocusState(data);
            }
        });
    }

    /**
     * 设置简单的评论
     */
    public void setUpSimpleReply(SpaceContentBean data) {
        // With no comments, the list, count and more-link are hidden and the empty placeholder is
        // shown instead.
        if (data == null) {
            return;
        }
        mReplyLl.removeAllViews();
        List<BroadcastReplyBean> replys = data.getCommentList();
        if (Utils.isEmpty(replys)) {
            ViewUtils.setViewVisible(mReplyLl, View.GONE);
            ViewUtils.setViewVisible(mReplyCountTv, View.GONE);
            ViewUtils.setViewVisible(mMoreReply, View.GONE);
            ViewUtils.setViewVisible(mEmptyReplyV, View.VISIBLE);
            return;
        } else {
            mReplyCountTv.setVisibility(View.VISIBLE);
            mReplyLl.setVisibility(View.VISIBLE);
            ViewUtils.setViewVisible(mEmptyReplyV, View.GONE);
        }
        // The more-link depends on the total commentCount, not the list size. With 5 comments of
        // which 3 are listed, it shows.
        ViewUtils.setViewVisible(mMoreReply, data.commentCount > 3 ? View.VISIBLE : View.GONE);
        updateReplyCount(data);

        int paddingLTop = DisplayUtil.dip2px(MeiApplication.getContext(), 5f);
        int paddingBottom = DisplayUtil.dip2px(MeiApplication.getContext(), 3f);

        int index = 0;
        // Builds at most 3 single-line rows. The loop returns at the fourth item, after the count
        // and more-link have already been set.
        for(BroadcastReplyBean reply : replys) {
            if(index >= 3) {
                return;
            }
            TextView textView = new TextView(mContext);
            textView.setTextColor(0xff2c2d25);  // #2C2D25
            textView.setPadding(0, paddingLTop, 0, paddingBottom);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setMaxLines(1);
            // The span styles only the name and the two spaces after it.
            TextAppearanceSpan appearanceBold = new TextAppearanceSpan(mContext, R.style.dynamic_reply_name);
            if(reply.hasImage()) {
                String name = reply.getUname() + "  ";
                String content = reply.getCommentContent();
                String txt = name + content;
                txt = txt.replace("\n", "");
                // A placeholder character is appended so the image icon has a character to
                // replace. For name "Ann" and content "hi", the text is "Ann  hi1": bold covers
                // indices 0 to 5 and the icon covers 7 to 8.
                SpannableString spannableString = new SpannableString(txt + "1");
                spannableString.setSpan(appearanceBold, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The last argument is 5 when there is comment text and 0 when the row holds only
                // name and icon.
                CustomImgImageSpan imgImageSpan = CustomImgImageSpan.newImageSpanByDp(mContext, R.drawable.ic_reply_image_span,16, 16, TextUtil.isEmpty(content) ? 0 : 5);
                spannableString.setSpan(imgImageSpan, txt.length(), txt.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                String name = reply.getUname() + "  ";
                String content = reply.getCommentContent();
                String txt = name + content;
                txt = txt.replace("\n", "");
                SpannableString spannableString = new SpannableString(txt);
                spannableString.setSpan(appearanceBold, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }
            mReplyLl.addView(textView);
            index++;
        }
    }

    /**
     * Formats the total commentCount into the count label.
     */
    public void updateReplyCount(SpaceContentBean bean) {
        mReplyCountTv.setText(mContext.getString(R.string.content_somecount_comments, bean.commentCount));
    }

    /**
     * Sets the like button state first, then rebuilds the avatar row and name text from the bean.
     */
    public void setUpLoveInfo(SpaceContentBean data) {
        mLikeIv.setLiked(data.isLike());
        setUpLoveInfo(mContext, mLoveAvatarLl, getLoveContentWidth(), data);
    }

    /**
     * 计算点赞区域的宽度
     */
    public int getLoveContentWidth() {
        return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 88 * 2);
    }

    /**
     * 点赞用户，一行显示的宽度
     */
    public int getLoveNameWidth() {
        // Maximum pixel width of the single-line like-name text: screen width minus 80dp.
        return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40 * 2);
    }

    /**
     * 最多显示3个头像
     */
    public void setUpLoveInfo(Context mContext, LinearLayout mLoveAvatarLl, int totalWidth, SpaceContentBean spaceContentBean) {
        List<TimeChineBean.LovePerson> data = spaceContentBean.getLikeList();
        mLoveAvatarLl.removeAllViews();
        // With no likers, the avatar row becomes INVISIBLE and keeps its space, while the name
        // line is removed with GONE.
        if (Utils.isEmpty(data)) {
            mLoveAvatarLl.setVisibility(View.INVISIBLE);
            mLikeNameTv.setVisibility(View.GONE);
            return;
        }
        StringBuilder likeUserNames = new StringBuilder();
        mLikeNameTv.setVisibility(View.VISIBLE);
        mLoveAvatarLl.setVisibility(View.VISIBLE);
        int avatarMargin = DisplayUtil.dip2px(mContext, 29.5f);       //头像的尺寸
        int avatarMarginHalf = DisplayUtil.dip2px(mContext, 0f);

        // Shows up to 3 likers. A null entry is skipped and adds neither an avatar nor a name.
        int maxShow = Math.min(3, data.size());       //最多显示3个头像
        for (int i = 0; i < maxShow; i++) {    //显示3个头像
            TimeChineBean.LovePerson person = data.get(i);
            if (person == null) {
                continue;
            }
            // The viewer's own entry shows the "I" string instead of a name. A "、" separator
            // follows every name except at index maxShow - 1.
            likeUserNames.append(UserUtils.isSelf(mContext, person.getUid()) ? mContext.getString(R.string.word_i): person.getUname());
            likeUserNames.append(maxShow - 1 == i ? "" : "、");
            View avatarView = LayoutInflater.from(mContext).inflate(R.layout.layout_upmark_avatar, null);
            CapAvatarView capAvatarView = avatarView.findViewById(R.id.cap_avatar);
            // Tapping a liker's avatar opens that person's page within this item's space.
            capAvatarView.setOnClickListener(v->{
                PersonHomeActivity.toNative(mContext, person.getUid(), spaceContentBean.getSpaceId());
            });
            // Each avatar is a 29.5dp square with a right margin of 0.
            avatarView.setLayoutParams(newLinearParams(avatarMargin, avatarMarginHalf));
            capAvatarView.bindView(mmRm, person);
            mLoveAvatarLl.addView(avatarView);
        }
        // The text uses the total like count, not the list size.
        int likeCount = spaceContentBean.getLikeCount();         //总共的点赞数
        String likeNameTxt;
        // A single like shows only the first liker's name plus the "liked" word.
        if(likeCount == 1){
            TimeChineBean.LovePerson person = data.get(0);
            StringBuilder name = new StringBuilder(UserUtils.isSelf(mContext, person.getUid()) ? mContext.getString(R.string.word_i): person.getUname());
            name.append(mContext.getString(R.string.word_likeed));
            likeUserNames = name;
        } else {
            // More than 3 likes adds "… etc N" before the suffix; otherwise the suffix is a space
            // and the count. For example, 5 likes with names "A、B、C" gives "A、B、C… etc5" plus the
            // like-too word.
            likeNameTxt = likeCount > 3 ? "… " + mContext.getString(R.string.word_etc) + likeCount + mContext.getString(R.string.people_like_too) : " " + likeCount + mContext.getString(R.string.people_like_too);
            // If names plus suffix are wider than one line, the names are cut to fit one line with
            // room kept for the suffix, and then the suffix is appended.
            if(ViewUtils.measureTextWidth(mLikeNameTv,likeUserNames.toString() + likeNameTxt) > getLoveNameWidth() ) {
                String name = ViewUtils.subTextViewMore(mLikeNameTv, likeUserNames.toString(), getLoveNameWidth(), 1, likeNameTxt);
                likeUserNames = new StringBuilder(name);
                likeUserNames.append(likeNameTxt);
            } else {
                likeUserNames.append(likeNameTxt);
            }
        }
        mLikeNameTv.setText(likeUserNames.toString());
    }

    /**
     * 加载连接的内容（一般是转发）
     */
    private void loadLink(SpaceContentBean data) {
        // Each link becomes its own vertical container with 1.5dp margins above and below. Each is
        // drawn by ShowForwardsUtils as a one-element forward list, using the overridable item
        // layout.
        List<ExtMedia> links = data.getExt("link");
        mForwardLl.removeAllViews();
        if (!Utils.isEmpty(links)) {
            for (ExtMedia link : links) {
                ForwardBean forward = new ForwardBean();
                forward.setForwardLink(link.getMediaUrl());
                forward.setForwardTitle(link.getTitle());
                forward.setForwardType(link.getType());
                forward.setForwardAvatar(link.getCoverUrl());
                forward.setLength(link.getLength());
                List<ForwardBean> forwards = Collections.singletonList(forward);
                LinearLayout forwardsItem = new LinearLayout(mContext);
                forwardsItem.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams linearParams = getAloneParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = DisplayUtil.dip2px(mContext, 1.5f);
                linearParams.setMargins(0, margin, 0, margin);
                forwardsItem.setLayoutParams(linearParams);
                ShowForwardsUtils.showForwards(mContext, forwardsItem, forwards, data.getArticleId(), getForwardItemLayoutId());
                mForwardLl.addView(forwardsItem);
            }
            mForwardLl.setVisibility(View.VISIBLE);
        } else {
            mForwardLl.setVisibility(View.GONE);
        }
    }



    /**
     * Wide frames fill the width, with height = (screen - 40dp) / 1.892. For 960 px that is 507
     * px. Tall frames take the fixed picture size from getSignPictureWidth and
     * getSignPictureHeight.
     */
    protected FrameLayout.LayoutParams getSingleVideoLayoutParams(ExtMedia media, boolean isWidthVideo) {
        FrameLayout.LayoutParams photoParams;
        if (isWidthVideo){
            int width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40);
            int height = (int)(width / 1.892F);
            photoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            int height = getSignPictureHeight(media);
            int width = getSignPictureWidth(media);
            photoParams = new FrameLayout.LayoutParams(width, height);
        }
        return photoParams;
    }

    /**
     * 加载视频
     */
    private void loadVideo(SpaceContentBean data) {
        // A null first video hides the video card.
        final ExtMedia video = data.getFistExt("video");
        if (video != null) {
            ViewUtils.setViewVisible(mVideoLl, View.VISIBLE);
            // 宽视频宽度占满，高视频使用固定尺寸
            boolean isWideVideo = video.getWidth() >= video.getHeight();
            mPlVideo.bindView(mContext, video, mmRm, isWideVideo);
            mPlVideo.setLayoutParams(getSingleVideoLayoutParams(video, video.getWidth() < video.getHeight() ? false : true));
            mVideoLl.setOnClickListener(v->{
                // The media URL is passed as both arguments.
                VideoPlayActivity.toNative(mContext, video.getMediaUrl(), video.getMediaUrl());
            });
        } else {
            ViewUtils.setViewVisible(mVideoLl, View.GONE);
        }
    }

    private void loadImage(final SpaceContentBean data) {
        mImageLl.removeAllViews();
        // Collects images and videos together. A single entry gets the large single view, and two
        // or more go to the tile grid.
        List<ExtMedia> res = data.getExt("image", "video");
        if (res == null || res.isEmpty()) {
            mImageLl.setVisibility(View.GONE);
            return;
        } else {
            mImageLl.setVisibility(View.VISIBLE);
        }
        if (res.size() == 1) {
            showSingleExtMedia(mImageLl, data, res.get(0), res);
        } else {
            showMultiExtMedia(mContext, mImageLl, res);
        }
    }

    /**
     * 显示某一个图片
     */
    protected void showSingleExtMedia(LinearLayout mImageLl, SpaceContentBean data, final ExtMedia extMedia, List<ExtMedia> res) {
        int w, h;
        // Public-account items fill the width at a default 170dp height. Other items use the fixed
        // sizes for their orientation.
        if (data.isPublicNoContent()) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            h = getSignPictureDefaultHeight();
        } else {
            w = getSignPictureWidth(extMedia);
            h = getSignPictureHeight(extMedia);
        }
        ImageView photo = getRoundImageView(data.isPublicNoContent());
        LinearLayout.LayoutParams phtotParams = getAloneParams(w, h);
        if(allowAddPreviewClickEvent()) {
            AnswerUtils.addClickEvent(mContext, photo, extMedia, res);
        }
        mImageLl.addView(photo, phtotParams);
        // w is negative only for MATCH_PARENT. In that case the crop size uses getMaxWidth, so the
        // URL gets a real pixel width.
        ImageLoaderUtil.displayImage(mmRm, ImageLoaderUtil.cropUrl(extMedia, new int[]{w < 0 ? getMaxWidth() : w, h}), photo);
    }

    /**
     * Public-account images use an 8dp radius and matching placeholder, and other images use 5dp.
     */
    public ImageView getRoundImageView(boolean isPubNo) {
        RoundImageView2 photo = new RoundImageView2(mContext);
        photo.setRadius(DisplayUtil.dip2px(mContext, isPubNo ? 8 : 5));
        photo.setBackgroundResource(isPubNo ? R.drawable.da_default_img_8dp : R.drawable.da_default_img_5dp);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return photo;
    }

    /**
     * Landscape or square media are 210dp wide and portrait media 140dp; the height method below
     * pairs 160dp and 183dp the same way.
     */
    protected int getSignPictureWidth(ExtMedia extMedia) {
        boolean isWidthVideo = (extMedia.getWidth() >= extMedia.getHeight());
        return DisplayUtil.dip2px(mContext, isWidthVideo ? 210 : 140);
    }

    protected int getSignPictureHeight(ExtMedia extMedia) {
        boolean isWidthVideo = (extMedia.getWidth() >= extMedia.getHeight());
        return DisplayUtil.dip2px(mContext, isWidthVideo ? 160 : 183);
    }

    protected int getSignPictureDefaultHeight() {
        return DisplayUtil.dip2px(mContext, 170);
    }

    /**
     * Content width is the screen minus 40dp, the same 20dp-per-side margin used when measuring
     * text.
     */
    protected int getMaxWidth() {
        return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40) ;
    }

    /**
     * 显示多张图片，最多3张
     */
    public void showMultiExtMedia(Context context, LinearLayout mImageLl, List<ExtMedia> res) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int index = 0;
        int call = res.size();
        int max = 3;
        RequestManager rm = Glide.with(context);
        for (ExtMedia image : res) {
            String url;
            if(image.isImage() || image.isVideo()) {
                int layout = getMediasItemLayout(image.isImage());
                View photoItem = inflater.inflate(layout, null);
                ImageView photo = photoItem.findViewById(R.id.cover_iv);
                url = ImageLoaderUtil.cropUrl(image, new int[]{mItemWidth, mItemWidth});
                ImageLoaderUtil.displayImage(rm, url, photo);
                if(image.isVideo()) {
                    photoItem.findViewById(R.id.play_iv).setVisibility(View.VISIBLE);
                    TextView videoIcon = photoItem.findViewById(R.id.video_length_tv);
                    videoIcon.setVisibility(View.VISIBLE);
                    // The video length is cast to int and formatted by JCUtils for the duration
                    // label.
                    videoIcon.setText(JCUtils.stringForTime((int) image.getLength()));
                }
                // When the list has more than 3 entries, the third tile gets an overlay with the
                // total count. With 5 entries, tile 3 shows 5. The total counts every entry,
                // including ones that were skipped.
                if(index == max - 1 && call > max) {
                    TextView odd_tv = photoItem.findViewById(R.id.odd_tv);
                    odd_tv.setVisibility(View.VISIBLE);
                    odd_tv.setText(context.getString(R.string.space_content_total_pic_count,call));
                }
                mImageLl.addView(photoItem, getItemParams());
                index ++;
                if(index >= max) {
                    break;
                }
            } else {
                continue;
            }
        }
    }

    /**
     * Square tile of mItemWidth with mItemSpace on every side; the constructor's width formula
     * relies on this.
     */
    protected LinearLayout.LayoutParams getItemParams() {
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
        photoParams.setMargins(mItemSpace, mItemSpace, mItemSpace, mItemSpace);
        return photoParams;
    }

    /**
     * Square params of side with, with a right margin only.
     */
    private static LinearLayout.LayoutParams newLinearParams(int with, int margin) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(with, with);
        linearParams.setMargins(0, 0, margin, 0);
        return linearParams;
    }

    protected LinearLayout.LayoutParams getAloneParams(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }

    protected LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set by the owner; onClick(View, SpaceContentBean) calls it after navigation whenever it is
     * non-null.
     */
    public void setIContentClickEvent(SpaceContentListFragment.IContentClickEvent event) {
        this.mIContentClickEvent = event;
    }

    /**
     * Off by default. When a subclass enables it, single images and multi-text get preview clicks;
     * grid tiles get none here.
     */
    protected boolean allowAddPreviewClickEvent() {
        return false;
    }

    protected int getForwardItemLayoutId() {
        return R.layout.forward_item;
    }

    /**
     * The inflated layouts must contain cover_iv, play_iv, video_length_tv and odd_tv, because
     * showMultiExtMedia looks them up.
     */
    protected int getMediasItemLayout(boolean isImage) {
        return isImage ? R.layout.layout_dynamic_content_image_radius_5dp : R.layout.layout_dynamic_content_video_radius_5dp;
    }

    /**
     * Passed as the second argument to the book card bind; false by default.
     */
    protected boolean isAutoPushBookSelf() {
        return false;
    }
}
