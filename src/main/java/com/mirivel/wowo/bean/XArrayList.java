/*
 * An ArrayList whose only override is get. The other methods, such as set and remove by index,
 * keep ArrayList's range checks and exceptions.
 */
package com.mirivel.wowo.bean;

import java.util.ArrayList;

/**
 *描述：越界时返回null，避免越界异常
 *
 */
public class XArrayList<E> extends ArrayList<E> {

    public XArrayList() {
        super();
    }

    public XArrayList(int initialCapacity) {
        super(initialCapacity);
    }


    @Override
    public E get(int index) {
        // A stored null element also returns null, so callers cannot tell it apart from an
        // out-of-range index.
        if (index >= this.size() || index < 0) {
            return null;
        }
        return super.get(index);
    }
}
