/*
 * Lists the articles a person liked, each row labelled with its 1-based position as at least two
 * digits and showing title, digest and cover; tapping a row opens that article. The more action
 * opens the full liked list for the uid of the first row.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.bean.PersonBeLikeBean;
import com.mirivel.wowo.android.timechine.view.HeLikeListActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class BeLikeAdapter extends PersonHomeActionAdapter<PersonBeLikeBean> {

    public BeLikeAdapter(Context context, List<PersonBeLikeBean> list){
        super(context, list);
    }

    @Override
    protected void onMoreClick() {
        // Uses the uid of row 0; when getItem(0) is null the tap is ignored.
        PersonBeLikeBean firstDta = getItem(0);
        if(firstDta != null){
            HeLikeListActivity.toNative(mContext, firstDta.uid);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder , position);
    }


    public static class Holder extends BaseHolder<PersonBeLikeBean>{
        private TextView idTv;
        private TextView titleTv;
        private ImageView photoIv;
        private TextView descTv;
        private Context mContext;
        /**
         * Inflates adapter_tc_be_like itself; the second constructor takes a view that is already
         * built.
         */
        public Holder(Context context, ViewGroup parent){
            super(LayoutInflater.from(context).inflate(R.layout.adapter_tc_be_like, parent, false));
            this.mContext = context;
        }

        public Holder(Context context, View itemView){
            super(itemView);
            this.mContext = context;
        }

        @Override
        public void initView(View itemView) {
            idTv = (TextView) itemView.findViewById(R.id.id_tv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            photoIv = (ImageView) itemView.findViewById(R.id.photo_iv);
            descTv = (TextView) itemView.findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(PersonBeLikeBean data) {
            // Position plus one, zero-padded below 10: position 0 gives 01, position 9 gives 10,
            // position 99 gives 100. A holder with no adapter position (-1) reads 00.
            int idNum = getAdapterPosition() + 1;
            String idStr = (idNum < 10 ? "0" : "") + idNum;
            // idTv is null-checked so a layout without id_tv still binds; the title, digest and
            // cover views must exist.
            if(idTv != null) {
                idTv.setText(idStr);
            }

            titleTv.setText(data.getTitle());
            descTv.setText(data.getDigest());
            ImageLoaderUtil.displayImageWithSetErrorImage(Glide.with(mContext), data.getCover(), photoIv);
            // Set again on every bind so a recycled holder opens the article of its current row.
            itemView.setOnClickListener((v)->TimeChineActivity.toNative(mContext, data.getArticleId()));
        }
    }

}
