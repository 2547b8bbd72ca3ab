/*
 * A ViewPager whose settling scroll is stretched and eased by a custom Scroller swapped in through
 * reflection at construction. It also lets an outside touch listener watch every dispatched event
 * without consuming it.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class XViewpager extends ViewPager {
    private static final String TAG = "XViewpager";
    private int mDuration = 800;
    /**
     * Quintic ease-out, f(t) = (t-1)^5 + 1, so f(0)=0, f(0.5)≈0.969 and f(1)=1, covering most of
     * the distance early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    FixedSpeedScroller mScroller = null;

    // 通过反射替换 ViewPager 内部的 Scroller，以控制翻页速度
    private void controlViewPagerSpeed() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            mScroller = new FixedSpeedScroller(getContext(), sInterpolator);
            mField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public XViewpager(Context context) {
        super(context);
        controlViewPagerSpeed();
    }

    public XViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        controlViewPagerSpeed();
    }

    class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Only a requested duration of exactly 200 ms is replaced by mDuration (800 ms); every
            // other duration passes through unchanged.
            super.startScroll(startX, startY, dx, dy, duration == 200 ? mDuration : duration);
        }
    }

    private View.OnTouchListener mOnTouchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) {
            // The listener's return value is ignored and the event always continues to super, so
            // it can observe touches but never consume them.
            mOnTouchListener.onTouch(this, ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Stored here instead of being passed to super, so View's own touch-listener path never
        // receives it.
        mOnTouchListener = l;
    }
}
