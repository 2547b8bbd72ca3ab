/*
 * Feeds a RecyclerView from two stacked sources: head entries (XAdapterArrayList) take the first
 * positions, and the KnowBean list held by LoadMoreAdapter follows them. Position lookups for the
 * bean list subtract the head count, and getItemCount adds it, so count, lookup, view type and
 * binding all agree on that offset. The view type comes from the head entry's own type or from the
 * bean's adapter type. For plain content beans it comes from whether the bean is a question or
 * from its answer-content type, and createNormalViewHolder maps each type to a holder class.
 * Holders send taps to the item click listener, to profile pages, or to the OnEvent callbacks the
 * host registers through setOnEvent.
 */
package com.mirivel.wowo.android.know.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.customview.RelativeProgress;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.bean.RecommendBean;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.XAdapterArrayList;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class FocusAdapter extends LoadMoreAdapter<KnowBean> {

    /**
     * View type codes. Head entries' getType values and KnowBean adapter types share this
     * numbering; 20 and 21 are also mapped in createNormalViewHolder, and any other code falls
     * back to FocusKnowHolder.
     */
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_RECOMMEND_TITLE = 3;
    public static final int TYPE_RECOMMEND_FOCUS_ALL = 4;
    public static final int TYPE_RECOMMEND_NOT_MORE_TIP = 5;
    public static final int TYPE_RECOMMEND_LIST = 6;
    public static final int TYPE_QUESTION = 7;
    /**
     * Head entries shown before the bean list; an entry's index here equals its adapter position,
     * which addHeadData, getItemViewType and onBindNormalViewHolder rely on.
     */
    private final List<XAdapterArrayList> mHeadData = new XArrayList<>();

    private OnEvent mOnEvent;

    public FocusAdapter(Context context, List<KnowBean> datas) {
        super(context, datas);
    }

    /**
     * Replaces an equal entry in place, otherwise appends it. contains and indexOf compare with
     * equals, so an item equal to an existing head refreshes that row instead of adding a
     * duplicate. Because heads come first, the list index is also the adapter position passed to
     * notifyItemChanged or notifyItemInserted.
     */
    public void addHeadData(XAdapterArrayList item){
        if(mHeadData.contains(item)){
            int index = mHeadData.indexOf(item);
            mHeadData.set(index, item);
            notifyItemChanged(index);
            LogUtils.v(TAG, "addHeadData notifyItemChanged");
        }else{
            mHeadData.add(item);
            notifyItemInserted(mHeadData.size() - 1);

            LogUtils.v(TAG, "addHeadData notifyItemRangeInserted 1" + item);
        }
    }

    @Override
    public int getItemCount() {
        // Head rows are added to the count the base adapter reports.
        return super.getItemCount() + mHeadData.size();
    }

    private boolean isHeadPosition(int position){
        // True for positions 0 up to head count minus one.
        return position < mHeadData.size();
    }

    // Head rows come first, so list positions are shifted past them
    @Override
    public long getItemId(int position) {
        // With two head rows, adapter position 5 is passed on as 3; head positions would give
        // negative values, so callers check isHeadPosition before reaching here.
        return super.getItemId(position - mHeadData.size());
    }

    @Override
    public KnowBean getItem(int position) {
        // Converts an adapter position to a bean by treating the head-shifted value from getItemId
        // as the index into the base list.
        return super.getItem((int) getItemId(position));
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // A base type of 1 is passed through untouched; only other types are refined below.
        if(type != 1){
            if(isHeadPosition(position)){
                XAdapterArrayList head = mHeadData.get(position);
                // A null head entry falls back to the base type.
                return head != null ? head.getType() : type;
            }else{
                KnowBean knowBean = getItem(position);
                if(knowBean != null){
                    // Adapter type 0 marks a content bean: a question gets TYPE_QUESTION,
                    // otherwise the bean's answer-content type picks the holder (20 and 21 have
                    // their own holders). Any other adapter type is used as the view type
                    // directly.
                    if(knowBean.getAdapterType() == 0){
                        return knowBean.isTaQuestion() ? TYPE_QUESTION : knowBean.getAnswerContentViewType();
                    }
                    return knowBean.getAdapterType();
                }
            }
        }
        // Reached for type 1 and when the bean is null.
        return type;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Codes not listed here, including answer-content types other than 20 and 21, get the
        // generic FocusKnowHolder.
        switch (viewType){
            case TYPE_RECOMMEND:
                return new RecommendHolder(parent);

            case TYPE_RECOMMEND_TITLE:
                return new RecommendTitleHolder(parent);

            case TYPE_RECOMMEND_LIST:
                return new RecommendListHolder(parent);

            case TYPE_RECOMMEND_FOCUS_ALL:
                return new FocusAllHolder(parent);

            case TYPE_RECOMMEND_NOT_MORE_TIP:
                return new NotMoreTipHolder(parent);

            case TYPE_QUESTION:
                return new QuestionTypeHolder(parent);
            case 20:
                return new TextTypeHolder(parent);
            case 21:
                return new ImageTypeHolder(parent);
        }
        return new FocusKnowHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object t;
        if(isHeadPosition(position)){
            t = mHeadData.get(position);
        }else {
            t = getItem(position);
        }
        // Null items are skipped, and so are head entries whose list is empty; every other item
        // goes to the holder's bindView.
        if(t != null && !(t instanceof XAdapterArrayList && Utils.isEmpty(t))){
            ((BaseHolder) holder).bindView(t);
        }
    }

    /**
     * Copies like/dislike state from newBean into the matching bean, and does nothing unless
     * newBean has a non-empty answer id. It walks the bean list in order, adding the head count to
     * each index so getItem maps it back to list index i. It stops at the first content bean whose
     * sync does not return -1. No notify call is made here.
     */
    public void notifyLikeOrDisLikeData(KnowBean newBean) {
        if(newBean != null && !TextUtil.isEmpty(newBean.getAnswerId())){
            for(int i=0; i<mDatas.size(); i++){
                KnowBean knowBean = getItem(i + mHeadData.size());
                if(knowBean != null && knowBean.getAdapterType() == 0){
                    int res = knowBean.syncLikeOrDisLikeData(newBean);
                    if(res != -1){
                        break;
                    }
                }
            }
        }
    }

    /**
     * FocusKnowHolder variant that hides the normal content block and shows an audio area instead.
     */
    class AudioTypeHolder extends FocusKnowHolder{
        private RelativeProgress audio_rl;

        public AudioTypeHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void initView(View rootView) {
            super.initView(rootView);
            findViewById(R.id.normal_content_ll).setVisibility(View.GONE);
            findViewById(R.id.audio_layout).setVisibility(View.VISIBLE);
            audio_rl = findViewById(R.id.audio_rl);
        }

        @Override
        public void bindView(KnowBean bean) {
            super.bindView(bean);
            List<ExtMedia> extMediaList = bean.getAnswerMediasList();
            // Only the first media entry is used, and only if it is audio; otherwise the audio
            // area is left as it was.
            if(Utils.isEmpty(extMediaList)){
                return;
            }
            ExtMedia media = extMediaList.get(0);
            if(media == null || !media.isAudio()){
                return;
            }
            // Cleared first because holders are reused; without this, each bind would add another
            // row.
            audio_rl.removeAllViews();
            LinearLayout chatRowContent = new LinearLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            chatRowContent.setLayoutParams(params);
            chatRowContent.setOrientation(LinearLayout.HORIZONTAL);
            chatRowContent.setPadding(DisplayUtil.dip2px(mContext, 13), 0, 0, 0);
            chatRowContent.setGravity(Gravity.CENTER_VERTICAL);

            // The length is shown with a closing quotation mark after it, so 12 becomes 12”.
            long length = media.getLength();
            TextView secondView = new TextView(MeiApplication.getContext());
            secondView.setPadding(DisplayUtil.dip2px(mContext, 10), 0, 0, 0);
            secondView.setTextColor(0xFF3F3F3F);
            secondView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            secondView.setText(String.valueOf(length)+"\u201d");

            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.da_chat_msg_voice_play);
            int dp  = DisplayUtil.dip2px(mContext, 15);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp, dp);
            imageView.setLayoutParams(lp);
            chatRowContent.addView(imageView);
            chatRowContent.addView(secondView);
            audio_rl.addView(chatRowContent);
        }
    }

    /**
     * Image-first layout: the description is hidden, cover margins are cleared and the cover
     * height is fixed at 150dp. Binding is inherited unchanged.
     */
    class ImageTypeHolder extends FocusKnowHolder{

        private ImageTypeHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void initView(View rootView) {
            super.initView(rootView);
            descTv.setVisibility(View.GONE);

            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) coverIv.getLayoutParams();
            // Skipped when the cover has no layout params.
            if(imageLayoutParams != null){
                imageLayoutParams.setMargins(0, 0, 0, 0);
                imageLayoutParams.weight = -2;
                imageLayoutParams.height = DisplayUtil.dip2px(mContext, 150f);
                coverIv.setLayoutParams(imageLayoutParams);
            }
        }
    }

    /**
     * Text-first layout: the description is limited to two lines with 15dp text. Binding is
     * inherited unchanged.
     */
    class TextTypeHolder extends FocusKnowHolder {

        private TextTypeHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void initView(View rootView) {
            super.initView(rootView);
            descTv.setMaxLines(2);
            descTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Question row that uses the same layout as FocusKnowHolder but fills it from the question's
     * source, time, hit count and media instead of the answer's.
     */
    class QuestionTypeHolder extends FocusKnowHolder{

        private LinearLayout contentLayout;
        private QuestionTypeHolder(ViewGroup parent) {
            super(parent);
            contentLayout = findViewById(R.id.normal_content_ll);
        }

        @Override
        public void bindView(KnowBean bean) {
            // super.bindView fills the answer fields first; the shared fields and the click
            // listener are then overwritten with question data.
            super.bindView(bean);
            String sourceName = bean.getQuestionSourceName();
            String sourceAvatar = bean.getQuestionSourceAvatarUrl();
            long sendTime = bean.getQuestionSendTime();
            String sourceDesc = bean.getQuestionSourceFuncDesc();
            String timeAndActionStr = bean.getAction() + " · "+ bean.getFormatTime(sendTime);
            ViewUtils.setTextWithVisible(actionTv, timeAndActionStr);
            titleTv.setText(bean.getQuestionTitle());
            ImageLoaderUtil.displayImage(mGlideManger, sourceAvatar, avatarIv);
            avatarIv.setOnClickListener(v -> PersonHomeActivity.toNative(mContext, bean.getQuestionSourceId()));
            nameTv.setText(sourceName);
            ViewUtils.setTextWithVisible(positionTv, sourceDesc);
            readCountTv.setText("阅读量" + Utils.handleBigNumWithZero(bean.getQuestionHits()));
            bean.bindTag(mContext, tagTv);
            AnswerUtils.showQuestionExrMedia(mContext, contentLayout, bean);
            // Only when a listener is set, the hit count is bumped locally and redrawn before the
            // click is forwarded. The adapter position is passed as both arguments.
            itemView.setOnClickListener((v)->{
                if (mOnItemClick != null){
                    bean.setQuestionHits(bean.getQuestionHits() + 1);
                    readCountTv.setText("阅读量" + Utils.handleBigNumWithZero(bean.getQuestionHits()));
                    int position = getAdapterPosition();
                    mOnItemClick.onItemClick(itemView, position, position);
                }
            });

        }
    }

    /**
     * Base row holder for content beans. It inflates the focus list layout and fills in author,
     * title, tags, hit count and answer content; the holders above change its views in initView or
     * extend bindView.
     */
    private class FocusKnowHolder extends BaseHolder<KnowBean>{
        protected CircleImageView avatarIv;
        protected TextView nameTv;
        protected TextView actionTv;
        protected TextView titleTv;
        protected TextView descTv;
        protected ImageView coverIv;
        protected TextView tagTv;
        protected TextView readCountTv;
        protected TextView positionTv;
        private LinearLayout concerns_ll;

        private FocusKnowHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_focus_list);
        }

        @Override
        public void initView(View rootView) {
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            actionTv = findViewById(R.id.action_tv);
            titleTv = findViewById(R.id.title_tv);
            descTv = findViewById(R.id.desc_tv);
            coverIv = findViewById(R.id.cover_iv);
            tagTv = findViewById(R.id.tag_tv);
            readCountTv = findViewById(R.id.read_count_tv);
            positionTv = findViewById(R.id.position_tv);
            concerns_ll = findViewById(R.id.concerns_ll);
        }

        @Override
        public void bindView(KnowBean bean) {
            // Action text and formatted answer time are joined with a middle dot, so "answered"
            // and "3h" give "answered · 3h".
            String timeAndActionStr = bean.getAction() + " · "+ bean.getFormatTime(bean.getAnswerSendTime());
            ViewUtils.setTextWithVisible(actionTv, timeAndActionStr);
            titleTv.setText(bean.getQuestionTitle());
            ImageLoaderUtil.displayImage(mGlideManger, bean.getAnswerSourceAvatarUrl(), avatarIv);
            avatarIv.setOnClickListener(v -> PersonHomeActivity.toNative(mContext, bean.getAnswerSourceId()));
            nameTv.setText(bean.getAnswerSourceName());
            ViewUtils.setTextWithVisible(positionTv, bean.getAnswerSourceFuncDesc());
            bindHit(bean);
            bean.bindTag(mContext, tagTv);
            AnswerUtils.showAnswerContent(mContext, concerns_ll, bean, coverIv, descTv);
            // A tap counts a hit and redraws the count before notifying the listener; nothing
            // happens if no listener is set.
            itemView.setOnClickListener(v->{
                if(mOnItemClick != null){
                    bean.addAnswerHit();
                    bindHit(bean);
                    int position = getAdapterPosition();
                    mOnItemClick.onItemClick(itemView, position, position);
                }
            });

        }

        /**
         * Single place that draws the hit count, so bind and click use the same formatting.
         */
        private void bindHit(KnowBean bean) {
            bean.bindAnswerHit(readCountTv);
        }
    }

    /**
     * Returns false; row clicks here come from the listeners the holders set in bindView.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    /**
     * Horizontal strip of recommendations built from a head list. Each bind creates a new
     * RecommendForYouAdapter for the given list, and the change button asks the host for new data
     * through onChangeRecommendData.
     */
    private class RecommendListHolder extends BaseHolder<XAdapterArrayList<RecommendBean>>{
        private RecyclerView forRecyclerView;
        private View changeDataTv;

        private RecommendListHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_konw_recommend_for_you);
        }

        @Override
        public void initView(View rootView) {
            forRecyclerView = findViewById(R.id.for_recycler_view);
            forRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            changeDataTv = findViewById(R.id.change_data_tv);
        }

        @Override
        public void bindView(XAdapterArrayList<RecommendBean> recommendBeans) {
            RecommendForYouAdapter forYouAdapter = new RecommendForYouAdapter(mContext, recommendBeans);
            forYouAdapter.setGlideManger(mContext);
            forRecyclerView.setAdapter(forYouAdapter);
            changeDataTv.setOnClickListener((v)->{
                if(mOnEvent != null){
                    mOnEvent.onChangeRecommendData();
                }
            });
        }
    }

    /**
     * Row with two buttons, both forwarded to OnEvent: change data and focus all. The bound bean
     * is not read.
     */
    private class FocusAllHolder extends BaseHolder<KnowBean>{

        private TextView focusAllTv;
        private View changeDataLl;

        private FocusAllHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_focus_not_login_focus_all);
        }

        @Override
        public void initView(View rootView) {
            focusAllTv = findViewById(R.id.focus_all_tv);
            changeDataLl = findViewById(R.id.change_data_ll);
        }

        @Override
        public void bindView(KnowBean bean) {
            changeDataLl.setOnClickListener((v)->{
                if(mOnEvent != null){
                    mOnEvent.onChangeData();
                }
            });

            focusAllTv.setOnClickListener((v)->{
                if(mOnEvent != null){
                    mOnEvent.onDoFocusAll();
                }
            });
        }
    }

    /**
     * Fixed title row with nothing to find or bind.
     */
    private class RecommendTitleHolder extends BaseHolder<KnowBean>{

        private RecommendTitleHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_focus_not_login_recommend_title);
        }

        @Override
        public void initView(View rootView) {

        }

        @Override
        public void bindView(KnowBean bean) {

        }
    }

    /**
     * Tip row whose button forwards to onSwitchRecommend; the bean is ignored.
     */
    private class NotMoreTipHolder extends BaseHolder<KnowBean>{

        private View focus_all_tv;

        private NotMoreTipHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_focus_not_login_not_more_tip);
        }

        @Override
        public void initView(View rootView) {
            focus_all_tv = findViewById(R.id.focus_all_tv);
        }

        @Override
        public void bindView(KnowBean bean) {
            focus_all_tv.setOnClickListener((v)->{
                if(mOnEvent != null){
                    mOnEvent.onSwitchRecommend();
                }
            });
        }
    }

    /**
     * Recommended-person row that reads a RecommendBean from bean.obj, so obj must hold a
     * RecommendBean or null. A null obj leaves the row as it was.
     */
    private class RecommendHolder extends BaseHolder<KnowBean>{
        private CircleImageView headIv;
        private TextView nameTv;
        private TextView isProfessor;
        private TextView positionTv;
        private TextView descTv;
        private TextView focusTv;

        private RecommendHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_focus_not_login_recommend);
        }

        @Override
        public void initView(View rootView) {
            headIv = findViewById(R.id.head_iv);
            nameTv = findViewById(R.id.name_tv);
            isProfessor = findViewById(R.id.is_professor);
            positionTv = findViewById(R.id.position_tv);
            descTv = findViewById(R.id.desc_tv);
            focusTv = findViewById(R.id.focus_tv);
        }

        @Override
        public void bindView(KnowBean bean) {
            RecommendBean recommendBean = (RecommendBean) bean.obj;
            if(recommendBean != null){
                ImageLoaderUtil.displayImage(mGlideManger, recommendBean.getAvatarUrl(), headIv);
                nameTv.setText(recommendBean.getName());
                positionTv.setText(recommendBean.getPosition());
                bindFocusState(recommendBean);
                ViewUtils.setViewVisible(isProfessor, recommendBean.isProfessor() ? View.VISIBLE : View.GONE);
                // The counts are formatted with %s and printed as given, so 12 and 300 give "12回答
                // ·  300关注".
                descTv.setText(String.format("%s回答 ·  %s关注", recommendBean.getAnswerCount(), recommendBean.getSubscriberCount()));
                itemView.setOnClickListener((v)-> PersonHomeActivity.toNative(mContext, recommendBean.getUid()));
            }
        }

        /**
         * Draws the focus button and wires its toggle. mContext must be an Activity for the login
         * check, and a tap stops there if that check returns true. Otherwise the local flag flips
         * first, the request sends the new state as "1" or "0", and the method calls itself to
         * redraw the button and re-attach the listener.
         */
        private void bindFocusState(RecommendBean recommendBean) {
            if(focusTv != null){
                TCUtils.bindFocus(focusTv, recommendBean.isFocus());
                focusTv.setOnClickListener((v)->{
                    if(Utils.needLoginAlter((Activity) mContext)){
                        return;
                    }
                    recommendBean.setFocus(!recommendBean.isFocus());
                    HttpReq.doHttpRequest(RequestManage.newTcDoChangeFocusReq(mContext, recommendBean.getUid(),
                            recommendBean.isFocus() ? "1" : "0"), null);
                    bindFocusState(recommendBean);
                });
            }
        }
    }

    /**
     * Actions forwarded from row buttons; each one is called only after a listener has been set
     * through setOnEvent.
     */
    public interface OnEvent{
        void onChangeData();

        void onSwitchRecommend();

        void onDoFocusAll();

        void onChangeRecommendData();
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }
}
