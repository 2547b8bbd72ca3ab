/*
 * Draws one background colour choice for the reading screen. The Integer is an ARGB colour that is
 * used for both the fill and the border. A check icon stays hidden until the adapter calls
 * setChecked.
 */
package com.mirivel.wowo.android.ireader.ui.adapter.view;

import android.view.View;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.ui.base.adapter.ViewHolderImpl;
import com.mirivel.wowo.ui.radius.RadiusFrameLayout;
import com.mirivel.wowo.ui.radius.RadiusViewDelegate;

/**
 * 阅读界面背景Item
 */
public class PageStyleHolder extends ViewHolderImpl<Integer> {
    private RadiusFrameLayout mReadBg;
    private ImageView mIvChecked;

    @Override
    public void initView() {
        mReadBg = findById(R.id.read_bg_view);
        mIvChecked = findById(R.id.read_bg_iv_checked);
    }

    @Override
    public void onBind(Integer pageStyle, int pos) {
        RadiusViewDelegate radiusViewDelegate = mReadBg.getDelegate();
        radiusViewDelegate.setBackgroundColor(pageStyle);
        // -1 is 0xFFFFFFFF, opaque white, so it gets a light grey border instead of a white one.
        if (pageStyle == -1) {
            radiusViewDelegate.setStrokeColor(0XFFEEEEEE);
        } else {
            radiusViewDelegate.setStrokeColor(pageStyle);
        }
        // Opaque black is the only colour that gets a different check drawable.
        int resId = pageStyle == 0xFF000000 ? R.drawable.ic_yello_gou : R.drawable.ic_book_bg_select;
        mIvChecked.setImageResource(resId);
        // The mark is hidden on every bind so a recycled view never keeps an old check; the
        // adapter then calls setChecked for the chosen row.
        mIvChecked.setVisibility(View.GONE);
    }


    public void setChecked() {
        mIvChecked.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_read_bg;
    }


}
