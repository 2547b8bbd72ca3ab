package com.mirivel.wowo.android.spacestation.bean;

/**
 * One selectable text option (e.g. a report reason). The selection lives on the bean.
 */
public class CheckBoxBean {

    private String content;
    private boolean isSelect;

    public CheckBoxBean() {
    }

    public CheckBoxBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void reverseSelect() {
        isSelect = !isSelect;
    }
}
