/*
 * Shows space stations as an expandable grouped list, with a header row, child rows carrying a
 * cover and name, and a divider footer under each group. The Glide RequestManager is created once
 * from the constructor's context and used for every child cover.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sunfusheng.ExpandableGroupRecyclerViewAdapter;
import com.sunfusheng.GroupViewHolder;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

public class SelectSpaceAdapter extends ExpandableGroupRecyclerViewAdapter<SpaceStationBean> {


    private static final String TAG = "SelectSpaceAdapter";
    private RequestManager mGlide;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public SelectSpaceAdapter(Context context) {
        super(context);
        mGlide = Glide.with(context);
    }

    @Override
    public void onBindHeaderViewHolder(GroupViewHolder holder, SpaceStationBean group, int flatPosition) {
        // The group name is used as the format pattern with hits as its only argument, so the hit
        // count appears only where the name contains a format specifier.
        holder.setText(R.id.title_tv, String.format(group.getName(), group.getHits()));
        boolean isExpand;
        // When both hits and fans count are 0, the arrow follows the bean's own isExpand flag.
        // Otherwise it follows the adapter's expansion state for this flat position.
        if (group.getHits() == 0 && group.getFansCount() == 0) {
            isExpand = group.isExpand;
        } else {
            isExpand = isExpand(flatPosition);
        }
        // The arrow is rotated 90 degrees when expanded. A fans count of -1 hides it as INVISIBLE,
        // which keeps its space in the layout.
        holder.get(R.id.expand_iv).setRotation(isExpand ? 90 : 0);
        ViewUtils.setViewVisible(holder.get(R.id.expand_iv), group.getFansCount() == -1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, SpaceStationBean group, int groupPosition, int childPosition) {
        ImageLoaderUtil.displayImage(mGlide, group.getCoverUrl(), (ImageView) holder.get(R.id.cover_iv));
        holder.setText(R.id.title_tv, group.getName());
    }

    @Override
    public void onBindFooterViewHolder(GroupViewHolder holder, SpaceStationBean footer, int flatPosition) {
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
        return R.layout.adapter_select_spac_title;
    }

    @Override
    public boolean showFooter() {
        return true;
    }

}
