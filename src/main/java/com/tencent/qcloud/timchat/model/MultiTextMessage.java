/*
 * Plain holder for a text, a list of styled ranges within it and a list of buttons. It does no
 * parsing or checking itself, so ranges are not validated against the text length.
 */
package com.tencent.qcloud.timchat.model;

import java.util.List;

/**
 * 富文本消息内容（自定义消息 extras 中的 json）：文字、可点击的文字片段和底部按钮
 */
public class MultiTextMessage {

    private String type;
    private String text;
    /**
     * Either list stays null until it is set; the getters return the stored list itself, not a
     * copy.
     */
    private List<MarkupsBean> markups;
    private List<OptionsButton> optButtons;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<MarkupsBean> getMarkups() {
        return markups;
    }

    public void setMarkups(List<MarkupsBean> markups) {
        this.markups = markups;
    }

    public List<OptionsButton> getOptButtons() {
        return optButtons;
    }

    public void setOptButtons(List<OptionsButton> optButtons) {
        this.optButtons = optButtons;
    }

    /**
     * 文字中 [start, end) 一段的颜色和点击后打开的地址
     */
    public static class MarkupsBean {
        private int start;
        private int end;
        private String color;
        private String url;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 底部按钮：按钮文字，点击后和文字片段一样打开 url
     */
    public static class OptionsButton extends MarkupsBean {
        /**
         * Inherits start, end, color and url from MarkupsBean and adds its own label text.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
