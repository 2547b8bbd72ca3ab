/*
 * Adds scaling to the inherited colour blend: an entering tab grows from mMinScale to 1 and a
 * leaving tab shrinks from 1 to mMinScale, on both axes. Scaling changes only how the view is
 * drawn, not its layout size. A new minimum takes effect at the next onEnter or onLeave.
 */
package net.lucode.hackware.magicindicator.ext.titles;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * A colour-blending tab that also grows to full size when selected and shrinks to the minimum
 * scale when not.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public ScaleTransitionPagerTitleView(Context context, int horizontalPadding) {
        super(context, horizontalPadding);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With the default 0.75, entering by 0.4 gives 0.75 + 0.25 * 0.4 = 0.85.
        float scale = mMinScale + (1f - mMinScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: leaving by 0.4 gives 1 - 0.25 * 0.4 = 0.9, the same as entering by 0.6.
        float scale = 1f + (mMinScale - 1f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
