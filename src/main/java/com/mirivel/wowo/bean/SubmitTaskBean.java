/*
 * Holds one task entry to submit: its title, widget type and content strings, plus an int length
 * and an Android View that are only set through setters. toString writes the three strings into a
 * JSON-shaped text by plain concatenation.
 */
package com.mirivel.wowo.bean;

import android.view.View;

import com.mirivel.wowo.imlea.BaseModel;

public class SubmitTaskBean extends BaseModel {

    private String title;//标题
    private String widgetType;//内容控件类型
    private String content;//内容

    /**
     * Not set by the constructor, so it stays 0 until setContentlength is called.
     */
    private int contentlength;

    /**
     * Null until setContentView is called.
     */
    private View contentView;

    public SubmitTaskBean(String title, String widgetType, String content) {
        this.title = title;
        this.widgetType = widgetType;
        this.content = content;
    }

    public int getContentlength() {
        return contentlength;
    }

    public void setContentlength(int contentlength) {
        this.contentlength = contentlength;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public String getTitle() {
        return title;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The values go in as they are, with no escaping, and a null field prints as the text null
        // inside the quotes, for example {"title":"null",...}.
        return "{\"title\":\"" +
                title + "\"" +
                ",\"widgetType\":\"" +
                widgetType + "\"" +
                ",\"content\":\"" +
                content + "\"" +
                "}";
    }
}
