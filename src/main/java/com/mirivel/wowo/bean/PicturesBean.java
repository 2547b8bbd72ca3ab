/*
 * Describes an uploaded image by a full-size URL and size plus a thumbnail URL and size, all kept
 * as strings. It extends BaseModel and adds nothing beyond constructors, accessors and toString.
 */
package com.mirivel.wowo.bean;

import com.mirivel.wowo.imlea.BaseModel;

/**
 * 上传图片实体
 */
public class PicturesBean extends BaseModel {
    private String thumbNail_url;
    private String thumbNail_width;
    private String thumbNail_height;

    private String picture_url;
    private String picture_height;
    private String picture_width;

    /**
     * Arguments come as url, height, width, with height before width, so callers must keep that
     * order; the thumbnail fields stay null.
     */
    public PicturesBean(String url, String height, String width) {
        this.picture_url = url;
        this.picture_height = height;
        this.picture_width = width;
    }

    /**
     * Leaves every field null so the bean can be filled through setters.
     */
    public PicturesBean() {

    }

    public String getThumbNail_url() {
        return thumbNail_url;
    }

    public void setThumbNail_url(String thumbNail_url) {
        this.thumbNail_url = thumbNail_url;
    }

    public String getThumbNail_width() {
        return thumbNail_width;
    }

    public void setThumbNail_width(String thumbNail_width) {
        this.thumbNail_width = thumbNail_width;
    }

    public String getThumbNail_height() {
        return thumbNail_height;
    }

    public void setThumbNail_height(String thumbNail_height) {
        this.thumbNail_height = thumbNail_height;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getPicture_height() {
        return picture_height;
    }

    public void setPicture_height(String picture_height) {
        this.picture_height = picture_height;
    }

    public String getPicture_width() {
        return picture_width;
    }

    public void setPicture_width(String picture_width) {
        this.picture_width = picture_width;
    }

    /**
     * Prints only the full-size picture fields; the thumbnail values never appear.
     */
    @Override
    public String toString() {
        return "{" +
                "picture_url='" + picture_url + '\'' +
                ", picture_height='" + picture_height + '\'' +
                ", picture_width='" + picture_width + '\'' +
                '}';
    }
}
