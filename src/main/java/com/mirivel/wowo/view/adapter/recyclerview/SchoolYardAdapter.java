/*
 * Feeds a RecyclerView with school-feed entries wrapped in TCPackBean and picks a row layout for
 * each entry: ordinary, public-account and Weibo-style posts, poster strips, login and no-focus
 * tips, a suggested-account card and a bind-school prompt. When recommend data or an event exists,
 * one extra row sits at adapter position 0, so adapter positions and mDatas indices differ by one.
 * getItemId, getItem and getPosition translate between the two, and the lookups below go through
 * them. A data list holding a single "102" entry collapses the whole list to the bind-school
 * prompt. Focus, edit and delete changes reach the list through notifyFocus, updateData and
 * deleteByBroadcast, which find matching rows and send String payloads so that onBindViewHolder
 * can refresh only the affected parts.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.PosterAtTcAdapter;
import com.mirivel.wowo.android.poster.view.PosterListActivity;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.bean.timechine.ReCommendBean;
import com.mirivel.wowo.bean.timechine.TCPackBean;
import com.mirivel.wowo.bean.timechine.TcEventBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TcEventAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;
import com.mirivel.wowo.view.home.BindMySchoolActivity;

import java.util.List;

public class SchoolYardAdapter extends LoadMoreAdapter<TCPackBean> {

    /**
     * Listener set by the host; this class only stores it and returns it.
     */
    private OnAdapterEvent mOnAdapterEvent;
    /**
     * Suggested accounts for the horizontal strip. A non-empty list, like an event, adds the
     * leading row at position 0, and notifyFocus keeps its isFocus flags in step.
     */
    private List<ReCommendBean> mReCommendDatas;
    /**
     * Attached to each nested horizontal list when its holder is built, so it must be set before
     * those rows are created.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Event shown in the leading row; it counts only while hasTcEvent is true.
     */
    private TcEventBean mTcEventBean;
    /**
     * Row view types. Type 0 is an ordinary post and type 1 is whatever the base class reports;
     * both are built by the base class. TYPE_FIND_MY_SCHOOL, declared below, is 4.
     */
    private static final int TYPE_WEICHAT_PUB = 2;
    private static final int TYPE_RECOMMEND = 3;
    private static final int TYPE_EVENT = 6;
    public static final int TYPE_POSTER = 7;
    private static final int TYPE_NOT_LOGIN_TIP = 8;
    private static final int TYPE_NO_FOCUS_TIP = 9;
    private static final int TYPE_MAYBE_INTERESTED_PUB = 10;
    private static final int TYPE_WEIBO = 11;

    /**
     * 当前页面来源，传给帖子holder
     */
    private int mCurrentFrom = 1;
    private static final int TYPE_FIND_MY_SCHOOL = 4;

    public SchoolYardAdapter(Context context, List<TCPackBean> datas) {
        super(context, datas);
    }

    /**
     * The value is passed into TimeChineHolder constructors, so only holders created after this
     * call see it.
     */
    public void setCurrentFrom(int currentFrom) {
        mCurrentFrom = currentFrom;
    }

    public TcEventBean getTcEventBean() {
        return mTcEventBean;
    }

    public void setTcEventBean(TcEventBean tcEventBean) {
        mTcEventBean = tcEventBean;
    }

    /**
     * 获取notify的position时调用该方法，推荐数据在第一个，需要现将position+1
     */
    public int getNotifyDataPosition(int position) {
        // Only recommend data is checked here, unlike getPosition, which also counts an event row.
        // With recommendations present, data index 4 becomes 5.
        if (!Utils.isEmpty(mReCommendDatas)) {
            //有推荐数据
            return position + 1;
        } else {
            return position;
        }
    }

    /**
     * 通知关注信息改变
     */
    public void notifyFocus(String sourceId, String isFocus, String from) {
        // Both the source id and the new state must be non-empty, or nothing changes.
        if (Utils.isEmpty(new String[]{sourceId, isFocus}))
            return;
        final int count = getItemCount();
        int type;
        // Walks adapter positions, not the data list, so notifyItemChanged receives positions the
        // RecyclerView knows. The "focus" payload lets onBindViewHolder redraw just the follow
        // button.
        for (int i = 0; i < count; i++) {
            type = getItemViewType(i);
            String payload = "focus";
            if (type == 0 || TYPE_WEICHAT_PUB == type || TYPE_WEIBO == type) {//普通帖子,公号帖子,微博
                final TCPackBean item = getItem(i);
                TimeChineBean tcBean = item.getBroadcast();
                // Only posts for which isFocusChange reports true get their state and subscriber
                // count updated and a redraw; other posts stay untouched.
                if (tcBean != null && tcBean.isFocusChange(sourceId, isFocus)) {
                    tcBean.updateFocus(isFocus);
                    tcBean.updateSubscriberCount();
                    notifyItemChanged(i, payload);
                }
            } else if (type == TYPE_MAYBE_INTERESTED_PUB) {//可能感兴趣的公号
                final TCPackBean item = getItem(i);
                // Suggested-account rows treat only "1" as followed.
                if (item != null && item.isBeInterested() && sourceId.equals(item.mayBeInterested.getSourceId())) {
                    item.mayBeInterested.isFocus = "1".equals(isFocus);
                    notifyItemChanged(i, payload);
                }
            }
        }
        //需要通知推荐列表数据改变，来自推荐列表本身的跳过
        if (!Utils.isEmpty(mReCommendDatas) && !"recommend".equals(from)) {
            int recommendCount = mReCommendDatas.size();
            ReCommendBean bean;
            for (int j = 0; j < recommendCount; j++) {
                 bean = mReCommendDatas.get(j);
                if (sourceId.equals(bean.getSourceId())) {
                    bean.isFocus = "1".equals(isFocus) || "3".equals(isFocus);
                    // The strip is taken to be the row at position 0. Each matching entry notifies
                    // that row once, and onBindViewHolder forwards the payload to every child of
                    // the strip.
                    notifyItemChanged(0, "focus");
                }
            }
        }
    }

    /**
     * 更新校园圈数据，返回的位置编码已经包含加上推荐和头布局的位置
     */
    public int updateData(TimeChineBean timeChine, String method) {
        // A null bean matches nothing and gives -1.
        if (timeChine == null) {
            return -1;
        }
        String broadcastId = timeChine.getBroadcastId();
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // Entries that are not broadcasts, such as posters and tips, are skipped.
            if (getItem(i) == null || !getItem(i).isBroadcast()) {
                continue;
            }
            TimeChineBean chineBean = getItem(i).getBroadcast();
            if (chineBean != null && broadcastId.equals(chineBean.getBroadcastId())) {
                // getItemId turns the adapter position into the mDatas index. With a leading row,
                // a match at position 3 replaces mDatas[2] with a fresh wrapper of timeChine.
                mDatas.set((int) getItemId(i), new TCPackBean(timeChine));
                // method doubles as the payload. "love", "reply" or "focus" redraw only those
                // parts, while a lone "null" forces a full rebind.
                notifyItemChanged(i, method);
                // The returned value is the adapter position, which already includes the leading
                // row.
                return i;
            }
        }
        return -1;
    }

    public int findRecommendPosition() {
        // No recommend data gives -1 without a scan. When an event also exists, position 0 is
        // typed as the event row, so the scan finds no recommend row.
        if (Utils.isEmpty(mReCommendDatas)) {
            return -1;
        }
        final int count = getItemCount();
        int viewType;
        for (int i = 0; i < count; i++) {
            viewType = getItemViewType(i);
            if (viewType == TYPE_RECOMMEND) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A list holding only a "102" entry collapses to one row showing the bind-school prompt.
        // Otherwise a single leading row is added when recommend or event data exists.
        if (isBindSchoolTip()) {
            return 1;
        } else {
            return super.getItemCount() + (Utils.isEmpty(mReCommendDatas) && !hasTcEvent() ? 0 : 1);
        }
    }

    /**
     * True only when the list holds exactly one non-null entry of type "102". getItemCount and
     * getItemViewType both check this first.
     */
    private boolean isBindSchoolTip() {
        return mDatas.size() == 1 && mDatas.get(0) != null && "102".equals(mDatas.get(0).getType());
    }

    public boolean hasTcEvent() {
        // An event counts only when its event list is non-empty.
        return mTcEventBean != null && !Utils.isEmpty(mTcEventBean.getEvent());
    }

    @Override
    public TCPackBean getItem(int position) {
        // Takes an adapter position and reads the mDatas entry at getItemId; with a leading row,
        // position 2 returns entry 1.
        return super.getItem((int) getItemId(position));
    }

    @Override
    public long getItemId(int position) {
        // Subtracts one when the leading row exists and otherwise returns the position unchanged.
        // The result serves as the mDatas index in getItem, updateData and deleteByBroadcast.
        return (Utils.isEmpty(mReCommendDatas) && !hasTcEvent() ? position : position - 1);
    }

    public int getPosition(int postion) {
        // Inverse of getItemId: turns an mDatas index into an adapter position by adding one when
        // the leading row exists.
        return (Utils.isEmpty(mReCommendDatas) && !hasTcEvent() ? postion : postion + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The bind-school state overrides every other type, including the base class's.
        if (isBindSchoolTip()) {
            return TYPE_FIND_MY_SCHOOL;
        }
        // Type 1 from the base class is returned before any data lookup, so that row is never read
        // as a post.
        if (super.getItemViewType(position) == 1) {
            return 1;
        }
        if (position == 0) {
            // super.getItem(0) reads the first data entry directly, without the leading-row shift.
            TCPackBean item = super.getItem(0);
            if (item != null && "102".equals(item.getType())) {
                return TYPE_FIND_MY_SCHOOL;
            }

            // An event takes precedence over recommend data, so only one of them ever occupies
            // position 0.
            if (hasTcEvent()) {
                return TYPE_EVENT;
            }
            if (!Utils.isEmpty(mReCommendDatas)) {
                return TYPE_RECOMMEND;
            }
        }
        // From here on, position refers to a data entry, reached through the shifted getItem.
        TCPackBean item = getItem(position);
        if (item != null) {
            String type = item.getType();
            if (!TextUtils.isEmpty(type)) {
                // Entry type codes select the special rows. Any other code falls through to the
                // broadcast's own type.
                switch (type) {
                    case "posters"://海报
                        return TYPE_POSTER;
                    case "105":
                        return TYPE_NOT_LOGIN_TIP;
                    case "106":
                        return TYPE_NO_FOCUS_TIP;
                    case "107":
                        return TYPE_MAYBE_INTERESTED_PUB;
                    case "102":
                        return TYPE_FIND_MY_SCHOOL;
                }
                TimeChineBean chineBean = item.getBroadcast();
                // Without a broadcast or a broadcast type, the row is an ordinary post.
                if (chineBean == null || chineBean.getType() == null) {
                    return 0;
                }
                // "0" is a public-account post and "3" a Weibo-style post; "1" or anything else is
                // ordinary. For example, an entry of type "x" whose broadcast type is "3" becomes
                // TYPE_WEIBO.
                switch (chineBean.getType()) {
                    case "0":
                        return TYPE_WEICHAT_PUB;
                    case "1":
                        return 0;
                    case "3":
                        return TYPE_WEIBO;
                }
            }
            return 0;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 1 go to the base class, and an unknown type yields null.
        switch (viewType) {
            case 0:
            case 1:
                return super.onCreateViewHolder(parent, viewType);
            case TYPE_WEICHAT_PUB:
                // Public-account posts reuse TimeChineHolder with its default layout. Weibo rows
                // differ only by the layout passed in.
                return new TimeChineHolder(parent, mContext, mGlideManger, mCurrentFrom, this);
            case TYPE_RECOMMEND:
                return new ReCommendHolder(parent);
            case TYPE_EVENT:
                return new TcEventHolder(parent);
            case TYPE_POSTER:
                return new TcPosterHolder(parent);
            case TYPE_NOT_LOGIN_TIP:
                return new LoginTipHolder(parent);
            case TYPE_NO_FOCUS_TIP:
                return new NoFocusTipHolder(parent);
            case TYPE_MAYBE_INTERESTED_PUB:
                return new MaybeInterestedHolder(parent);
            case TYPE_WEIBO:
                return new TimeChineHolder(parent, mContext, mGlideManger
                        , R.layout.adapter_school_broadcast_weibo, mCurrentFrom, this);
            case TYPE_FIND_MY_SCHOOL:
                return new FindMySchoolHolder(mContext, parent);
        }
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Ordinary post rows get a TimeChineHolder with the default layout, this adapter and the
        // current mCurrentFrom.
        return new TimeChineHolder(parent, mContext, mGlideManger, mCurrentFrom, this);
    }


    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // Each bind installs a new ReCommendAdapter built from this adapter and the row position,
        // then scrolls the strip back to its start.
        if (viewType == TYPE_RECOMMEND && !Utils.isEmpty(mReCommendDatas)) {
            ReCommendHolder reCommendHolder = (ReCommendHolder) holder;
            reCommendHolder.mRecyclerView.setAdapter(new ReCommendAdapter(this, position));
            reCommendHolder.mRecyclerView.getAdapter().notifyDataSetChanged();
            reCommendHolder.mRecyclerView.getLayoutManager().scrollToPosition(0);
        } else {
            Object data = null;
            // The event row binds the stored event, card-like rows bind the whole TCPackBean, and
            // all other rows bind the post's broadcast, which may be null.
            switch (viewType) {
                case TYPE_EVENT:
                    data = mTcEventBean;
                    break;
                case TYPE_POSTER:
                case TYPE_NOT_LOGIN_TIP:
                case TYPE_NO_FOCUS_TIP:
                case TYPE_MAYBE_INTERESTED_PUB:
                    data = getItem(position);
                    break;
                default:
                    TCPackBean item = getItem(position);
                    if (item != null) {
                        data = item.getBroadcast();
                    }
                    break;
            }
            // Holders that are not BaseHolder instances receive no data here.
            if (holder instanceof BaseHolder) {
                ((BaseHolder) holder).bindView(data);
            }
        }
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds the post together with its adapter position; an entry is expected at this
        // position.
        final TimeChineBean data = getItem(position).getBroadcast();
        ((TimeChineHolder) holder).bindView(data, position);
    }

    public void setReCommendDatas(List<ReCommendBean> recommendDatas) {
        mReCommendDatas = recommendDatas;
    }

    public List<ReCommendBean> getReCommendDatas() {
        return mReCommendDatas;
    }

    public boolean contantsExceptTip() {
        // getPosition(0) followed by getItem maps back to data index 0, so this always tests the
        // first data entry, whether or not a leading row exists.
        TCPackBean item = getItem(getPosition(0));
        return item != null && item.isExceptTip();
    }

    public TimeChineBean deleteByBroadcast(String broadcastId) {
        // An empty id removes nothing and returns null.
        if (Utils.isEmpty(new String[]{broadcastId})) {
            return null;
        }
        final int count = getItemCount();
        int type;
        for (int i = 0; i < count; i++) {
            type = getItemViewType(i);
            // Only post rows can match a broadcast id.
            if (type == 0 || TYPE_WEICHAT_PUB == type || TYPE_WEIBO == type) {//普通帖子,公号帖子,微博
                TCPackBean item = getItem(i);
                TimeChineBean chineBean = item.getBroadcast();
                if (chineBean != null && broadcastId.equals(chineBean.getBroadcastId())) {
                    // The entry is removed by data index and the row by adapter position. With a
                    // leading row, a match at position 4 removes mDatas[3] and notifies position
                    // 4; the removed bean is returned.
                    removeData((int) getItemId(i));
                    notifyItemRemoved(i);
                    return chineBean;
                }
            }
        }
        return null;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payloads, the base class's full bind runs.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // The first payload is cast, so every payload sent to this adapter must be a String. The
        // recommend strip uses only this first payload.
        String payload = (String) payloads.get(0);
        TCPackBean packBean = getItem(position);
        // A suggested-account row redraws only its follow button.
        if (holder instanceof MaybeInterestedHolder) {
            ((MaybeInterestedHolder) holder).binsFocusState(packBean);
        } else if (holder instanceof ReCommendHolder) {
            RecyclerView recyclerView = ((ReCommendHolder) holder).mRecyclerView;
            ReCommendAdapter adapter = (ReCommendAdapter) recyclerView.getAdapter();
            // Each child of the strip receives the same payload.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.notifyItemChanged(i, payload);
            }
        } else {
            TimeChineBean data = packBean.getBroadcast();
            TimeChineHolder timeChineHolder = null;
            if (holder instanceof TimeChineHolder) {
                timeChineHolder = (TimeChineHolder) holder;
            }

            // A lone "null" payload, a holder that is not a post, or a missing broadcast falls
            // back to the full two-argument bind.
            if (("null".equals(payload) && payloads.size() == 1) || timeChineHolder == null || data == null) {
                onBindViewHolder(holder, position);
                return;
            }
            // Several payloads can arrive merged in one list; each known one refreshes its own
            // part.
            if (payloads.contains("love")) {
                timeChineHolder.setUpLoveInfo(data);
            }
            if (payloads.contains("reply")) {
                timeChineHolder.setUpSimpleReply(data);
            }
            if (payloads.contains("focus")) {
                timeChineHolder.setConcernsView(data);
            }
            // event(...) runs on every partial bind of a post, with true as its last argument.
            timeChineHolder.event(data, position, true);
        }
    }

    public int getFirstItemType() {
        // Returns 1 when the first entry is the bind-school "102" entry, 2 when recommend data
        // exists and -1 otherwise; an event on its own gives -1.
        if (!mDatas.isEmpty() && mDatas.get(0) != null && "102".equals(mDatas.get(0).getType())) {
            return 1;
        }
        if (!Utils.isEmpty(mReCommendDatas))
            return 2;
        else
            return -1;
    }

    /**
     * Callbacks the host can register; this class only keeps the listener for others to read.
     */
    public interface OnAdapterEvent {
        void headPublicNoFocusEvent(String sourceId);

        void onRefreshFlagClick();

        void onRefreshNotify();
    }

    /**
     * Returns false to the base class hook. Row and button clicks are set inside holders such as
     * MaybeInterestedHolder and FindMySchoolHolder.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    public OnAdapterEvent getOnAdapterEvent() {
        return mOnAdapterEvent;
    }

    public void setOnAdapterEvent(OnAdapterEvent onAdapterEvent) {
        mOnAdapterEvent = onAdapterEvent;
    }

    /**
     * Row holding a horizontal list of suggested accounts under a fixed title. Its adapter is
     * replaced on every bind in onBindOtherViewHolder.
     */
    private class ReCommendHolder extends RecyclerView.ViewHolder {

        private RecyclerView mRecyclerView;
        private TextView titleTv;

        public ReCommendHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.holder_tc_recommend, parent, false));
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Reads mOnScrollListener at creation time; later changes do not reach this row.
            mRecyclerView.addOnScrollListener(mOnScrollListener);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            titleTv.setText("可能感兴趣的社团");
        }
    }

    /**
     * 精选
     */
    class TcEventHolder extends BaseHolder<TcEventBean> {

        private TextView titleTv;
        private RecyclerView recyclerView;

        public TcEventHolder(ViewGroup parent) {
            super(LayoutInflater.from(SchoolYardAdapter.this.mContext).inflate(R.layout.holder_tc_event, parent, false));
        }

        @Override
        public void initView(View convertView) {
            titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(SchoolYardAdapter.this.mContext,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addOnScrollListener(mOnScrollListener);
            // Starts with an empty TcEventAdapter that bindView refills with the event list.
            recyclerView.setAdapter(new TcEventAdapter(SchoolYardAdapter.this.mContext, null));
        }

        @Override
        public void bindView(final TcEventBean data) {
            // A null event leaves the row as last drawn. A null event list keeps the old items
            // while the title still updates.
            if (data == null) {
                return;
            }
            ViewUtils.setText(titleTv, data.getTitle());
            if (data.getEvent() != null) {
                ((TcEventAdapter) recyclerView.getAdapter()).reSetAndNotifyDatas(data.getEvent());
            }
        }
    }

    /**
     * Horizontal poster strip with a "more" link. bindView fills the nested PosterAtTcAdapter from
     * the entry's poster list.
     */
    class TcPosterHolder extends BaseHolder<TCPackBean> {

        private RecyclerView recyclerView;
        private View moreTv;

        public TcPosterHolder(ViewGroup parent) {
            super(LayoutInflater.from(SchoolYardAdapter.this.mContext).inflate(R.layout.holder_tc_poster, parent, false));
        }

        @Override
        public void initView(View convertView) {
            recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(SchoolYardAdapter.this.mContext,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addOnScrollListener(mOnScrollListener);
            PosterAtTcAdapter adapter = new PosterAtTcAdapter(SchoolYardAdapter.this.mContext, null);
            recyclerView.setAdapter(adapter);
            moreTv = findViewById(R.id.more_tv);
        }

        @Override
        public void bindView(final TCPackBean event) {
            // The link is wired before the null check, so it works even when the entry is null.
            moreTv.setOnClickListener(v ->
                    ActivityUtils.startActivity(SchoolYardAdapter.this.mContext, PosterListActivity.class));
            if (event == null) {
                return;
            }
            if (event.getPosterList() != null) {
                ((PosterAtTcAdapter) recyclerView.getAdapter()).reSetAndNotifyDatas(event.getPosterList());
            }
        }
    }

    /**
     * Tip row whose action asks the user to log in. The adapter's context must be an Activity for
     * the cast in the click handler.
     */
    class LoginTipHolder extends BaseHolder<TCPackBean> {

        View actionTv;

        public LoginTipHolder(ViewGroup parent) {
            super(SchoolYardAdapter.this.mContext, parent, R.layout.adapter_login_tip);
        }

        @Override
        public void initView(View convertView) {
            actionTv = findViewById(R.id.action_tv);
        }

        @Override
        public void bindView(TCPackBean data) {
            actionTv.setOnClickListener(v -> {
                Utils.needLoginAlter((Activity) SchoolYardAdapter.this.mContext, false);
            });
        }
    }

    /**
     * Only inflates its layout; it binds nothing.
     */
    class NoFocusTipHolder extends BaseHolder<TCPackBean> {

        View actionTv;

        public NoFocusTipHolder(ViewGroup parent) {
            super(SchoolYardAdapter.this.mContext, parent, R.layout.adapter_focus_tip);
        }

        @Override
        public void initView(View convertView) {

        }

        @Override
        public void bindView(TCPackBean data) {

        }
    }

    /**
     * 可能感兴趣的公号
     */
    class MaybeInterestedHolder extends BaseHolder<TCPackBean> {

        private CircleImageView headIv;
        private TextView nameTv, descTv, focusTv, desc;
        private View is_professor;

        public MaybeInterestedHolder(ViewGroup parent) {
            super(SchoolYardAdapter.this.mContext, parent, R.layout.holder_maybe_interested);
        }

        @Override
        public void initView(View convertView) {
            headIv = (CircleImageView) convertView.findViewById(R.id.head_iv);
            nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            descTv = (TextView) convertView.findViewById(R.id.desc_tv);
            focusTv = (TextView) convertView.findViewById(R.id.focus_tv);
            desc = (TextView) convertView.findViewById(R.id.school_name_tv);
            is_professor = convertView.findViewById(R.id.is_professor);
        }

        /**
         * Redraws only the follow button from mayBeInterested.isFocus. Used by bindView and by the
         * "focus" payload path.
         */
        public void binsFocusState(TCPackBean bean) {
            if (bean == null || bean.mayBeInterested == null) {
                return;
            }
            ReCommendBean data = bean.mayBeInterested;
            TCUtils.bindFocus(focusTv, data.isFocus);
        }

        @Override
        public void bindView(TCPackBean bean) {
            if (bean == null || bean.mayBeInterested == null) {
                return;
            }

            final ReCommendBean data = bean.mayBeInterested;
            // Public accounts fall back to a generic image and other accounts to a person
            // placeholder.
            int headId = data.isPublicNo() ? R.drawable.ic_default_img : R.drawable.ic_register_boy;
            ImageLoaderUtil.loadImage(Glide.with(headIv.getContext()), ImageLoaderUtil.toUri(data.getAvatarUrl()),
                    headIv, headId);
            ViewUtils.setText(nameTv, data.getName());
            ViewUtils.setTextWithVisible(desc, data.getFuncDesc());
            // Shows the subscriber and article counts in one line.
            ViewUtils.setText(descTv, "粉丝:" + data.getSubscriberCount() + "   时光:" + data.getArticleCount());
            ViewUtils.setViewVisible(is_professor, data.isProfessor() ? View.VISIBLE : View.GONE);
            binsFocusState(bean);
            focusTv.setOnClickListener(v -> {
                // Stops here when the login prompt is shown instead.
                if (Utils.needLoginAlter((Activity) SchoolYardAdapter.this.mContext)) {
                    return;
                }
                // The state is flipped and drawn first, so the button changes at once. It is then
                // sent to the server as "1" or "0" with no callback and passed to
                // TCUtils.doTCDataFocusChange.
                data.isFocus = !data.isFocus;
                binsFocusState(bean);
                String focusState = data.isFocus ? "1" : "0";
                HttpReq.doHttpRequest(RequestManage.newTcDoChangeFocusReq(SchoolYardAdapter.this.mContext,
                        data.getSourceId(), focusState), null);
                TCUtils.doTCDataFocusChange(SchoolYardAdapter.this.mContext, data.getSourceId(), focusState);
            });
            itemView.setOnClickListener(v -> {
                // Opens the public-account page for public accounts and the person's home page
                // otherwise, both keyed by the source id.
                if (data.isPublicNo()) {
                    PublicNoTabActivity.toNative(SchoolYardAdapter.this.mContext, data.getSourceId());
                } else {
                    PersonHomeActivity.toNative(SchoolYardAdapter.this.mContext, data.getSourceId());
                }
            });
        }
    }

    /**
     * Bind-school prompt that ignores its data. Its button runs the login check and then opens
     * BindMySchoolActivity.
     */
    private class FindMySchoolHolder extends BaseHolder {

        private View submit_tv;

        public FindMySchoolHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.ui_bind_my_school, parent, false));
        }

        @Override
        public void initView(View convertView) {
            submit_tv = convertView.findViewById(R.id.submit_btn);
        }

        @Override
        public void bindView(Object data) {
            submit_tv.setOnClickListener((View view) -> {
                if (Utils.needLoginAlter((Activity) SchoolYardAdapter.this.mContext)) {
                    return;
                }
                ActivityUtils.startActivity(SchoolYardAdapter.this.mContext, BindMySchoolActivity.class);
            });
        }
    }

}
