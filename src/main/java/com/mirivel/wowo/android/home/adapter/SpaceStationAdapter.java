/*
 * Binds a list of space stations into a RecyclerView through NormalAdapter, one card per station
 * with cover, member count and name. createNormalViewHolder makes a Holder, and
 * onBindNormalViewHolder passes binding to bindBaseHolder in the base class. Tapping a card opens
 * that station's home page.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SpaceStationAdapter extends NormalAdapter<SpaceStationBean> {

    public SpaceStationAdapter(Context context, List<SpaceStationBean> beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is delegated to bindBaseHolder in NormalAdapter, while the per-item view code
        // lives in Holder.bindView.
        super.bindBaseHolder(holder, position);
    }

    /**
     * Looks up the card's views once in initView and fills them from each bean in bindView.
     */
    class Holder extends BaseHolder<SpaceStationBean> {
        private ImageView coverIv;
        private TextView peopleCountTv;
        private LinearLayout joinLl;
        private TextView nameTv;
        private View square_ll;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_content, true);
        }

        @Override
        public void initView(View rootView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            peopleCountTv = (TextView) findViewById(R.id.people_count_tv);
            joinLl = (LinearLayout) findViewById(R.id.join_ll);
            nameTv = (TextView) findViewById(R.id.name_tv);
            square_ll = findViewById(R.id.square_ll);
        }

        @Override
        public void bindView(SpaceStationBean bean) {
            // The cover is loaded through a Glide request manager obtained from the adapter
            // context on each bind.
            ImageLoaderUtil.displayImage(Glide.with(mContext), bean.getCoverUrl(), coverIv);
            // The fan count is formatted by NumberUtils.formatSpacePeopleCount with "0" as its
            // second argument, the same call the other station adapters use.
            peopleCountTv.setText(NumberUtils.formatSpacePeopleCount(bean.getFansCount(), "0"));
            nameTv.setText(bean.getName());
        }

        @Override
        public void onClick(View view, SpaceStationBean bean) {
            // Opens the station by id and passes its isSupportBook flag on to the home activity.
            SpaceStationHomeActivity.toNative(mContext, bean.getId(), bean.isSupportBook());
        }
    }
}
