/*
 * Insets every item by itemSpace on all four sides. Two neighbouring items therefore end up twice
 * itemSpace apart, while the outer edges get a single itemSpace; with itemSpace 8 the gap between
 * items is 16.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 *  图片选择
 */

public class PickImageRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "RecyclerItemDecoration";
    private int itemSpace;
    public PickImageRecyclerItemDecoration(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = itemSpace;
        outRect.right = itemSpace;
        outRect.top = itemSpace;
        outRect.bottom = itemSpace;
    }
}
