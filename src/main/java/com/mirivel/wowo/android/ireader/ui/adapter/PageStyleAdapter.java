/*
 * Adapter for the list of reading background colours, with one item marked as checked.
 * currentChecked holds a position. setPageStyleChecked takes that position from a PageStyle's
 * ordinal, so the item order must match the enum order. A click moves the mark and redraws every
 * item.
 */
package com.mirivel.wowo.android.ireader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirivel.wowo.android.ireader.ui.adapter.view.PageStyleHolder;
import com.mirivel.wowo.android.ireader.ui.base.adapter.BaseListAdapter;
import com.mirivel.wowo.android.ireader.ui.base.adapter.BaseViewHolder;
import com.mirivel.wowo.android.ireader.ui.base.adapter.IViewHolder;
import com.mirivel.wowo.android.ireader.widget.page.PageStyle;

/**
 * 阅读界面背景色设置
 */
public class PageStyleAdapter extends BaseListAdapter<Integer> {
    private int currentChecked;

    public PageStyleAdapter() {
    }

    @Override
    protected IViewHolder<Integer> createViewHolder(int viewType) {
        return new PageStyleHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PageStyleHolder pageStyleHolder = (PageStyleHolder) ((BaseViewHolder) holder).holder;
        // Only the checked row is marked here; every other row stays unmarked because
        // PageStyleHolder.onBind hides the mark on each bind.
        if (currentChecked == position) {
            pageStyleHolder.setChecked();
        }
    }

    public void setPageStyleChecked(PageStyle pageStyle) {
        // This does not notify the list, so call it before items are shown or refresh them
        // afterwards.
        currentChecked = pageStyle.ordinal();
    }

    @Override
    protected void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);
        currentChecked = pos;
        // A full refresh lets the previously checked row rebind and drop its mark.
        notifyDataSetChanged();
    }
}
