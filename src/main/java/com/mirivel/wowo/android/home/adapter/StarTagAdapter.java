/*
 * Shows star tags in a RecyclerView through NormalAdapter, each with its name and a flag marking
 * new stars. Binding goes through bindBaseHolder in the base class, and tapping a tag opens
 * StarHomeActivity for that star.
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

public class StarTagAdapter extends NormalAdapter<StarBean> {

    public StarTagAdapter(Context context, List<StarBean> beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is delegated to bindBaseHolder in NormalAdapter.
        super.bindBaseHolder(holder, position);
    }

    class TagHolder extends BaseHolder<StarBean> {
        private TextView tag_tv;
        private View newFlag;

        public TagHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_star_tag, true);
        }

        @Override
        public void initView(View rootView) {
            tag_tv = (TextView) findViewById(R.id.tag_tv);
            newFlag = findViewById(R.id.new_tv);
        }

        @Override
        public void bindView(StarBean bean) {
            tag_tv.setText(bean.getName());
            // The flag is set both ways because RecyclerView reuses holders; otherwise a view
            // recycled from a new star would keep its flag.
            newFlag.setVisibility(bean.isNew() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view, StarBean bean) {
            // Passes the star id together with the name shown on the tag.
            StarHomeActivity.toNative(mContext, bean.getStarId(), bean.getName());
        }
    }
}
