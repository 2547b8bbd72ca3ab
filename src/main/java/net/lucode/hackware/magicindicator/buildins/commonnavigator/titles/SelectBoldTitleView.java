package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * A text tab shown bold in the selected colour when selected, and plain in the normal colour
 * otherwise.
 */
public class SelectBoldTitleView extends SimplePagerTitleView {

    public SelectBoldTitleView(Context context) {
        super(context);
    }

    public SelectBoldTitleView(Context context, int horizontalPadding) {
        super(context, horizontalPadding);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
        invalidate();
    }
}
