/*
 * Builds a small progress box entirely in code: a spinner above a "处理中 N%" label on a translucent
 * black panel, inside a transparent window so only the panel shows. setProgress can be called
 * before or after the dialog is first shown. The value is stored in mProgress and drawn whenever
 * the label exists, so an early value appears once onCreate builds the view. The back key can
 * cancel the dialog, but a touch outside it cannot.
 */
package com.mirivel.wowo.view.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirivel.wowo.util.DisplayUtil;

/**
 * 处理视频时的进度框：转圈加百分比文字，可返回键取消（取消回调由调用方设置）。
 */
public class CustomProgressDialog extends Dialog {
    private TextView mProgressTv;
    private int mProgress;

    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int padding = DisplayUtil.dip2px(getContext(), 20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xcc000000);
        root.addView(new ProgressBar(getContext()));
        mProgressTv = new TextView(getContext());
        mProgressTv.setTextColor(Color.WHITE);
        mProgressTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mProgressTv.setPadding(0, padding / 2, 0, 0);
        root.addView(mProgressTv);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // getWindow can return null for a dialog without a window, so the transparent background
        // is applied only when one exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Draws any progress value that was set before the dialog was first shown.
        bindProgress();
    }

    /**
     * 进度百分比（0~100）。
     */
    public void setProgress(int progress) {
        mProgress = progress;
        bindProgress();
    }

    private void bindProgress() {
        // The label is null until onCreate runs, so a call before show only keeps the value. A
        // value of 42 shows as "处理中 42%", and the value is not clamped.
        if (mProgressTv != null) {
            mProgressTv.setText("处理中 " + mProgress + "%");
        }
    }
}
