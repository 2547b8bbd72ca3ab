/*
 * Shows an answer-detail page as one RecyclerView list: a few fixed header rows, an optional web
 * row, a reply label and then replies, with a load-more footer. Every row is a BroadcastReplyBean
 * whose adapterType picks the holder, but header rows bind the shared KnowBean held in mHeadData
 * rather than their own list item. Only one WebHolder is ever built and it is reused. Follow and
 * answer-count changes are pushed to rows through partial rebinds keyed by "focusChange" and
 * "answerCount" payloads. The reply label is taken to sit at position 4, so inserts and the
 * empty-state check count from there.
 */
package com.mirivel.wowo.android.know.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.AnswerActivity;
import com.mirivel.wowo.android.know.view.AnswerListActivity;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.ReplyHolder;
import com.mirivel.wowo.android.timechine.adapter.TCDetaAdapter;
import com.mirivel.wowo.android.timechine.adapter.TCDetailAdapter;
import com.mirivel.wowo.android.timechine.adapter.WebHolder;
import com.mirivel.wowo.android.timechine.ui.TCNameLayout;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.ToastResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.util.List;

/**
 * The view type comes from each row's adapterType whenever the base adapter reports 0 for a data
 * row, so callers must fill adapterType before adding rows.
 */
public class AnswerDetailAdapter extends LoadMoreAdapter<BroadcastReplyBean> {
    public static final int TYPE_HEAD = 2;
    public static final int TYPE_WEB = 5;
    public static final int TYPE_HEAD_AUTHOR = 4;
    public static final int TYPE_AUTHOR = 6;
    public static final int TYPE_REPLY_HEAD = 7;
    /**
     * Shared by every header row; it must be set before those rows are bound, or their holders
     * receive null.
     */
    private KnowBean mHeadData;
    /**
     * Handed to each ReplyHolder at creation only, so it must be set before reply rows are first
     * created.
     */
    protected TCDetaAdapter.OnMoreClick mOnMoreClick;

    public KnowBean getHeadData() {
        return mHeadData;
    }

    public void setHeadData(KnowBean headData) {
        mHeadData = headData;
    }

    public AnswerDetailAdapter(Context context, List<BroadcastReplyBean> list) {
        super(context, list);
        setLoadMoreLayout(R.layout.listview_foot_reply);
    }

    /**
     * For the three author or head view types this returns mHeadData whatever list item sits at
     * that position; for any other type it returns the list item.
     */
    public Object getPositionItem(int dataPosition) {
        int adapterType = getItemViewType(dataPosition);
        if (adapterType == TYPE_AUTHOR || adapterType == TYPE_HEAD||adapterType==TYPE_HEAD_AUTHOR) {
            return mHeadData;
        }
        return getItem(dataPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // A result of 0 from the base adapter means an ordinary data row, so the row's own
        // adapterType decides; footer or other base types pass through unchanged.
        int dataType = super.getItemViewType(position);
        if (dataType == 0) {
            BroadcastReplyBean data = getItem(position);
            if (data != null) {
                return data.adapterType;
            }
        }
        return dataType;
    }

    /**
     * Each new reply goes directly under the reply label, at index 5, so the newest reply is shown
     * first.
     */
    public int addReplyWithRefresh(BroadcastReplyBean data) {
        int replyLabelPosition =findReplyLabelPosition();
        mDatas.add(replyLabelPosition + 1, data);
        // A size of 6 means the list holds the rows up to the label plus this one reply, i.e. it
        // is the only reply.
        if (mDatas.size() == replyLabelPosition + 2) {
            setLoadNotMore();
        }
        notifyItemInserted(replyLabelPosition + 1);
        // Returns the label position (4), not the index the reply was inserted at (5).
        return replyLabelPosition;
    }


    /**
     * When the list ends at the reply label (size 5) there are no replies, so an empty-state
     * prompt inviting the user to comment replaces the no-more footer.
     */
    @Override
    public void setLoadNotMore(String text) {
        if (mDatas.size() == findReplyLabelPosition() + 1) {
            setEmpty("哎哟，竟然没人评论...。靠你啦！！");
        } else {
            super.setLoadNotMore(text);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Types not listed here, including 0 for plain replies, fall through to a ReplyHolder.
        switch (viewType) {
            case TYPE_REPLY_HEAD:
                return new TCDetailAdapter.ReplyLabelHolder(mContext, parent);
            case TYPE_HEAD:
                return new HeadHolder(parent);
            case TYPE_AUTHOR:
                return new AuthorCardHolder(parent);
            case TYPE_HEAD_AUTHOR:
                return new HeadAuthorHolder(mContext, parent,this);
            case TYPE_WEB:
                // The web row is built once and returned again on later requests for this type.
                // The two web callbacks are passed only here, so they must be set before this row
                // is first created.
                if (mWebHolder == null) {
                    mWebHolder = new WebHolder(mContext, parent, getWebItem());
                    mWebHolder.setOnLoadAnswerHitEvent(mOnLoadAnswerHitEvent);
                    mWebHolder.setWebViewLoadCallBack(mOnWebEvent);
                }
                return mWebHolder;
        }

        return new ReplyHolder(mContext, parent, mOnMoreClick);
    }

    /**
     * An empty payload list means a full bind; otherwise only the named parts are refreshed,
     * keeping image and web content from being reloaded.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            // The cast assumes "answerCount" is only sent to the HeadHolder position; sent to any
            // other row it throws ClassCastException.
            if ("answerCount".equals(payload)) {
                ((HeadHolder) holder).bindAnswerCount(mHeadData);
            } else if ("focusChange".equals(payload)) {
                // The two author layouts have separate focus-bind methods, so the holder's class
                // selects which one runs.
                if (holder instanceof AuthorCardHolder) {
                    ((AuthorCardHolder) holder).bindFocusState(mHeadData);
                } else if (holder instanceof HeadAuthorHolder) {
                    ((HeadAuthorHolder) holder).bindFocusStatus(mHeadData);
                }
            }
        }

    }

    public void setOnMoreClick(TCDetaAdapter.OnMoreClick onMoreClick) {
        mOnMoreClick = onMoreClick;
    }

    /**
     * Cached so the web row keeps a single holder for the adapter's lifetime.
     */
    private WebHolder mWebHolder;

    // The web item is looked for among the first three rows only
    private BroadcastReplyBean getWebItem() {
        // Returns null if none of rows 0 to 2 has TYPE_WEB; the WebHolder is then built with a
        // null item.
        for (int i = 0; i < 3; i++) {
            BroadcastReplyBean data = getItem(i);
            if (data!=null&&data.adapterType == TYPE_WEB) {
                return data;
            }
        }
        return null;
    }

    /**
     * Binding is skipped for a null bean, so the holder keeps whatever it last showed.
     */
    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder vh, int position) {
        Object bean = getPositionItem(position);
        if (bean != null)
            ((BaseHolder) vh).bindView(bean);
    }

    /**
     * Replaces the first reply row (adapterType 0) whose comment id matches; reply must have a
     * non-null comment id, and with no match nothing changes.
     */
    public void updateData(BroadcastReplyBean reply) {

        int c = getItemCount();
        for (int i = 0; i < c; i++) {
            BroadcastReplyBean bean = getItem(i);
            if (bean != null && bean.adapterType == 0) {
                if (reply.getCommentId().equals(bean.getCommentId())) {
                    // Passes getItemId(i) narrowed to int as the key for modifyData, then redraws
                    // only that row.
                    modifyData((int) getItemId(i), reply);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Flips the follow state locally and updates the icon before the request is sent, so the UI
     * changes at once. The request and the TCUtils broadcast both use "1" for following and "0"
     * for not, and the toast text matches the new state.
     */
    private static void reverseFocus(Context context, KnowBean bean, View focusIv) {
        bean.reverseAnswerFocus();
        boolean isFocus = bean.isAnsWerAuthorFocus();
        focusIv.setSelected(isFocus);
        String toast = isFocus ? "关注成功" : "已取消关注";
        HttpReq.doHttp(RequestManage.newTcDoChangeFocusReq(context, bean.getAnswerSourceId(), isFocus ? "1" : "0"), new ToastResponse(toast));
        TCUtils.doTCDataFocusChange(context, bean.getAnswerSourceId(), isFocus ? "1" : "0", "AnswerDetailAdapter");
    }

    /**
     * Only positions 0 to 4 are checked, the header area ending at the reply label. The clicked
     * row is skipped because reverseFocus already set its icon; e.g. clicking the head-author row
     * at 1 with an author card at 3 sends notifyItemChanged(3, "focusChange").
     */
    public static void notifyAuthor(AnswerDetailAdapter adapter, int curPosition) {
        int itemCount = 5;
        for (int i = 0; i < itemCount; i++) {
            int itemViewType = adapter.getItemViewType(i);
            if (curPosition == i) {
                continue;
            }
            if (itemViewType == AnswerDetailAdapter.TYPE_HEAD_AUTHOR || itemViewType == AnswerDetailAdapter.TYPE_AUTHOR) {
                adapter.notifyItemChanged(i, "focusChange");
            }
        }
    }

    /**
     * Question header: tag, title, answer count and buttons to write an answer or open the full
     * answer list.
     */
    class HeadHolder extends BaseHolder<KnowBean> {
        public HeadHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_naswer_detail_head);
        }

        private TextView tagTv;
        private TextView titleTv;
        private TextView answerTv;
        private TextView allAnswerTv;

        @Override
        public void initView(View root) {
            tagTv = findViewById(R.id.tag_tv);
            titleTv = findViewById(R.id.title_tv);
            answerTv = findViewById(R.id.answer_tv);
            allAnswerTv = findViewById(R.id.all_answer_tv);
        }

        @Override
        public void bindView(KnowBean data) {
            data.bindTag(mContext, tagTv);
            titleTv.setText(data.getQuestionTitle());
            bindAnswerCount(data);
            answerTv.setOnClickListener(v -> {
                AnswerActivity.toNative(mContext, data);
            });
            allAnswerTv.setOnClickListener(v -> {
                AnswerListActivity.toNative(mContext, data);
            });
           // INVISIBLE rather than GONE keeps the layout spacing when the viewer asked the
           // question and so is not offered the answer button.
           ViewUtils.setViewVisible(answerTv, UserUtils.isSelf(mContext,data.getQuestionSourceId())?View.INVISIBLE:View.VISIBLE);
        }

        private void bindAnswerCount(KnowBean data) {
            allAnswerTv.setText(String.format("查看%s个回答", data.getAnswerCount()));
        }
    }

    /**
     * Static so it can be built outside this adapter; without an adapter reference, a follow click
     * does not refresh the other author rows.
     */
    public static class HeadAuthorHolder extends BaseHolder<KnowBean> {
        private CircleImageView faceIv;
        private TCNameLayout nameLayout;
        private TextView descTv;
        private ImageView acceptIv;
        private ImageView focusIv;
        private View topHolder;
        private AnswerDetailAdapter adapter;

        public HeadAuthorHolder(Context context, ViewGroup parent,AnswerDetailAdapter adapter) {
            super(context, parent, R.layout.adapter_know_naswer_detail_author);
            setRm(Glide.with(context));
            this.adapter=adapter;
        }

        /**
         * Wraps an existing view and leaves adapter null, so notifyAuthor is never called from
         * this instance.
         */
        public HeadAuthorHolder(Context context, View root) {
            super(context, root);
            setRm(Glide.with(context));
        }

        @Override
        public void initView(View root) {
            faceIv = findViewById(R.id.face_iv);
            nameLayout = findViewById(R.id.name_layout);
            descTv = findViewById(R.id.desc_tv);
            acceptIv = findViewById(R.id.accept_iv);
            focusIv = findViewById(R.id.focus_iv);
            topHolder = findViewById(R.id.top_holder);
        }

        @Override
        public void bindView(KnowBean data) {
            ImageLoaderUtil.displayUserIcon(mmRm, data.getAnswerSourceAvatarUrl(), faceIv);
            nameLayout.getNameTv().setTextSize(16);
            nameLayout.getNameTv().getPaint().setFakeBoldText(true);
            nameLayout.getNameTv().setTextColor(DisplayUtil.getTextColorBlack(mmContext));
            nameLayout.setIsProfessor(data.isAnswerAuthorProfessor());
            nameLayout.setName(data.getAnswerSourceName());
            ViewUtils.setTextWithVisible(descTv, data.getAnswerSourceFuncDesc());
            ViewUtils.setViewVisible(acceptIv, data.isBest() ? View.VISIBLE : View.GONE);
            bindFocusStatus(data);
            faceIv.setOnClickListener(v -> {
                PersonHomeActivity.toNative(mmContext, data.getAnswerSourceId());
            });
        }

        /**
         * Re-run for the "focusChange" payload, so both the selected state and the click listener
         * are rebound to the current data.
         */
        private void bindFocusStatus(KnowBean data) {
            focusIv.setSelected(data.isAnsWerAuthorFocus());
            focusIv.setOnClickListener(view -> {
                // mmContext must be an Activity for this cast; when needLoginAlter returns true
                // the click stops and nothing changes.
                if (Utils.needLoginAlter((Activity) mmContext)) {
                    return;
                }
                reverseFocus(mmContext, data, focusIv);
                if(adapter!=null)
                {
                    notifyAuthor(adapter,getAdapterPosition());
                }
            });
        }

        /**
         * Hides the top spacer view; the adapter itself never calls this.
         */
        public void hideTopView() {
            topHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Author card: avatar, name, job text, hit count, follow button and report entry for the
     * answer.
     */
    class AuthorCardHolder extends BaseHolder<KnowBean> {
        private AuthorCardHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_detail_author_card);
        }

        private CircleImageView avatarIv;
        private ImageView focusIv;
        private TextView nameTv;
        private TextView positionTv;
        private TextView hitCountTv;
        private View report_ll;

        @Override
        public void initView(View root) {
            avatarIv = findViewById(R.id.avatar_iv);
            focusIv = findViewById(R.id.focus_iv);
            nameTv = findViewById(R.id.name_tv);
            positionTv = findViewById(R.id.position_tv);
            hitCountTv = findViewById(R.id.hit_count);
            report_ll = findViewById(R.id.report_ll);
        }

        @Override
        public void bindView(KnowBean data) {
            ImageLoaderUtil.displayImage(mGlideManger, data.getAnswerSourceAvatarUrl(), avatarIv);
            avatarIv.setOnClickListener(v -> {
                PersonHomeActivity.toNative(mContext, data.getAnswerSourceId());
            });
            nameTv.setText(data.getAnswerSourceName());
            ViewUtils.setTextWithVisible(positionTv, data.getAnswerSourceFuncDesc());
            bindFocusState(data);
            // The whole card and the avatar both open the author's home page.
            itemView.setOnClickListener(view -> {
                PersonHomeActivity.toNative(mContext, data.getAnswerSourceId());
            });
            data.bindAnswerHit(hitCountTv);
            // The report request carries the answer id, not the author id.
            report_ll.setOnClickListener(view -> {
                ReportActivity.toNative(mContext, "举报", new ReportReq("1002", data.getAnswerId()));
            });
        }

        /**
         * Same flow as HeadAuthorHolder's focus bind, but it always notifies the sibling author
         * rows through the enclosing adapter.
         */
        public void bindFocusState(KnowBean data) {
            focusIv.setSelected(data.isAnsWerAuthorFocus());
            focusIv.setOnClickListener(view -> {
                if (Utils.needLoginAlter((Activity) mContext)) {
                    return;
                }
                reverseFocus(mContext, data, focusIv);
                notifyAuthor(AnswerDetailAdapter.this, getAdapterPosition());
            });
        }
    }

    public void setWebViewLoadCallBack(WebHolder.OnWebEvent onWebEvent) {
        mOnWebEvent = onWebEvent;
    }

    /**
     * Both web callbacks are read only when the WebHolder is first created.
     */
    private WebHolder.OnWebEvent mOnWebEvent;
    private WebHolder.OnLoadAnswerHitEvent mOnLoadAnswerHitEvent;

    public void setOnLoadAnswerHitEvent(WebHolder.OnLoadAnswerHitEvent onLoadAnswerHitEvent) {
        mOnLoadAnswerHitEvent = onLoadAnswerHitEvent;
    }

    /**
     * Also destroys the cached web holder so its web content is torn down with the adapter's data.
     */
    @Override
    public void releaseData() {
        super.releaseData();
        if (mWebHolder != null) {
            mWebHolder.onDestroy();
        }
    }
    /**
     * Fixed at 4, so header rows must occupy positions 0 to 3; if the header layout changes, reply
     * inserts, the empty check and notifyAuthor's range all depend on this value.
     */
    public  int findReplyLabelPosition()
    {
        return 4;
    }
}
