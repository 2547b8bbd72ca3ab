/*
 * Renders a content detail screen as one flat RecyclerView list of BroadcastReplyBean rows, each
 * tagged by adapterType: the body's multi-text elements (titles, text, quotes, links, images,
 * videos), author, content body, station and key topic rows, the like row, the reply label,
 * replies mixed with in-feed native ads, the reply footer, the recommendation label and
 * recommended articles. getItemViewType maps each row to a view type, moving oversized images to a
 * tiled big-image view, and createBodyContentViewHolder builds the matching holder. Reply and
 * recommendation positions are found by scanning for the reply label and footer rows. The notify
 * methods search from the footer onward and patch one recommended item at a time with payload
 * strings. The reply footer holder is cached and redrawn from mReplyLoadState whenever a
 * setReplyLoad method changes that state.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.home.adapter.DynamicFocusHolder;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.TopicListActivity;
import com.mirivel.wowo.android.timechine.ui.JoinSpaceStationButton;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoaderResult;
import com.mirivel.wowo.libaray.bigimg.biv.view.BigImageView;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoDisplay;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.media.VideoPlayActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * Passes itself as the bind adapter to every DynamicFocusHolder it creates (recommended rows, the
 * like row and the content body), so those holders share this adapter's data and callbacks.
 */
public class SpaceContentDetailAdapter extends BaseContentDetailAdapter implements DynamicFocusHolder.IHolderBindAdapter {

    /**
     * These constants double as adapterType values stored in rows: getBodyContentViewType returns
     * a row's adapterType unchanged except for images, so a stored value with no case in
     * createBodyContentViewHolder, such as this one, falls through to NoneHolder.
     */
    private static final int TYPE_HEAD_COVER = 2;// 时间封面信息，暂时弃用
    private static final int TYPE_TITLE = 3;
    private static final int TYPE_SMALL_TITLE = 4;
    private static final int TYPE_TEXT = 5;
    private static final int TYPE_LINK = 6;
    private static final int TYPE_IMAGE = 7;
    private static final int TYPE_BIG_IMAGE = 8;
    private static final int TYPE_BLOCK_QUOTE = 9;
    private static final int TYPE_VIDEO = 10;
    private static final int TYPE_AD = 32;
    /**
     * Never stored as an adapterType: getItemViewType returns it for reply rows (adapterType 0)
     * whose obj is an INativeAd.
     */
    private static final int TYPE_AD_HUAWEI = 35;// 华为广告

    private static final int TYPE_TC_AD = 33;// 时光机广告

    /**
     * Lazily filled by canShowInTextTrue; 0 means it has not been computed yet.
     */
    private int mMaxTextureSize;

    public static final int TYPE_AUTHOR_MULTI_TEXT = 30;//多文本时显示作者信息
    private static final int TYPE_UN_KNOW = 29;//未知视图类型
    public static final int TYPE_LIKE = 31;//点赞信息
    public static final int TYPE_AUTHOR = 22;//作者信息
    public static final int TYPE_CONTENT_BODY = 23;//文章内容
    public static final int TYPE_SPACE_STATION_INFO = 24;//空间站信息

    public static final int TYPE_REPLY_HEAD = 25;//评论标签
    public static final int TYPE_REPLY_FOOT = 26;//评论加载失败或者加载更多

    public static final int TYPE_MORE_ARTICLE_LABEL = 27;//相似文章推荐标签

    public static final int TYPE_MORE_ARTICLE = 28;//相似文章推荐

    public static final int TYPE_KEY_TOPIC = 34;//关键话题

    public boolean mAdLoadEd = false;

    public SpaceContentBean getContentData() {
        return mContentData;
    }

    public void setContentData(SpaceContentBean data) {
        this.mContentData = data;
    }

    public SpaceStationBean getStationData() {
        return mStationData;
    }

    public void setStationData(SpaceStationBean stationData) {
        this.mStationData = stationData;
    }

    /**
     * The article this screen shows; the author holders, the like row, the content body,
     * getSpaceContent for low positions and the image gallery all read it.
     */
    private SpaceContentBean mContentData;

    /**
     * Station shown in SpaceStationInfoHolder; joining flips it in place with reverseJoin rather
     * than replacing it.
     */
    SpaceStationBean mStationData;

    /**
     * Only one footer holder is ever created; later requests for the footer view type reuse it,
     * which lets onReplyStateChange rebind it directly instead of notifying the adapter.
     */
    private ReplyFootHolder mReplyFootHolder;

    /**
     * Only the setReplyLoad methods change it, and ReplyFootHolder shows the one panel matching
     * its value.
     */
    private int mReplyLoadState = 0;//0:加载中，1：加载失败2：加载更多3：加载完成4：空

    /**
     * A false result means the image is too large for a plain ImageView and must go to a
     * BigImageView. The threshold is a third of PhotoDisplay's maximum texture size; for example a
     * reported 4096 gives 1365.
     */
    private boolean canShowInTextTrue(int width, int height) {
        if (mMaxTextureSize == 0) {//最大显示值的1/3
            mMaxTextureSize = PhotoDisplay.getMaxTextureSize() / 3;
        }
        return PhotoDisplay.canShowInTextTrue(mMaxTextureSize, width, height);
    }

    @Override
    public int getItemViewType(int position) {
        // A 1 from the base class takes priority over whatever the row holds.
        if (super.getItemViewType(position) == 1) {
            return 1;
        }
        BroadcastReplyBean baseItem = getItem(position);
        // adapterType 0 marks a reply row; ads are stored as reply rows holding an INativeAd, so
        // they stay inside the reply range that the reply scans walk while getting their own view
        // type.
        if (baseItem != null && baseItem.adapterType == 0) {//评论内容
            if(baseItem.obj instanceof INativeAd){//华为Ad
                return TYPE_AD_HUAWEI;
            }
            return 0;
        } else {
            // Every other row, including a null item, is resolved from its adapterType.
            return getBodyContentViewType(baseItem, position);
        }
    }


    public SpaceContentDetailAdapter(Context context, List<BroadcastReplyBean> datas) {
        super(context, datas);
    }


    @Override
    public int getBodyContentViewType(BroadcastReplyBean item, int position) {
        if (item != null) {
            int type = item.adapterType;
            // Assumes image rows hold an MElement; when its media fails the size check the row is
            // drawn by MultiBigImageHolder instead of MultiImageHolder, and an image with null
            // media keeps TYPE_IMAGE.
            if (type == TYPE_IMAGE) {//过大的图片用大图显示
                MElement element = (MElement) item.obj;
                if (element.media != null) {
                    if (!canShowInTextTrue(element.media.getWidth(), element.media.getHeight())) {
                        type = TYPE_BIG_IMAGE;
                    }
                }
            }
            return type;
        } else {
            // A null row yields a NoneHolder through TYPE_UN_KNOW.
            return TYPE_UN_KNOW;
        }
    }

    @Override
    public RecyclerView.ViewHolder createBodyContentViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new MultiTitleHolder(parent);
            case TYPE_BIG_IMAGE:
                return new MultiBigImageHolder(parent);
            case TYPE_LINK:
                return new MultiLinkHolder(parent);
            case TYPE_IMAGE:
                return new MultiImageHolder(parent);
            case TYPE_SMALL_TITLE:
                return new MultiSmallTitleHolder(parent);
            case TYPE_TEXT:
                return new MultiTextHolder(parent);
            case TYPE_VIDEO:
                return new MultiVideoHolder(parent);
            case TYPE_BLOCK_QUOTE:
                return new MultiBlockQuoteHolder(parent);
            case TYPE_AUTHOR:
                return new AuthorHolder(mContext, parent);
            case TYPE_AUTHOR_MULTI_TEXT:
                return new MultiTextAuthor(mContext, parent);
            case TYPE_REPLY_HEAD:
                return new ReplyLabelHolder(parent);
            case TYPE_REPLY_FOOT:
                // The cached instance is returned for every footer request, so the list is
                // expected to hold a single footer row.
                if (mReplyFootHolder == null) {
                    mReplyFootHolder = new ReplyFootHolder(parent);
                }
                return mReplyFootHolder;
            case TYPE_CONTENT_BODY:
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_space_content_detail_body, parent, false);
                return new ContentHolder(mContext, view);
            case TYPE_AD_HUAWEI:// 华为广告
                return new HuaweiAdHolder(parent);
            case TYPE_SPACE_STATION_INFO:// 空间站相关
                return new SpaceStationInfoHolder(parent);
            case TYPE_UN_KNOW:
                return new NoneHolder<>(mContext, parent);
            case TYPE_MORE_ARTICLE_LABEL:
                return new MoreArticleLabelHolder(parent);
            case TYPE_LIKE:
                return new LikeInfoHolder(parent);
            case TYPE_MORE_ARTICLE: {//关注页面的item
                // Reads mContentData, so it must be set before any recommended row is created;
                // topic content picks the key-topic card layout for all recommended rows.
                int type = mContentData.isTopicContent() ? R.layout.adapter_dynamic_focus_key_topic_content : R.layout.adapter_dynamic_focus_space_content;
                view = LayoutInflater.from(mContext).inflate(type, parent, false);
                return new DynamicFocusHolder(mContext, view, mGlideManger, this);
            }
            case TYPE_KEY_TOPIC:
                return new KeyTopicHolder(parent);
            case TYPE_HEAD_COVER:
            default:
                return new NoneHolder<>(mContext, parent);
        }
    }


    /**
     * Partial-update payload that only ContentHolder handles, by redrawing its reply summary from
     * mContentData.
     */
    private static final String PAYLOADS_REPLY = "replyCount";

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // ContentHolder and LikeInfoHolder are DynamicFocusHolders too, so they also bind here;
        // getSpaceContent hands them mContentData while recommended rows get their own
        // SpaceContentBean.
        if (holder instanceof DynamicFocusHolder) {//动态item
            if (mContentData == null){
                return;
            }
            SpaceContentBean spaceContent = getSpaceContent(position);
            if (spaceContent != null) {
                ((DynamicFocusHolder) holder).bindView(spaceContent);
                int type = getItemViewType(position);
                if (type == TYPE_MORE_ARTICLE) {//动态查看更多点击事件
                    // The position is read again when tapped, so a row shifted by later inserts or
                    // removals still opens the item now at that place.
                    holder.itemView.setOnClickListener(v -> {
                        SpaceContentBean item = getSpaceContent(holder.getAdapterPosition());
                        if (item != null) {
                            ((DynamicFocusHolder) holder).onClick(v, item);
                        }
                    });
                }
            }
        } else {
            super.bindBaseHolder(holder, position);
        }
    }

    /**
     * Overrides the two-argument removeData with an empty body; the single-argument removeData
     * used elsewhere in this adapter is a different method.
     */
    @Override
    public void removeData(int position, SpaceContentBean bean) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payloads the holder gets a full bind from the base class.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Each payload is handled on its own; isNotChange marks one this method did not apply
            // as a partial update, which then falls back to the base class with the whole payload
            // list.
            for (Object payload : payloads) {
                boolean isNotChange = false;
                if (PAYLOADS_REPLY.equals(payload) && holder instanceof ContentHolder) {
                    ((ContentHolder) holder).setUpSimpleReply(mContentData);
                } else if (holder instanceof DynamicFocusHolder&&getSpaceContent(position)!=null) {
                    // Like, reply and focus payloads redraw only that part of a recommended card,
                    // using the SpaceContentBean held at this position.
                    if ("spaceLike".equals(payload)) {
                        ((DynamicFocusHolder) holder).setUpLoveInfo(getSpaceContent(position));
                    } else if ("spaceReply".equals(payload)) {
                        ((DynamicFocusHolder) holder).setUpSimpleReply(getSpaceContent(position));
                    } else if ("spaceFocus".equals(payload)) {
                        ((DynamicFocusHolder) holder).bindFocusState(getSpaceContent(position));
                    } else {
                        if ("spaceInfo".equals(payload)) {
                            if (holder instanceof SpaceStationInfoHolder) {
                                ((SpaceStationInfoHolder) holder).bindView(null);
                            }
                        } else if ("bookCard".equals(payload) && holder instanceof ContentHolder) {
                            ((ContentHolder) holder).bindBook(mContentData);
                        }
                        isNotChange = true;
                    }
                } else {
                    isNotChange = true;
                }
                if (isNotChange) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        }
    }


    /**
     * Looks only between the reply label and the reply footer, matching reply rows by comment id;
     * a row whose id is null never matches and -1 means no match.
     */
    public int findReplyItemPosition(BroadcastReplyBean reply) {
        int start = findReplyLabelPosition();
        int end = findReplyFootLabelPosition();
        for (int i = start; i < end; i++) {
            BroadcastReplyBean bean = getItem(i);
            if (bean != null && bean.adapterType == 0) {
                if (bean.getCommentId() != null && bean.getCommentId().equals(reply.getCommentId())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Runs once: after mIsEmptyRecommend is set, later calls return at once; the redraw lets
     * MoreArticleLabelHolder collapse the label row at position.
     */
    public void setEmptyRecommendState(int position) {
        if (mIsEmptyRecommend) {
            return;
        }
        mIsEmptyRecommend = true;
        removeLoadMoreHolder();
        notifyItemChanged(position);
    }


    /**
     * 华为广告
     */
    private class HuaweiAdHolder extends BaseHolder<BroadcastReplyBean> {

        protected FrameLayout ext_ll;
        protected ImageView coverIv;
        protected TextView descTv;
        protected TextView sourceTv;
        protected View dislike_iv;
        protected ImageView face_iv;

        public HuaweiAdHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_spac_detail_ad_huawei);
        }

        @Override
        public void initView(View itemView) {
            ext_ll = findViewById(R.id.ext_ll);
            coverIv = findViewById(R.id.cover_iv);
            descTv = findViewById(R.id.desc_tv);
            sourceTv = findViewById(R.id.name_tv);
            dislike_iv = findViewById(R.id.dislike_iv);
            face_iv = findViewById(R.id.face_iv);
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            // Rows reach this holder only through TYPE_AD_HUAWEI, which getItemViewType returns
            // only when obj is an INativeAd.
            INativeAd huaweiAd = (INativeAd) data.obj;
            if (huaweiAd != null) {
                // The icon is loaded only when the ad has at least one image; title and label are
                // set whether or not it has images.
                if (!Utils.isEmpty(huaweiAd.getImageInfos())) {
                    ImageInfo info = huaweiAd.getImageInfos().get(0);
                    if (info != null && info.getUrl() != null) {
                        ImageLoaderUtil.displayImage(mGlideManger, info.getUrl(), coverIv);
                    }
                    if (huaweiAd.getIcon() != null && huaweiAd.getIcon().getUrl() != null) {
                        ImageLoaderUtil.displayImage(huaweiAd.getIcon().getUrl(), face_iv);
                    }
                }
                descTv.setText(huaweiAd.getTitle());
                sourceTv.setText(huaweiAd.getLabel());
            }
            // The adapter position is read at tap time; the row is removed from the data before
            // notifying, and the empty-reply check then runs on the shortened list.
            dislike_iv.setOnClickListener((view -> {
                int position = getAdapterPosition();
                removeData(position);
                notifyItemRemoved(position);
                attemptSetEmptyReply(position);
            }));
        }

        /**
         * 判断是否是最後一條评论需要删除
         */
        private void attemptSetEmptyReply(int position) {
            // Indexes refer to the list after the ad was removed: when the reply label is at
            // position - 1 and the recommendation label at position + 1, the footer is switched to
            // the empty state.
            BroadcastReplyBean previous = SpaceContentDetailAdapter.this.getItem(position - 1);
            BroadcastReplyBean next = SpaceContentDetailAdapter.this.getItem(position + 1);
            if (previous != null && previous.adapterType == TYPE_REPLY_HEAD) {
                if (next != null && next.adapterType == TYPE_MORE_ARTICLE_LABEL) {
                    setReplyLoadEmpty();
                }
            }
        }
    }

    /**
     * The scan starts at the reply footer (index 0 if there is none) and
     * getSpaceContent(BroadcastReplyBean) is non-null only for recommended rows, so only those are
     * compared; spaceId must not be null and only the first match is synced and fully redrawn.
     */
    public void notifySpaceContentChange(String spaceId, SpaceContentBean newBean) {
        int startIndex = findReplyFootLabelPosition();
        for (int i = startIndex; i < mDatas.size(); i++) {
            SpaceContentBean bean = getSpaceContent(mDatas.get(i));
            if (bean != null) {
                if (spaceId.equals(bean.getArticleId())) {
                    bean.syncUpdate(newBean);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }


    /**
     * Copies only the like flag, like count and like list, then redraws with the "spaceLike"
     * payload so only the like area of the card rebinds.
     */
    public void notifyContentLikeChange(String spaceId, SpaceContentBean newBean) {
        int startIndex = findReplyFootLabelPosition();
        for (int i = startIndex; i < mDatas.size(); i++) {
            SpaceContentBean bean = getSpaceContent(mDatas.get(i));
            if (bean != null) {
                if (spaceId.equals(bean.getArticleId())) {
                    bean.setLike(newBean.isLike());
                    bean.setLikeCount(newBean.getLikeCount());
                    bean.setLikeList(newBean.likeList);
                    notifyItemChanged(i, "spaceLike");
                    return;
                }
            }
        }
    }


    /**
     * Removes only the first recommended row whose article id matches; later duplicates stay.
     */
    public void notifyContentDelete(String spaceId) {
        int startIndex = findReplyFootLabelPosition();
        for (int i = startIndex; i < mDatas.size(); i++) {
            SpaceContentBean bean = getSpaceContent(mDatas.get(i));
            if (bean != null) {
                if (spaceId.equals(bean.getArticleId())) {
                    removeData(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        }
    }


    /**
     * Copies the comment list and count, then redraws with the "spaceReply" payload so only the
     * reply summary rebinds.
     */
    public void notifyReplyChange(String spaceId, SpaceContentBean newBean) {
        int startIndex = findReplyFootLabelPosition();
        for (int i = startIndex; i < mDatas.size(); i++) {
            SpaceContentBean bean = getSpaceContent(mDatas.get(i));
            if (bean != null) {
                if (spaceId.equals(bean.getArticleId())) {
                    bean.setCommentList(newBean.getCommentList());
                    bean.setCommentCount(newBean.commentCount);
                    notifyItemChanged(i, "spaceReply");
                    return;
                }
            }
        }
    }

    /**
     * Unlike the other notify methods this does not stop at the first match: every recommended
     * card from the same station is checked, and only those whose focus differs are toggled and
     * redrawn.
     */
    public void notifySpaceContentFocusChange(String stationId, boolean isFocus) {
        int startIndex = findReplyFootLabelPosition();
        for (int i = startIndex; i < mDatas.size(); i++) {
            SpaceContentBean bean = getSpaceContent(mDatas.get(i));
            if (bean != null) {
                if (stationId.equals(bean.getSourceId())) {
                    if (bean.isFocus() != isFocus) {
                        bean.reverseFocus();
                        notifyItemChanged(i, "spaceFocus");
                    }
                }
            }
        }
    }

    /**
     * The number of rows removed is used as the notified range length. Rows are
     * dropped from the front until the like row reaches index 0.
     */
    public void notifyRemoveMultiText() {
        int contentEnd = 0;
        // Stops once row 0 is the like row or the list is empty. For rows [author, title, text,
        // like, ...] three rows go, leaving the like row at index 0 and notifying the range (0,
        // 3).
        while (getItem(0) != null && getItem(0).adapterType != TYPE_LIKE) {
            mDatas.remove(0);
            contentEnd++;
        }
        notifyItemRangeRemoved(0, contentEnd);
        // Drops the cached gallery list so the next image tap rebuilds it from the current
        // content.
        multiTextImageMedias = null;
    }

    /**
     * An empty id is ignored; the search starts at the reply label, or at 0 when there is none,
     * and removes only the first reply row with that id.
     */
    public void notifyRemoveComment(String commentId) {
        if (TextUtil.isEmpty(commentId)) {
            return;
        }

        int startIndex = findReplyLabelPosition();
        for (int i = Math.max(0, startIndex); i < mDatas.size(); i++) {
            BroadcastReplyBean bean = mDatas.get(i);
            if (bean != null && bean.adapterType == 0) {
                if (commentId.equals(bean.getCommentId())) {
                    mDatas.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Cached gallery list shared by every image element of the body; getMultiTextImageExtMedias
     * fills it.
     */
    private ArrayList<ExtMedia> multiTextImageMedias;

    /**
     * Built once and reused until notifyRemoveMultiText clears it. Index 0 of the content's element
     * list is never collected. Only type 1 elements with media are added.
     */
    private ArrayList<ExtMedia> getMultiTextImageExtMedias(MElement element) {
        if (multiTextImageMedias == null) {
            ArrayList<MElement> data = mContentData.getMultiText();
            int first = 1;
            //实在很难处理的情况这样
            if (data == null) {
                data = new ArrayList<>();
                data.add(element);
                first = 0;
            }
            multiTextImageMedias = new ArrayList<>();
            for (int i = first; i < data.size(); i++) {
                MElement bean = data.get(i);
                if (bean.type == 1) {// 图片元素
                    if (bean.media != null) {
                        multiTextImageMedias.add(bean.media);
                    }
                }
            }
        }
        return multiTextImageMedias;
    }


    /**
     * Recursively steps past pinned replies and, when isHead is false, past ad rows. For example
     * with the label at 5, pinned replies at 6 and 7 and a plain reply at 8, a start of 6 returns
     * 8; a non-reply row at start is returned as is.
     */
    public int getAddReplyInsertIndex(int start, boolean isHead) {
        BroadcastReplyBean nextData = getItem(start);
        if (nextData != null && nextData.adapterType == 0) {
            if (nextData.isTop() || (!isHead && isAdDate(nextData))) {
                return getAddReplyInsertIndex(start + 1, isHead);
            }
        }
        return start;
    }

    public int addReplyWithRefresh(Handler handler, BroadcastReplyBean reply) {
        int position = findReplyLabelPosition();
        // Without a reply label the insert starts at the end of the list.
        if (position == -1) {
            position = mDatas.size() - 1;
        }
        int insertIndex = position + 1;
        // isHead is true, so pinned replies are skipped but ads are not; the actual slot may be
        // later than insertIndex.
        mDatas.add(getAddReplyInsertIndex(insertIndex, true), reply);
        // A full refresh, since the row was placed at a slot that may differ from insertIndex.
        notifyDataSetChanged();
        int replyEndPosition = findReplyFootLabelPosition();
        // The footer right after the new reply means it is the only reply, so the footer moves
        // from its empty state to not-more after 300 ms.
        if (replyEndPosition == insertIndex + 1) {
            handler.postDelayed(this::setReplyLoadNotMore, 300);
        }
        // Returns insertIndex, not the slot found after skipping pinned replies.
        return insertIndex;
    }


    public void onSpaceJoinStateChangeRefresh(boolean isJoin) {
        if (mStationData != null) {
            // Only a real change toggles the station and redraws the row just above the reply
            // label.
            if (mStationData.isSub() != isJoin) {
                mStationData.reverseJoin();
                int replyPosition = findReplyLabelPosition();
                notifyItemChanged(replyPosition - 1);
            }
        }
    }

    /**
     * Non-null only for recommended rows that really hold a SpaceContentBean.
     */
    private SpaceContentBean getSpaceContent(BroadcastReplyBean bean) {
        if ((bean != null && bean.adapterType == TYPE_MORE_ARTICLE)) {
            if (bean != null && bean.obj instanceof SpaceContentBean) {
                return (SpaceContentBean) bean.obj;
            }
        }
        return null;
    }

    @Override
    public SpaceContentBean getSpaceContent(int position) {
        // Positions 0 and 1 and the like row map to mContentData; any other position is cast to
        // SpaceContentBean, so callers must only ask for rows that hold one.
        if (position > 1 && getItemViewType(position) != TYPE_LIKE) {
            BroadcastReplyBean bean = getItem(position);
            return bean != null ? (SpaceContentBean) bean.obj : null;
        } else {
            return mContentData;
        }
    }

    /**
     * Walks from the top, skips ad rows and stops at the reply footer. With max 3 it returns the
     * first three real replies; a max of 0 or less still returns the first reply, because the size
     * check runs after adding.
     */
    public List<BroadcastReplyBean> getReplyData(int max) {
        List<BroadcastReplyBean> result = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            BroadcastReplyBean bean = getItem(i);
            if (bean != null && bean.adapterType == 0) {
                boolean isAd = isAdDate(bean);
                if (isAd) {
                    continue;
                }
                result.add(bean);
                if (result.size() >= max) {
                    return result;
                }
            }
            if (bean != null && bean.adapterType == TYPE_REPLY_FOOT) {
                return result;
            }
        }
        return result;
    }

    /**
     * A reply row counts as an ad only when its obj is an INativeAd.
     */
    private boolean isAdDate(BroadcastReplyBean item) {
        if (item == null) {
            return false;
        }
        if (item.obj instanceof INativeAd) {
            return true;
        }
        return false;
    }

    /**
     * -1 means the list has no reply label.
     */
    public int findReplyLabelPosition() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (getItem(i) != null && getItem(i).adapterType == TYPE_REPLY_HEAD) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 means the list has no station row.
     */
    public int findSpaceStationPosition() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (getItem(i) != null && getItem(i).adapterType == TYPE_SPACE_STATION_INFO) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The argument is compared against adapterType; -1 means no row of that type.
     */
    public int findPositionByViewType(int spaceHead) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (getItem(i) != null) {
                BroadcastReplyBean dataItem = getItem(i);
                if (dataItem.adapterType == spaceHead) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Set by setEmptyRecommendState and never cleared here; MoreArticleLabelHolder reads it to
     * collapse its row.
     */
    private boolean mIsEmptyRecommend;

    /**
     * May be null; every call through it in this adapter checks first.
     */
    private OnEvent mOnEvent;

    public void setOnEvent(OnEvent event) {
        mOnEvent = event;
    }


    @Override
    public void onAddReply(int pos, SpaceContentBean bean) {
        if (mOnEvent != null) {
            mOnEvent.onAddReply(pos, bean);
        }
    }

    /**
     * Like and reply summary row for the article, bound with mContentData because getSpaceContent
     * maps the like row to it.
     */
    class LikeInfoHolder extends DynamicFocusHolder {


        private LikeInfoHolder(@NonNull ViewGroup parent) {
            super(mContext, LayoutInflater.from(mContext).inflate(R.layout.adapter_space_content_detail_like_info, parent, false), mGlideManger, SpaceContentDetailAdapter.this);
        }

        @Override
        public void initView(View itemView) {
            super.initView(itemView);
        }

        @Override
        public void setUpSimpleReply(SpaceContentBean data) {
            // The reply count is hidden when there are no comments.
            ViewUtils.setViewVisible(mReplyCountTv, data.commentCount == 0 ? View.GONE : View.VISIBLE);
            updateReplyCount(data);
        }

        @Override
        public int getLoveNameWidth() {
            // Name width is the screen width less 100 dp.
            return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 100);
        }

        @Override
        public void bindView(SpaceContentBean data) {
            bindBook(data);
            setUpLoveInfo(data);
            setUpSimpleReply(data);
            addLikeInfoClick(false);
        }
    }


    /**
     * Author row used above a multi-text body; it ignores the row data and always binds
     * mContentData.
     */
    public class MultiTextAuthor extends SpaceContentAuthHolder {

        private MultiTextAuthor(Context context, ViewGroup parent) {
            super(context, LayoutInflater.from(context).inflate(R.layout.adapter_space_content_detail_author_for_multi_text, parent, false));
        }

        @Override
        public void initView(View itemView) {
            super.initView(itemView);
            mMenuIv.setVisibility(View.GONE);
            // mOnEvent is copied when the view is created, so setOnEvent must be called before
            // this row first appears.
            setOnEvent(mOnEvent);
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            bindView(mContext, mContentData);
        }
    }


    /**
     * Author row with the default layout; like MultiTextAuthor it hides the menu, copies mOnEvent
     * at creation and binds mContentData.
     */
    public class AuthorHolder extends SpaceContentAuthHolder {

        private AuthorHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        public void initView(View itemView) {
            super.initView(itemView);
            mMenuIv.setVisibility(View.GONE);
            setOnEvent(mOnEvent);
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            bindView(mContext, mContentData);
        }


    }

    /**
     * Draws the article body through DynamicFocusHolder with detail-page sizing for single images,
     * single videos and a grid of up to nine media.
     */
    class ContentHolder extends DynamicFocusHolder {

        private int maxHeight;
        private int minHeight;
        /**
         * Calls the base width rule through super during field setup, not the getMaxWidth override
         * below.
         */
        private int mContentWidth = super.getMaxWidth();

        private ContentHolder(Context context, View convertView) {
            super(context, convertView, mGlideManger, SpaceContentDetailAdapter.this);
            // Single pictures are at least 150 dp tall; 450 dp is used only as the upper end of
            // the default height.
            maxHeight = DisplayUtil.dip2px(context, 450);
            minHeight = DisplayUtil.dip2px(context, 150);
        }

        @Override
        public void bindView(SpaceContentBean data) {
            super.bindView(data);
        }

        @Override
        protected int getItemSpace(Context context) {
            return DisplayUtil.dip2px(context, 1.2f);
        }

        @Override
        protected int getMaxWidth() {
            return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 34);
        }

        @Override
        protected boolean allowAddPreviewClickEvent() {
            return true;
        }

        @Override
        public void setUpSimpleReply(SpaceContentBean data) {
            ViewUtils.setViewVisible(mReplyCountTv, data.commentCount == 0 ? View.GONE : View.VISIBLE);
            updateReplyCount(data);
        }

        @Override
        protected void setContentText(TextView v, String content) {
            v.setText(content);
        }

        private int[] fixImageWidthHeight(int width, int height) {
            if (width == 0 || height == 0) {
                // Unknown dimensions give the midpoint of the two bounds, which is 300 dp.
                return new int[]{mContentWidth, (maxHeight + minHeight) / 2};
            }
            // Scales the height to the content width; the Math.min with Integer.MAX_VALUE leaves
            // no upper cap. For content width 1000 px and a 2000 x 500 image it gives 250 px,
            // raised to 450 px when 150 dp is 450 px.
            int itemHeight = mContentWidth * height / width;
            itemHeight = Math.max(minHeight, Math.min(itemHeight, Integer.MAX_VALUE));
            return new int[]{mContentWidth, itemHeight};
        }

        @Override
        protected int getSignPictureWidth(ExtMedia media) {
            // Single pictures always fill the row width.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected int getSignPictureHeight(ExtMedia media) {
            return fixImageWidthHeight(media.getWidth(), media.getHeight())[1];
        }

        @Override
        public int getLoveNameWidth() {
            return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 100);
        }


        @Override
        protected FrameLayout.LayoutParams getSingleVideoLayoutParams(ExtMedia media, boolean landscape) {
            // Width over height ratios: for 1040 px of usable width a landscape video is 549 px
            // tall and a portrait one 1397 px.
            float vw = landscape ? 1.892f : 0.744f;
            int screenWidth = DisplayUtil.getScreenWidth(SpaceContentDetailAdapter.this.mContext) - DisplayUtil.dip2px(SpaceContentDetailAdapter.this.mContext, 40);
            int height = (int) (screenWidth / vw);
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        @Override
        protected int getSignPictureDefaultHeight() {
            // Default height for public-account articles, which ignore the media size.
            return DisplayUtil.dip2px(mContext, 189);
        }

        @Override
        public ImageView getRoundImageView(boolean isSync) {
            // A plain ImageView with the default image as background; isSync is not used.
            ImageView singleIv = new ImageView(mContext);
            singleIv.setBackgroundResource(R.drawable.da_default_img);
            singleIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return singleIv;
        }

        @Override
        protected void showSingleExtMedia(LinearLayout contentLl, SpaceContentBean data, ExtMedia media, List<ExtMedia> list) {
            View bodyRl;
            int width;
            int height;
            // Public-account articles use full width and the default height; other content uses
            // the content width and a height scaled from the media size.
            if (data.isPublicNoContent()) {//公众号文章情况
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = getSignPictureDefaultHeight();
            } else {
                width = mContentWidth;
                height = getSignPictureHeight(media);
            }
            LinearLayout.LayoutParams params = getAloneParams(width, height);
            // Images within the size limit, and WebP or GIF files at any size, go through the
            // normal image loader; only large still images are tiled in a BigImageView.
            if (canShowInTextTrue(media.getWidth(), media.getHeight()) || NativeUtil.isWebp(media.getDisplayCoverPathOrUrl()) || NativeUtil.isGif(media.getDisplayCoverPathOrUrl())) {
                ImageView singleIv = new ImageView(mContext);
                singleIv.setBackgroundColor(0xFFF2F2F2);
                bodyRl = singleIv;
                contentLl.addView(bodyRl, params);
                ImageLoaderUtil.displayImage(mGlideManger, media.getDisplayCoverPathOrUrl(), singleIv);
            } else {
                // 显示大图
                BigImageView imageView = new BigImageView(mContext);
                imageView.setBackgroundColor(0xFFF2F2F2);
                bodyRl = imageView;
                contentLl.addView(bodyRl, params);
                imageView.showImage(ImageLoaderUtil.toUri(media.getDisplayCoverPathOrUrl()));
                // Once loaded, zoom and double-tap zoom are turned off so the big image behaves
                // like a still picture in the list.
                imageView.setImageLoaderCallback(new ImageLoaderResult() {
                    @Override
                    public void onCompleted() {
                        if (imageView.getSSIV() != null) {
                            imageView.getSSIV().setDoubleTapZoomEnabled(false);
                            imageView.getSSIV().setZoomEnabled(false);
                        }
                    }
                });
            }
            // Tapping opens the media within the whole list, for both view kinds.
            AnswerUtils.addClickEvent(mContext, bodyRl, media, list);

        }

        @Override
        public void showMultiExtMedia(Context mContext, LinearLayout contentLl, List<ExtMedia> medias) {
            // Starts the recursive grid at the first media with no row yet.
            showMultiExrMedia(contentLl, null, 0, medias);
        }

        /**
         * Adds one cell per call and recurses; index is the one-based count of cells placed,
         * capped at nine, and a media that is neither image nor video ends the whole build.
         */
        private void showMultiExrMedia(LinearLayout contentLl, LinearLayout childLl, int cunrrentIndex, List<ExtMedia> medias) {
            int index = cunrrentIndex + 1;
            if (index > medias.size() || index > 9) {
                return;
            }
            if (childLl == null) {
                childLl = new LinearLayout(mContext);
            }
            ExtMedia media = medias.get(cunrrentIndex);
            if (!(media.isImage() || media.isVideo())) {
                return;
            }
            View child;
            ImageView imageView;
            if (media.isImage()) {
                imageView = getRoundImageView(false);
                child = imageView;
            } else {
                child = LayoutInflater.from(SpaceContentDetailAdapter.this.mContext).inflate(R.layout.layout_space_content_video, null);
                imageView = child.findViewById(R.id.cover_iv);
            }
            // Cells are square, using the base item width for the crop.
            int[] itemWH = new int[]{mItemWidth, mItemWidth};
            ImageLoaderUtil.displayImage(mGlideManger, ImageLoaderUtil.cropUrl(media, itemWH), imageView);
            if (media.isVideo()) {
                // Video cells also show the play icon and their duration.
                child.findViewById(R.id.play_iv).setVisibility(View.VISIBLE);
                TextView label = child.findViewById(R.id.video_length_tv);
                label.setVisibility(View.VISIBLE);
                label.setText(JCUtils.stringForTime((int) media.getLength()));
            }
            AnswerUtils.addClickEvent(mContext, child, media, medias);
            childLl.addView(child, getItemParams());
            // A row closes after every third cell or at the last media. With five media, cells 1
            // to 3 form the first row and cells 4 and 5 the second, added when index reaches 5.
            if (cunrrentIndex == 0 || index % 3 != 0) {
                if (index == medias.size()) {
                    contentLl.addView(childLl, getLayoutParams());
                } else {
                    showMultiExrMedia(contentLl, childLl, index, medias);
                }
            } else {
                contentLl.addView(childLl, getLayoutParams());
                showMultiExrMedia(contentLl, null, index, medias);
            }
        }

        @Override
        protected int getForwardItemLayoutId() {
            return R.layout.forward_item_4_space_detail;
        }

        @Override
        protected boolean isAutoPushBookSelf() {
            // Returns true here, unlike the base default.
            return true;
        }
    }

    /**
     * 加载详情输入评论更多数据
     * 【失败】【加载更多】【没有更多】
     */
    class ReplyFootHolder extends BaseHolder<BroadcastReplyBean> {

        private View errorLl;
        private View moreLl;
        private View emptyLL;
        private View not_more_tv;
        private View loading_ll;

        private ReplyFootHolder(@NonNull ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_content_detail_reply_foot);
        }

        @Override
        public void initView(View itemView) {
            errorLl = itemView.findViewById(R.id.load_more_error);
            moreLl = itemView.findViewById(R.id.more_ll);
            emptyLL = itemView.findViewById(R.id.empty_ll);
            not_more_tv = itemView.findViewById(R.id.not_more_tv);
            loading_ll = itemView.findViewById(R.id.loading_ll);
        }

        /**
         * The row data is ignored; exactly one panel is visible for states 0 to 4, and any other
         * value hides all five.
         */
        @Override
        public void bindView(BroadcastReplyBean data) {
            ViewUtils.setViewVisible(errorLl, mReplyLoadState == 1 ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(emptyLL, mReplyLoadState == 4 ? View.VISIBLE : View.GONE);//加载空
            ViewUtils.setViewVisible(moreLl, mReplyLoadState == 2 ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(not_more_tv, mReplyLoadState == 3 ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(loading_ll, mReplyLoadState == 0 ? View.VISIBLE : View.GONE);
            // The load-more panel asks the listener to fetch the next replies.
            moreLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEvent != null) {
                        mOnEvent.onAttemptLoadReply();
                    }
                }
            });
        }
    }

    /**
     * With the cached footer it is rebound in place; otherwise the footer and both neighbours are
     * redrawn, and a result of 0 (no footer) skips the redraw.
     */
    private void onReplyStateChange() {
        if (mReplyFootHolder != null) {//不用刷新了
            mReplyFootHolder.bindView(null);
        } else {
            int pos = findReplyFootLabelPosition();
            if (pos != 0) {
                notifyItemChanged(pos - 1);
                notifyItemChanged(pos);
                notifyItemChanged(pos + 1);
            }
        }
    }


    public void setReplyLoadEmpty() {
        mReplyLoadState = 4;
        onReplyStateChange();
    }


    public void setReplyLoading() {
        mReplyLoadState = 0;
        onReplyStateChange();
    }

    public void setReplyLoadFailed() {
        mReplyLoadState = 1;
        onReplyStateChange();
    }

    public void setReplyLoadNotMore() {
        mReplyLoadState = 3;
        onReplyStateChange();
    }

    public void setReplyLoadMore() {
        mReplyLoadState = 2;
        onReplyStateChange();
    }

    /**
     * True only in the load-more state, so other states block further reply loads.
     */
    public boolean canReplyLoadMore() {
        return mReplyLoadState == 2;
    }

    public boolean isAlreadyExistReplyLabel() {
        // Actually tests for the reply footer: findReplyFootLabelPosition returns 0 when no footer
        // exists.
        return findReplyFootLabelPosition() != 0;
    }

    public boolean isAlreadyExistRecommendLabel() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (getItem(i) != null && getItem(i).adapterType == TYPE_MORE_ARTICLE_LABEL) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns 0, not -1, when there is no footer; the notify methods then scan from the top and
     * onReplyStateChange skips its redraw.
     */
    public int findReplyFootLabelPosition() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (getItem(i) != null && getItem(i).adapterType == TYPE_REPLY_FOOT) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 设置是显示空还是没有更多
     */
    public void setReplyAutoEmptyOrNotMore() {
        // Looks at the row right after the reply label (row 0 if there is no label): no reply
        // there means empty, otherwise not-more. Ad rows count as replies here because they also
        // have adapterType 0.
        BroadcastReplyBean next = getItem(findReplyLabelPosition() + 1);
        if (next == null || next.adapterType != 0) {
            setReplyLoadEmpty();
        } else {
            setReplyLoadNotMore();
        }
    }

    /**
     * 评论label
     */
    class ReplyLabelHolder extends BaseHolder<BroadcastReplyBean> {

        /**
         * Static label row; it keeps no views and binds nothing.
         */
        private ReplyLabelHolder(@NonNull ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_content_detail_reply_label);
        }

        @Override
        public void initView(View itemView) {
        }

        @Override
        public void bindView(BroadcastReplyBean data) {

        }
    }

    class MoreArticleLabelHolder extends BaseHolder<BroadcastReplyBean> {

        private MoreArticleLabelHolder(@NonNull ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_content_more_article_label);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            // Once the recommendation is empty the row collapses to 1 px tall, or is hidden when
            // it has no layout params; it is never restored.
            if (mIsEmptyRecommend) {
                if (itemView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.height = 1;
                    itemView.setLayoutParams(params);
                } else {
                    ViewUtils.setViewVisible(itemView, View.GONE);
                }
            }
        }
    }

    /**
     * Adds reply and join callbacks to the author holder's events; the adapter's holders call it
     * only when it is set.
     */
    public interface OnEvent extends SpaceContentAuthHolder.OnEvent {
        //添加评论的更多操作
        void onAddReply(int pos, SpaceContentBean item);

        //当点击详情底部加载评论底部时
        void onAttemptLoadReply();

        /**
         * Receives the station's fan count after a join.
         */
        void onJoinSuccess(int count);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Applies to MultiTitleHolder and its subclasses (small title, text and block quote);
        // toggling enabled leaves the text view enabled but makes it go through its enabled-state
        // change on every attach.
        if (holder instanceof MultiTitleHolder) {
            TextView textView = ((MultiTitleHolder) holder).textTv;
            if (textView != null) {
                textView.setEnabled(false);
                textView.setEnabled(true);
            }
        }
    }

    /**
     * Unwraps rows holding an MElement and ignores any other row for both binding and clicks;
     * subclasses override the MElement versions.
     */
    abstract class BaseMultiTextHolder extends BaseHolder<BroadcastReplyBean> {

        private BaseMultiTextHolder(ViewGroup parent, int resId) {
            super(mContext, parent, resId);
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            if (data != null && data.obj instanceof MElement) {
                bindView((MElement) data.obj);
            }
        }

        @Override
        public final void onClick(View view, BroadcastReplyBean data) {
            if (data != null && data.obj instanceof MElement) {
                onClick(view, (MElement) data.obj);
            }
        }


        abstract void bindView(MElement mElement);

        public void onClick(View view, @NonNull MElement mElement) {

        }
    }


    /**
     * Shared by the title, small title, text and block quote rows, which differ only in layout;
     * each layout must contain R.id.title_tv.
     */
    class MultiTitleHolder extends BaseMultiTextHolder {

        private TextView textTv;

        private MultiTitleHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_space_detail_multi_text_title);
        }

        private MultiTitleHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        void bindView(MElement mElement) {
            textTv.setText(mElement.getText());
        }

        @Override
        public void initView(View itemView) {
            textTv = findViewById(R.id.title_tv);
        }
    }

    private class MultiSmallTitleHolder extends MultiTitleHolder {

        private MultiSmallTitleHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_space_detail_multi_text_small_title);
        }
    }

    private class MultiTextHolder extends MultiTitleHolder {

        private MultiTextHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_space_detail_multi_text_text);
        }

    }

    private class MultiBlockQuoteHolder extends MultiTitleHolder {

        private MultiBlockQuoteHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_space_detail_multi_text_block_quote);
        }
    }

    class MultiLinkHolder extends BaseMultiTextHolder {

        private TextView titleTv;
        private ImageView coverIv;

        private MultiLinkHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_space_detail_multi_text_link);
            setSupportClickEvent(true);
        }

        @Override
        void bindView(MElement mElement) {
            if (mElement.media == null) {
                return;
            }
            ExtMedia media = mElement.media;
            // A link awaiting parsing shows a loading string; otherwise its title, or the raw URL
            // when the title is empty.
            String title = media.needParse ? mContext.getString(R.string.url_parse_loading) : (TextUtil.isEmpty(media.getTitle()) ? media.getMediaUrl() : media.getTitle());
            titleTv.setText(title);
            // Without a cover a padded default icon on grey is shown; with one, padding and
            // background are reset because the holder may be recycled from a row that had no
            // cover.
            if (TextUtils.isEmpty(media.getCoverUrl())) {//默认图标信息处理
                int pd = DisplayUtil.dip2px(mContext, 16);
                coverIv.setPadding(pd, pd, pd, pd);
                coverIv.setBackgroundColor(0xFFE9E9E9);
                coverIv.setImageResource(R.drawable.ic_spac_pub_big_link);
            } else {
                coverIv.setBackgroundColor(Color.TRANSPARENT);
                coverIv.setPadding(0, 0, 0, 0);
                ImageLoaderUtil.displayImage(mGlideManger, media.getCoverUrl(), coverIv);
            }
        }

        @Override
        public void initView(View itemView) {
            titleTv = findViewById(R.id.title_tv);
            coverIv = findViewById(R.id.cover_iv);
        }

        @Override
        public void onClick(View view, MElement mElement) {
            if (mElement.media == null) {
                return;
            }
            String url = mElement.media.getMediaUrl();
            WebActivity.toNative(mContext, url, false);
        }
    }

    class MultiImageHolder extends BaseMultiTextHolder {

        private ImageView imgIv;

        private MultiImageHolder(ViewGroup parent) {
            this(parent, R.layout.adapter_space_detail_multi_text_image);
        }

        private MultiImageHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            setSupportClickEvent(true);
        }

        @Override
        public void bindView(MElement mElement) {
            if (mElement.media != null) {
                String url = mElement.media.getDisplayCoverPathOrUrl();
                int width = mElement.media.getWidth();
                int height = mElement.media.getHeight();
                // Width is the screen less 40 dp and height keeps the aspect ratio; an 800 x 600
                // image on a 1000 px width is 750 px tall, and unknown dimensions give a square.
                int itemWidth = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40);
                if (width == 0 || height == 0) {
                    width = itemWidth;
                    height = itemWidth;
                }
                int itemHeight = height * itemWidth / width;
                imgIv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                ImageLoaderUtil.displayImage(mGlideManger, url, imgIv, itemHeight, itemWidth);
            }
        }

        @Override
        public void initView(View itemView) {
            imgIv = findViewById(R.id.img_iv);
        }

        @Override
        public void onClick(View view, MElement mElement) {
            ArrayList<ExtMedia> presenter = getMultiTextImageExtMedias(mElement);
            // Opens the gallery at the tapped image, or at 0 when its media is not in the list.
            int position = Math.max(0, presenter.indexOf(mElement.media));
            PhotoShowActivity.toNative(mContext, presenter, position, true, null);
        }
    }

    class MultiBigImageHolder extends MultiImageHolder {

        /**
         * Shadows the parent's imgIv; since initView is overridden only this field is set, and the
         * overridden bindView uses only this one.
         */
        private BigImageView imgIv;

        private MultiBigImageHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_space_detail_multi_text_big_image);
        }

        @Override
        public void initView(View itemView) {
            imgIv = findViewById(R.id.img_iv);
        }

        @Override
        public void bindView(MElement mElement) {
            if (mElement.media != null) {
                String url = mElement.media.getDisplayCoverPathOrUrl();
                int width = mElement.media.getWidth();
                int height = mElement.media.getHeight();
                int itemWidth = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40);
                if (width == 0 || height == 0) {
                    width = itemWidth;
                    height = itemWidth;
                }
                int itemHeight = height * itemWidth / width;
                imgIv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                imgIv.showImage(ImageLoaderUtil.toUri(url));
                // The click is wired on the BigImageView itself and calls the inherited onClick,
                // so it opens the same gallery as small images.
                imgIv.setOnClickListener((v) -> {
                    onClick(v, mElement);
                });
            }
        }
    }

    class MultiVideoHolder extends BaseMultiTextHolder {

        private ImageView coverIv;
        private TextView lengthTv;

        private MultiVideoHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_block_video);
            setSupportClickEvent(true);
        }

        @Override
        public void initView(View itemView) {
            lengthTv = findViewById(R.id.video_length_tv);
            coverIv = findViewById(R.id.cover_iv);
        }

        @Override
        public void bindView(MElement mElement) {
            ExtMedia media = mElement.media;
            if (media == null) {
                return;
            }
            // A local cover path is preferred over the cover URL.
            String coverPath = media.getCoverPath() == null ? media.getCoverUrl() : media.getCoverPath();
            ImageLoaderUtil.displayImage(mGlideManger, coverPath, coverIv);
            lengthTv.setText(JCUtils.stringForTime((int) media.getLength()));
        }

        @Override
        public void onClick(View view, MElement mElement) {
            ExtMedia media = mElement.media;
            if (media == null) {
                return;
            }
            String coverPath = media.getCoverPath() == null ? media.getCoverUrl() : media.getCoverPath();
            // A local video path is preferred over the media URL.
            String videoPath = media.getPath() == null ? media.getMediaUrl() : media.getPath();
            VideoPlayActivity.toNative(mContext, videoPath, coverPath);
        }
    }

    /**
     * 关键话题item
     */
    private class KeyTopicHolder extends BaseHolder<BroadcastReplyBean> {

        private ImageView coverIv;
        private TextView nameTv;
        private TextView descTv;

        private KeyTopicHolder(@NonNull ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_content_detail_key_topic_info, true);
        }

        @Override
        public void initView(View itemView) {
            coverIv = findViewById(R.id.cover_iv);
            nameTv = findViewById(R.id.name_tv);
            descTv = findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            if (data.obj instanceof TopicBean) {
                TopicBean bean = (TopicBean) data.obj;
                bean.bindTitle(nameTv, true);
                ImageLoaderUtil.displayImage(bean.getCover(),coverIv);
                // Shows the topic's popularity value and discussion count.
                descTv.setText(String.format("%s人气，%s次讨论",bean.getHotValue(),bean.getDisCount()));
            }
        }

        @Override
        public void onClick(View v, BroadcastReplyBean data) {
            if (data.obj instanceof TopicBean) {
                TopicListActivity.toNative(mContext, (TopicBean) data.obj);
            }
        }
    }

    /**
     * 空间站关联 item
     */
    class SpaceStationInfoHolder extends BaseHolder<BroadcastReplyBean> {

        private ImageView coverIv;
        private TextView nameTv;
        JoinSpaceStationButton joinStateTv;
        private TextView descTv;
        /**
         * Counts completion events for one join attempt; it is reset when the button animation
         * starts.
         */
        private int onCompletedCount = 0;

        private SpaceStationInfoHolder(@NonNull ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_content_detail_station_info, true);
        }

        @Override
        public void initView(View itemView) {
            coverIv = findViewById(R.id.cover_iv);
            nameTv = findViewById(R.id.name_tv);
            descTv = findViewById(R.id.desc_tv);
            joinStateTv = findViewById(R.id.join_tv);
            joinStateTv.setAnimCompletedCallback(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onCompletedCount = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ignores an animation end after the activity has begun finishing.
                    if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (mContext != null && mOnEvent != null) {
                        onCompletedCountAdd();
                    }
                }
            });
        }


        /**
         * Joining reports two completion events: the button animation ending and the HTTP request
         * completing. Whichever arrives second applies the joined state and reports the new fan
         * count when isSub() is true, and otherwise restores the button.
         */
        final void onCompletedCountAdd() {
            // The state check reads isSub at that moment: if the request succeeded and reverseJoin
            // ran, the second event shows the joined state; after a failure isSub stays false and
            // the second event restores the button.
            onCompletedCount++;
            if (mStationData.isSub() && onCompletedCount >= 2) {
                bindJoinStateView();
                joinStateTv.completed();
                if (mOnEvent != null) {
                    mOnEvent.onJoinSuccess(mStationData.getFansCount());
                }
            } else if (!mStationData.isSub() && onCompletedCount >= 2) {
                bindJoinStateView();
                joinStateTv.cancelLoadMode();
            }
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            if (mStationData != null) {
                ImageLoaderUtil.displayImage(mGlideManger, mStationData.getCoverUrl(), coverIv);
                nameTv.setText(mStationData.getName());
                bindJoinStateView();
                joinStateTv.setOnClickListener(v -> {
                    // The tap does nothing beyond the login prompt when login is required; the
                    // context must be an Activity for this cast.
                    if (!Utils.needLoginAlter((Activity) mContext)) {
                        if (mStationData.isSub()) {
                            // An already joined station passes the tap to the view three parents
                            // up.
                            View parent = (View) joinStateTv.getParent().getParent().getParent();
                            parent.performClick();
                        } else {
                            HttpReq.doHttp(RequestManage.newJoinSpaceStationReq(mContext, mStationData.getId()), new IHttpResponse() {
                                @Override
                                public void onCache(int requestId, String data) {

                                }

                                @Override
                                public void onStart(int requestId) {
                                    // The button animation starts with the request, so its start
                                    // resets the completion count.
                                    joinStateTv.start();
                                }

                                @Override
                                public void onCompleted(int requestId) {
                                    // Counts for both success and failure, so every request adds
                                    // exactly one event to the count.
                                    onCompletedCountAdd();
                                }

                                @Override
                                public void onSuccess(int requestId, String data) {
                                    // Flips the station to joined and posts the join event with
                                    // the station id.
                                    mStationData.reverseJoin();
                                    new EventMessage(EventActions.JOIN_SPACE_STATION, mStationData.getId()).post();
                                }

                                @Override
                                public void onFailure(int requestId, String code, String error, String errorData) {
                                    // On failure only a toast is shown; isSub stays false, so
                                    // onCompletedCountAdd restores the button.
                                    ToastUtil.refreshToast(error);
                                }

                            });
                        }
                    }
                });
            }
        }

        /**
         * Text, text colour and background follow isSub; the description fills the format with the
         * formatted fan and content counts, passing "0" to the formatter.
         */
        private void bindJoinStateView() {
            joinStateTv.setText(mStationData.isSub() ? mContext.getString(R.string.space_already_join) : mContext.getString(R.string.space_join_space_station));
            joinStateTv.setTextColor(mStationData.isSub() ? 0xFFA7A7A7 : 0xFF000000);
            int color = mStationData.isSub() ? 0xFFF7F7F7 : mContext.getResources().getColor(R.color.top_title_color);
            joinStateTv.getDelegate().setBackgroundColor(color);
            String format = mContext.getString(R.string.space_content_detail_member_content_count);
            descTv.setText(String.format(format, NumberUtils.formatSpacePeopleCount(mStationData.getFansCount(), "0"), NumberUtils.formatSpacePeopleCount(mStationData.getContentCount(), "0")));
        }


        @Override
        public void onClick(View v, BroadcastReplyBean data) {
            if (mStationData != null) {
                // Tapping the row opens the station home with its id and book-support flag.
                SpaceStationHomeActivity.toNative(mContext, mStationData.getId(), mStationData.isSupportBook());
            }
        }
    }

}
