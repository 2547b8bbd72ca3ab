/*
 * Sets each item's horizontal insets from its view type in a MySpaceStationAdapter list. Only left
 * and right are assigned, and types not listed keep the offsets from the base class. Types 2, 3, 4
 * and 8 run edge to edge, type 5 is placed in groups of three, and types 6, 7 and 9 are placed in
 * pairs.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirivel.wowo.android.home.adapter.MySpaceStationAdapter;

/**
 *  我的空间
 */

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "RecyclerItemDecoration";
    private int itemSpace;
    private int minSpace;
    MySpaceStationAdapter mAdapter;

    public RecyclerItemDecoration(MySpaceStationAdapter adapter, int itemSpace, int minSpace) {
        this.itemSpace = itemSpace;
        this.minSpace = minSpace;
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        int type = mAdapter.getItemViewType(position);
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 8:
                outRect.left = outRect.right = 0;
                break;
            // 每三个为一组
            case 5:
                outRect.left = outRect.right = minSpace;
                // A type-5 item's column is counted from the recommend title's position. With the
                // title at 3, item 4 gets left 0 and right minSpace, item 5 gets half of minSpace
                // on each side, and item 6 gets left minSpace and right 0.
                int titlePosition = mAdapter.findRecommendTitlePosition() % 3;
                int dPosition = position % 3;
                int margin = 1;
                if(titlePosition == 0) {
                    if(dPosition == 1)
                        margin = -1;
                    else if(dPosition == 2)
                        margin = 0;
                } else if(titlePosition == 1) {
                    if(dPosition == 2)
                        margin = -1;
                    else if(dPosition == 0)
                        margin = 0;
                } else {
                    if(dPosition == 0)
                        margin = -1;
                    else if(dPosition == 1)
                        margin = 0;
                }
                if(margin == -1) {
                    outRect.left = 0;
                    outRect.right = minSpace;
                } else if(margin == 0) {
                    outRect.left = outRect.right = minSpace / 2;
                } else {
                    outRect.left = minSpace;
                    outRect.right = 0;
                }
                break;
            // 交叉 列表
            case 6:
            case 9:
                // Pairs follow absolute parity. With itemSpace 20 and minSpace 4, even positions
                // get left 10 and right 4, and odd positions get left 4 and right 10.
                boolean isEven = position % 2 == 0;
                outRect.left = isEven ? itemSpace/2 : minSpace;
                outRect.right = isEven ? minSpace : itemSpace/2;
                break;

            case 7:
                int groupPeople = 2;
                // isEven is shared with case 6 because switch cases share one scope, and it is
                // assigned here before use. Parity is counted from the create title, so with the
                // title at 5, item 6 counts as odd and gets left minSpace and right half of
                // itemSpace.
                if(mAdapter.findCreateTitlePosition() % groupPeople == 0)
                    isEven = position % groupPeople == 0;
                else
                    isEven = position % groupPeople != 0;
                outRect.left = isEven ? itemSpace/2 : minSpace;
                outRect.right = isEven ? minSpace : itemSpace/2;
                break;
        }
    }
}
