package com.mirivel.wowo.android.home;

/**
 * Implemented by a host whose tab bar sits in a collapsing app bar. Fragments inside it ask before
 * a pull-to-refresh, which is allowed only while the bar is fully shown.
 */
public interface OnTabBarOffChange {
    boolean onCanPullRefresh();
}
