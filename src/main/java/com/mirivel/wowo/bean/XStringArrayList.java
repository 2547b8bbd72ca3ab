/*
 * An ArrayList of strings that is Serializable and whose get returns "" when the list has no
 * elements.
 */
package com.mirivel.wowo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *描述：
 *              重写get方法，列表为空时返回空字符串
 */
public class XStringArrayList extends ArrayList<String>
        implements Serializable {
    private String TAG = "XStringArrayList";
    @Override
    public String get(int index) {
        // Only the empty case is guarded. A non-empty list with an out-of-range index still throws
        // IndexOutOfBoundsException.
        if (this.size() == 0) {
            return "";
        }

        return super.get(index);

    }
}
