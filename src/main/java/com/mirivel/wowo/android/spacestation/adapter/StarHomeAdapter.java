/*
 * Paged list of space station cards, each showing cover, name, follower count, hit count and
 * description. Every row uses the same holder, and all binding flows through bindBaseHolder into
 * ViewHolder.bindView.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class StarHomeAdapter extends LoadMoreAdapter<SpaceStationBean> {

    public StarHomeAdapter(Context context, List<SpaceStationBean> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    class ViewHolder extends BaseHolder<SpaceStationBean> {

        private ImageView coverIv;
        private TextView nameTv;
        private TextView peopleCountTv;
        private TextView eyeTv;
        private TextView descTv;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_star_space_station_item);
        }

        @Override
        public void initView(View rootView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            peopleCountTv = (TextView) findViewById(R.id.people_count_tv);
            eyeTv = (TextView) findViewById(R.id.eye_tv);
            descTv = (TextView) findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(SpaceStationBean item) {
            // The cover is loaded with displayFaceImage, passing an empty string as the last
            // argument.
            ImageLoaderUtil.displayFaceImage(mGlideManger, item.getCoverUrl(), coverIv, "");
            nameTv.setText(item.getName());
            // Both counts go through NumberUtils.formatSpacePeopleCount with "0" as the second
            // argument.
            peopleCountTv.setText(NumberUtils.formatSpacePeopleCount(item.getFansCount(), "0"));
            eyeTv.setText(NumberUtils.formatSpacePeopleCount(item.getHits(), "0"));
            descTv.setText(item.getDescribe());
            // An elevation of 1dp is converted to pixels for the screen density and applied again
            // on every bind.
            ViewCompat.setElevation(itemView,DisplayUtil.dip2px(mContext,1));
        }
    }
}
