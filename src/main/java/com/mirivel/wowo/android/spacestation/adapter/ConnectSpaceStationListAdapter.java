/*
 * Shows a paged list of space stations, each with a cover, name, hit count, fan count and a follow
 * button. SpaceStationHolder binds the static fields once per bind. It registers a follow handler
 * through TCUtils whose callback re-runs bindFocus with the bean it receives, so the button state
 * and fan count can refresh without a full rebind.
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
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ConnectSpaceStationListAdapter extends LoadMoreAdapter<SpaceStationBean> {


    public ConnectSpaceStationListAdapter(Context mContext, List<SpaceStationBean> mData) {
        super(mContext, mData);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new SpaceStationHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class SpaceStationHolder extends BaseHolder<SpaceStationBean> {

        private ImageView avatarIv;
        private TextView nameTv;
        private TextView memberCountTv;
        private TextView hitCountTv;
        private TextView focusTv;

        public SpaceStationHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_connect_space_station);
        }

        @Override
        public void initView(View rootView) {
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            memberCountTv = findViewById(R.id.member_count_tv);
            hitCountTv = findViewById(R.id.hit_count_tv);
            focusTv = findViewById(R.id.focus_tv);
        }

        @Override
        public void bindView(SpaceStationBean data) {
            ImageLoaderUtil.displayImage(mGlideManger,
                    data.getCoverUrl(), avatarIv);
            nameTv.setText(data.getName());
            // The hit count is formatted by NumberUtils, with "0" as the fallback text.
            hitCountTv.setText(NumberUtils.formatSpacePeopleCount(
                    data.getHits(), "0"));
            bindFocus(data);
            // The handler is registered again on each bind, so the recycled focusTv is tied to the
            // bean bound now. The callback casts its argument back to SpaceStationBean and returns
            // true.
            TCUtils.addFocusEvent(mContext, focusTv, data, (v, ifs) -> {
                bindFocus((SpaceStationBean) ifs);
                return true;
            });
        }

        /**
         * The fan count and follow button are refreshed together here, so the callback in bindView
         * updates both from the bean it is handed.
         */
        private void bindFocus(SpaceStationBean data) {
            TCUtils.bindFocus(focusTv, data.isSub());
            memberCountTv.setText(NumberUtils.formatSpacePeopleCount(
                    data.getFansCount(), "0"));
        }
    }

}
