/*
 * Feeds a reply list in which position 0 is the head reply and position 1 a split row with a fixed
 * title, followed by the replies. Resetting and inserting both keep those two items in front, so
 * new replies land from index 2 on. View types come from each item's isSplit flag and its
 * position. The "change" payload refreshes a row through ReplyHolder.bindData only.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ReplyAdapter extends LoadMoreAdapter<BroadcastReplyBean> {

    public static final int TYPE_SPILT = 2;
    public static final int TYPE_HEAD = 3;

    protected TCDetaAdapter.OnMoreClick mOnMoreClick;

    public ReplyAdapter(Context ctx, List<BroadcastReplyBean> datas) {
        super(ctx, datas);
    }

    @Override
    public void reSetAndNotifyDatas(List<? extends BroadcastReplyBean> datas) {
        //移除详情数据
        BroadcastReplyBean item = mDatas.remove(0);
        // Both front items are taken off before clearing, so the list must already hold at least
        // two items; a null or empty new list leaves just those two.
        BroadcastReplyBean split = mDatas.remove(0);

        mDatas.clear();
        mDatas.add(item);
        mDatas.add(split);

        if (!Utils.isEmpty(datas)) {
            mDatas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int normalViewType = super.getItemViewType(position);
        // Types other than 1 from the base adapter are refined: split items get 2 at any position,
        // position 0 gets 3, and every other reply gets 0.
        if (normalViewType != 1) {
            BroadcastReplyBean item = getItem(position);
            return item.isSplit ? TYPE_SPILT : (position == 0 ? TYPE_HEAD : 0);
        }

        return normalViewType;
    }

    public void setOnMoreClick(TCDetaAdapter.OnMoreClick onMoreClick) {
        mOnMoreClick = onMoreClick;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPILT) {
            return new SPltHolder(parent);
        }

        // Every reply holder here is built with canReply false, and only TYPE_HEAD selects the top
        // layout.
        boolean isTop = viewType == TYPE_HEAD;
        return new ReplyHolder(mContext, parent, mOnMoreClick, false, isTop);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    public int addReplyWithRefresh(BroadcastReplyBean reply) {
        // Index 2 is the first slot after the head and split items, so a new reply opens the reply
        // section; the return value is always 1.
        mDatas.add(2, reply);
        notifyItemInserted(2);
        return 1;
    }

    public void updateData(BroadcastReplyBean bean) {
        int itemCount = getItemCount();
        // Stops at the first item with the same comment id and skips null items; the incoming
        // bean's id is dereferenced, so it must be non-null.
        for (int i = 0; i < itemCount; i++) {
            BroadcastReplyBean item = getItem(i);
            if (item != null && bean.getCommentId().equals(item.getCommentId())) {
                int id = (int) getItemId(i);
                modifyData(id, bean);
                notifyItemChanged(i, "change");
                return;
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads the base adapter does a full bind; otherwise only ReplyHolder rows with
        // "change" are refreshed, leaving avatar, name, time and text as they were, and any other
        // payload is ignored.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if ("change".equals(payload) && holder instanceof ReplyHolder) {
                    ((ReplyHolder) holder).bindData(getItem(position));
                }
            }
        }
    }

    private class SPltHolder extends BaseHolder<BroadcastReplyBean> {

        public SPltHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_tc_split, parent, false));
        }

        @Override
        public void initView(View itemView) {
            TextView titleTv = itemView.findViewById(R.id.title_tv);
            // The split row carries no per-item data, so bindView below does nothing.
            titleTv.setText("全部回复");
        }

        @Override
        public void bindView(BroadcastReplyBean info) {
        }
    }
}
