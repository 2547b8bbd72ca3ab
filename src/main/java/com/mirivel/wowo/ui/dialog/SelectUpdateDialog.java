/*
 * Optional-update variant of the update dialog. It swaps in a layout that has a cancel button,
 * hides the browser button, and lets the caller attach a cancel handler.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;

/**
 * 有选升级弹窗
 */
public class SelectUpdateDialog extends MustUpdateDialog {

    /**
     * These fields have no initializers because initView sets them during the super constructor,
     * and an initializer would overwrite those values afterwards.
     */
    private TextView mCancelTv;
    private TextView mBrowserTv;


    public SelectUpdateDialog(Context context, String desc, String size, MustUpdateDialog.OnEvent onEvent) {
        super(context, desc, size, onEvent);
    }

    @Override
    protected void initView(View contentView, String desc, String size) {
        super.initView(contentView, desc, size);
        mCancelTv = (TextView)contentView .findViewById(R.id.cancel_tv);
        mBrowserTv = (TextView)contentView .findViewById(R.id.browser_tv);
        mBrowserTv.setVisibility(View.GONE);
    }

    /**
     * The cancel button does nothing until this is called, and the handler, not this method,
     * decides whether to dismiss.
     */
    public SelectUpdateDialog setCancelClickEvent(OnCancelEvent cancelEvent) {
        mCancelTv.setOnClickListener(view -> cancelEvent.onCancelClickEvent(this));
        return this;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.dialog_select_update;
    }

    public interface OnCancelEvent {
        void onCancelClickEvent(SelectUpdateDialog dialog);
    }
}
