/*
 * Holds one list row: value is the text shown, obj is the underlying object, and isSelect and
 * isFull hold the row's selection and display state.
 */
package com.mirivel.wowo.view.debug.cachemgr;

/**
 * isFull 屏幕显示控制
 * obj 实际数值
 */
public class StringBooleanValue {
    public String value;

    public boolean isSelect;
    public boolean isFull = false;
    public Object obj;

    public StringBooleanValue(String value, Object obj) {
        this.value = value;
        this.obj = obj;
    }

    /**
     * Two instances are equal when their value and obj are both equal (or both null); isSelect and
     * isFull are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StringBooleanValue)) return false;

        StringBooleanValue that = (StringBooleanValue) o;

        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        return obj != null ? obj.equals(that.obj) : that.obj == null;

    }
}
