/*
 * Adds video fields to Photo while keeping its path-based equality, so a Video can sit in a
 * PhotoDirectory's Photo list and be matched by path.
 */
package com.mirivel.wowo.libaray.photopicker.entity;

/**
 * 相册中的一段视频。length 与 duration 均为毫秒；宽高为 0 表示尚未读取。
 */
public class Video extends Photo {
    /**
     * Independent of the inherited path that equals and hashCode use.
     */
    private String coverPath;
    private long length;
    private long duration;
    private int width;
    private int height;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
