package com.mirivel.wowo.libaray.bigimg.loader.glide;

import android.content.Context;
import android.net.Uri;

import com.mirivel.wowo.libaray.bigimg.biv.utils.ThreadedCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GlideImageLoader that downloads http(s) images itself through the given OkHttpClient, so the
 * app's client settings apply and byte progress is reported. Downloads are kept in the cache
 * folder "big_img", one file per url; other Uris go through Glide. Callbacks of a download run on
 * the main thread.
 */
public class GlideCustomImageLoader extends GlideImageLoader {

    private final OkHttpClient mClient;
    private final Map<Integer, Call> mCalls = new ConcurrentHashMap<>();

    private GlideCustomImageLoader(Context context, OkHttpClient client) {
        super(context);
        mClient = client;
    }

    public static GlideCustomImageLoader with(Context context, OkHttpClient client) {
        return new GlideCustomImageLoader(context, client);
    }

    @Override
    public void loadImage(final int requestId, final Uri uri, Callback userCallback) {
        String scheme = uri == null ? null : uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            super.loadImage(requestId, uri, userCallback);
            return;
        }
        final Callback callback = ThreadedCallbacks.create(Callback.class, userCallback);
        cancel(requestId);
        callback.onStart();
        File dir = new File(mContext.getCacheDir(), "big_img");
        final File cacheFile = new File(dir, Integer.toHexString(uri.toString().hashCode()) + "_" + uri.toString().length());
        if (cacheFile.isFile() && cacheFile.length() > 0) {
            callback.onCacheHit(imageType(cacheFile), cacheFile);
            callback.onSuccess(cacheFile);
            callback.onFinish();
            return;
        }
        callback.onCacheMiss(TYPE_STILL_IMAGE, cacheFile);
        Call call = mClient.newCall(new Request.Builder().url(uri.toString()).build());
        mCalls.put(requestId, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCalls.remove(requestId, call);
                if (!call.isCanceled()) {
                    callback.onFail(e);
                    callback.onFinish();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                mCalls.remove(requestId, call);
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response.body(), cacheFile, callback);
                    callback.onSuccess(cacheFile);
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        callback.onFail(e);
                    }
                } finally {
                    response.close();
                }
                callback.onFinish();
            }
        });
    }

    /**
     * Writes the body to a temporary file first, so a broken download never looks cached.
     */
    private static void save(ResponseBody body, File target, Callback callback) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File temp = File.createTempFile(target.getName(), ".tmp", dir);
        long total = body.contentLength();
        long read = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
    }

    @Override
    public void cancel(int requestId) {
        Call call = mCalls.remove(requestId);
        if (call != null) {
            call.cancel();
        }
        super.cancel(requestId);
    }
}
