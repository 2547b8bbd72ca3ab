/*
 * Shows space stations as plain rows of a cover image and a name, with no paging, unlike the
 * LoadMoreAdapter lists. The adapter creates holders and passes binding to bindBaseHolder, which
 * hands each bean to the holder's bindView.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SearchMySpaceAdapter extends NormalAdapter<SpaceStationBean> {

    public SearchMySpaceAdapter(Context context, List<SpaceStationBean> datas) {
        super(context, datas);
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
     * Inflates adapter_select_spac. initView looks up the cover and title once per holder, so
     * recycled rows only rebind data.
     */
    private class ViewHolder extends BaseHolder<SpaceStationBean >{

        private ImageView coverIv;
        private TextView titleTv;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_spac);
        }

        @Override
        public void initView(View itemView) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
        }

        @Override
        public void bindView(SpaceStationBean model) {
            // The cover URL goes straight to the image loader with no placeholder drawable, unlike
            // the draft list's covers.
            ImageLoaderUtil.displayImage(
                    mGlideManger,
                    model.getCoverUrl(),
                    coverIv);
            titleTv.setText(model.getName());
        }
    }
}
