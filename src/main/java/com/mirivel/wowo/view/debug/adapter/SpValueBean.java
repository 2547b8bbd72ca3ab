/*
 * Holds one key and value for display, recording the value's runtime class name in clz, which
 * fastjson leaves out when serializing.
 */
package com.mirivel.wowo.view.debug.adapter;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SpValueBean implements Serializable {
    public String key;
    public Object value;
    @JSONField(serialize = false)
    public String clz;

    public SpValueBean(String key, Object value) {
        this.key = key;
        this.value = value;
        this.clz = value.getClass().getSimpleName();
    }
}
