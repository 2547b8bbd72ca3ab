/*
 * Lays out the app's storage. getBaseDir uses the external app files directory when external
 * storage is mounted and falls back to the internal files directory; each folder getter resolves a
 * name under it and creates the folder when it is missing. Cleanup helpers delete recursively and
 * measure sizes, and the media cleanup removes only paths under the base or cache directories. The
 * file also builds Uris through FileProvider and launches the system crop screen with them.
 */
package com.mirivel.wowo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.net.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 应用目录与文件操作。
 * <p>
 * 应用自己生成的文件都在 {@link #getBaseDir()} 下：image（图片缓存）、temp（临时文件）、
 * media（视频、封面等）、preload（预加载的开屏图）、apilog（接口日志）。
 * 保存到相册的图片放在系统图片目录的 wowo 文件夹。
 */
public class FileUtils {
    private static final String DIR_IMAGE = "image";
    private static final String DIR_TEMP = "temp";
    private static final String DIR_MEDIA = "media";
    private static final String DIR_PRELOAD = "preload";
    private static final String DIR_API_LOG = "apilog";
    private static final String DIR_SAVE_IMAGE = "wowo";
    private static final String API_REQ_LOG_FILE = "apiReqLog.txt";
    /** 系统裁剪界面的请求码 */
    private static final int REQ_CODE_PHOTO_ZOOM = 10103;

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 应用文件根目录：有外部存储时用应用的外部文件目录，否则用内部文件目录 */
    public static String getBaseDir() {
        Context context = MeiApplication.getContext();
        File dir = null;
        if (isExistSDCard()) {
            dir = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir may return null even when storage reports mounted, so the internal
        // directory is used in that case as well.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Shared by the folder getters: the base directory is resolved again on each call, and the
     * folder is created if it is absent.
     */
    private static String getDir(String name) {
        File dir = new File(getBaseDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getImageDir() {
        return getDir(DIR_IMAGE);
    }

    public static String getTempDir() {
        return getDir(DIR_TEMP);
    }

    public static String getMediaDir() {
        return getDir(DIR_MEDIA);
    }

    public static String getApiLogDir() {
        return getDir(DIR_API_LOG);
    }

    public static File getApiReqLogFile() {
        return new File(getApiLogDir(), API_REQ_LOG_FILE);
    }

    /** 预加载文件（开屏图等）的目录，create 为 true 时确保目录存在 */
    public static String getPreLoadDir(boolean create) {
        File dir = new File(getBaseDir(), DIR_PRELOAD);
        // With create false, only the path is computed and the file system is left untouched.
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 保存到相册的图片目录 */
    public static String getSaveImgDir() {
        File pictures = null;
        if (isExistSDCard()) {
            pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        // If there is no mounted external storage or no public Pictures directory, the wowo folder
        // goes under getBaseDir instead.
        File dir = pictures != null ? new File(pictures, DIR_SAVE_IMAGE) : new File(getBaseDir(), DIR_SAVE_IMAGE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 创建应用用到的各个目录 */
    public static void initDir() {
        // Each getter creates its folder as a side effect; preload is the only one that needs
        // create set to true for that.
        getImageDir();
        getTempDir();
        getMediaDir();
        getPreLoadDir(true);
        getApiLogDir();
    }

    /** 可以由"清除缓存"清空的目录 */
    public static String[] getCatheFolderArray() {
        // Preload and apilog are not listed, so clearing the cache keeps preloaded splash images
        // and API logs.
        return new String[]{getImageDir(), getTempDir(), getMediaDir()};
    }

    /** 路径指向一个存在且非空的文件 */
    public static boolean checkFileValidity(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // A missing file, a directory or a zero-length file all count as invalid.
        return file.isFile() && file.length() > 0;
    }

    public static String getPhotoFileUUIDName() {
        return UUID.randomUUID().toString() + ".jpeg";
    }

    public static String getVideoFileUUIDName() {
        return UUID.randomUUID().toString() + ".mp4";
    }

    public static String getAudioFileUUIDName() {
        return UUID.randomUUID().toString() + ".mp3";
    }

    /**
     * 随机文件名：由路径、时间和随机数算出的MD5加上后缀（后缀可带或不带"."）
     */
    public static String genRandomFileName(String path, String suffix) {
        String name = Md5Util.toMD5(path + System.nanoTime() + UUID.randomUUID());
        if (TextUtils.isEmpty(suffix)) return name;
        // Example: suffix "jpg" and suffix ".jpg" both yield the hash plus ".jpg"; a null or empty
        // suffix returns the bare hash.
        return suffix.startsWith(".") ? name + suffix : name + "." + suffix;
    }

    /** 临时目录下一个新图片文件的路径，create 为 true 时同时创建空文件 */
    public static String genTempImageFile(boolean create) {
        File file = new File(getTempDir(), getPhotoFileUUIDName());
        if (create) {
            try {
                // An IOException here is printed and swallowed, and the path is returned either
                // way.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /** 文件对应的 Uri：Android 7 及以上通过 FileProvider 共享给其他应用 */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority is the package name plus ".fileprovider"; a file outside the
                // provider's configured paths makes getUriForFile throw IllegalArgumentException,
                // and the code then falls back to a file Uri.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }

    public static void deleteFiledata(String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        // Only regular files are deleted; a directory path is ignored, and deleteFolderFile
        // handles folders.
        if (file.isFile()) {
            file.delete();
        }
    }

    /** 删除目录下的全部内容，deleteThisPath 为 true 时连同目录本身 */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children always pass true, so nested folders are emptied from the bottom up
                    // before each one deletes itself.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        // Example: deleteFolderFile(tempDir, false) empties the temp folder but keeps it, while a
        // plain file passed as path is still deleted.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        // Sizes add up file lengths only; an unlistable directory counts as 0.
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /** 清空临时目录 */
    public static void clearTempFile() {
        deleteFolderFile(getTempDir(), false);
    }

    /** 只删除应用自己生成的文件（应用目录、缓存目录下的），用户的原始文件不动 */
    public static void delAppGenCacheFile(String path) {
        if (TextUtils.isEmpty(path)) return;
        String absolute = new File(path).getAbsolutePath();
        Context context = MeiApplication.getContext();
        // Matched by absolute path prefix: files under the base or internal cache directory are
        // deleted, and anything elsewhere, such as the user's original gallery file, is left
        // alone.
        if (absolute.startsWith(getBaseDir()) || absolute.startsWith(context.getCacheDir().getAbsolutePath())) {
            deleteFiledata(absolute);
        }
    }

    /** 在后台删除这些媒体在应用里生成的文件（编辑图、视频封面等） */
    public static void asynDeleteCacheFile(final List<ExtMedia> medias) {
        if (medias == null || medias.isEmpty()) return;
        // The list is captured as is, not copied, and is iterated later on the ThreadManager
        // thread.
        ThreadManager.execute(() -> {
            for (ExtMedia media : medias) {
                if (media == null) continue;
                delAppGenCacheFile(media.getPath());
                // Each media item can own three generated files: its path, its edited copy and its
                // cover.
                delAppGenCacheFile(media.editPath);
                delAppGenCacheFile(media.getCoverPath());
            }
        });
    }

    /** 打开系统裁剪界面，把 srcPath 裁剪为 outputX × outputY 写到 outPath */
    public static void startPhotoZoom(Activity activity, String srcPath, int outputX, int outputY, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read and write grant flags let the crop app open the source Uri that getUri returns
        // on Android 7 and above.
        intent.setDataAndType(getUri(activity, new File(srcPath)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", "JPEG");
        try {
            // The result comes back in onActivityResult under REQ_CODE_PHOTO_ZOOM; if no app
            // handles the crop action, the exception is caught and a toast is shown.
            activity.startActivityForResult(intent, REQ_CODE_PHOTO_ZOOM);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.refreshToast("抱歉,此功能正在维护中");
        }
    }
}
