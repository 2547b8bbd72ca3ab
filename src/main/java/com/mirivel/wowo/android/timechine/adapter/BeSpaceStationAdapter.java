/*
 * Shows space stations as fixed-width cells: rows whose adapterType is TYPE_ADD become a
 * create-station cell, other rows of base type 0 show cover, name and member count, and any
 * remaining type gets an empty NoneHolder. After each bind, cells of both kinds are set to the
 * itemWidth given to the constructor with an 8dp right margin. Taps open the station home or, for
 * the add cell, the create screen.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.CreateSpaceActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class BeSpaceStationAdapter extends NormalAdapter<SpaceStationBean> {

    /**
     * Width in pixels applied to every square cell's layout params; fixed for the adapter's
     * lifetime.
     */
    private int itemWidth;
    /**
     * adapterType value marking the create-station row; also returned as its view type.
     */
    public static final int TYPE_ADD = 3;

    public BeSpaceStationAdapter(Context context, List<SpaceStationBean> list, int itemWidth){
        super(context ,list);
        this.itemWidth = itemWidth;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                return new SpaceStationHolder(parent);
            case TYPE_ADD:
                return new AddHolder(parent);
            // View types other than 0 and TYPE_ADD get a NoneHolder.
            default:
                return new NoneHolder<>(mContext, parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder , position);
        // Sizing runs after binding on every bind, so recycled holders also get itemWidth and the
        // margin.
        if(holder instanceof SquareHolder){
            ((SquareHolder) holder).justSquareLlSize();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Only rows of base type 0 can become the add cell; other types from the superclass pass
        // through unchanged.
        if(type == 0){
            SpaceStationBean bean = getItem(position);
            if(bean != null && bean.adapterType == TYPE_ADD){
                return TYPE_ADD;
            }
        }
        return type;
    }

    class SpaceStationHolder extends SquareHolder {
        private TextView nameTv;
        private TextView peopleCountTv;
        private ImageView coverIv;

        private SpaceStationHolder(ViewGroup parent) {
            super(BeSpaceStationAdapter.this.mContext, parent, R.layout.person_be_space_station_item, true);
        }


        @Override
        public void initView(View itemView) {
            super.initView(itemView);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            peopleCountTv = (TextView) findViewById(R.id.people_count_tv);
            nameTv = (TextView) findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(SpaceStationBean data) {
            ImageLoaderUtil.displayImage(BeSpaceStationAdapter.this.mGlideManger, data.getCoverUrl(), coverIv);
            peopleCountTv.setText(NumberUtils.formatSpacePeopleCount(data.getFansCount(), "0"));
            nameTv.setText(data.getName());
        }

        @Override
        public void onClick(View view, SpaceStationBean data) {
            SpaceStationHomeActivity.toNative(BeSpaceStationAdapter.this.mContext, data.getId(), data.isSupportBook());
        }
    }

    /**
     * Parent of both cell kinds; initView stores the item view as squareLl, so a subclass that
     * overrides initView must call super, as SpaceStationHolder does, or resizing hits a null
     * view.
     */
    abstract class SquareHolder extends BaseHolder<SpaceStationBean> {

        private View squareLl;

        private SquareHolder(Context context, ViewGroup parent, int layout, boolean square) {
            super(context, parent, layout, square);
        }

        @Override
        public void initView(View itemView) {
            squareLl = itemView;
        }

        /**
         * Without layout params, new ones of itemWidth by wrap-content are created and set;
         * otherwise the existing ones are edited in place and must be RecyclerView.LayoutParams
         * for the cast. Either way the right margin is 8dp converted by DisplayUtil.dip2px.
         */
        private void justSquareLlSize(){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) squareLl.getLayoutParams();

            if(params == null){
                params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, DisplayUtil.dip2px(BeSpaceStationAdapter.this.mContext, 8), 0);
                squareLl.setLayoutParams(params);
            }else {
                params.setMargins(0, 0, DisplayUtil.dip2px(BeSpaceStationAdapter.this.mContext, 8), 0);
                params.width = itemWidth;
            }

        }
    }

    class AddHolder extends SquareHolder {
        private AddHolder(ViewGroup parent) {
            super(BeSpaceStationAdapter.this.mContext, parent, R.layout.person_be_space_station_item_add, true);
        }

        @Override
        public void bindView(SpaceStationBean data) {}

        @Override
        public void onClick(View view, SpaceStationBean data) {
            // The context is cast to Activity, so this adapter must be built with an Activity
            // context whenever an add cell can appear.
            CreateSpaceActivity.toNative((Activity) BeSpaceStationAdapter.this.mContext);
        }
    }

}
