/*
 * Drives a contact-selection RecyclerView. Every FriendProfile row flagged isFrag is shown as a
 * search-bar row rather than a letter header, and every other row as a friend entry.
 * getItemViewType picks the type, createNormalViewHolder builds the holder, and binding goes
 * through the base adapter's bindBaseHolder into bindView. Clicks on the search bar are forwarded
 * to the adapter's mOnItemClick listener.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.FriendProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SelectContactAdapter extends NormalAdapter<FriendProfile> {

    /**
     * View type of header rows; ordinary rows use 0.
     */
    private static final int TYPE_HEAD = 2;

    public SelectContactAdapter(Context context, List<FriendProfile> datas) {
        super(context, datas);
    }


    @Override
    public int getItemViewType(int position) {
        FriendProfile data = getItem(position);
        // A null item is treated as an ordinary row.
        return (data != null && data.isFrag) ? TYPE_HEAD : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEAD) {
            return new Holder(parent);
        }
        return new HeadSearchHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder,position);
    }

    class HeadSearchHolder extends BaseHolder<FriendProfile> {

        private View toSearch;

        public HeadSearchHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_select_contact_search, viewGroup,false));
        }

        @Override
        public void initView(View itemView) {
            toSearch = itemView.findViewById(R.id.search_rl);
        }

        @Override
        public void bindView(FriendProfile data) {
            // The listener reads getAdapterPosition at click time, so it reports the row's current
            // position and passes that value twice. Nothing happens when mOnItemClick is null.
            toSearch.setOnClickListener(v ->{
                if(mOnItemClick != null){
                    int position = getAdapterPosition();
                    mOnItemClick.onItemClick(toSearch,position,position);
                }
            });
        }
    }

    /**
     * Friend row like ContactAdapter's, but with no search highlighting and no click handler.
     */
    class Holder extends BaseHolder<FriendProfile> {
        private CircleImageView headIv;
        private TextView nameTv;
        private View lineV;
        private View is_office;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false));
        }

        @Override
        public void initView(View itemView) {
            headIv = (CircleImageView) itemView.findViewById(R.id.head_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            lineV = itemView.findViewById(R.id.line_v);
            is_office = itemView.findViewById(R.id.is_office);
        }

        @Override
        public void bindView(final FriendProfile data) {
            if(data == null){
                return;
            }
                ViewUtils.setText(nameTv,data.getName());

            ImageLoaderUtil.displayUserIcon(mGlideManger, data.getAvatarUrl(), headIv);

            // The divider is hidden when the next row is a header; a null next row leaves it
            // visible.
            FriendProfile next = getItem(getAdapterPosition() + 1);
            boolean isFlag = next != null && next.isFrag;
            lineV.setVisibility(isFlag ? View.GONE : View.VISIBLE);
            // The official badge shows only for identifiers that ChatUtils.isOffical accepts.
            ViewUtils.setViewVisible(is_office,ChatUtils.isOffical(data.getIdentify()) ? View.VISIBLE : View.GONE);
        }
    }

}
