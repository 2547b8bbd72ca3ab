package com.mirivel.wowo.libaray.bigimg.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ImageLoader that has Glide fetch the image into Glide's disk cache and hands over that file.
 * Glide reports no byte progress, so onProgress is not called.
 */
public class GlideImageLoader implements ImageLoader {

    protected final Context mContext;
    private final RequestManager mRequestManager;
    private final Map<Integer, Target<File>> mTargets = new ConcurrentHashMap<>();

    protected GlideImageLoader(Context context) {
        mContext = context.getApplicationContext();
        mRequestManager = Glide.with(mContext);
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(final int requestId, Uri uri, final Callback callback) {
        cancel(requestId);
        SimpleTarget<File> target = new SimpleTarget<File>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onStart();
            }

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                mTargets.remove(requestId);
                callback.onCacheHit(imageType(resource), resource);
                callback.onSuccess(resource);
                callback.onFinish();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                mTargets.remove(requestId);
                callback.onFail(new IOException("image load failed"));
                callback.onFinish();
            }
        };
        mTargets.put(requestId, target);
        mRequestManager.downloadOnly().load(uri).into(target);
    }

    @Override
    public void cancel(int requestId) {
        Target<File> target = mTargets.remove(requestId);
        if (target != null) {
            mRequestManager.clear(target);
        }
    }

    /**
     * TYPE_GIF when the file starts with the GIF signature, otherwise TYPE_STILL_IMAGE.
     */
    static int imageType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return TYPE_GIF;
            }
        } catch (IOException ignored) {
            // An unreadable file is treated as a still image; decoding it will report the error.
        }
        return TYPE_STILL_IMAGE;
    }
}
