/*
 * Base adapter that applies drag reorders and swipe removals from CallbackWrap to mDatas and
 * notifies the RecyclerView, allowing every position to move.
 */
package com.mirivel.wowo.libaray.drag_recyclerview;

import android.content.Context;

import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;

import java.util.Collections;
import java.util.List;

public abstract class DragAdapter<E> extends NormalAdapter<E> implements DragMethod {

    public DragAdapter(Context context, List<E> datas) {
        super(context, datas);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps bubble the item along: moving 1 to 4 swaps (1,2),(2,3),(3,4), so items
        // 2–4 shift up one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDatas, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDatas, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        // Removes the data before notifying, so the adapter's count already matches when the
        // removal animates.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean canMove(int position) {
        return true;
    }
}
