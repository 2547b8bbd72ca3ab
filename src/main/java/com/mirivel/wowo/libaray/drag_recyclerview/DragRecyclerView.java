/*
 * RecyclerView that requires a DragMethod adapter and, on each non-null setAdapter, attaches a
 * fresh ItemTouchHelper2 driven by a new CallbackWrap. The colour setters forward to the current
 * callback, so they only take effect after setAdapter. A later setAdapter creates a new callback
 * with default colours again.
 */
package com.mirivel.wowo.libaray.drag_recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.mirivel.wowo.util.LogUtils;

public class DragRecyclerView extends RecyclerView {
    private static final String TAG = "DragRecyclerView";

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindDragListen(DragMethod dragMethod) {
        // Detaches the previous helper so two helpers never handle the same touches.
        if (mHelper != null) {
            mHelper.attachToRecyclerView(null);
        }
        mCallback = new CallbackWrap(dragMethod);
        mHelper = new ItemTouchHelper2(mCallback);
        mHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // A null adapter leaves any existing helper and callback in place.
        if (adapter != null) {
            if (adapter instanceof DragMethod) {
                DragMethod dragMethod = (DragMethod) adapter;
                bindDragListen(dragMethod);
            } else {
                throw new IllegalArgumentException("Bind adapter must implements DragMethod" +
                        " or extends DragAdapter");
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (mCallback != null) {
            mCallback.setBackgroundColor(color);
        } else {
            LogUtils.w(TAG, "Invalid setBackgroundColor,you should call this after bindAdapter");
        }
    }

    public void setDragcolor(int color) {
        if (mCallback != null) {
            mCallback.setDragcolor(color);
        } else {
            LogUtils.w(TAG, "Invalid setDragcolor,you should call this after bindAdapter");
        }
    }

    private CallbackWrap mCallback;
    private ItemTouchHelper2 mHelper;
}
