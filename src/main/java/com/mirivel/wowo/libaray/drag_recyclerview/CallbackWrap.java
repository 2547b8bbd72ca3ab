/*
 * Adapts ItemTouchHelper2 gestures to a DragMethod, translating drags into onMove calls and swipes
 * into onSwiped calls by adapter position. The item view is styled while selected and reset in
 * clearView. The selected style comes from mDragcolor and the reset style from mBackgroundColor,
 * both settable before or during use.
 */
package com.mirivel.wowo.libaray.drag_recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class CallbackWrap extends ItemTouchHelper2.Callback {
    private static final String TAG = "CallbackWrap";
    /**
     * Receives every move, swipe and can-move query; it is supplied once, in the constructor.
     */
    private DragMethod adapter;
    private int mBackgroundColor = Color.WHITE;
    /**
     * Background applied while an item is picked up; the setter replaces it.
     */
    private int mDragcolor = Color.parseColor("#f5f5f5");

    public CallbackWrap(DragMethod adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions, other layouts only vertically.
        final int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper2.UP | ItemTouchHelper2.DOWN | ItemTouchHelper2.LEFT | ItemTouchHelper2.RIGHT;
        } else {
            dragFlags = ItemTouchHelper2.UP | ItemTouchHelper2.DOWN;
        }
        // Swipe flags are 0, so no swipe direction is enabled through this method.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Defers to the adapter, letting it block moves for particular positions.
        return adapter.canMove(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder2) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = viewHolder2.getAdapterPosition();
        adapter.onMove(fromPosition, toPosition);
        // Returning true tells the helper the move was applied.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        int position = viewHolder.getAdapterPosition();
        adapter.onSwiped(position);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper2.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal offset: on a 400px-wide item, dX of 100 gives
            // 0.75 and dX of ±400 gives 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is only dereferenced for non-idle states.
        if (actionState != ItemTouchHelper2.ACTION_STATE_IDLE) {
            viewHolder.itemView.setAlpha(0.6f);
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
            viewHolder.itemView.setBackgroundColor(mDragcolor);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Resets the selected styling; the background becomes mBackgroundColor, white by default,
        // not the item's earlier background.
        viewHolder.itemView.setAlpha(1);
        viewHolder.itemView.setScaleX(1);
        viewHolder.itemView.setScaleY(1);
        viewHolder.itemView.setBackgroundColor(this.mBackgroundColor);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setDragcolor(int dragcolor) {
        this.mDragcolor = dragcolor;
    }
}
