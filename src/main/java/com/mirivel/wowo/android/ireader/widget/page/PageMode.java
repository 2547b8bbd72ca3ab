/*
 * Lists the five page modes: simulation, cover, slide, none and scroll.
 */
package com.mirivel.wowo.android.ireader.widget.page;

public enum PageMode {
    SIMULATION,
    COVER,
    SLIDE,
    NONE,
    SCROLL
}
