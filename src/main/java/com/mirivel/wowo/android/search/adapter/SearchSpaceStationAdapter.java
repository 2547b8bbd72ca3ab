/*
 * Extends a search-result list with an optional leading row that holds a horizontal AllStarAdapter
 * list. When star data is present, the row count grows by one and getItemId and getItem shift
 * positions down by one, so later rows still map to their results. The star row's holder is built
 * once and kept, which lets scroll calls reach the inner list directly. Results flagged as space
 * stations get view type 3.
 */
package com.mirivel.wowo.android.search.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.StarBean;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.adapter.recyclerview.timesearch.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSpaceStationAdapter extends BaseListAdapter {

    /**
     * View type of the leading star row.
     */
    public static final int TYPE_START = 4;

    private final List<StarBean> mAllStarData = new ArrayList<>();
    private SearchSpaceStationAdapter.StarListHolder mStarListHolder;
    private AllStarAdapter.OnEvent mOnEvent;

    public SearchSpaceStationAdapter(Context context, List<BaseSearchBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // A base type of 1 is returned before the star-row check, so it wins even at position 0.
        if (type == 1) {
            return 1;
        }
        // Position 0 becomes the star row only while star data is present.
        if (position == 0 && !mAllStarData.isEmpty()) {
            return TYPE_START;
        }
        BaseSearchBean item = getItem(position);
        if (item != null && item.isSpaceStation()) {
            type = 3;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the star list, so 10 results plus star data gives 11 rows.
        return super.getItemCount() + (mAllStarData.isEmpty() ? 0 : 1);
    }

    @Override
    public long getItemId(int position) {
        // Turns an adapter position into a data index. With star data, position 3 gives index 2;
        // without it, the index is unchanged.
        return super.getItemId(position) - (mAllStarData.isEmpty() ? 0 : 1);
    }

    @Override
    public BaseSearchBean getItem(int position) {
        return super.getItem((int) getItemId(position));
    }

    public boolean hasStarData() {
        return !mAllStarData.isEmpty();
    }

    /**
     * Replaces the star list with a copy of the given items. Null or empty input leaves it empty,
     * which removes the star row. Nothing is redrawn here until the adapter is notified.
     */
    public void setAllStarData(List<StarBean> allStarData) {
        mAllStarData.clear();
        if (allStarData != null && !allStarData.isEmpty()) {
            mAllStarData.addAll(allStarData);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_START) {
            // Only one star-row holder is ever created, and later requests get the same one back.
            // This is also what lets startListScrollToPositionWithOffset reach it.
            if (mStarListHolder == null) {
                mStarListHolder = new StarListHolder(parent);
            }
            return mStarListHolder;
        }
        return super.createNormalViewHolder(parent, viewType);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StarListHolder) {
            ((StarListHolder) holder).bindView(mAllStarData);
        } else {
            super.onBindNormalViewHolder(holder, position);
        }
    }

    /**
     * Does nothing until the star-row holder exists.
     */
    public void startListScrollToPositionWithOffset(int position, int offset) {
        if (mStarListHolder != null) {
            mStarListHolder.startListScrollToPositionWithOffset(position, offset);
        }
    }

    class StarListHolder extends BaseHolder<List<StarBean>> {

        private RecyclerView recyclerView;
        private AllStarAdapter adapter;
        private LinearLayoutManager mLayout;

        public StarListHolder(ViewGroup parent) {
            super(SearchSpaceStationAdapter.this.mContext, parent, R.layout.adapter_tc_search_space_station_star_list);
        }

        @Override
        public void initView(View view) {
            recyclerView = (RecyclerView) view;
            mLayout = new LinearLayoutManager(SearchSpaceStationAdapter.this.mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayout);
            adapter = new AllStarAdapter(SearchSpaceStationAdapter.this.mContext, null);
            // mOnEvent is read only once, here. setAllStarAdapterOnEvent must therefore be called
            // before the star row is first created; later calls do not reach the inner adapter.
            adapter.setOnEvent(mOnEvent);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bindView(List<StarBean> data) {
            if (adapter != null) {
                // Each bind hands the whole current star list to the inner adapter.
                adapter.reSetAndNotifyDatas(data);
            }
        }

        public void startListScrollToPositionWithOffset(int position, int offset) {
            if (mLayout != null) {
                // Scrolls the horizontal star list so that position sits offset pixels from its
                // start.
                mLayout.scrollToPositionWithOffset(position, offset);
            }
        }
    }

    public void setAllStarAdapterOnEvent(AllStarAdapter.OnEvent onEvent) {
        mOnEvent = onEvent;
    }
}
