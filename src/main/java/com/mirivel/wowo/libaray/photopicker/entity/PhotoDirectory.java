/*
 * Groups Photo and Video entries under one directory id, name and cover path. Entries keep the
 * order in which they were added. equals and hashCode use the id alone, so two directories with
 * the same id but different contents are equal and collapse into one in a set.
 */
package com.mirivel.wowo.libaray.photopicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册目录（MediaStore 的 bucket），或 id 为 "ALL" 的全部图片/视频。两个目录 id 相同即视为同一个。
 */
public class PhotoDirectory {
    private String id;
    private String name;
    private String coverPath;
    private long dateAdded;
    /**
     * Starts empty so addPhoto works at once; setPhotos may replace it with any list, including
     * null, which getPhotoPaths tolerates but addPhoto would throw on.
     */
    private List<Photo> photos = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * 目录中各项的路径，按目录顺序；返回的是新列表。
     */
    public List<String> getPhotoPaths() {
        // A fresh list each call, so the caller can change it without touching photos; an entry
        // with a null path yields a null element.
        List<String> paths = new ArrayList<>();
        if (photos != null) {
            for (Photo photo : photos) {
                paths.add(photo.getPath());
            }
        }
        return paths;
    }

    public void addPhoto(int id, String path) {
        photos.add(new Photo(id, path));
    }

    public void addPhoto(Video video) {
        // Stored as the Photo it extends, so a reader of getPhotos must check instanceof Video to
        // reach the video fields.
        photos.add(video);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoDirectory)) return false;
        String other = ((PhotoDirectory) o).id;
        // Two directories whose ids are both null are equal.
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
