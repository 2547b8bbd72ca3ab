/*
 * Same row as V3DialogConfirmHolder, but it is bound with an Integer that is turned into text
 * through getResString.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class V3DialogConfirmHolder2 extends BaseHolder<Integer> {

    private TextView mContentTv;

    public V3DialogConfirmHolder2(Context context, ViewGroup parent) {
        super(context, parent, R.layout.v3dialog_confirm_holder);
    }

    @Override
    public void initView(View itemView) {
        mContentTv = (TextView) this.itemView;
    }

    @Override
    public void bindView(Integer s) {
        // The Integer goes to getResString together with mmContext, so callers pass a string
        // resource id rather than text.
        mContentTv.setText(getResString(mmContext, s));
    }
}
