package com.mirivel.wowo.libaray.photopicker.event;

/**
 * 图片点击（预览）回调的类型标记；网格适配器只保存该监听，当前没有调用方。
 */
public interface OnPhotoClickListener {
}
