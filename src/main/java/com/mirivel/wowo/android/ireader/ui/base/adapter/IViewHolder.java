/*
 * Contract for a list item. createItemView inflates the row, initView then finds its child views,
 * onBind fills them for a value and position, and onClick handles taps.
 */
package com.mirivel.wowo.android.ireader.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView引入Item控件的接口
 * 此处相对于Adapter模块化了，但需要了解RecyclerView的一些机制
 */

public interface IViewHolder<T> {

    View createItemView(ViewGroup parent);

    void initView();

    void onBind(T value, int pos);

    void onClick();
}
