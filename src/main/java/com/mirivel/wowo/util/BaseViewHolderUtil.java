/*
 * Caches child views in the parent's tag, as a SparseArray keyed by id, so later calls skip
 * findViewById. The tag must be unset or already this array, or the cast fails. A null lookup is
 * cached as null and searched again on the next call.
 */
package com.mirivel.wowo.util;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolderUtil {

    /**
     * 将子view缓存在view的tag中，避免重复findViewById
     */
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewSparseArray = (SparseArray<View>) view.getTag();
        if (viewSparseArray == null) {
            viewSparseArray = new SparseArray<>();
            view.setTag(viewSparseArray);
        }
        View viewById = viewSparseArray.get(id);
        if (viewById == null) {
            viewById = view.findViewById(id);
            viewSparseArray.put(id, viewById);
        }
        return (T) viewById;
    }

}
