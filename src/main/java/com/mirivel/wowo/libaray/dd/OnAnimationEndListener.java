/*
 * Declares a single no-argument callback fired when an animation ends.
 */
package com.mirivel.wowo.libaray.dd;

interface OnAnimationEndListener {
    void onAnimationEnd();
}
