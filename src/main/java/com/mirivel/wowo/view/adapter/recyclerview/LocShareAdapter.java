/*
 * Lists Baidu map PoiInfo places under the load-more footer from LoadMoreAdapter, each row showing
 * the place name, its address and a marker icon. The PoiInfo isPano flag serves as the selection
 * marker: rows with it set show the icon, and getSelectItem returns the first such place, or null
 * when none has it.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * 位置分享列表适配器
 */
public class LocShareAdapter extends LoadMoreAdapter<PoiInfo> {
    public LocShareAdapter(Context mContext, List<PoiInfo> mData) {
        super(mContext, mData);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // The holder is built from the adapter context and layout only; the parent and view type
        // are not passed on.
        return new ViewHolder();
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.bindView(getItem(position));
    }

    public PoiInfo getSelectItem() {
        // Linear scan; if several places have isPano set, the first in list order wins.
        for (PoiInfo info : mDatas) {
            if (info.isPano) {
                return info;
            }
        }
        return null;
    }

    private class ViewHolder extends BaseHolder<PoiInfo> {

        private ImageView selectIv;
        private TextView nameTv;
        private TextView descTv;

        public ViewHolder() {
            super(LocShareAdapter.this.mContext, R.layout.holder_loc_share);
        }

        @Override
        public void initView(View view) {
            selectIv = (ImageView) view.findViewById(R.id.select_iv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            descTv = (TextView) view.findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(PoiInfo data) {
            if (data == null)
                return;

            ViewUtils.setText(nameTv, data.name);
            ViewUtils.setText(descTv, data.address);
            // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned on
            // unselected rows.
            selectIv.setVisibility(data.isPano ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
