/*
 * Replaces the height limit with a huge AT_MOST bound so the grid measures every row and reports
 * its full height, leaving scrolling to an enclosing container.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动容器里的 GridView：高度按全部内容展开，自身不滚动。
 */
public class ProhibitSlideGridView extends GridView {

    public ProhibitSlideGridView(Context context) {
        super(context);
    }

    public ProhibitSlideGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two keeps the size within the 30 bits a MeasureSpec has for size, since its
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
