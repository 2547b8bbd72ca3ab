/*
 * Lists recommended users in a load-more recycler list, showing each one's avatar, name and school
 * and whether they are already a friend. Normal rows are created as Holder and bound through the
 * base adapter's bindBaseHolder, and clicks on a row's add button go to the adapter's item-click
 * listener.
 */
package com.mirivel.wowo.android.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.bean.RecommendBean;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class FoundFriendAdapter extends LoadMoreAdapter<RecommendBean> {

    public FoundFriendAdapter(Context context, List<RecommendBean> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Shows the not-found-friend tip as the list's empty state.
     */
    @Override
    public void setEmpty() {
        super.setEmpty(mContext.getString(R.string.tip_not_found_friend));
    }

    /**
     * Row for one recommended user, inflated from the recommended-friend layout without attaching
     * it to the parent.
     */
    private class Holder extends BaseHolder<RecommendBean> {

        private CircleImageView mHeadIv;
        private TextView mNameTv;
        private TextView mDescTv;
        private TextView add_friend_tv;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_recomme_friend, parent, false));
        }

        @Override
        public void initView(View view) {
            mHeadIv = (CircleImageView) view.findViewById(R.id.head_iv);
            mNameTv = (TextView) view.findViewById(R.id.name_tv);
            mDescTv = (TextView)view.findViewById(R.id.desc_tv);
            add_friend_tv = (TextView)view.findViewById(R.id.add_friend_tv);
        }

        @Override
        public void bindView(RecommendBean bean) {
            ImageLoaderUtil.displayUserAvatar(bean.getAvatar(), mHeadIv);
            mNameTv.setText(bean.getUname());
            mDescTv.setText(bean.getSchoolName());
            // Friend status is read from the shared friendship cache at bind time, so the button's
            // selected state and label only change when the row is bound again.
            boolean isFriend = FriendshipInfo.getInstance().isFriend(bean.getUid());
            add_friend_tv.setSelected(isFriend);
            add_friend_tv.setText(isFriend ? "已添加" : "添加");
            // Forwards a tap on the add button with the whole row view and the current adapter
            // position in both position arguments.
            add_friend_tv.setOnClickListener((view)->{
                getOnItemClick().onItemClick(itemView, getAdapterPosition(), getAdapterPosition());
            });
        }
    }
}
