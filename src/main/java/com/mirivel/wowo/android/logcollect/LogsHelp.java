/*
 * Collects operation logs and either uploads them right away or appends them to a single cache
 * file, depending on a static mode flag set through setUpdateType. Both dispatchLog overloads pass
 * through the recordOff gate and then route by that flag. A failed upload falls back to the local
 * save path, so nothing is dropped on a network error. Local writes run on ThreadManager worker
 * tasks, while readLog, cleanLogFile and getLogFileLength act on the same file from the caller's
 * thread. getLogFile is the shared step that resolves and, if needed, creates
 * cacheDir/Logs/wowo.log.
 */
package com.mirivel.wowo.android.logcollect;

import android.content.Context;
import android.text.format.Formatter;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LogsHelp {

    private static final String TAG = "LogsHelp";

    private static final String DIR_NAME = "Logs";
    private static final String FILE_NAME = "wowo.log";

    /**
     * Defaults to false, so logs go to the local file until setUpdateType(true) is called; the
     * flag is read on every dispatch.
     */
    private static boolean sInstantCommit;

    public static void setUpdateType(boolean isInstantCommit) {
        sInstantCommit = isInstantCommit;
        LogUtils.v(TAG, "setUpdateType:" + isInstantCommit);
    }

    /**
     * Whenever Common.DEBUG_ENV is true, dispatching, writing, reading and cleaning all return
     * early; getLogFileLength is not gated.
     */
    private static boolean recordOff() {
        return Common.DEBUG_ENV;
    }

    /**
     * A null bean is ignored; otherwise the mode flag chooses between an upload now and a
     * background append to the file.
     */
    public static void dispatchLog(Context context, LogBean bean) {
        if (recordOff()) {
            return;
        }
        if (null == bean) {
            return;
        }
        if (sInstantCommit) {
            instantUploadLog(context, bean);
        } else {
            saveLog(context, bean);
        }
    }

    /**
     * Only a null list is rejected here; an empty list is filtered later by each path.
     */
    public static void dispatchLog(Context context, List<LogBean> list) {
        if (recordOff()) {
            return;
        }
        if (null == list) {
            return;
        }
        if (sInstantCommit) {
            instantUploadLog(context, list);
        } else {
            saveLog(context, list);
        }
    }

    /**
     * A bean's string may end with a comma. It is stripped before wrapping, so "{a}," becomes
     * "[{a}]", a one-element JSON array like the list upload sends.
     */
    private static void instantUploadLog(Context context, LogBean bean) {
        String logJsonStr = bean != null ? bean.toString() : null;
        if (TextUtil.isEmpty(logJsonStr)) {
            return;
        }
        if (logJsonStr.endsWith(",")) {
            StringBuilder stringBuilder = new StringBuilder(logJsonStr);
            logJsonStr = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
        }
        String value = "[" + logJsonStr + "]";
        LogUtils.v(TAG, "即时上传日志" + value);
        HttpReq.doHttp(RequestManage.newWowoLogReq(value), new HttpReq.ReqResponse() {

            @Override
            public void onSuccess(int type, String resultStr) {
            }

            @Override
            public void onCache(int type, String resultStr) {

            }

            // Any failure re-routes the same bean to saveLog, whatever the current mode, so it is
            // kept for a later upload.
            @Override
            public void onFailure(int type, String url, String resultStr, String error) {
                LogUtils.v(TAG, "即时上传日志 onFailure:"+resultStr);
                // Keep the log locally when the upload fails
                saveLog(context, bean);
            }
        });
    }

    /**
     * The list is serialized with fastjson as a JSON array, so no bracket or comma handling is
     * needed.
     */
    private static void instantUploadLog(Context context, List<LogBean> list) {
        String logJsonStr = !Utils.isEmpty(list) ? JSON.toJSONString(list) : null;
        if (TextUtil.isEmpty(logJsonStr)) {
            return;
        }
        LogUtils.v(TAG, "即时上传日志" + logJsonStr);
        HttpReq.doHttp(RequestManage.newWowoLogReq(logJsonStr), new HttpReq.ReqResponse() {

            @Override
            public void onSuccess(int type, String resultStr) {
            }

            @Override
            public void onCache(int type, String resultStr) {
            }

            @Override
            public void onFailure(int type, String url, String resultStr, String error) {
                LogUtils.v(TAG, "即时上传日志 onFailure:" + resultStr);
                // Keep the logs locally when the upload fails
                saveLog(context, list);
            }
        });
    }

    /**
     * Runs on a worker thread; the write is skipped if the file could not be created.
     */
    private static void saveLog(Context context, LogBean bean) {
        ThreadManager.execute(() -> {
            File newFile = getLogFile(context);
            if (newFile != null && newFile.exists()) {
                writeLogs2File(newFile, bean.toString());
            }
        });
    }

    private static void saveLog(Context context, List<LogBean> list) {
        ThreadManager.execute(() -> {
            File newFile = getLogFile(context);
            if (newFile != null && newFile.exists()) {
                StringBuilder builder = new StringBuilder();
                // Bean strings are concatenated with no separator added, so the file holds the raw
                // sequence of toString outputs.
                if (!Utils.isEmpty(list)) {
                    for (LogBean bean : list) {
                        builder.append(bean.toString());
                    }
                    writeLogs2File(newFile, builder.toString());
                }
            }
        });
    }

    private static void writeLogs2File(File file, String log) {
        if (recordOff()) {
            return;
        }
        try {
            // The true argument appends, so each save adds to what earlier saves wrote.
            IoUtils.writeContent(log, file, true);
        } catch (IOException e) {
            LogUtils.e(TAG, "保存卧卧日志异常", e);
        }
    }

    /**
     * An empty or missing file gives null, as does a read error; callers must handle null.
     */
    public static String readLog(Context context) {
        if (recordOff()) {
            return null;
        }
        File file = getLogFile(context);
        if (file != null && file.exists() && file.length() > 0) {
            try {
                String sb = IoUtils.getFileContent(file);
                LogUtils.v(TAG, "读取卧卧操作日志\t" + Formatter.formatFileSize(context, file.length()));
                return sb;
            } catch (IOException e) {
                LogUtils.e(TAG, "读取日志文件失败", e);
            }
        }
        return null;
    }

    public static void cleanLogFile(Context applicationContext) {
        if (recordOff()) {
            return;
        }
        LogUtils.i(TAG, "清除卧卧操作日志---->>");
        final File logFile = getLogFile(applicationContext);
        if (logFile != null && logFile.length() > 0) {
            try {
                // Truncates the file by overwriting it with an empty string. A file that was never
                // created has length 0 and is skipped.
                IoUtils.writeContent("", logFile, false);
            } catch (IOException e) {
                LogUtils.e(TAG, "清除卧卧操作日志失败", e);
                // If truncating fails, the file is deleted instead; getLogFile will recreate it on
                // next use.
                logFile.delete();
            }
        }
    }

    /**
     * getLogFile creates the file as a side effect, so -1 appears only when the directory or file
     * could not be created.
     */
    public static long getLogFileLength(Context context) {
        final File file = getLogFile(context);
        if (file != null && file.exists()) {
            return file.length();
        } else {
            return -1;
        }
    }

    /**
     * A failed mkdirs gives null, so callers must null-check.
     */
    private static File getLogFile(Context context) {
        File newFile = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        if (!newFile.exists()) {
            final boolean mkSuc = newFile.mkdirs();
            if (!mkSuc) {
                return null;
            }
        }
        newFile = new File(newFile, FILE_NAME);
        // A failed createNewFile is only logged and the path is still returned, which is why
        // callers also test exists().
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                LogUtils.e(TAG, "创建日志文件异常", e);
            }
        }
        return newFile;
    }
}
