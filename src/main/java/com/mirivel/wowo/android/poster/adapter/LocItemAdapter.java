/*
 * Shows points of interest from a Baidu map search in a load-more list, and marks the one matching
 * the current selection with a selected icon. Each row shows the name and address. When both the
 * selection and the row have a location, it also shows the distance from
 * PosterListAdapter.getDistance; otherwise it shows "--".
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class LocItemAdapter extends LoadMoreAdapter<PoiInfo> {
    /**
     * Replaces only the stored selection; icons and distances change only when rows are bound
     * again.
     */
    public void setSelectPoiInfo(PoiInfo mSelectPoiInfo) {
        this.mSelectPoiInfo = mSelectPoiInfo;
    }

    private PoiInfo mSelectPoiInfo;
    public LocItemAdapter(Context context, PoiInfo selectPoiInfo, List<PoiInfo> list) {
        super(context, list);
        this.mSelectPoiInfo = selectPoiInfo;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    private class ViewHolder extends BaseHolder<PoiInfo> {
        private ImageView selectIv;
        private TextView nameTv;
        private TextView distantTv;
        private TextView descTv;

        public ViewHolder(ViewGroup parent) {
            super(LocItemAdapter.this.mContext, parent, R.layout.adapter_loc_item);
        }

        @Override
        public void initView(View convertView) {
            selectIv = (ImageView) findViewById(R.id.select_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            distantTv = (TextView) findViewById(R.id.distant_tv);
            descTv = (TextView) findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(PoiInfo info) {
            // The selected icon is chosen when isEquals matches this row against the selection.
            selectIv.setImageResource(isEquals(info, mSelectPoiInfo) ? R.drawable.ic_poster_map_loc_selecter : R.drawable.ic_poster_map_loc_normal);
            nameTv.setText(info.name);
            descTv.setText(info.address);
            // This checks the row's location and that a selection exists; the selection's own
            // location is passed to getDistance as is.
            if(mSelectPoiInfo != null && info.location != null){
                distantTv.setText(PosterListAdapter.getDistance(mSelectPoiInfo.location, info.location));
            }else {
                distantTv.setText("--");
            }
        }

        /**
         * Matches on exact latitude and longitude values plus name, after the Utils.isEmpty checks
         * on both POIs and their locations. A different POI at the same spot with another name is
         * not marked.
         */
        public boolean isEquals(PoiInfo info1, PoiInfo info2) {
            return !Utils.isEmpty(info1, info2) && !Utils.isEmpty(info1.location, info2.location) && info1.location.latitude == info2.location.latitude && info1.location.longitude == info2.location.longitude && info1.name.equals(info2.name);
        }
    }
}
