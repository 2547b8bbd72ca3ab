/*
 * Callback that lets a host raise or lower a page's app bar elevation.
 */
package com.mirivel.wowo.android.know.fragment;

import android.support.design.widget.AppBarLayout;

public interface IBaseKnow {
    void setElevation(AppBarLayout appBarLayout, boolean isElevation);
}
