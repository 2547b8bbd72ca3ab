/*
 * Adds or removes a system calendar reminder for a poster, matched by its title. Each call does
 * nothing when either argument is null or when the calendar permission request returns false.
 */
package com.mirivel.wowo.android.poster.utils;

import android.app.Activity;

import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.libaray.easypermissions.PermissionUtil;

/**
 * 活动海报
 */
public class PosterUtil {

    /**
     * 添加到系统日历,到期提醒
     */
    public static void addEventToCalendar(Activity activity, PosterBean data) {
        if (data != null && activity != null) {
            if (PermissionUtil.requestCalendar(activity)) {
                // The event starts 108000 before the poster's begin time, in whatever units
                // getBeginTime uses.
                SystemCalendarHelp.addCalendarEvent(activity, data.getTitle()//标题
                        , "卧卧活动提醒"//内容
                        , data.getBeginTime() - 108000L
                        , 0);
            }
        }
    }

    /**
     * 从系统日历,删除活动提醒
     */
    public static void removeEventFromCalendar(Activity activity, PosterBean data) {
        if (data != null && activity != null) {
            if (PermissionUtil.requestCalendar(activity)) {
                SystemCalendarHelp.deleteCalendarEvent(activity, data.getTitle());
            }
        }
    }
}
