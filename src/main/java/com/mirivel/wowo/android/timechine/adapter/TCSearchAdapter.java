/*
 * Shows grouped search results in a sectioned RecyclerView adapter, with one section per
 * EverySearchArrayList in mDatas. Each group's getType picks the row view type and holder, and the
 * group's size sets its row count. Section headers show the group label and a "more" link, and
 * footers are fixed layouts with no data. Row clicks open the matching activities and are reported
 * through a single OnEvent listener. The public update methods look up entries by article, source,
 * target or book id, change them in place and then call notifyDataSetChanged, while "reply" and
 * "focus" payloads rebind only part of a DynamicFocusHolder.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.adapter.DynamicFocusHolder;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.search.bean.EverySearchArrayList;
import com.mirivel.wowo.android.timechine.bean.IContentDetail;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.SectionedLoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;

import java.util.List;

public class TCSearchAdapter extends SectionedLoadMoreAdapter<EverySearchArrayList, Object, EverySearchArrayList> implements TimeChineHolder.IContentClick, PublicNoHolder.OnEvent, DynamicFocusHolder.IHolderBindAdapter {
    private static final String TAG = "TCSearchAdapter";
    /**
     * View types returned for rows; TYPE_NONE_HEAD is the fallback for unknown group types, null
     * groups and null type-6 entries, and it is rendered by NoneHolder.
     */
    public static final int TYPE_NONE_HEAD    = 0x01;
    public static final int TYPE_SIMPLE_PUC   = 0x02;
    public static final int TYPE_TC_BROADCAST = 0x03; //时间记忆
    public static final int TYPE_SPACE_STATION = 0x04;
    public static final int TYPE_TC_WEIBO = 0x05;
    public static final int TYPE_SPACE_STATION_CONTENT = 0x06;

    private RequestManager mGlide;
    /**
     * Each element is one section, and list order is section order. The list is never reassigned:
     * setDatas and clear empty it and refill it in place.
     */
    private final List<EverySearchArrayList<Object>> mDatas = new XArrayList<>();

    public TCSearchAdapter(Context context) {
        super(context);
        // A single Glide RequestManager bound to the adapter's context is shared by every row
        // holder this adapter creates.
        mGlide = Glide.with(context);
        setLoadMoreLayout(R.layout.listview_foot_search);
        setEmpty("");
    }

    /**
     * Replaces the contents of mDatas without notifying the view, so callers must refresh it
     * themselves or use setDataWithRefresh. When Utils.isEmpty reports the input as empty, mDatas
     * stays cleared.
     */
    public void setDatas(List<EverySearchArrayList<Object>> datas) {
        mDatas.clear();
        if (!Utils.isEmpty(datas)) {
            mDatas.addAll(datas);
        }
    }

    public void setDataWithRefresh(List<EverySearchArrayList<Object>> list) {
        setDatas(list);
        notifyDataSetChanged();
    }

    private List<EverySearchArrayList<Object>> getDatas() {
        return mDatas;
    }

    /**
     * Returns null for an out-of-range section, so row counts become 0 and view types fall back to
     * TYPE_NONE_HEAD instead of throwing.
     */
    private EverySearchArrayList getItem(int section) {
        if (section >= 0 && section < mDatas.size()) {
            return mDatas.get(section);
        }
        return null;
    }

    public int getDataSize() {
        return mDatas.size();
    }

    @Override
    public int getSectionCount2() {
        return getDataSize();
    }

    @Override
    protected int getItemCountForSection2(int section) {
        EverySearchArrayList item = getItem(section);
        return item != null ? item.size() : 0;
    }

    /**
     * Group types 5 and 8 map to TYPE_SIMPLE_PUC, 7 maps to TYPE_SPACE_STATION, and 6 is decided
     * per entry. For example, a type-6 entry whose isSpaceDynamic is true becomes
     * TYPE_SPACE_STATION_CONTENT; one that is topic content, a user dynamic or a professor becomes
     * TYPE_TC_WEIBO; any other becomes TYPE_TC_BROADCAST.
     */
    @Override
    protected int getSectionItemViewType2(int section, int position) {
        EverySearchArrayList item = getItem(section);
        if (item != null) {
            switch (item.getType()) {
                case 8:
                    return TYPE_SIMPLE_PUC;
                case 7:
                    return TYPE_SPACE_STATION;
                case 5:
                    return TYPE_SIMPLE_PUC;
                case 6:
                    // This cast requires every entry in a type-6 group to be a SpaceContentBean;
                    // the update methods further down rely on the same rule.
                    SpaceContentBean bean = (SpaceContentBean) item.get(position);
                    if (bean != null) {
                        if (bean.isSpaceDynamic()) {
                            return TYPE_SPACE_STATION_CONTENT;
                        } else if (bean.isTopicContent() || bean.isUserDynamic() || bean.isProfessor()) {
                            return TYPE_TC_WEIBO;
                        } else {
                            return  TYPE_TC_BROADCAST;
                        }
                    }
                    return TYPE_NONE_HEAD;
                default:
                    return TYPE_NONE_HEAD;
            }
        }
        return TYPE_NONE_HEAD;
    }

    @Override
    protected BaseHolder onCreateItemViewHolder2(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SIMPLE_PUC:
                return new PublicNoHolder(mGlide, mContext, parent, R.layout.adapter_my_focus_public_no);
            case TYPE_TC_BROADCAST:
            case TYPE_TC_WEIBO:
                View view = genItemView(viewType, parent);
                return new DynamicFocusHolder(mContext, view, mGlide, this);
            case TYPE_SPACE_STATION:
                return new PublicNoHolder(mGlide, mContext, parent, R.layout.adapter_my_focus_space_station);
            case TYPE_SPACE_STATION_CONTENT:
                View richView = genItemView(viewType, parent);
                return new DynamicFocusHolder(mContext, richView, mGlide, this);
        }
        return new NoneHolder(parent);
    }

    /**
     * Called only with the three dynamic view types. The layout is inflated with attachToRoot
     * false so that the RecyclerView itself attaches the row.
     */
    private View genItemView(int viewType, ViewGroup parent){
        int layoutId = -1;
        switch (viewType) {
            case TYPE_TC_BROADCAST:
                layoutId = R.layout.adapter_dynamic_focus_publicno;
                break;
            case TYPE_TC_WEIBO:
                layoutId = R.layout.adapter_dynamic_focus_user_space_content;
                break;
            case TYPE_SPACE_STATION_CONTENT:
                layoutId = R.layout.adapter_dynamic_focus_space_content;
        }
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    protected BaseHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every section gets the same header holder, whatever the view type.
        return new HeadHolder(parent);
    }

    @Override
    protected BaseHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new FootHolder(parent);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(BaseHolder holder, int position) {
        holder.bindView(getItem(position));
    }

    @Override
    protected void onBindSectionFooterViewHolder(BaseHolder holder, int position) {
    }

    @Override
    protected void onBindItemViewHolder(BaseHolder holder, final int section, final int position) {
        Object item = getItem(section).get(position);

        if (holder instanceof PublicNoHolder) {
            PublicNoHolder publicNoHolder = (PublicNoHolder) holder;
            publicNoHolder.setOnEvent(this);
            // The entry is read again from mDatas at click time, so an entry replaced after
            // binding (for example by updateData) is the one passed on. This cast requires type 5,
            // 7 and 8 entries to be BaseSearchBean.
            publicNoHolder.itemView.setOnClickListener(v -> {
                publicNoHolder.onClick(v, (BaseSearchBean) getItem(section).get(position));
            });
        } else if (holder instanceof DynamicFocusHolder) {
            holder.itemView.setOnClickListener(v -> {
                // Unlike the branch above, this listener uses the entry captured at bind time.
                if (item instanceof IContentDetail) {
                    IContentDetail detail = (IContentDetail) item;
                    TimeChineActivity.toNative4SpaceContent(mContext, detail.getArticleId(), detail.getType());
                    // Space-content entries open their page but are not reported to the listener;
                    // any other IContentDetail is reported as its TimeChineBean form.
                    if (mOnEvent != null && !detail.isSpaceContent()) {
                        mOnEvent.onItemClickCallBack(detail.toTimeChineBean());
                    }
                }
            });
        }
        holder.bindView(item);
    }

    @Override
    public void onContentClick(final TimeChineBean bean) { //时间记忆内容点击
        if (bean == null) {
            return;
        }

        if (bean.isSpaceContent() || bean.isTopicContent()) {
            SpaceContentDetailActivity.toNative(mContext, bean.getBroadcastId(), bean.getType(), false, null, false, bean.getCommentCount());
        } else {
            TimeChineActivity.toNative(mContext, bean, false);
        }
        if (mOnEvent != null) {
            mOnEvent.onItemClickCallBack(bean);
        }
    }

    @Override
    public void onItemClickCallback(BaseSearchBean bean) {
        if (bean == null) {
            return;
        }
        if (mOnEvent != null) {
            mOnEvent.onItemClickCallBack(bean);
        }
    }

    /**
     * Shows the group's type label. Its "more" link reports the group type through
     * onJumpContentPage so the listener can open the full list for that category.
     */
    class HeadHolder extends BaseHolder<EverySearchArrayList> {
        private TextView tagTv;
        private View moreLl;

        public HeadHolder(ViewGroup parent) {
            super(TCSearchAdapter.this.mContext, parent, R.layout.adapter_tc_search_all_head);
        }

        @Override
        public void initView(View convertView) {
            tagTv = (TextView) findViewById(R.id.first_name_tv);
            moreLl = findViewById(R.id.more_ll);
        }

        @Override
        public void bindView(final EverySearchArrayList bean) {
            if (bean != null) {
                ViewUtils.setText(tagTv, bean.getTypeText());

                moreLl.setOnClickListener(v -> {
                    if (mOnEvent != null) {
                        mOnEvent.onJumpContentPage(bean.getType());
                    }
                });

                // For type-6 groups the link is set INVISIBLE rather than GONE, so the header
                // keeps its size while the link can't be seen; other groups show it.
                ViewUtils.setViewVisible(moreLl, bean.getType() == 6 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Fixed footer layout below each section; it takes no data.
     */
    private class FootHolder extends BaseHolder<EverySearchArrayList> {
        private FootHolder(ViewGroup parent) {
            super(TCSearchAdapter.this.mContext, parent, R.layout.adapter_every_search_foot);
        }

        @Override
        public void initView(View convertView) {

        }

        @Override
        public void bindView(EverySearchArrayList data) {

        }
    }

    /**
     * Empty placeholder row for view types that onCreateItemViewHolder2 does not handle.
     */
    private class NoneHolder extends BaseHolder {
        public NoneHolder(ViewGroup parent) {
            super(TCSearchAdapter.this.mContext, parent, R.layout.adapter_none_head);
        }

        @Override
        public void initView(View convertView) {

        }

        @Override
        public void bindView(Object o) {

        }
    }

    /**
     * Looks only in type-6 groups and stops at the first entry whose article id equals the bean's.
     * A space-content entry is merged with the bean's TimeChineBean form through syncChange and
     * replaced by the result; any other entry is replaced by the bean itself. If nothing matches,
     * the view is not refreshed, and btnText is not read here.
     */
    public void updateData(SpaceContentBean bean, String btnText) {
        if (bean == null) {
            return;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            EverySearchArrayList<Object> data = mDatas.get(i);

            if (data == null || data.getType() != 6) {
                continue;
            }

            for (int j = 0; j < data.size(); j++) {
                // Entries are cast to IContentDetail, so type-6 groups must hold only such
                // objects.
                IContentDetail item = (IContentDetail) data.get(j);
                if (item == null) {
                    continue;
                }
                if (bean.getArticleId() != null && bean.getArticleId().equals(item.getArticleId())) {
                    if (item.isSpaceContent()) {
                        item = ((SpaceContentBean)item).syncChange(bean.toTimeChineBean());
                        data.set(j, item);
                    } else {
                        data.set(j, bean);
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Matches type 5 and 8 entries by source id and type 6 entries by target id; entries in all
     * other group types are left alone. Every match is updated, not just the first, and the whole
     * list is refreshed even when nothing matched. An empty id or state does nothing.
     */
    public void notifyFocus(String targetId, String focusState) {
        if (TextUtil.isEmpty(targetId) || TextUtil.isEmpty(focusState)) {
            return;
        }

        for (EverySearchArrayList<Object> list : mDatas) {
            if (list == null) {
                continue;
            }
            int type = list.getType();
            for (Object item : list) {
                switch (type) {
                    case 5:
                    case 8:
                        BaseSearchBean baseBean = (BaseSearchBean) item;
                        if (baseBean != null && targetId.equals(baseBean.getSourceId())) {
                            // A state of "0" or "2" means the needFocus flag should read "1", and
                            // any other state means it should read "0". For example, focusState
                            // "2" with needFocus "0" expects "1", finds a difference and calls
                            // reverseFocus.
                            boolean attention = "0".equals(focusState) || "2".equals(focusState);
                            if (!(attention ? "1" : "0").equals(baseBean.getNeedFocus())) {
                                baseBean.reverseFocus();
                            }
                        }
                        break;
                    case 6:
                        IContentDetail detail = (IContentDetail) item;
                        if (detail != null && targetId.equals(detail.getTargetId())) {
                            // In type 6 sections, isFocus is mapped to "1" or "0" and compared
                            // with focusState, where the locally set "3" and "2" count as "1" and
                            // "0". The entry is reversed only when they differ.
                            String oldState = detail.isFocus() ? "1" : "0";
                            if (!focusState.equals(oldState) && !focusState.equals(detail.isFocus() ? "3" : "2")) {
                                detail.reverseFocus();
                            }
                        }

                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Space-station entries in type-7 groups and space content in type-6 groups are matched by
     * source id, and reverseFocus is called on each match whose focus differs from the requested
     * value. Calling it twice with the same value therefore changes nothing the second time.
     */
    public void notifyFocus4SpaceStation(String sourceId, boolean focus) {
        if (TextUtil.isEmpty(sourceId)) {
            return;
        }
        for (EverySearchArrayList<Object> list : mDatas) {
            if (list == null) {
                continue;
            }
            int type = list.getType();
            for (Object item : list) {
                if (type == 7) {
                    BaseSearchBean baseBean = (BaseSearchBean) item;
                    if (baseBean != null && sourceId.equals(baseBean.getSourceId())) {
                        if (focus != baseBean.isFocus()) {
                            baseBean.reverseFocus();
                        }
                    }
                } else if (type == 6) {
                    SpaceContentBean contentBean = (SpaceContentBean) item;
                    if (contentBean != null && sourceId.equals(contentBean.getSourceId())) {
                        if (contentBean.isFocus() != focus) {
                            contentBean.reverseFocus();
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object tag : payloads) {
                boolean handled = false;
                if (holder instanceof DynamicFocusHolder) {
                    if ("reply".equals(tag)) {
                        ((DynamicFocusHolder) holder).setUpSimpleReply(getSpaceContent(position));
                        handled = true;
                    } else if ("focus".equals(tag)) {
                        ((DynamicFocusHolder) holder).bindFocusState(getSpaceContent(position));
                        handled = true;
                    }
                }
                if (!handled) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        }
    }


    /**
     * Holds a single listener and replaces any earlier one. Passing null turns off all callbacks,
     * since every use checks for null first.
     */
    public void setOnEvent(OnEvent event) {
        mOnEvent = event;
    }
    private OnEvent mOnEvent;

    @Override
    public void onAddReply(int position, SpaceContentBean bean) {
        if (mOnEvent != null) {
            mOnEvent.onAddReply(position, bean);
        }
    }

    /**
     * Callbacks for item clicks, reply additions and "more" jumps, which the screen hosting this
     * adapter handles.
     */
    public static interface OnEvent {
        public void onItemClickCallBack(TimeChineBean bean);
        public void onItemClickCallBack(BaseSearchBean bean);
        public void onAddReply(int position, SpaceContentBean bean);
        public void onJumpContentPage(int type);
    }

    @Override
    public SpaceContentBean getSpaceContent(int position) {
        EverySearchArrayList<Object> data = mDatas.get(findSection(position));
        if (data != null) {
            Object item = data.get(findIndex(position));
            if (item instanceof SpaceContentBean) {
                return (SpaceContentBean) item;
            }
        }
        return null;
    }

    @Override
    public void removeData(int position, SpaceContentBean bean) {
        if (bean == null || TextUtil.isEmpty(bean.getArticleId())) {
            return;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            EverySearchArrayList<Object> data = mDatas.get(i);

            if (data == null || data.getType() != 6) {
                continue;
            }

            for (int j = 0; j < data.size(); j++) {
                SpaceContentBean item = (SpaceContentBean) data.get(j);
                if (item == null) {
                    continue;
                }
                if (bean.getArticleId() != null && bean.getArticleId().equals(item.getArticleId())) {
                    data.remove(item);
                    return;
                }
            }
        }
    }

    /**
     * Copies the like flag, like count and like list onto the first type-6 entry with the same
     * article id, then refreshes. With no match, nothing changes and no refresh happens.
     */
    public void updateLike(SpaceContentBean bean) {
        if (bean == null || TextUtil.isEmpty(bean.getArticleId())) {
            return;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            EverySearchArrayList<Object> data = mDatas.get(i);

            if (data == null || data.getType() != 6) {
                continue;
            }

            for (int j = 0; j < data.size(); j++) {
                SpaceContentBean item = (SpaceContentBean) data.get(j);
                if (item == null) {
                    continue;
                }
                if (bean.getArticleId() != null && bean.getArticleId().equals(item.getArticleId())) {
                    item.setLike(bean.isLike());
                    item.setLikeCount(bean.getLikeCount());
                    item.setLikeList(bean.likeList);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Copies the comment count and comment list onto the first type-6 entry with the same article
     * id, then refreshes; the entry keeps its other fields.
     */
    public void updateReply(SpaceContentBean bean) {
        if (bean == null || TextUtil.isEmpty(bean.getArticleId())) {
            return;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            EverySearchArrayList<Object> data = mDatas.get(i);

            if (data == null || data.getType() != 6) {
                continue;
            }

            for (int j = 0; j < data.size(); j++) {
                SpaceContentBean item = (SpaceContentBean) data.get(j);
                if (item == null) {
                    continue;
                }
                if (bean.getArticleId() != null && bean.getArticleId().equals(item.getArticleId())) {
                    item.commentCount = bean.commentCount;
                    item.setCommentList(bean.getCommentList());
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Empties every section and refreshes the view, leaving no sections.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Updates the collected flag on every type-6 entry whose attached book has this id, not just
     * the first match. Entries with no book or no book id are skipped, and the view is refreshed
     * only when at least one entry changed.
     */
    public void updateBookCollectState(CollBookBean collBookBean) {
        if (collBookBean == null || TextUtil.isEmpty(collBookBean.getId())) {
            return;
        }
        boolean hasChange = false;
        for (int i = 0; i < mDatas.size(); i++) {
            EverySearchArrayList<Object> data = mDatas.get(i);

            if (data == null || data.getType() != 6) {
                continue;
            }

            for (int j = 0; j < data.size(); j++) {
                SpaceContentBean item = (SpaceContentBean) data.get(j);
                if (item == null || item.getTmBook() == null || item.getTmBook().getId() == null) {
                    continue;
                }
                if (item.getTmBook().getId().equals(collBookBean.getId())) {
                    item.getTmBook().setCollected(collBookBean.isCollected());
                    hasChange = true;
                }
            }
        }
        if (hasChange) {
            notifyDataSetChanged();
        }
    }
}
