/*
 * A holder that inflates adapter_none_head and nothing more. It finds no views and ignores any
 * bean bound to it, so its row always shows the bare layout.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class NoneHolder<E> extends BaseHolder<E> {

    public NoneHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.adapter_none_head);
        LogUtils.v("NoneHolder", "NoneHolder");
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void bindView(E bean) {
    }
}
