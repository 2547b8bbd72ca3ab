package com.mirivel.wowo.bean;

/**
 * One report reason and the details the user typed for it.
 */
public class ReportBean {

    private String name;//举报原因
    private String content;//补充说明

    public ReportBean() {
    }

    public ReportBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
