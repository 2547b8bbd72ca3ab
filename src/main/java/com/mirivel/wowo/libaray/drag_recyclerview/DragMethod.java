/*
 * Callbacks the drag helper uses to reorder, remove and gate items.
 */
package com.mirivel.wowo.libaray.drag_recyclerview;

public interface DragMethod {

    void onMove(int fromPosition, int toPosition);

    void onSwiped(int position);

    boolean canMove(int position);
}
