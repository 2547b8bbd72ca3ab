package com.mirivel.wowo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon above a label, as used for the items of the share dialogs.
 */
public class ImageAddText extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTextView;

    public ImageAddText(Context context) {
        this(context, null);
    }

    public ImageAddText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp2px(8);
        setPadding(0, padding, 0, padding);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int iconSize = dp2px(50);
        addView(mImageView, new LayoutParams(iconSize, iconSize));

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setTextColor(0xFF666666);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine();
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp2px(8);
        addView(mTextView, textParams);
    }

    /**
     * Puts the icon on a white circle, the look of a share item.
     */
    public void setShareBg() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFFFFFF);
        mImageView.setBackground(circle);
        int padding = dp2px(12);
        mImageView.setPadding(padding, padding, padding, padding);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setImageRes(int resId) {
        mImageView.setImageResource(resId);
    }

    /**
     * Fixes the item width in px.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        setLayoutParams(params);
    }

    private int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }
}
