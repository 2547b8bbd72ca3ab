package com.mirivel.wowo.net.cache;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.Md5Util;

import java.io.File;
import java.io.IOException;

/**
 * 接口返回数据的缓存：按缓存key（请求地址+参数）保存返回体。
 * 数据写在应用缓存目录的 http_cache 下（每个key一个文件，文件名为key的MD5），
 * 最近使用的条目同时保留在内存中。写入是同步的，进程随后退出也不会丢失。
 */
public class HttpCacheManage {
    private static final String DIR_NAME = "http_cache";
    private static final LruCache<String, String> sMemory = new LruCache<String, String>(512 * 1024) {
        @Override
        protected int sizeOf(String key, String value) {
            return value.length();
        }
    };

    private static File getCacheDir() {
        Context context = MeiApplication.getContext();
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getCacheFile(String key) {
        return new File(getCacheDir(), Md5Util.toMD5(key));
    }

    public static synchronized void save(String key, String body) {
        if (TextUtils.isEmpty(key) || body == null) return;
        sMemory.put(key, body);
        try {
            IoUtils.writeContent(body, getCacheFile(key), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 没有缓存时返回 null */
    public static synchronized String get(String key) {
        if (TextUtils.isEmpty(key)) return null;
        String body = sMemory.get(key);
        if (body != null) return body;
        File file = getCacheFile(key);
        if (!file.isFile()) return null;
        try {
            body = IoUtils.getFileContent(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (body != null) {
            sMemory.put(key, body);
        }
        return body;
    }

    public static synchronized void remove(String key) {
        if (TextUtils.isEmpty(key)) return;
        sMemory.remove(key);
        File file = getCacheFile(key);
        if (file.exists()) {
            file.delete();
        }
    }

    /** 删除该请求的缓存 */
    public static void remove(RequestBean request) {
        if (request == null) return;
        remove(HttpReq.getRequestUrl4CacheKey(request));
    }

    public static synchronized void clear() {
        sMemory.evictAll();
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** 缓存占用的磁盘大小（字节） */
    public static synchronized long size() {
        long size = 0;
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }
}
