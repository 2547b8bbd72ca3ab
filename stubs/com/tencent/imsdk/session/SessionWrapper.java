// Stand-in for the Tencent IM SDK helper com.tencent.imsdk.session.SessionWrapper: tells whether this is the app's main process.
package com.tencent.imsdk.session;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SessionWrapper {

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos == null || infos.isEmpty()) {
            // No process table to look at (e.g. a JVM host): there is only the one process.
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
