/*
 * Integer codes for user actions on a player, such as tapping start, pause or resume.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

/**
 * 播放器上的用户操作编号。
 */
public interface JCUserAction {
    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_START_ERROR = 1;
    int ON_CLICK_START_AUTO_COMPLETE = 2;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_AUTO_COMPLETE = 6;
}
