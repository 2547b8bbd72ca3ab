/*
 * Adds two user-action codes, 101 and 102, to JCUserAction.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

public interface JCUserActionStandard extends JCUserAction {
    public final int ON_CLICK_START_THUMB = 101;
    public final int ON_CLICK_BLANK = 102;
}
