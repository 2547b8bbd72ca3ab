/*
 * A null-safe list that also carries an int type and a text label, for adapter sections. Equality
 * and hashCode use only the type, so two lists with the same type are equal whatever their
 * contents or labels, while getUniqueId depends on the contents.
 */
package com.mirivel.wowo.bean;

import java.util.List;

public class XAdapterArrayList<E> extends XArrayList<E> implements IUnique {
    private int type;
    private String typeText;

    public XAdapterArrayList() {

    }

    /**
     * Starts the list with that single item, which may be null.
     */
    public XAdapterArrayList(int type, E item) {
        this.type = type;
        add(item);
    }

    /**
     * Makes an empty list that carries only a type and a label.
     */
    public XAdapterArrayList(int type, String typeText) {
        this.type = type;
        this.typeText = typeText;
    }

    public XAdapterArrayList(int type, List<E> list) {
        this.type = type;

        if (list != null) {
            addAll(list);
        }
    }

    public XAdapterArrayList(int type, String typeText, List<E> list) {
        this.typeText = typeText;
        this.type = type;

        if (list != null) {
            addAll(list);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * The same value as getType, boxed as an Integer.
     */
    public Integer getIntegerType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    @Override
    public String getUniqueId() {
        // Uses ArrayList's toString of the elements, so the id changes whenever the contents
        // change, and two lists with equal element text share an id.
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof XAdapterArrayList)) {
            return false;
        } else {
            XAdapterArrayList<?> that = (XAdapterArrayList) o;
            // Elements and typeText are ignored, which keeps equals consistent with hashCode
            // below.
            return this.type == that.getType();
        }
    }

    @Override
    public int hashCode() {
        return type;
    }
}
