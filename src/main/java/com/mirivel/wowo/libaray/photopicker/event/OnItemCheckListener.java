/*
 * Lets a listener veto a check or uncheck before it is applied, with enough state to enforce a
 * selection limit.
 */
package com.mirivel.wowo.libaray.photopicker.event;

import com.mirivel.wowo.libaray.photopicker.entity.Photo;

/**
 * 图片勾选前的回调。isCheck 为勾选前的状态，selectedItemCount 为勾选前的已选数量；返回 false 则不改变选择。
 */
public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
