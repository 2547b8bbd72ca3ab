/*
 * Shows topics as an expandable grouped list with name headers, child rows and a divider footer
 * under each group. Child rows show the title through the bean's bindTitle, the cover, a
 * discussion count, a recommend marker and a hot icon. The Glide RequestManager is created once
 * from the constructor's context and used for every cover.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sunfusheng.ExpandableGroupRecyclerViewAdapter;
import com.sunfusheng.GroupViewHolder;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

public class SelectTopicAdapter extends ExpandableGroupRecyclerViewAdapter<TopicBean> {


    /**
     * Uses the same tag string as SelectSpaceAdapter, so footer log lines from both adapters look
     * alike.
     */
    private static final String TAG = "SelectSpaceAdapter";
    private RequestManager mGlide;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public SelectTopicAdapter(Context context) {
        super(context);
        mGlide = Glide.with(context);
    }

    @Override
    public void onBindHeaderViewHolder(GroupViewHolder holder, TopicBean group, int flatPosition) {
        holder.setText(R.id.title_tv, group.getName());
    }

    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, TopicBean group, int groupPosition, int childPosition) {
        // For a null group nothing is set, so a recycled row keeps its previous content.
        if (group != null) {
            group.bindTitle((TextView) holder.get(R.id.title_tv), true);
            ImageLoaderUtil.displayImage(mGlide, group.getCover(), (ImageView) holder.get(R.id.cover_iv));
            // Shows the discussion count followed by a fixed suffix string.
            holder.setText(R.id.value_tv, group.getDisCount() + "次讨论");
            // The recommend frame shows only for children of the first group (groupPosition 0),
            // and the hot icon follows the bean's isReComment flag.
            ViewUtils.setViewVisible(holder.get(R.id.recommend_fl), groupPosition == 0 ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(holder.get(R.id.hot_iv), group.isReComment() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBindFooterViewHolder(GroupViewHolder holder, TopicBean footer, int flatPosition) {
        // Footers carry no data; binding one only writes a verbose log line.
        LogUtils.v(TAG, "onBindFooterViewHolder" + footer);
    }

    @Override
    public int getChildLayoutId(int viewType) {
        return R.layout.adapter_select_spac;
    }

    @Override
    public int getFooterLayoutId(int viewType) {
        return R.layout.include_line_eee;
    }

    @Override
    public int getHeaderLayoutId(int viewType) {
        return R.layout.adapter_select_topic_title;
    }

    @Override
    public boolean showFooter() {
        return true;
    }

}
