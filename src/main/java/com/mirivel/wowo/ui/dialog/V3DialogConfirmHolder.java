/*
 * List row that shows one string, using a layout whose root view is itself the TextView.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class V3DialogConfirmHolder extends BaseHolder<String> {

    private TextView mContentTv;

    public V3DialogConfirmHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.v3dialog_confirm_holder);
    }

    @Override
    public void initView(View itemView) {
        // The cast needs the root of v3dialog_confirm_holder to be a TextView; otherwise it throws
        // ClassCastException.
        mContentTv = (TextView) this.itemView;
    }

    @Override
    public void bindView(String s) {
        mContentTv.setText(s);
    }
}
