/*
 * Carries the detail of one task submission: a name, an amount line with its colour, a coloured
 * note, the list of submitted items, and counts and ids kept as text, plus two permission flags.
 * Each submitted item pairs a widget type, title and requirement with its text content, a length
 * limit and the picture addresses. The outer class and all three nested classes are Serializable
 * static types, so the whole detail can be serialized together when each list instance is
 * serializable too.
 */
package com.mirivel.wowo.bean.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次任务提交的详情；canModify/canAppeal 由服务端给出。
 */
public class SubmitDetailBean implements Serializable {
    private String name;
    private AmountTextBean amountText;
    private TextBean text;
    private List<SubmitConfigBean> submitConfig;
    /**
     * pictureCount and submitNum are Strings here, while TaskListStateBean keeps pictureCount as
     * an int, so moving a value between the two needs parsing and a plan for null or non-numeric
     * text.
     */
    private String pictureCount;
    private String taskinId;
    private String submitNum;
    /**
     * Both flags default to false, so a detail whose flags were never set allows neither modifying
     * nor appealing.
     */
    private boolean canModify;
    private boolean canAppeal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AmountTextBean getAmountText() {
        return amountText;
    }

    public void setAmountText(AmountTextBean amountText) {
        this.amountText = amountText;
    }

    public TextBean getText() {
        return text;
    }

    public void setText(TextBean text) {
        this.text = text;
    }

    public List<SubmitConfigBean> getSubmitConfig() {
        return submitConfig;
    }

    public void setSubmitConfig(List<SubmitConfigBean> submitConfig) {
        this.submitConfig = submitConfig;
    }

    public String getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(String pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getTaskinId() {
        return taskinId;
    }

    public void setTaskinId(String taskinId) {
        this.taskinId = taskinId;
    }

    public String getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(String submitNum) {
        this.submitNum = submitNum;
    }

    /**
     * Named canModify rather than isCanModify; it only returns the stored flag and does no check
     * of its own.
     */
    public boolean canModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    /**
     * Same as canModify: the stored flag is returned as is.
     */
    public boolean canAppeal() {
        return canAppeal;
    }

    public void setCanAppeal(boolean canAppeal) {
        this.canAppeal = canAppeal;
    }

    /**
     * 提交项：控件类型、标题、要求、内容与图片。
     */
    public static class SubmitConfigBean implements Serializable {
        private String widgetType;
        private String title;
        private String require;
        private String content;
        /**
         * contentlength is an int that defaults to 0 when never set; nothing in this class
         * compares content against it.
         */
        private int contentlength;
        /**
         * Declared as ArrayList rather than List, so setPictures accepts only an ArrayList; the
         * field stays null until set.
         */
        private ArrayList<String> pictures;

        public String getWidgetType() {
            return widgetType;
        }

        public void setWidgetType(String widgetType) {
            this.widgetType = widgetType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRequire() {
            return require;
        }

        public void setRequire(String require) {
            this.require = require;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getContentlength() {
            return contentlength;
        }

        public void setContentlength(int contentlength) {
            this.contentlength = contentlength;
        }

        public ArrayList<String> getPictures() {
            return pictures;
        }

        public void setPictures(ArrayList<String> pictures) {
            this.pictures = pictures;
        }
    }

    /**
     * 金额文字及其颜色。
     */
    public static class AmountTextBean implements Serializable {
        private String key;
        /**
         * keyColor is kept as raw text and is not checked or parsed here.
         */
        private String keyColor;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKeyColor() {
            return keyColor;
        }

        public void setKeyColor(String keyColor) {
            this.keyColor = keyColor;
        }
    }

    /**
     * 带颜色前缀的说明文字。
     */
    public static class TextBean implements Serializable {
        private String key;
        private String value;
        /**
         * All three strings are independent and may be null; nothing here ties keyColor to a value
         * format.
         */
        private String keyColor;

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

        public String getKeyColor() {
            return keyColor;
        }

        public void setKeyColor(String keyColor) {
            this.keyColor = keyColor;
        }
    }
}
