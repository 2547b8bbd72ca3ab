package com.mirivel.wowo.util;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 属性动画的快捷写法：按给定的关键帧值动画 View 的一个属性并立即开始，返回动画对象。
 * view 为 null 时只跑数值（调用方通过 addUpdateListener 自行使用）。
 */
public class AnimationsUtil {

    private interface Apply {
        void apply(View view, float value);
    }

    private static ValueAnimator start(final View view, long duration, TimeInterpolator interpolator,
                                       Animator.AnimatorListener listener, final Apply apply, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        if (view != null && apply != null) {
            animator.addUpdateListener(animation -> apply.apply(view, (float) animation.getAnimatedValue()));
        }
        animator.start();
        return animator;
    }

    public static ValueAnimator translateX(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return start(view, duration, null, listener, View::setTranslationX, values);
    }

    public static ValueAnimator translateY(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return start(view, duration, null, listener, View::setTranslationY, values);
    }

    public static ValueAnimator alpha(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return start(view, duration, null, listener, View::setAlpha, values);
    }

    /** 同时缩放 X 与 Y */
    public static ValueAnimator scale(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return start(view, duration, null, listener, (v, value) -> {
            v.setScaleX(value);
            v.setScaleY(value);
        }, values);
    }

    public static ValueAnimator rotate(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return rotate(view, duration, null, listener, values);
    }

    public static ValueAnimator rotate(View view, long duration, TimeInterpolator interpolator,
                                       Animator.AnimatorListener listener, float... values) {
        return start(view, duration, interpolator, listener, View::setRotation, values);
    }

    /** 只产生数值的动画，数值通过 updateListener 取得 */
    public static ValueAnimator genAnimatorValue(long duration, ValueAnimator.AnimatorUpdateListener updateListener,
                                                 Animator.AnimatorListener listener, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
