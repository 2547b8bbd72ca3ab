package com.mirivel.wowo.libaray.bigimg.loader.glide;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Plays a GIF resource a given number of times, then runs a callback on the handler (for example
 * to swap in a still image).
 */
public class GifLoadOneTimeGif {

    private final Handler mHandler;
    private final Runnable mOnFinish;

    public GifLoadOneTimeGif(Handler handler, Runnable onFinish) {
        mHandler = handler;
        mOnFinish = onFinish;
    }

    public void loadOneTimeGif(Context context, int gifResId, ImageView imageView, final int loopCount) {
        final long duration = readDuration(context, gifResId) * Math.max(1, loopCount);
        Glide.with(context).asGif().load(gifResId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                mHandler.post(mOnFinish);
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(loopCount);
                mHandler.postDelayed(mOnFinish, duration);
                return false;
            }
        }).into(imageView);
    }

    /**
     * One play of the GIF in ms: the sum of its frame delays, or 0 when it cannot be read.
     */
    private static long readDuration(Context context, int gifResId) {
        try (InputStream in = context.getResources().openRawResource(gifResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            StandardGifDecoder decoder = new StandardGifDecoder(
                    new GifBitmapProvider(Glide.get(context).getBitmapPool()), header, ByteBuffer.wrap(data));
            long total = 0;
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                total += decoder.getDelay(i);
            }
            decoder.clear();
            return total;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
