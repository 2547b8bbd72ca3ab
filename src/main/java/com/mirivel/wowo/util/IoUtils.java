/*
 * Reads and writes UTF-8 text and copies or deletes files, closing every stream it opens through
 * Utils.closeIO in finally blocks. getContent is the shared reader: getFileContent and
 * readAssetsFileContent hand it a fresh stream, and it drains and closes that stream. writeContent
 * and copyFile create the target's parent directories first.
 */
package com.mirivel.wowo.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件、流的读写（文字一律按 UTF-8）
 */
public class IoUtils {

    /** 读出流的全部内容，读完后关闭流 */
    public static String getContent(InputStream in) throws IOException {
        // A null stream gives null rather than an exception; readAssetsFileContent turns that into
        // "".
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            Utils.closeIO(in);
        }
    }

    public static String getFileContent(File file) throws IOException {
        return getContent(new FileInputStream(file));
    }

    /** 读取 assets 下的文本文件，读不到时返回 "" */
    public static String readAssetsFileContent(Context context, String fileName) {
        try {
            String content = getContent(context.getAssets().open(fileName));
            return content == null ? "" : content;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 写入文字，append 为 true 时追加到文件末尾；所在目录不存在时会创建 */
    public static void writeContent(String content, File file, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // With append false an existing file is truncated; null content writes nothing but
            // still creates or truncates the file.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(content == null ? "" : content);
            writer.flush();
        } finally {
            Utils.closeIO(writer);
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            Utils.closeIO(in, out);
        }
    }

    /** 删除文件或整个目录 */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Results from deleting the children are ignored; the return value reports only whether
        // this entry itself was removed, which fails for a directory that still has children.
        return file.delete();
    }
}
