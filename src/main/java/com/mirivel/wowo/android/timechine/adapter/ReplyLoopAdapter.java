/*
 * Lists reply previews for a space station, choosing each row's holder from the bean's own
 * adapterType field. Normal rows show the replier's avatar and text. Tapping the avatar opens that
 * user's home page with the station id given at construction, and tapping the row goes to the
 * OnEvent listener. Sticky rows inflate a placeholder layout and bind nothing.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ReplyLoopAdapter extends NormalAdapter<BroadcastReplyBean> {

    /**
     * adapterType value that selects the placeholder StickHolder; 0 selects the normal Holder.
     */
    public static final int TYPE_STICKY = 4;
    private OnEvent mOnEvent;
    /**
     * Passed unchanged to PersonHomeActivity.toNative together with the tapped replier's uid.
     */
    private String spaceStationId;

    public ReplyLoopAdapter(Context context, List<BroadcastReplyBean> list,String spaceStationId) {
        super(context, list);
        this.spaceStationId = spaceStationId;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Any adapterType other than 0 or TYPE_STICKY falls back to a NoneHolder, so a bean with
        // adapterType 1 still gets a holder.
        return viewType == 0 ? new Holder(parent) : viewType == TYPE_STICKY ? new StickHolder(parent) : new NoneHolder(mContext,parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
            // getItem must return a non-null bean for every position, since its adapterType field
            // is read directly.
            return getItem(position).adapterType;
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    class Holder extends BaseHolder<BroadcastReplyBean> {
        private TextView mContentTv;
        private ImageView mAvatarIv;
        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.layout_space_reply_loop,true);
        }

        @Override
        public void initView(View root) {
            mContentTv = findViewById(R.id.content_tv);
            mAvatarIv = findViewById(R.id.avatar_iv);
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            ImageLoaderUtil.displayImage(mGlideManger, data.getAvatar(), mAvatarIv);
            mContentTv.setText(data.getCommentContent());
            mAvatarIv.setOnClickListener(v -> PersonHomeActivity.toNative(mContext, data.getUid(), spaceStationId));
        }

        @Override
        public void onClick(View v, BroadcastReplyBean data) {
            // Row taps are dropped while no listener has been set.
            if(mOnEvent != null){
                mOnEvent.onLoopReplyItemClick(data);
            }
        }
    }

    class StickHolder extends BaseHolder<BroadcastReplyBean> {


        public StickHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.layout_space_reply_loop_null);
        }

        @Override
        public void initView(View root) {

        }

        @Override
        public void bindView(BroadcastReplyBean data) {

        }
    }

    public interface OnEvent{
        void onLoopReplyItemClick(BroadcastReplyBean data);
    }
}
