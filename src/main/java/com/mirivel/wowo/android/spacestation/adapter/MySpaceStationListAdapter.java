/*
 * Shows a list of space stations as rows, each with a cover image, a name, two formatted counts
 * and a fixed status line, and inherits paging support from LoadMoreAdapter. The adapter only
 * creates holders and passes binding to the base class's bindBaseHolder, which calls the holder's
 * bindView with the item for that position. All per-row drawing lives in the inner ViewHolder.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.libaray.beiing.roundimage.RoundImageView2;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class MySpaceStationListAdapter extends LoadMoreAdapter<SpaceStationBean> {

    public MySpaceStationListAdapter(Context context, List<SpaceStationBean> datas) {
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
     * Inflates adapter_space_my_list through BaseHolder using the adapter's mContext. initView
     * looks up the child views once per holder, so bindView can reuse them each time the row is
     * recycled.
     */
    class ViewHolder extends BaseHolder<SpaceStationBean> {

        private RoundImageView2 avatarIv;
        private TextView nameTv;
        private TextView memberCountTv;
        private TextView hitCountTv;
        private TextView descTv;
        private RadiusTextView stateV;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_my_list);
        }

        @Override
        public void initView(View itemView) {
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            memberCountTv = findViewById(R.id.member_count_tv);
            hitCountTv = findViewById(R.id.hit_count_tv);
            descTv = findViewById(R.id.desc_tv);
            stateV = findViewById(R.id.state_v);
        }

        @Override
        public void bindView(SpaceStationBean data) {
            ImageLoaderUtil.displayImage(mGlideManger,
                    data.getCoverUrl(),
                    avatarIv);
            nameTv.setText(data.getName());
            // The fans count and the hits go through the same formatter with "0" as its second
            // argument, so both counts appear in one style.
            memberCountTv.setText(NumberUtils.formatSpacePeopleCount(data.getFansCount(), "0"));
            hitCountTv.setText(NumberUtils.formatSpacePeopleCount(data.getHits(), "0"));
            // The description is the same fixed string for every row and reads no field of the
            // bean.
            descTv.setText("有更新");
        }
    }
}
