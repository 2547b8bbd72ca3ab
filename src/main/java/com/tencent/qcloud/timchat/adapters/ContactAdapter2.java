/*
 * Adapts a RecyclerView over IContact entries. FriendProfile rows flagged isFrag become letter
 * headers, and other entries are drawn by NormalHolder. In the default mode of -1, getItemViewType
 * picks the header or plain type for FriendProfile rows; any other mode defers to the base
 * adapter's type for every row. Binding goes through the base adapter's bindBaseHolder into each
 * holder's bindView, and findPosition gives an index bar the position of a letter's header.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.FriendProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.IContact;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ContactAdapter2 extends LoadMoreAdapter<IContact> {



    public static final int TYPE_FLAG = 3;

    /**
     * -1 turns on the header-aware view types; change it with setMode.
     */
    private int mode = -1;

    public ContactAdapter2(Context context, List<IContact> data) {
        super(context, data);
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    public int getItemViewType(int position) {
        if(mode == -1){
            int ret = super.getItemViewType(position);
            // 1 is the load-more footer type
            if(ret == 1){
                return 1;
            }
            // Entries that are not FriendProfile fall through to the base type below.
            IContact data = getItem(position);
            if(data instanceof FriendProfile){
                return ((FriendProfile)data).isFrag ? TYPE_FLAG : 0;
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_FLAG gets a header holder; every other type that reaches this method gets a
        // NormalHolder.
        switch (viewType){
            case TYPE_FLAG:
                return new FlagHolder(parent);
        }
        return new NormalHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder,position);
    }

    /**
     * Scans only FriendProfile entries for the first header whose firstLets equals k, mapping "#"
     * to the stored "[". A null k returns defaultPosition at the first FriendProfile, and
     * defaultPosition is also returned when no header matches.
     */
    public int findPosition(String k,int defaultPosition){

        for (int i = 0; i < mDatas.size(); i++) {
            IContact data = mDatas.get(i);
            if(data instanceof FriendProfile) {
                FriendProfile contact = (FriendProfile) data;
                if(k == null) {
                    return defaultPosition;
                }
                if (k.equals("#")) {
                    k = "[";
                }
                if (contact.isFrag && k.equals(contact.firstLets)) {
                    return i;
                }
            }
        }

        return defaultPosition;
    }


    private class FlagHolder extends BaseHolder<IContact> {

        private TextView flagTv;

        public FlagHolder(ViewGroup parent) {
            super(mContext,parent,R.layout.adapter_contact_flag2);
        }

        @Override
        public void initView(View itemView) {
            flagTv = (TextView) itemView.findViewById(R.id.flag_text);
        }

        @Override
        public void bindView(IContact data) {
            // Entries that are not FriendProfile leave the header text unchanged.
            if(!(data instanceof FriendProfile)){
                return;
            }
            FriendProfile friendProfile = (FriendProfile) data;
            String flag = friendProfile.firstLets;
            if("[".equals(flag)){
                flag = "#";
            }
            ViewUtils.setText(flagTv,flag);
        }
    }

    public class NormalHolder extends BaseHolder<IContact> {
        /**
         * The holder itself is passed to IContact.displayUserIcon, which can reach these public
         * image fields.
         */
        public ImageView avatarIv;
        private TextView nameTv;
        public ImageView phoneIv;
        private TextView descTv;

        public NormalHolder(ViewGroup parent) {
            super(mContext,parent,R.layout.adapter_contact);
        }

        @Override
        public void initView(View itemView) {
            avatarIv = findViewById(R.id.head_iv);
            nameTv = findViewById(R.id.name_tv);
            descTv = findViewById(R.id.desc_tv);
            phoneIv = findViewById(R.id.phone_iv);
        }

        @Override
        public void bindView(IContact data) {
            ViewUtils.setText(nameTv,data.getName());
            ViewUtils.setTextWithVisible(descTv,data.getAction());
            // Each IContact implementation draws its own image through the holder it receives.
            data.displayUserIcon(mGlideManger,this);
        }
    }


}
