/*
 * Shows a paged list of subject groups, where each row has a cover image, a subject name and links
 * to at most three space stations. The adapter only creates GroupHolder rows and hands binding to
 * the base bindBaseHolder. GroupHolder rebuilds the station links on every bind, and each link
 * opens that station's home screen with its id and booking flag.
 */
package com.mirivel.wowo.android.spacestation.adapter;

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
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class AllKnowledgeRaysAdapter extends LoadMoreAdapter<StarSpaceGroupBean> {

    public AllKnowledgeRaysAdapter(Context mContext, List<StarSpaceGroupBean> mData) {
        super(mContext, mData);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class GroupHolder extends BaseHolder<StarSpaceGroupBean> {

        private ImageView coverIv;
        private TextView starNameTv;
        private LinearLayout siteLl;

        public GroupHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_all_knowledge_ray);
        }

        @Override
        public void initView(View rootView) {
            coverIv = findViewById(R.id.cover_iv);
            starNameTv = findViewById(R.id.star_name_tv);
            siteLl = findViewById(R.id.site_ll);
        }

        @Override
        public void bindView(StarSpaceGroupBean data) {
            starNameTv.setText(data.getSubjectName());
            ImageLoaderUtil.displayImage(mGlideManger, data.getCoverUrl(), coverIv);
            List<SpaceStationBean> spaceList = data.getSpaceList();
            // Holders are recycled, so the links from the previously bound group must be cleared
            // here, or old and new links would pile up in the same row.
            siteLl.removeAllViews();
            if (!Utils.isEmpty(spaceList)) {
                // Caps the links at three: a group with 5 stations shows the first 3, and one with
                // 2 shows both.
                int count = Math.min(3, spaceList.size());
                for (int i = 0; i < count; ++i) {
                    SpaceStationBean bean = spaceList.get(i);
                    // Inflating with attachToRoot false lets siteLl supply the layout params while
                    // the view is added by hand at the end of the loop.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_all_knowledge_ray_item, siteLl, false);
                    TextView nameTv = view.findViewById(R.id.name_tv);
                    nameTv.setText(bean.getName());
                    // The lambda captures this iteration's bean, so each link opens its own
                    // station rather than the last one in the loop.
                    view.setOnClickListener(v -> SpaceStationHomeActivity.toNative(mContext, bean.getId(), bean.isSupportBook()));
                    siteLl.addView(view);
                }
            }
        }
    }
}
