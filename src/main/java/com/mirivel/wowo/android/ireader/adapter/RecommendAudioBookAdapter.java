/*
 * Binds recommended books to rows that show a cover image and a title. onBindNormalViewHolder
 * hands each row to NormalAdapter.bindBaseHolder, and ViewHolder.bindView fills in the cover and
 * title.
 */
package com.mirivel.wowo.android.ireader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class RecommendAudioBookAdapter extends NormalAdapter<CollBookBean> {

    public RecommendAudioBookAdapter(Context context, List<CollBookBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * The holder is a non-static inner class so it can pass the adapter's mContext to the base
     * holder.
     */
    private class ViewHolder extends BaseHolder<CollBookBean> {
        private ImageView cover_iv;
        private TextView title_tv;
        public ViewHolder(ViewGroup root) {
            super(mContext, root, R.layout.adapter_read_recommend_audio);
        }

        @Override
        public void initView(View view) {
            cover_iv = findViewById(R.id.cover_iv);
            title_tv = findViewById(R.id.title_tv);
        }

        @Override
        public void bindView(CollBookBean bean) {
            // Fetching and showing the cover is left to ImageLoaderUtil, using the book's cover
            // value.
            ImageLoaderUtil.displayImage(bean.getCover(), cover_iv);
            title_tv.setText(bean.getTitle());
        }
    }
}
