/*
 * Drives the detail screen of one article as a single RecyclerView list that mixes a head block,
 * optional web content, the article body, like and tag controls, an author card, recommended
 * articles, an ad row and replies. Each position's view type comes from the base adapter, or from
 * the item's own adapterType when the base reports 0, and that type picks both the holder that is
 * built and the data it binds. The author, content and like rows bind the body bean inside
 * mHeadData, the head row binds mHeadData itself, and every other row binds its list item, so
 * setHeadData must run before those rows are bound. Follow changes and the head's more view are
 * refreshed through partial binds keyed by the payloads "focusChange" and "bindMoreView". New
 * replies are inserted right after the reply label row, and the same label position decides
 * whether the empty-reply tip is shown.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.util.List;

public class TCDetailAdapter extends BaseTimeBodyAdapter {
    /**
     * View type codes used by this adapter; 0 is not among them because getItemViewType treats a
     * base type of 0 as a cue to read the item's own adapterType.
     */
    public static final int TYPE_HEAD = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_TC_CONTENT = 4;
    public static final int TYPE_LOVE_TAGS = 5;
    public static final int TYPE_AD = 6;
    public static final int TYPE_AUTHOR = 7;
    public static final int TYPE_RECOMMEND_HEAD = 8;
    public static final int TYPE_RECOMMEND = 9;
    public static final int TYPE_REPLY_HEAD = 10;
    /**
     * Supplied from outside through setHeadData; read without a null check by getPositionItem and
     * the focus payload binds, so it must be set before head, author, content or like rows are
     * bound.
     */
    private TCBodyHeadBean mHeadData;
    /**
     * Only one web holder is ever built: it is created on the first TYPE_WEB request, returned
     * again for later requests, and destroyed in releaseData.
     */
    private WebHolder mWebHolder;

    private WebHolder.OnWebEvent mOnWebEvent;
    private HeadHolder.OnFocusEvent mOnFocusEvent;
    /**
     * Fixed at construction; in LoveTagsHolder it decides whether the web-only views are visible
     * and whether tags, share buttons, the source link and report are bound at all.
     */
    private boolean isWeb;

    public TCDetailAdapter(Context context, List<BroadcastReplyBean> datas,boolean isWeb) {
        super(context, datas);
        this.isWeb = isWeb;
    }

    public void setHeadData(TCBodyHeadBean headData) {
        mHeadData = headData;
    }

    /**
     * Worked cases: with six items and the label at index 3 the reply goes in at index 4; with six
     * items and no label it goes in at index 5, ahead of the old last item; with an empty list it
     * goes in at 0. The return value is the index used, so callers can scroll to it.
     */
    @Override
    public int addReplyWithRefresh(BroadcastReplyBean reply) {
        int position = 0;
        // findReplyLabelPosition returns the slot right after the reply label, or 0 when no label
        // is found among the first 20 items. In that case the reply goes near the end of the list.
        int tempPos = findReplyLabelPosition();
        if (tempPos == 0 && !mDatas.isEmpty()) {
            position = mDatas.size() - 1;
        } else {
            position = tempPos;
        }
        mDatas.add(position, reply);
        // The reply is the last item only when nothing followed the insertion point, for example
        // an empty list or a label that was the last item, and only then is setLoadNotMore run.
        if (mDatas.size() == position + 1) {
            setLoadNotMore();
        }
        notifyItemInserted(position);
        return position;
    }

    @Override
    public TCBodyHeadBean getHeadData() {
        return mHeadData;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Maps a position to its bind data by view type, so rows built from the shared head bean are
     * bound with it rather than with their list item.
     */
    private Object getPositionItem(int position) {
        int type = getItemViewType(position);
        if (type == TYPE_AUTHOR || type == TYPE_TC_CONTENT || type == TYPE_LOVE_TAGS) {
            return mHeadData.getBodyBean();
        } else if (type == TYPE_HEAD) {
            return mHeadData;
        } else {
            return getItem(position);
        }
    }

    /**
     * A non-zero base type wins; a zero type is replaced by the item's adapterType, and stays 0
     * when getItem returns null, which routes the row to ReplyHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // plain body items carry their own adapter type
        if (type == 0) {
            BroadcastReplyBean item = getItem(position);
            if (item != null) {
                type = item.adapterType;
            }
        }

        return type;
    }

    /**
     * Any type not listed, including 0, gets a ReplyHolder wired to the base class's more-click
     * listener.
     */
    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_TC_CONTENT:
                return new TimeChineHolder(parent, mContext, Glide.with(mContext), TimeChineHolder.FROM_DETAIL, null);
            case TYPE_LOVE_TAGS:
                return new LoveTagsHolder(parent);
            case TYPE_AUTHOR:
                return new AuthorCardHolder(parent);
            case TYPE_AD:
                return new MSSPADHolder(parent);
            case TYPE_HEAD:
                // The head holder takes the focus listener at creation time, so setOnFocusEvent
                // has to be called before the head row is first created to reach it.
                HeadHolder headHolder = new HeadHolder(this, mContext, parent);
                headHolder.setOnFocusEvent(mOnFocusEvent);
                return headHolder;
            case TYPE_REPLY_HEAD:
                return new ReplyLabelHolder(mContext, parent);
            case TYPE_RECOMMEND_HEAD:
                return new RecommendLabelHolder(parent);
            case TYPE_RECOMMEND:
                return new RecommendHolder(parent);
            case TYPE_WEB:
                // The web holder's data is fixed when it is first built from getWebItem; later
                // calls only reapply the load callback to the cached instance.
                if (mWebHolder == null) {
                    mWebHolder = new WebHolder(mContext, parent, getWebItem());
                }
                mWebHolder.setWebViewLoadCallBack(mOnWebEvent);
                return mWebHolder;
            default:
                return new ReplyHolder(mContext, parent, mOnMoreClick);
        }
    }

    /**
     * The head is assumed to sit at position 0; the author card is looked for only at positions 2
     * to 4, and only the first match is refreshed, so an author row elsewhere keeps its old follow
     * state.
     */
    public void notifyFocusChange() {
        notifyItemChanged(0, "focusChange");
        // 更新其他地方的关注状态
        for (int i = 2; i < 5; i++) {
            if (getItemViewType(i) == TYPE_AUTHOR) {
                notifyItemChanged(i, "focusChange");
                break;
            }
        }
    }

    /**
     * Scans only the first min(20, size) data indices and returns the slot after the label. A
     * label at index 0 yields 1, so 0 reliably means not found; with 30 items and the label at
     * index 25 the result is also 0.
     */
    public int findReplyLabelPosition() {
        int count = 20;
        int size = mDatas.size();
        int length = Math.min(count, size);
        for (int index = 0; index < length; index++) {
            int viewType = getItemViewType(index);
            if (TYPE_REPLY_HEAD == viewType) {
                return index + 1;
            }
        }

        return 0;
    }

    /**
     * 查找类型在列表中的位置
     */
    public int findPosition(int type) {
        // Linear scan over every adapter position; returns the first index whose type matches, or
        // -1 when no row has that type.
        for (int index = 0; index < getItemCount(); index++) {
            int viewType = getItemViewType(index);
            if (viewType == type) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // No payload means a full bind through the base class; with payloads only the named part
        // of the holder is updated and its other views keep their content.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                // These strings must match the payloads sent by notifyFocusChange and by whoever
                // requests "bindMoreView"; any other payload is ignored and the row is left as it
                // was.
                if ("focusChange".equals(payload)) {
                    if (holder instanceof AuthorCardHolder) {
                        ((AuthorCardHolder) holder).bindFocusState(mHeadData.getBodyBean());
                    } else if (holder instanceof HeadHolder) {
                        ((HeadHolder) holder).updateFocus(mHeadData.getBodyBean());
                    }
                } else if ("bindMoreView".equals(payload)) {
                    if (holder instanceof HeadHolder) {
                        ((HeadHolder) holder).bindMoreView(mHeadData);
                    }
                }
            }
        }
    }

    /**
     * Looks only at the first four items for a TYPE_WEB entry, so a web item placed later is never
     * found and the holder is built with null.
     */
    private BroadcastReplyBean getWebItem() {
        for (int i = 0; i < 4; i++) {
            BroadcastReplyBean item = getItem(i);
            if (item != null && item.adapterType == TYPE_WEB) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows whose bind data is null are skipped, and holders that are not BaseHolder instances
        // are never bound here.
        Object bindData = null;
        bindData = getPositionItem(position);

        if (bindData == null) {
            return;
        }
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindView(bindData);
        }
    }

    /**
     * Shows the empty-reply tip when nothing follows the reply label, for example five items with
     * the label at index 4 gives 5, equal to the size. An empty list also matches, since the
     * search then returns 0; otherwise the base handling with the given message applies.
     */
    @Override
    public void setLoadNotMore(String message) {
        int replyLabelPosition = findReplyLabelPosition();

        if (mDatas.size() == replyLabelPosition) {
            setEmpty(getString(R.string.tc_empty_reply_tip));
        } else {
            super.setLoadNotMore(message);
        }
    }

    public void setWebViewLoadCallBack(WebHolder.OnWebEvent event) {
        mOnWebEvent = event;
    }

    public void setOnFocusEvent(HeadHolder.OnFocusEvent onFocusEvent) {
        mOnFocusEvent = onFocusEvent;
    }

    @Override
    public void releaseData() {
        super.releaseData();
        // The web holder is torn down after the base release, only if a web row was ever created.
        if (mWebHolder != null) {
            mWebHolder.onDestroy();
        }
    }

    /**
     * Row under the article body holding the like button with the likers strip, subject tags,
     * share buttons, the source link and the report entry.
     */
    class LoveTagsHolder extends com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder<TimeChineBean> {

        private RadiusImageView shareWxIv;
        private RadiusImageView shareWxFriendIv;
        private RadiusImageView shareWeiboIv;
        private RadiusImageView shareQqIv;
        private RadiusImageView shareQqZnoeIv;
        private RadiusImageView shareWhatsappIv;
        private LinearLayout loveLl;
        private LinearLayout loveOpearLl;
        private LinearLayout reportLl;
        private LinearLayout lovePersonLl;
        private TextView seeSrcTv;
        private LinearLayout tagsFl;
        private View tagGroupLl;
        private View web_holder;
        private TextView tagTv1;
        private TextView tagTv2;
        private View web_tag_ll;

        private LoveTagsHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_tags);
        }

        @Override
        public void initView(View view) {
            seeSrcTv = (TextView) findViewById(R.id.see_src_tv);

            reportLl = (LinearLayout) findViewById(R.id.report_ll);
            tagsFl = (LinearLayout) findViewById(R.id.tags_fl);
            tagGroupLl = findViewById(R.id.tag_group_ll);
            web_holder = findViewById(R.id.web_holder);

            shareWxFriendIv = (RadiusImageView) findViewById(R.id.share_wx_friend_iv);
            shareWxIv = (RadiusImageView) findViewById(R.id.share_wx_iv);
            shareWeiboIv = (RadiusImageView) findViewById(R.id.share_weibo_iv);
            shareQqIv = (RadiusImageView) findViewById(R.id.share_qq_iv);
            shareQqZnoeIv = (RadiusImageView) findViewById(R.id.share_qq_znoe_iv);
            shareWhatsappIv = (RadiusImageView) findViewById(R.id.share_whatsapp_iv);

            loveOpearLl = (LinearLayout) view.findViewById(R.id.love_opear_ll);
            loveLl = (LinearLayout) view.findViewById(R.id.love_ll);
            lovePersonLl = (LinearLayout) view.findViewById(R.id.love_person_ll);
            tagTv1 = (TextView) findViewById(R.id.tag1_tv);
            tagTv2 = (TextView) findViewById(R.id.tag2_tv);
            web_tag_ll = findViewById(R.id.web_tag_ll);
        }

        @Override
        public void bindView(TimeChineBean bodyBean) {
            // Web-only containers are shown or hidden on every bind, so a recycled holder always
            // matches the adapter's isWeb flag.
            ViewUtils.setViewVisible(web_holder,isWeb?View.VISIBLE:View.GONE);
            ViewUtils.setViewVisible(web_tag_ll,isWeb?View.VISIBLE:View.GONE);


            setUpLoveInfo(bodyBean);
            // 点赞
            loveLl.setOnClickListener(v -> {
                // Without login the click stops here. Otherwise the like is toggled locally and
                // redrawn before the request is sent, so the UI responds at once, and the change
                // is also passed to TCUtils.doTCDataChange.
                if (Utils.needLoginAlter((Activity) mmContext)) {
                    return;
                }
                bodyBean.reverseLike();
                setUpLoveInfo(bodyBean);
                TCUtils.doTCDataChange(mmContext, bodyBean, "love");
                HttpReq.doHttp(RequestManage.newTCBodyLoveReq(mmContext, bodyBean.getBroadcastId(),
                        bodyBean.getType()), new HttpReq.ReqResponse() {
                    @Override
                    public void onFailure(int status, String errorCode, String desc, String url) {
                        // On failure the earlier toggle is undone and the other views are told
                        // again, leaving the like state as before the click.
                        bodyBean.reverseLike();
                        setUpLoveInfo(bodyBean);
                        TCUtils.doTCDataChange(mmContext, bodyBean, "love");
                        // Error code "-3" shows a dialog that can't be closed by touching outside
                        // or by the back key; other errors show the description in a toast.
                        if ("-3".equals(errorCode)) {
                            DialogFactory.createNormalDialog(mContext, TCDetailAdapter.this.getString(R.string.word_tip),
                                    desc, true).setCanceledOnTouchOut(false)
                                    .setONKeyListener(DisableBackKeyListener.newInstance()).show();
                        } else {
                            ToastUtil.refreshToast(mContext, desc);
                        }
                    }

                    @Override
                    public void onSuccess(int status, String result) {
                        LogsHelp.dispatchLog(mmContext, LogBuild.doLike(bodyBean));
                    }

                    @Override
                    public void onCache(int status, String result) {
                    }
                });
            });

            // Everything below is bound only for web articles; for other articles these views keep
            // whatever a previous bind left.
            if (isWeb){
                String subjectName = bodyBean.getSubjectName();
                String specialtyName = bodyBean.getSpecialtyName();
                // The tag row is hidden only when both subject and specialty are empty; otherwise
                // each tag view is shown or hidden by its own text.
                if (TextUtil.isEmpty(subjectName) && TextUtil.isEmpty(specialtyName)) {
                    tagsFl.setVisibility(View.GONE);
                } else {
                    tagsFl.setVisibility(View.VISIBLE);
                    ViewUtils.setTextWithVisible(tagTv1, subjectName);
                    ViewUtils.setTextWithVisible(tagTv2, specialtyName);
                }

                // Each button passes its own platform code through unchanged to TCUtils.doFroward,
                // which does the sharing.
                addShareEvent(shareWxFriendIv, 0, bodyBean);
                addShareEvent(shareWxIv, 1, bodyBean);
                addShareEvent(shareWeiboIv, 4, bodyBean);
                addShareEvent(shareQqIv, 2, bodyBean);
                addShareEvent(shareQqZnoeIv, 3, bodyBean);
                addShareEvent(shareWhatsappIv, 5, bodyBean);

                boolean showSrc = !TextUtils.isEmpty(bodyBean.getOriginalContentUrl());
                // The source label is the author name, with a suffix string appended unless
                // isWowoNo is true.
                String srcName = bodyBean.getName() + (bodyBean.isWowoNo() ? "" : mContext.getString(R.string.tc_article_view_ori));
                seeSrcTv.setText(srcName);
                // A click listener is attached only when an original content URL exists; that URL
                // is opened in WebActivity.
                if (showSrc) {
                    seeSrcTv.setOnClickListener(v -> WebActivity.toNative(mContext, bodyBean.getOriginalContentUrl(), false));
                }
                reportLl.setOnClickListener(v -> {
                    ReportActivity.toNative(mContext, TCDetailAdapter.this.getString(R.string.word_report), new ReportReq(
                            "1001", bodyBean.getBroadcastId()));
                });
            }


        }

        /**
         * The like button is selected when getIsLove is "1". The likers strip gets the screen
         * width minus 120dp, for example 1080px minus 360px at density 3, giving 720px.
         */
        final void setUpLoveInfo(TimeChineBean bodyBean) {
            loveLl.setSelected("1".equals(bodyBean.getIsLove()));

            int width = DisplayUtil.getScreenWidth(mmContext) - DisplayUtil.dip2px(mmContext, 120.0F);
            TimeChineHolder.setUpLoveInfo(mmContext, lovePersonLl, width, bodyBean);
        }

        private void addShareEvent(View view, int platType, TimeChineBean bodyBean) {
            view.setOnClickListener(v -> TCUtils.doFroward(mContext, bodyBean, platType));
        }
    }

    /**
     * Author row showing avatar, name, a description line and a follow button; clicking the row
     * opens the author's or public account's home page via TCUtils.
     */
    class AuthorCardHolder extends BaseHolder<TimeChineBean> {

        private CircleImageView avatarIv;
        private TextView nameTv;
        private TextView positionTv;
        private TextView labelTv;
        private ImageView focusIv;
        private View bottomLine;

        private AuthorCardHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_author_card);
        }

        @Override
        public void initView(View view) {
            avatarIv = (CircleImageView) findViewById(R.id.avatar_iv);
            focusIv = (ImageView) findViewById(R.id.focus_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            positionTv = (TextView) findViewById(R.id.position_tv);

            labelTv = (TextView) findViewById(R.id.label_tv);
            bottomLine = findViewById(R.id.bottom_line);
        }

        @Override
        public void bindView(TimeChineBean bodyBean) {
            bottomLine.setVisibility(View.GONE);

            labelTv.setText(mContext.getString(R.string.tc_article_author_card));

            ImageLoaderUtil.displayImage(TCDetailAdapter.this.mGlideManger, bodyBean.getAvatar(), avatarIv);
            nameTv.setText(bodyBean.getName());
            // Falls back to the public account description when the function description is empty;
            // the view is hidden when the chosen text is empty.
            String position = TextUtil.isEmpty(bodyBean.getFuncDesc()) ? bodyBean.getWxPublicNoDesc() : bodyBean.getFuncDesc();
            ViewUtils.setTextWithVisible(positionTv, position);

            bindFocusState(bodyBean);
            itemView.setOnClickListener(v -> {
                TCUtils.toPersonOrWxPublicHomePage(mContext, bodyBean);
            });
        }

        /**
         * Used both by bindView and by the "focusChange" partial bind, so the click listener is
         * reattached with the current bean each time; the follow itself is done by mOnFocusEvent
         * and nothing happens while it is null.
         */
        private void bindFocusState(TimeChineBean bodyBean) {
            focusIv.setSelected(bodyBean.isFocus());
            focusIv.setOnClickListener(v -> {
                if (mOnFocusEvent != null) {
                    mOnFocusEvent.doFocus(bodyBean);
                }
            });
        }

    }

    /**
     * Section label above recommended articles; it shares its layout with ReplyLabelHolder and
     * differs only in text and a visible bottom line.
     */
    class RecommendLabelHolder extends BaseHolder<BroadcastReplyBean> {

        private TextView labelTv;
        private View bottomLine;

        public RecommendLabelHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_detail_label);
        }

        @Override
        public void initView(View view) {
            labelTv = (TextView) findViewById(R.id.label_tv);
            bottomLine = findViewById(R.id.bottom_line);
        }

        @Override
        public void bindView(BroadcastReplyBean bodyBean) {
            labelTv.setText(mContext.getString(R.string.tc_article_more_read));
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Section label above the reply list; findReplyLabelPosition looks for rows of this type, and
     * it hides both the bottom line and the fill view.
     */
    public static class ReplyLabelHolder extends BaseHolder<BroadcastReplyBean> {

        private TextView labelTv;
        private View bottomLine;
        private View fill_holder;

        public ReplyLabelHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_tc_detail_label);
        }

        @Override
        public void initView(View view) {
            labelTv = (TextView) findViewById(R.id.label_tv);
            bottomLine = findViewById(R.id.bottom_line);
            fill_holder = findViewById(R.id.fill_holder);

        }

        @Override
        public void bindView(BroadcastReplyBean bodyBean) {
            labelTv.setText(mmContext.getString(R.string.tc_article_reply_list));
            bottomLine.setVisibility(View.GONE);
            fill_holder.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal list of recommended accounts; the inner adapter starts with no data and is
     * refilled on each bind.
     */
    class RecommendNoHolder extends BaseHolder<List<TCBodyHeadBean.MoreFocus>> {

        private RecyclerView mRecyclerView;

        public RecommendNoHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_detail_recommendno);
        }

        @Override
        public void initView(View view) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(new MoreRecommeAdapter(mContext, null, manager));
        }

        @Override
        public void bindView(List<TCBodyHeadBean.MoreFocus> bodyBean) {
            // A null list leaves the inner adapter's current data in place.
            if (bodyBean != null) {
                MoreRecommeAdapter adapter = (MoreRecommeAdapter) mRecyclerView.getAdapter();
                adapter.reSetAndNotifyDatas(bodyBean);
            }
        }
    }

    /**
     * Recommended article row showing title, a cover from the first picture, a read count and a
     * subject tag.
     */
    private class RecommendHolder extends com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder<BroadcastReplyBean> {

        private TextView titleTv;
        private ImageView coverIv;
        private TextView hitCount;
        private TextView tag_tv;

        private RecommendHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_detail_list_recommend);
        }

        @Override
        public void initView(View view) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            hitCount = (TextView) findViewById(R.id.hit_count);
            tag_tv = (TextView) findViewById(R.id.tag_tv);
        }

        @Override
        public void bindView(BroadcastReplyBean bodyBean) {
            TimeChineBean tc = bodyBean.tc;
            if (tc != null) {
                titleTv.setText(tc.getTitle());
                List<PicturesBean> pics = tc.getBroadcast_pictures();
                if (!Utils.isEmpty(pics)) {
                    ImageLoaderUtil.displayImage(getHolderGlideManger(), pics.get(0).getPicture_url(), coverIv);
                    coverIv.setVisibility(View.VISIBLE);
                } else {
                    coverIv.setVisibility(View.GONE);
                }

                bindHitCountView(tc);

                ViewUtils.setTextWithVisible(tag_tv,tc.getSubjectName());

                itemView.setOnClickListener(v -> {
                    // The hit count is raised locally before opening the article, and the visible
                    // count is redrawn 500 ms later through the shared handler.
                    tc.setHits(tc.getHits() + 1);
                    mHandler.postDelayed(() -> {
                        bindHitCountView(tc);
                    }, 500);

                    TimeChineActivity.toNative(mContext, tc.getBroadcastId());
                });

            }


        }

        private void bindHitCountView(TimeChineBean tc) {
            hitCount.setText(mmContext.getString(R.string.tc_article_read_count_kh, Utils.handleBigNumWithZero(tc.getHits())));
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter; RecommendHolder uses it for the delayed read-count redraw.
     */
    private Handler mHandler = new Handler();

    /**
     * Ad row inflated from the feed placement layout, with its cover, title and brand views looked
     * up in initView.
     */
    private class MSSPADHolder extends com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder<BroadcastReplyBean> {

        private ImageView coverIv;
        private TextView titleTv;
        private TextView brandTv;

        private MSSPADHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.feed_h5_item_placement);
        }

        @Override
        public void initView(View view) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            titleTv = (TextView) findViewById(R.id.title_tv);
            brandTv = (TextView) findViewById(R.id.brand_tv);
        }

        @Override
        public void bindView(BroadcastReplyBean bodyBean) {
            bodyBean.getNativeRepAd();
        }


    }
}
