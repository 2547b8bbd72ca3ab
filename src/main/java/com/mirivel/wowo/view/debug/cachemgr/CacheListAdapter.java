/*
 * RecyclerView adapter that shows each CacheBean as a row with its name, description and entry
 * count. Creating a row makes a ViewHolder that inflates the cache-list item layout with the
 * adapter's context. Binding is handed to the base class's bindBaseHolder with the holder and
 * position.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class CacheListAdapter extends NormalAdapter<CacheBean> {
    public CacheListAdapter(Context mContext, List<CacheBean> data) {
        super(mContext, data);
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
     * An inner, non-static class so the constructor can read the adapter's mContext when inflating
     * the row.
     */
    class ViewHolder extends BaseHolder<CacheBean> {
        private TextView nameTv;
        private TextView descTv;
        private TextView countTv;

        public ViewHolder(ViewGroup parent) {
            super(CacheListAdapter.this.mContext, parent, R.layout.adapter_debug_cache_list);
        }

        @Override
        public void initView(View view) {
            nameTv = (TextView) findViewById(R.id.name_tv);
            descTv = (TextView) findViewById(R.id.desc_tv);
            countTv = (TextView) findViewById(R.id.count_tv);
        }

        @Override
        public void bindView(CacheBean data) {
            // A null name or description, which happens for a class without @Table or
            // @TableDescription, shows as empty text.
            nameTv.setText(data.name);
            descTv.setText(data.description);
            // Converted to a String because TextView.setText takes text or an int resource id, not
            // a long; for example, a count of 12 shows as 12.
            countTv.setText(data.count + "");
        }
    }
}
