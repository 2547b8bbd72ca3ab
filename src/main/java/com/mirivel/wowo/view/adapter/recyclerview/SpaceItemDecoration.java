/*
 * Adds a fixed gap below every RecyclerView item and no offset on the other sides.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirivel.wowo.util.DisplayUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int ITEM_SPACE_DP=5;
    /**
     * Gap in dp, converted to pixels for each item with that item's context; 5 dp unless the int
     * constructor sets another value.
     */
    private int itemSpaceDp = ITEM_SPACE_DP;

    public SpaceItemDecoration() {
    }

    public SpaceItemDecoration(int space) {
        this.itemSpaceDp = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, DisplayUtil.dip2px(view.getContext(), itemSpaceDp));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Adds nothing to the base drawing.
        super.onDraw(c, parent, state);
    }
}
