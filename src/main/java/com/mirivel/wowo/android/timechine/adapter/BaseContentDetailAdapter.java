/*
 * Base adapter for a content detail's reply list: a load-more RecyclerView adapter over
 * BroadcastReplyBean rows that keeps the superclass footer type, turns rows whose adapterType is 0
 * into ReplyHolder rows wired to the shared more-click listener, and hands every other row's view
 * type and holder to the two abstract hooks a subclass must supply.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

public abstract class BaseContentDetailAdapter extends LoadMoreAdapter<BroadcastReplyBean> {
    private TCDetaAdapter.OnMoreClick mOnMoreClick;

    public BaseContentDetailAdapter(Context context, List<BroadcastReplyBean> list){
        super(context, list);
        setLoadMoreLayout(R.layout.listview_foot_reply);
    }

    @Override
    public int getItemViewType(int position) {
        int ty = super.getItemViewType(position);
        // 1: load-more footer
        if(ty == 1){
            return ty;
        }
        BroadcastReplyBean data = getItem(position);
        // 0: "more replies" item
        if(data != null && data.adapterType == 0){
            return data.adapterType;
        }
        // getItem may return null here; a null row reaches the subclass hook with data null, so
        // getBodyContentViewType must accept null.
        return getBodyContentViewType(data, position);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The listener is read when the holder is created, so setOnMoreClick must run before
            // type-0 rows are first laid out; holders made earlier keep the listener they got.
            return new ReplyHolder(mContext, parent, mOnMoreClick, true, false);
        } else {
            return createBodyContentViewHolder(parent, viewType);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder , position);
    }

    public void setOnMoreClick(TCDetaAdapter.OnMoreClick mOnMoreClick) {
        this.mOnMoreClick = mOnMoreClick;
    }

    public void updateData(BroadcastReplyBean data) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BroadcastReplyBean bean = getItem(i);
            // data and its comment id must be non-null or this throws; only the first row with an
            // equal comment id is replaced and redrawn, and null rows are skipped.
            if (bean != null && data.getCommentId().equals(bean.getCommentId())) {
                modifyData((int) getItemId(i), data);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public abstract int getBodyContentViewType(BroadcastReplyBean data, int position);

    public abstract RecyclerView.ViewHolder createBodyContentViewHolder(ViewGroup parent, int viewType);
}
