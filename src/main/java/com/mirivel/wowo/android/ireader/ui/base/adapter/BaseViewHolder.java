/*
 * Wraps an IViewHolder in a RecyclerView holder and calls initView once at construction. The
 * wrapped holder's createItemView must already have produced itemView, because initView finds
 * child views in it.
 */
package com.mirivel.wowo.android.ireader.ui.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public IViewHolder<T> holder;

    public BaseViewHolder(View itemView, IViewHolder<T> holder) {
        super(itemView);
        this.holder = holder;
        holder.initView();
    }
}
