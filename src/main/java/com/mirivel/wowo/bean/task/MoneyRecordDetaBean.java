/*
 * Describes one record's detail: a title, type, amount, a state with its colour, a first type with
 * its description, and two lists of nested rows. ProgressBean rows carry a step with a status
 * flag, and OtherBean rows carry extra key/value text. The outer class and both nested classes are
 * Serializable, so the whole detail, lists included, can go through Java serialization when the
 * list instances themselves are serializable.
 */
package com.mirivel.wowo.bean.task;

import java.io.Serializable;
import java.util.List;

/**
 * 收支记录详情：金额、状态、处理进度与其它说明。
 */
public class MoneyRecordDetaBean implements Serializable {
    private String title;
    private String type;
    private String change;
    private String state;
    /**
     * stateColor is stored as the raw text received; nothing here turns it into a colour value, so
     * a malformed colour only fails wherever it is later parsed.
     */
    private String stateColor;
    private String firstType;
    private String firstDesc;
    /**
     * Both lists start as null and only setProgress or setOther assign them, so code that reads
     * them must handle null as well as an empty list.
     */
    private List<ProgressBean> progress;
    private List<OtherBean> other;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateColor() {
        return stateColor;
    }

    public void setStateColor(String stateColor) {
        this.stateColor = stateColor;
    }

    public String getFirstType() {
        return firstType;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public String getFirstDesc() {
        return firstDesc;
    }

    public void setFirstDesc(String firstDesc) {
        this.firstDesc = firstDesc;
    }

    public List<ProgressBean> getProgress() {
        return progress;
    }

    public void setProgress(List<ProgressBean> progress) {
        this.progress = progress;
    }

    public List<OtherBean> getOther() {
        return other;
    }

    public void setOther(List<OtherBean> other) {
        this.other = other;
    }

    /**
     * 一行附加说明。
     */
    public static class OtherBean implements Serializable {
        /**
         * Key and value are independent strings with no rule linking them; either may be null.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 处理进度的一步；status 为 "1" 表示已完成。
     */
    public static class ProgressBean implements Serializable {
        private String key;
        private String value;
        /**
         * status is a String, so a completion check compares text, for example "1".equals(status),
         * rather than a number; a null status counts as not done under that check.
         */
        private String status;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
