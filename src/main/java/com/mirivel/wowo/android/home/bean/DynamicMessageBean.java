/*
 * Implements IUnique and has no fields; getUniqueId returns null.
 */
package com.mirivel.wowo.android.home.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * className:DynamicMessageBean
 * Description:消息/动态的消息实体类
 *
 */

public class DynamicMessageBean  implements IUnique {
    @Override
    public String getUniqueId() {
        return null;
    }
}
