/*
 * Placeholder holder for Integer items: view setup and binding are both empty, so the row shows no
 * item data.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class ViewPersonCapHolder extends BaseHolder<Integer> {

    public ViewPersonCapHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initView(View contentView) {

    }

    @Override
    public void bindView(Integer s) {

    }
}
