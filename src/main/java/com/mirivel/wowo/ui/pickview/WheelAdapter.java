package com.mirivel.wowo.ui.pickview;

public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * Reverse of getItem; the result for an absent value depends on the implementation.
     */
    int indexOf(T value);
}
