/*
 * Base for photo list adapters that keeps every directory, the index of the shown one and the
 * selected photos, and answers the Selectable queries from selectedPhotos. Selection checks use
 * List.contains, so they depend on Photo.equals. getSelectedPhotos and getPhotoDirectories return
 * the live lists, so changes made through them change the adapter's state directly.
 */
package com.mirivel.wowo.libaray.photopicker.adapter;

import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.libaray.photopicker.event.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按目录展示、可多选的图片列表的基类：保存全部目录、当前目录下标、已选图片与打开时预选的图片。
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Selectable {

    protected List<PhotoDirectory> photoDirectories = new ArrayList<>();
    protected List<Photo> selectedPhotos = new ArrayList<>();
    protected List<Photo> originalPhotos;
    public int currentDirectoryIndex = 0;

    @Override
    public boolean isSelected(Photo photo) {
        return photo != null && selectedPhotos.contains(photo);
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    /**
     * 当前目录中的图片；尚无目录时为空列表。
     */
    public List<Photo> getCurrentPhotos() {
        // An index past the end, for example 3 with two directories, also yields a fresh empty
        // list instead of throwing.
        if (photoDirectories.isEmpty() || currentDirectoryIndex >= photoDirectories.size()) {
            return new ArrayList<>();
        }
        return photoDirectories.get(currentDirectoryIndex).getPhotos();
    }

    public List<PhotoDirectory> getPhotoDirectories() {
        return photoDirectories;
    }
}
