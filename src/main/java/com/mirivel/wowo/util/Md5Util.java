/*
 * Produces MD5 hex digests. Strings are passed to MD5Utils.strToMd5By32, while files are streamed
 * through MessageDigest in 8 KB chunks, so a file is never loaded into memory whole.
 */
package com.mirivel.wowo.util;

import com.mirivel.wowo.android.ireader.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要（32位小写十六进制）
 */
public class Md5Util {

    /** 字符串的MD5；null 当作 "" */
    public static String toMD5(String text) {
        return MD5Utils.strToMd5By32(text == null ? "" : text);
    }

    /** 文件内容的MD5，读取失败时返回 "" */
    public static String getFileMD5String(File file) {
        // A missing path or a directory returns "" without reading, the same value as a read
        // failure.
        if (file == null || !file.isFile()) return "";
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, high nibble first; the & 0xF masks
                // undo sign extension, so byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            Utils.closeIO(in);
        }
    }
}
