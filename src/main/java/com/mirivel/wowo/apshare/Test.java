/*
 * Debug helpers. handled gives the reply to use for a request. printFileAPP and pullDb work from
 * the application context and do nothing while it is null. clearImCache passes straight to
 * FileUtils.clearTempFile.
 */
package com.mirivel.wowo.apshare;

import android.content.Context;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 开发者设备的调试入口（Utils.isMeDev）。开发者设备的标识列表为空，所以没有设备会被当作开发者设备。
 */
public class Test {
    private static final String TAG = "Test";

    /** 开发者设备的标识（DeviceUtils.getDevicesImei） */
    public static final String[] sMeDevicesIMEI = new String[0];

    /**
     * 开发者设备上可以替代网络请求的返回数据。这里不提供任何替代数据，总是返回 null，请求照常发往服务端。
     */
    public static String handled(RequestBean bean) {
        return null;
    }

    /** 在日志中列出应用的文件目录 */
    public static void printFileAPP() {
        Context context = MeiApplication.getContext();
        if (context == null) return;
        LogUtils.v(TAG, "filesDir:" + context.getFilesDir());
        LogUtils.v(TAG, "cacheDir:" + context.getCacheDir());
        LogUtils.v(TAG, "externalFilesDir:" + context.getExternalFilesDir(null));
        LogUtils.v(TAG, "baseDir:" + FileUtils.getBaseDir());
    }

    /** 把应用的数据库复制到应用外部文件目录的 db 文件夹，便于用 adb 取出 */
    public static void pullDb() {
        Context context = MeiApplication.getContext();
        if (context == null) return;
        // The database name serves only to find the database directory. Every regular file there
        // is copied, so journal and other database files come along.
        File dbDir = context.getDatabasePath("meichatdata.db").getParentFile();
        File[] files = dbDir == null ? null : dbDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // copied.
        if (files == null) return;
        File out = new File(FileUtils.getBaseDir(), "db");
        for (File f : files) {
            if (!f.isFile()) continue;
            // Each file is copied in its own try, so a failed copy is logged and the remaining
            // files are still copied.
            try {
                IoUtils.copyFile(f, new File(out, f.getName()));
                LogUtils.v(TAG, "pullDb:" + f.getName());
            } catch (IOException e) {
                LogUtils.e(TAG, "pullDb失败:" + f.getName(), e);
            }
        }
    }

    /** 删除聊天产生的本地文件（语音、图片等临时文件） */
    public static void clearImCache() {
        FileUtils.clearTempFile();
    }
}
