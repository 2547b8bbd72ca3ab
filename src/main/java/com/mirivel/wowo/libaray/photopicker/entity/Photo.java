/*
 * Holds one gallery item's id, file path and selection order, with equality and hashing by path
 * only, so a Photo and a Video sharing a path compare equal and collections treat them as one
 * entry.
 */
package com.mirivel.wowo.libaray.photopicker.entity;

import java.io.Serializable;

/**
 * 相册中的一张图片。index 为选中顺序（从 1 开始），-1 表示未选中。两张图片路径相同即视为同一张。
 */
public class Photo implements Serializable {
    private int id;
    private String path;
    /**
     * Starts at -1 (not selected); only setIndex changes it.
     */
    private int index = -1;

    public Photo() {
    }

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isGif() {
        // Only the extension is checked, case-insensitively, so "A.GIF" counts and a null path is
        // never a GIF.
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        String other = ((Photo) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every null path hashes to 0 and equals any other null path.
        return path == null ? 0 : path.hashCode();
    }
}
