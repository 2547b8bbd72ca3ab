/*
 * Base item holder that inflates the layout named by getItemLayoutId into the parent and keeps
 * that view and its context for subclasses.
 */
package com.mirivel.wowo.android.ireader.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView Item控件扩展类
 */

public abstract class ViewHolderImpl<T> implements IViewHolder<T> {
    private View view;
    private Context context;

    @Override
    public View createItemView(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself, while the parent
        // still supplies layout params.
        view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        context = parent.getContext();
        return view;
    }

    /**
     * This is valid only after createItemView, since view is null until then.
     */
    protected <V extends View> V findById(int id) {
        return view.findViewById(id);
    }

    protected Context getContext() {
        return context;
    }

    protected View getItemView() {
        return view;
    }

    /**
     * Does nothing by default; subclasses override it to react to taps.
     */
    @Override
    public void onClick() {

    }

    protected abstract int getItemLayoutId();
}
