/*
 * Photo equality is by path, so an implementation holding Photos in a list or set treats two
 * instances with one path as the same item.
 */
package com.mirivel.wowo.libaray.photopicker.event;

import com.mirivel.wowo.libaray.photopicker.entity.Photo;

/**
 * 可多选的图片列表。
 */
public interface Selectable {

    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();
}
