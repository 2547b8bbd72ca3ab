/*
 * Toggles the default item animator between instant move and change steps with change animations
 * off, and 250 ms steps with them on.
 */
package com.mirivel.wowo.android.timechine.ui;

import android.support.v7.widget.DefaultItemAnimator;

public class EnableItemAnimator extends DefaultItemAnimator {

    public void closeDefaultAnimator() {
        setChangeDuration(0);
        setMoveDuration(0);
        setSupportsChangeAnimations(false);
    }

    public void enableDefaultAnimator() {
        setChangeDuration(250);
        setMoveDuration(250);
        setSupportsChangeAnimations(true);
    }
}
