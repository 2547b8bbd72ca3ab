/*
 * Image view that swaps between a normal and a selected drawable, both given as XML attributes,
 * whenever its selected state changes.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mirivel.wowo.R;

public class SelectImageView extends AppCompatImageView {

    private int imgResNormal;
    private int imgResSelect;

    public SelectImageView(Context context) {
        this(context,null);
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SelectImageView);
        // -1 marks an attribute that was not set, and the initial image is applied only when both
        // resources are present.
        imgResNormal = ta.getResourceId(R.styleable.SelectImageView_siv_normalSrc,-1);
        imgResSelect = ta.getResourceId(R.styleable.SelectImageView_siv_selectSrc,-1);
        boolean selected = ta.getBoolean(R.styleable.SelectImageView_siv_selected,false);
        if (imgResSelect != -1 && imgResNormal != -1) {
            setImageResource(selected? imgResSelect : imgResNormal);
        }
        ta.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // When a selected image was configured, this shows the drawable that matches the new state
        // after the platform state has been updated.
        if (imgResSelect != -1) {
            setImageResource(selected? imgResSelect : imgResNormal);
        }
    }
}
