/*
 * Static helpers that request groups of runtime permissions through
 * EasyPermission.autoReqPermissions. Each request carries its PermissionCode and a rationale built
 * from do_permission_notify filled with the feature names. They return that call's boolean. Most
 * are guarded by afterM, which returns true, so the request itself decides the result.
 */
package com.mirivel.wowo.libaray.easypermissions;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.mirivel.wowo.R;

public class PermissionUtil {

    /**
     * Only checks the API level, true on Lollipop (21) and above; no permission is requested.
     */
    public static boolean requestRtmp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return true;
        return false;
    }

    public static boolean requestVideo(Activity activity) {
        // The && short-circuits, so a false afterM would return false without prompting.
        return afterM() && EasyPermission.autoReqPermissions(activity, PermissionCode
                        .RECORD_VIDEO,
                activity.getString(R.string.do_permission_notify, "相机、录音和存储"),
                Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public static boolean requestCamera(Activity activity) {
        return afterM() && EasyPermission.autoReqPermissions(activity, PermissionCode.CAMERA,
                activity.getString(R.string.do_permission_notify, "相机和存储"),
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public static boolean requestAudio(Activity activity) {
        return afterM() && EasyPermission.autoReqPermissions(activity, PermissionCode.RECORD_AUDIO,
                activity.getString(R.string.do_permission_notify, "录音和存储"),
                Manifest.permission.RECORD_AUDIO
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public static boolean requestStorage(Activity activity) {
        return afterM() && EasyPermission.autoReqPermissions(activity, PermissionCode
                        .WRITE_EXTERNAL_STORAGE,
                activity.getString(R.string.do_permission_notify, "存储"),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public static boolean requestCalendar(Activity activity) {
        // Has no afterM guard and always goes straight to the request.
        return EasyPermission.autoReqPermissions(activity, PermissionCode.WRITE_CALENDAR,
                activity.getString(R.string.do_permission_notify, "日历"),
                Manifest.permission.WRITE_CALENDAR
                , Manifest.permission.READ_CALENDAR
        );
    }

    /**
     * Checks both calendar permissions without prompting; true only when both are granted.
     */
    public static boolean hasCalendarPermission(Activity activity) {
        return EasyPermission.hasPermissions(activity, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
        );
    }

    /**
     * Returns true unconditionally, so the guards above never skip a request.
     */
    public static boolean afterM() {
        return true;
    }
}
