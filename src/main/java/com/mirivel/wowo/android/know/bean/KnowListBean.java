/*
 * Minimal IUnique implementation whose unique id is null.
 */
package com.mirivel.wowo.android.know.bean;

import com.mirivel.wowo.bean.IUnique;

public class KnowListBean implements IUnique {
    @Override
    public String getUniqueId() {
        return null;
    }
}
