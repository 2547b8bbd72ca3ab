/*
 * Builds its whole view in code: an 80dp frame with a translucent black rounded background and a
 * centred 40dp indeterminate spinner. The window's background is made transparent and its dimming
 * removed, so only the square shows over the screen. setCheckMode then makes it stay until closed
 * from code.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mirivel.wowo.listen.DisableBackKeyListener;

/**
 * A spinner on a small dark rounded square, shown over the screen while work is running.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        int size = dp2px(context, 80);
        FrameLayout root = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(dp2px(context, 8));
        root.setBackground(bg);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int barSize = dp2px(context, 40);
        root.addView(progressBar, new FrameLayout.LayoutParams(barSize, barSize, Gravity.CENTER));
        // The layout params fix the content at 80dp square.
        setContentView(root, new FrameLayout.LayoutParams(size, size));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background keeps the window's own background from showing
            // around the rounded corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dim amount 0 leaves the screen behind at full brightness.
            window.setDimAmount(0f);
        }
    }

    /**
     * Makes the dialog stay until dismissed in code: back and touches outside do not close it.
     */
    public void setCheckMode() {
        setCanceledOnTouchOutside(false);
        setOnKeyListener(DisableBackKeyListener.newInstance());
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel; 80dp at density 1.5 gives 120px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
