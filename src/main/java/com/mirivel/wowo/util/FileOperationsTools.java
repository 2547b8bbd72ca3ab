/*
 * Downloads a URL into a local file through the shared OkHttp client from HttpUtils, blocking the
 * calling thread until the whole body is written. A non-success status or a missing body raises
 * IOException carrying the status code. The input stream, the output stream and the response are
 * closed in the finally block on every path.
 */
package com.mirivel.wowo.util;

import com.mirivel.wowo.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件操作
 */
public class FileOperationsTools {

    /** 把 url 的内容下载到 file（同步执行），失败时抛出 IOException */
    public static void downloadFile(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        Response response = HttpUtils.get().getOkHttpClient().newCall(request).execute();
        InputStream in = null;
        OutputStream out = null;
        try {
            // Thrown inside the try, so the finally block still closes the response, and no output
            // file has been opened yet.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code());
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            Utils.closeIO(in, out);
            response.close();
        }
    }
}
