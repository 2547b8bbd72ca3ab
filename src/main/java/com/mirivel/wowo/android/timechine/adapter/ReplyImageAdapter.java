/*
 * Shows media covers in a list, each row with a number label and a delete button. Deleting a row
 * removes the item and renumbers the remaining rows with an "index" payload instead of a full
 * rebind. It then reports the change to an optional IChangeObservable. Row numbers come from the
 * holder's current adapter position, so they stay one-based and in sequence after removals.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IChangeObservable;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ReplyImageAdapter extends NormalAdapter<ExtMedia> {


    /**
     * Optional; while null, deletions are not reported anywhere.
     */
    private IChangeObservable mIChangeObservable;

    public ReplyImageAdapter(Context context, List<ExtMedia> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * An empty payload list does a full bind through the base class. Each "index" payload only
     * refreshes the number label, and any other payload is ignored.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if(Utils.isEmpty(payloads)){
            super.onBindViewHolder(holder, position, payloads);
        }else{
            for(Object o :payloads){
                if("index".equals(o)){
                    ((ImageHolder)holder).bindIndex();
                }
            }
        }
    }

    public void setIChangeObservable(IChangeObservable changeObservable) {
        mIChangeObservable = changeObservable;
    }

    class ImageHolder extends BaseHolder<ExtMedia> {
        private ImageView coverIv;
        private View delV;
        private TextView indexTv;

        public ImageHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_reply_image);
        }

        @Override
        public void initView(View root) {
            coverIv = findViewById(R.id.cover_iv);
            delV = findViewById(R.id.del_iv);
            indexTv = findViewById(R.id.index_tv);
        }

        @Override
        public void bindView(ExtMedia data) {
            ImageLoaderUtil.displayImage(mGlideManger, data.getDisplayCoverPathOrUrl(), coverIv);
            delV.setOnClickListener(v -> {
                // Read at click time rather than captured at bind time, because earlier deletions
                // shift positions without rebinding this row.
                int adapterPosition = getAdapterPosition();
                removeData(adapterPosition);
                // Runs after the removal, so mDatas.size()+1 equals the old row count and every
                // old row is renumbered. With three images, deleting the second leaves size 2, and
                // the range covers rows 0 to 2.
                notifyItemRangeChanged(0,mDatas.size()+1,"index");
                // An emptied list gets a full refresh instead of a single removal animation.
                if(mDatas.isEmpty()){
                    notifyDataSetChanged();
                }else{
                    notifyItemRemoved(adapterPosition);
                }
                if(mIChangeObservable != null){
                    mIChangeObservable.onDataChange(2);
                }
            });
            bindIndex();
            AnswerUtils.addClickEvent(mContext,itemView,data,mDatas);
        }

        private void bindIndex(){
            // One-based label: adapter position 0 shows "1".
            indexTv.setText(String.valueOf(getAdapterPosition()+1));
        }
    }
}
