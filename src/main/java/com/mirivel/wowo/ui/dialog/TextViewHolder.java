/*
 * Recycler holder whose root view is itself a TextView, filled from an Integer.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class TextViewHolder extends BaseHolder<Integer>{
    private TextView mContentTv;

    public TextViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    @Override
    public void initView(View view) {
        mContentTv = (TextView)itemView;
    }

    @Override
    public void bindView(Integer entity) {
        // The Integer unboxes to setText(int), so the value is treated as a string resource id and
        // not shown as a number. A null entity throws NullPointerException.
        mContentTv.setText(entity);
    }
}
