/*
 * Lists every reply to a comment in a load-more list, with all rows sharing one ReplyHolder layout
 * wired to the TCDetaAdapter.OnMoreClick listener. New replies are pushed to the top. Edited
 * replies are found by comment id and refreshed through a "change" payload that rebinds only the
 * data.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

/**
 * 所有评论的回复列表
 */
public class TCAllReplyAdapter extends LoadMoreAdapter<BroadcastReplyBean> {
    public static final int TYPE_SPILT = 2;
    public static final int TYPE_HEAD = 3;
    /**
     * Read when a holder is created, so it must be set before rows are built to reach them.
     */
    protected TCDetaAdapter.OnMoreClick mOnMoreClick;

    public TCAllReplyAdapter(Context context, List<BroadcastReplyBean> list) {
        super(context, list);
    }

    public void setOnMoreClick(TCDetaAdapter.OnMoreClick onMoreClick) {
        mOnMoreClick = onMoreClick;
    }


    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ReplyHolder(mContext, parent, mOnMoreClick, true, false, R.layout.adapter_broadcast_reply);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    public int addReplyWithRefresh(BroadcastReplyBean bean){
        // A reply added here appears as the first row.
        mDatas.add(0,bean);
        notifyItemInserted(0);
        return 1;
    }

    public void updateData(BroadcastReplyBean data) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BroadcastReplyBean temp = getItem(i);
            // data.getCommentId() must be non-null. Rows whose getItem is null are skipped, only
            // the first match is updated, and no match changes nothing.
            if (temp != null && data.getCommentId().equals(temp.getCommentId())) {
                // The data index comes from getItemId cast to int, while the row itself is
                // refreshed by its position i.
                modifyData((int) getItemId(i),data);
                notifyItemChanged(i, "change");
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object data : payloads) {
                // Only "change" payloads act, and only on ReplyHolder rows, which are rebound with
                // the stored item.
                if ("change".equals(data)) {
                    if (holder instanceof ReplyHolder) {
                        ((ReplyHolder) holder).bindData(getItem(position));
                    }
                }
            }
        }
    }
}
