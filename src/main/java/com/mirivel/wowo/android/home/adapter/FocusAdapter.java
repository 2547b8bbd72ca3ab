/*
 * Drives a feed of SpaceContentBean items whose rows are chosen by content kind. getItemViewType
 * maps each item to a type, and createNormalViewHolder builds either a DynamicFocusHolder with a
 * type-specific layout, a school-binding holder, or a placeholder. When the feed is empty and
 * recommended stations are set, a single grid row offers to join all unjoined stations in one
 * request. notifyFocusChange and notifyReplyChange update items in place and rebind them with a
 * "focus" or "reply" payload, so only that part of the row is redrawn. Holders call back through
 * IHolderBindAdapter, and reply and refresh requests are forwarded to the optional OnEvent
 * listener.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.BindSchoolHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class FocusAdapter extends BaseSpaceContentAdapter implements DynamicFocusHolder.IHolderBindAdapter {
    /**
     * Row types chosen in getItemViewType. Each value must match a branch in
     * createNormalViewHolder, or the row falls through to NoneHolder.
     */
    public static final int TYPE_PUBLIC_NO_CONTENT = 2;
    public static final int TYPE_SPACE_STATION_CONTENT = 3;
    public static final int TYPE_USER_CONTENT = 4;
    public static final int TYPE_RECOMMEND_FOR_EMPTY = 5;
    public static final int TYPE_BIND_SCHOOL = 6;
    /**
     * Recommended stations for the empty state. The list is final and refilled in place by
     * setRecommendSpace, so the list handed to Recommend4emptyHolder is always this same instance.
     */
    private final List<SpaceStationBean> mRecommendSpace = new XArrayList<>();

    public void setRecommendSpace(List<SpaceStationBean> recommendSpace) {
        // Clears first, so passing null or an empty list removes any earlier recommendations
        // instead of keeping them.
        mRecommendSpace.clear();
        if (recommendSpace == null || recommendSpace.isEmpty()) {
            return;
        }
        mRecommendSpace.addAll(recommendSpace);
    }

    public FocusAdapter(Context context, List<SpaceContentBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from the base type. A 1 with an empty feed and at least one recommendation
        // becomes TYPE_RECOMMEND_FOR_EMPTY: 0 items and 3 stations gives 5, and otherwise 1 is
        // kept. Any other base type is replaced by the item's kind, checked in this order:
        // adapterType 6, space dynamic, user/professor/topic, public-no-content, and -1 when none
        // fits. A null item keeps the base type.
        int itemViewType = super.getItemViewType(position);
        // view type 1 is the base adapter's empty state
        if(itemViewType == 1 &&
                mDatas.isEmpty() && !mRecommendSpace.isEmpty()){
            itemViewType = TYPE_RECOMMEND_FOR_EMPTY;
        }else if (itemViewType != 1) {
            SpaceContentBean item = getItem(position);
            if (item != null) {
                if(item.adapterType == 6){
                    itemViewType = TYPE_BIND_SCHOOL;
                }else if (item.isSpaceDynamic()) {
                    itemViewType = TYPE_SPACE_STATION_CONTENT;
                } else if (item.isUserDynamic() || item.isProfessor() || item.isTopicContent()) {
                    itemViewType = TYPE_USER_CONTENT;
                } else if (item.isPublicNoContent()) {
                    itemViewType = TYPE_PUBLIC_NO_CONTENT;
                } else {
                    itemViewType = -1;
                }
            }
        }
        return itemViewType;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The three content types share DynamicFocusHolder and differ only in the layout taken
        // from genItemView. The click listener is copied in at creation, so setIContentClickEvent
        // must run before rows are created for holders to receive it. Any type other than 5 or 6
        // that reaches the last branch gets NoneHolder.
        if (viewType == TYPE_PUBLIC_NO_CONTENT || viewType == TYPE_SPACE_STATION_CONTENT || viewType == TYPE_USER_CONTENT) {
            DynamicFocusHolder holder1 = new DynamicFocusHolder(mContext, genItemView(viewType, parent), mGlideManger, this);
            holder1.setIContentClickEvent(mIContentClickEvent);
            holder = holder1;
        } else if (viewType == TYPE_RECOMMEND_FOR_EMPTY) {
            holder = new Recommend4emptyHolder(parent);
        } else if(viewType == TYPE_BIND_SCHOOL){
            holder = new BindSchoolHolder(mContext,parent);
        } else {
            holder = new NoneHolder(mContext, parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // No payload means a full bind. Each "reply" or "focus" payload redraws only that part and
        // assumes the row holds a DynamicFocusHolder. Any other payload triggers the full bind,
        // once for each such payload in the list.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if ("reply".equals(payload)) {
                    ((DynamicFocusHolder) holder).setUpSimpleReply(getItem(position));
                } else if ("focus".equals(payload)) {
                    ((DynamicFocusHolder) holder).bindFocusState(getItem(position));
                } else  {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        }
    }

    @Override
    protected void onNickChange(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onHitOrQualityChange(int position, RecyclerView.ViewHolder holder) {
        ((DynamicFocusHolder) holder).bindQualityOrHit(getItem(position));
    }

    @Override
    protected void onSpaceNameChange(int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof DynamicFocusHolder) {

        }
    }

    @Override
    protected void onLikeStateChange(RecyclerView.ViewHolder holder, int position) {
        ((DynamicFocusHolder) holder).setUpLoveInfo(getItem(position));
    }

    /**
     * Maps a content type to its layout, and type 0 shares adapter_dynamic_focus_publicno with
     * TYPE_PUBLIC_NO_CONTENT. Inflating with attachToRoot false leaves attaching the view to the
     * RecyclerView.
     */
    protected View genItemView(int viewType, ViewGroup parent) {
        int layout;
        switch (viewType) {
            case TYPE_PUBLIC_NO_CONTENT:
            case 0:
                layout = R.layout.adapter_dynamic_focus_publicno;
                break;
            case TYPE_SPACE_STATION_CONTENT:
                layout = R.layout.adapter_dynamic_focus_space_content;
                break;
            case TYPE_USER_CONTENT:
                layout = R.layout.adapter_dynamic_focus_user_space_content;
                break;
            default:
                layout = -1;
        }
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }


    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The recommendation row binds the whole recommended list rather than an item at position,
        // since that type is only used while the feed is empty.
        if (holder instanceof Recommend4emptyHolder) {
            ((Recommend4emptyHolder) holder).bindView(mRecommendSpace);
        } else {
            super.bindBaseHolder(holder, position);
        }
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    /**
     * Copies isFocus to every item with the same source id, with no early exit, so several rows
     * from one source all change, and rebinds each with the "focus" payload. index also counts
     * null entries, so it stays equal to the position in mDatas. A null bean or an empty source id
     * does nothing.
     */
    public void notifyFocusChange(SpaceContentBean bean) {
        if (bean != null && !TextUtil.isEmpty(bean.getSourceId())) {
            int index = 0;
            for (SpaceContentBean contentBean : mDatas) {
                if (contentBean != null &&
                        bean.getSourceId().equals(contentBean.getSourceId())) {
                    contentBean.isFocus = bean.isFocus;
                    notifyItemChanged(index, "focus");
                }
                index++;
            }
        }
    }

    /**
     * Unlike notifyFocusChange, stops at the first item with the same article id. It copies that
     * item's comment list and count and rebinds it with the "reply" payload.
     */
    public void notifyReplyChange(SpaceContentBean bean) {
        if (bean != null && !TextUtil.isEmpty(bean.getArticleId())) {
            int index = 0;
            for (SpaceContentBean contentBean : mDatas) {
                if (contentBean != null &&
                        bean.getArticleId().equals(contentBean.getArticleId())) {
                    contentBean.setCommentList(bean.getCommentList());
                    contentBean.setCommentCount(bean.commentCount);
                    notifyItemChanged(index, "reply");
                    break;
                }
                index++;
            }
        }
    }

    @Override
    public void onAddReply(int position, SpaceContentBean bean) {
        if (getOnEvent() != null) {
            getOnEvent().onAddReply(position, bean);
        }
    }

    @Override
    public SpaceContentBean getSpaceContent(int position) {
        return getItem(position);
    }

    @Override
    public void removeData(int position, SpaceContentBean item) {
        mDatas.remove(item);
        if (mDatas.isEmpty()) {
            setEmpty();
        }
    }

    /**
     * Optional listener. Every use checks it for null, so events are dropped while it is unset.
     */
    OnEvent mOnEvent;

    public void setOnEvent(OnEvent onEvent) {
        this.mOnEvent = onEvent;
    }


    public OnEvent getOnEvent() {
        return mOnEvent;
    }

    /**
     * Receives reply requests that holders forward through onAddReply. It also receives refresh
     * requests from the join-all button, both when every station is already joined and after a
     * "1009" response.
     */
    public interface OnEvent {
        void onAddReply(int adapterPos, SpaceContentBean bean);

        public void onRefresh();
    }

    private SpaceContentListFragment.IContentClickEvent mIContentClickEvent;

    public void setIContentClickEvent(SpaceContentListFragment.IContentClickEvent event) {
        this.mIContentClickEvent = event;
    }


    /**
     * Grid row for the empty feed. initView creates the grid adapter once with no data, and each
     * bindView loads the given list, reattaches the adapter and installs a new click listener on
     * the join-all button. The listener closes over the bound list, which is mRecommendSpace
     * itself, so it reads that list's contents at click time.
     */
    class Recommend4emptyHolder extends BaseHolder<List<SpaceStationBean>> {

        private GridView mRecyclerView;
        private Recommend4emptyAdapter adapter;
        View focusAnimIv;
        View focusTv;

        private Recommend4emptyHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_focus_recommend_for_empty);
        }

        @Override
        public void initView(View convertView) {
            mRecyclerView = (GridView) findViewById(R.id.content_recycler_view);

            adapter = new Recommend4emptyAdapter(mContext, null);
            adapter.setGlideManger(mContext);
            mRecyclerView.setAdapter(adapter);
            focusTv = findViewById(R.id.focus_all_tv);
            focusAnimIv = findViewById(R.id.focus_anim_iv);
        }

        @Override
        public void bindView(List<SpaceStationBean> bean) {
            adapter.setData(bean);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            focusTv.setOnClickListener(v -> {
                // comma-separated ids of the stations not yet joined
                StringBuilder builder = new StringBuilder();
                for (SpaceStationBean stationBean : bean) {
                    // Only unjoined stations go into the request. For A (joined), B and C it
                    // builds "B,C," before the trailing comma is trimmed below.
                    if (!stationBean.isSub()) {
                        builder.append(stationBean.getId());
                        builder.append(",");
                    }
                }
                // Drops the trailing comma, so "B,C," becomes "B,C". Nothing is left when every
                // station was already joined.
                if (builder.toString().endsWith(",")) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                LogUtils.v(TAG, "spaceStationIds:" + builder.toString());
                // With no ids to send, no request is made: the user is told all stations are
                // already joined and the owner is asked to refresh.
                if (TextUtil.isEmpty(builder.toString())) {
                    ToastUtil.refreshToast(R.string.tip_focus_all_already);
                    if (mOnEvent != null) {
                        mOnEvent.onRefresh();
                    }
                } else {
                    HttpReq.doHttp(RequestManage.newBatJoinSpaceStationReq(mContext, builder.toString()), new IHttpResponse() {
                        @Override
                        public void onStart(int reqCode) {
                            // While the request runs, the loading view replaces the button, and
                            // onCompleted swaps them back.
                            focusAnimIv.setVisibility(View.VISIBLE);
                            focusTv.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCompleted(int reqCode) {
                            focusAnimIv.setVisibility(View.GONE);
                            focusTv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(int reqCode, String errorCode, String errorMsg, String data) {
                            // Error code "1009" is handled as success. reverseJoin is called on
                            // each station that was not yet joined.
                            if ("1009".equals(errorCode)) {
                                ToastUtil.refreshToast(R.string.tip_focus_success);
                                for (SpaceStationBean stationBean : bean) {
                                    if (!stationBean.isSub()) {
                                        stationBean.reverseJoin();
                                    }
                                }
                                // Rebinding redraws the grid with the updated join states.
                                bindView(bean);
                                if (mOnEvent != null) {
                                    mOnEvent.onRefresh();
                                }
                                new EventMessage(EventActions.JOIN_SPACE_STATION).post();
                            } else {
                                // Other failures show the server's message and leave join states
                                // unchanged.
                                ToastUtil.refreshToast(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(int reqCode, String data) {
                            // The response is a JSON array of id strings. reverseJoin is called on
                            // each station not yet joined whose id is missing from it.
                            List<String> ids = JSON.parseArray(data, String.class);
                            // If the request sent "B,C" and the response is ["C"], only B is
                            // flipped by reverseJoin and C keeps its state.
                            for (SpaceStationBean stationBean : bean) {
                                if (!stationBean.isSub() && !ids.contains(stationBean.getId())) {
                                    stationBean.reverseJoin();
                                }
                            }
                            // Both success paths post JOIN_SPACE_STATION and rebind, which also reinstalls this
                            // click listener.
                            new EventMessage(EventActions.JOIN_SPACE_STATION).post();
                            bindView(bean);
                            // Unlike the "1009" path, this path does not call mOnEvent.onRefresh.
                            ToastUtil.refreshToast(R.string.tip_focus_success);
                        }

                        @Override
                        public void onCache(int reqCode, String data) {

                        }
                    });
                }
            });
        }
    }
}
