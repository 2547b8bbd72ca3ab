/*
 * Coordinator behavior that moves a child down as an AppBarLayout collapses, by offsetValue times
 * the collapsed distance.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class  MyBehavior extends CoordinatorLayout.Behavior<View> {

    private static final String TAG = "MyBehavior";
    /**
     * Multiplier on the app bar offset. The attribute constructor leaves it at 0 unless
     * setOffsetValue is called, and at 0 the child never moves.
     */
    private float offsetValue;
    private AppBarLayout listenedBar;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public void setOffsetValue(float value){
        offsetValue = value;
    }

    public MyBehavior(float value){
        super();
        setOffsetValue(value);
    }

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final View finalChild = child;
        // onDependentViewChanged can run many times. Removing the previous listener first keeps
        // only one listener attached to the current bar.
        if (offsetListener != null) {
            listenedBar.removeOnOffsetChangedListener(offsetListener);
        }
        listenedBar = (AppBarLayout) dependency;
        offsetListener = (appBarLayout, offset) -> {
            // With factor 1.8222222 and offset -50, the child moves down about 91px.
            float v = Math.abs(offset*offsetValue);
            finalChild.setTranslationY(v);
        };
        listenedBar.addOnOffsetChangedListener(offsetListener);
        return true;
    }
}
