/*
 * Configures a RecyclerView item animator whose add, change, move and remove animations all run in
 * zero time, so item updates show without visible animation.
 */
package com.mirivel.wowo.android.spacestation.ui;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * @description: 更新item时去除闪烁的item动画
 */
public class PublishMultiTextItemAnimator extends DefaultItemAnimator {
    private static final String TAG = "PublishMultiTextItemAnimator";
    /**
     * The zero durations are applied at construction, so an instance is ready before it is
     * attached.
     */
    public PublishMultiTextItemAnimator() {
        closeDefaultAnimator();
    }
    public void closeDefaultAnimator() {
        setAddDuration(0);
        setChangeDuration(0);
        setMoveDuration(0);
        setRemoveDuration(0);
        //设置表示Item有动画效果为false,如果false则会执行对应的change方法，而不是animatechange
        setSupportsChangeAnimations(false);
    }
}
