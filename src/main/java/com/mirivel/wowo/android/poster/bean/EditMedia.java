/*
 * Holds one picked media item, either a photo or a video, with a display path, a file path and its
 * size; the class implements Serializable.
 */
package com.mirivel.wowo.android.poster.bean;

import java.io.Serializable;

public class EditMedia implements Serializable {
    public int width;

    public int height;

    private long duration;

    /**
     * Builds a video: type becomes 2 and the given duration is kept.
     */
    public EditMedia(String showPath,String path,long duration) {
        this.showPath = showPath;
        this.path = path;
        this.type = 2;
        this.duration = duration;
    }

    /**
     * Builds a photo: type becomes 1, path stays null and duration stays 0.
     */
    public EditMedia(String showPath) {
        this.type = 1;
        this.showPath = showPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private String showPath;

    public String getShowPath() {
        return showPath;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    private String path;



    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 1是图片
     * 2是视频
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * True only for type 1, so any other type value reads as not a photo.
     */
    public boolean isPhoto(){
        return type==1;
    }
}
