package com.mirivel.wowo.util.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file with an app of the system that handles its type.
 */
public class OpenFileUtil {

    public static void openFile(Context context, String filePath) {
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file == null || !file.exists()) {
            ToastUtil.refreshToast("文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileUtils.getUri(context, file), getMimeType(file.getName()));
        try {
            context.startActivity(Intent.createChooser(intent, "打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.refreshToast("没有可以打开此文件的应用");
        }
    }

    /**
     * The MIME type of the file's extension; unknown extensions open as plain text, as the logs
     * this is used for are text.
     */
    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null) {
                return type;
            }
        }
        return "text/plain";
    }
}
