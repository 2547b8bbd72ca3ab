/*
 * Adds bold text while selected to the scaling, colour-blending tab; colour and scale still follow
 * the scroll through the inherited onEnter and onLeave.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

/**
 * A scaling, colour-blending tab whose text is bold while selected.
 */
public class BoldScaleTransitionPagerTitleView extends ScaleTransitionPagerTitleView {

    public BoldScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // This super call reaches ColorTransitionPagerTitleView's empty onSelected, so here
        // selection changes only the boldness.
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // Clearing the flag on deselect is needed because the same Paint stays bold until told
        // otherwise.
        getPaint().setFakeBoldText(false);
        invalidate();
    }
}
