/*
 * Shows a list of star tags, one TextView per StarBean, where tapping a tag opens that star's home
 * page through StarHomeActivity.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.StarBean;
import com.mirivel.wowo.android.spacestation.view.StarHomeActivity;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class MineStarAdapter extends NormalAdapter<StarBean> {
    public MineStarAdapter(Context context, List<StarBean> mDatas) {
        super(context, mDatas);
    }

    /**
     * Adapter-level item clicks are turned off because each tag sets its own click listener in
     * bindView.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class ViewHolder extends BaseHolder<StarBean> {
        private TextView TagTv;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_mine_rays_star_tag);
        }

        @Override
        public void initView(View itemView) {
            // The layout's root is used directly as the tag, so the layout needs a TextView root
            // or this cast fails.
            TagTv = (TextView) itemView;
        }

        @Override
        public void bindView(StarBean dats) {
            TagTv.setText(dats.getName());
            // The listener is set on each bind so a recycled tag opens the star it now shows.
            TagTv.setOnClickListener(v -> {
                StarHomeActivity.toNative(mContext, dats.getStarId(), dats.getName());
            });
        }
    }
}
