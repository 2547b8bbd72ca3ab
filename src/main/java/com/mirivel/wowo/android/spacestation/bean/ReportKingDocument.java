/*
 * Holds two messages, two counts and a list of checkable options. The option list is final and
 * owned here. setSelect clears it and wraps each incoming string in a new CheckBoxBean, so a null
 * or empty input leaves no options.
 */
package com.mirivel.wowo.android.spacestation.bean;

import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReportKingDocument {

    private String hideMessage ;
    private String hintMessage ;
    private int contentCount ;
    private int imgCount ;
    private final List<CheckBoxBean> select = new ArrayList<>();

    public String getHideMessage() {
        return hideMessage;
    }

    public void setHideMessage(String hideMessage) {
        this.hideMessage = hideMessage;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    /**
     * Returns the live list, so changes made by callers affect this object's options.
     */
    public List<CheckBoxBean> getSelect() {
        return select;
    }

    public void setSelect(List<String> select) {
        this.select.clear();
        if(!Utils.isEmpty(select)) {
            for (String s : select) {
                this.select.add(new CheckBoxBean(s));
            }
        }
    }
}
