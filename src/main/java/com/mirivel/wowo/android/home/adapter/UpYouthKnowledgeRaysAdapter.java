/*
 * Adapter that renders each StarSpaceGroupBean as a card with a cover image, a subject title and
 * up to three station rows, which are built in code inside a LinearLayout. createNormalViewHolder
 * creates a ContentHolder, and binding is passed to NormalAdapter's bindBaseHolder. Tapping a
 * station row opens SpaceStationHomeActivity for that station, and tapping the title opens
 * StarHomeActivity for the subject.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.StarSpaceGroupBean;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.StarHomeActivity;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class UpYouthKnowledgeRaysAdapter extends NormalAdapter<StarSpaceGroupBean> {

    public UpYouthKnowledgeRaysAdapter(Context context, List<StarSpaceGroupBean> data) {
        super(context, data);
    }


    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Holds the card's views, looked up once in initView, and rebuilds the station rows on each
     * bindView call.
     */
    class ContentHolder extends BaseHolder<StarSpaceGroupBean>{

        private ImageView coverIv;
        private TextView titleTv;
        private LinearLayout itemLl;

        public ContentHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_knowledge_content);
        }

        @Override
        public void initView(View contentView) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            itemLl = findViewById(R.id.item_ll);
        }

        @Override
        public void bindView(StarSpaceGroupBean bean) {
            ImageLoaderUtil.displayImage(mGlideManger,bean.getCoverUrl(),coverIv);
            titleTv.setText(bean.getSubjectName());

            // Holders are recycled, so the rows added for an earlier item must be cleared first or
            // they would pile up under the new ones.
            itemLl.removeAllViews();
            List<SpaceStationBean> list = bean.getSpaceList();
            if(!Utils.isEmpty(list)){
                // show at most three stations, separated by thin dividers
                for (int i=0;i<Math.min(3, list.size());i++){
                    // The station may be null; the next lines then show an empty name and "0个",
                    // and the row does nothing when tapped.
                    SpaceStationBean stationBean = list.get(i);
                    View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_up_youth_knowledge_item,itemLl,false);
                    ((TextView)v.findViewById(R.id.title_tv)).setText(stationBean!=null?stationBean.getName():"");
                    ((TextView)v.findViewById(R.id.count_tv)).setText(stationBean!=null?stationBean.getFansCount()+"个":"0个");

                    // Each pass of the loop captures its own stationBean, so each row opens its
                    // own station.
                    v.setOnClickListener(v1 -> {
                        if (stationBean != null) {
                            SpaceStationHomeActivity.toNative(mContext,stationBean.getId(),stationBean.isSupportBook());
                        }
                    });

                    itemLl.addView(v);

                    // With three or more stations this gives row, divider, row, divider, row, and
                    // no divider after the third row.
                    if(i!=2){
                        View space = new View(mContext);
                        // Full width; the height is 1 px.
                        space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
                        // Opaque light grey in ARGB form.
                        space.setBackgroundColor(0xFFF7F7F7);
                        itemLl.addView(space);
                    }
                }
            }

            // Setting the listener on every bind replaces the one from the earlier item, so a
            // recycled card opens its current subject.
            titleTv.setOnClickListener(v -> StarHomeActivity.toNative(mContext,bean.getSubjectId(),bean.getSubjectName()));
        }
    }
}
