/*
 * Shortcuts for property animations: every public method builds an animator over its keyframe
 * values, sets the duration and the optional interpolator and listener, starts it at once and
 * returns it so the caller can cancel or inspect it. The View-property methods share ofFloat for
 * building and start for configuring; a null view yields an animator with no target whose values
 * are only read through update listeners.
 */
package com.mirivel.wowo.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 属性动画的快捷写法：按给定的关键帧值动画 View 的一个属性并立即开始，返回动画对象。
 * view 为 null 时只跑数值（调用方通过 addUpdateListener 读取 getAnimatedValue）。
 */
public class AnimationsUtil {

    /**
     * A null interpolator keeps the animator's default one; the listener is added alongside any
     * already attached, not in place of them.
     */
    private static ObjectAnimator start(ObjectAnimator animator, long duration, TimeInterpolator interpolator,
                                        Animator.AnimatorListener listener) {
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    /**
     * With one value the View animates from the property's current value to it; with two or more
     * it passes through each in order, e.g. 0f, 1f, 0f goes out and back.
     */
    private static ObjectAnimator ofFloat(View view, String property, float... values) {
        if (view != null) {
            return ObjectAnimator.ofFloat(view, property, values);
        }
        // no target: the animator only produces the values
        ObjectAnimator animator = new ObjectAnimator();
        animator.setFloatValues(values);
        return animator;
    }

    public static ObjectAnimator translateX(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return start(ofFloat(view, "translationX", values), duration, null, listener);
    }

    public static ObjectAnimator translateY(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return start(ofFloat(view, "translationY", values), duration, null, listener);
    }

    public static ObjectAnimator alpha(View view, long duration, Animator.AnimatorListener listener, float... values) {
        return start(ofFloat(view, "alpha", values), duration, null, listener);
    }

    /** 同时缩放 X 与 Y */
    public static ObjectAnimator scale(View view, long duration, Animator.AnimatorListener listener, float... values) {
        // Both scale axes get the same keyframes, so the view keeps its aspect ratio throughout.
        ObjectAnimator animator = view != null
                ? ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", values), PropertyValuesHolder.ofFloat("scaleY", values))
                : ofFloat(null, null, values);
        return start(animator, duration, null, listener);
    }

    public static ObjectAnimator rotate(View view, long duration, Animator.AnimatorListener listener, float... values) {
        // Same as the next overload with no interpolator.
        return rotate(view, duration, null, listener, values);
    }

    public static ObjectAnimator rotate(View view, long duration, TimeInterpolator interpolator,
                                        Animator.AnimatorListener listener, float... values) {
        return start(ofFloat(view, "rotation", values), duration, interpolator, listener);
    }

    /** 只产生数值的动画，数值通过 updateListener 取得 */
    public static ValueAnimator genAnimatorValue(long duration, ValueAnimator.AnimatorUpdateListener updateListener,
                                                 Animator.AnimatorListener listener, float... values) {
        // Values only, with no View; the update listener is attached before start so it receives
        // every update.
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
