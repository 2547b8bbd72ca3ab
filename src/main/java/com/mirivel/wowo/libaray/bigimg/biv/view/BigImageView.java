package com.mirivel.wowo.libaray.bigimg.biv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mirivel.wowo.libaray.bigimg.biv.BigImageViewer;
import com.mirivel.wowo.libaray.bigimg.biv.indicator.ProgressIndicator;
import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoader;
import com.mirivel.wowo.libaray.bigimg.biv.utils.ThreadedCallbacks;

import java.io.File;

/**
 * Shows a possibly very large image from a Uri: the image is fetched to a file through
 * BigImageViewer's ImageLoader and shown in a SubsamplingScaleImageView, which decodes it in tiles
 * and can be pinched, double-tapped and panned. A GIF is shown as its first frame. A tap and a
 * long press on the image are the clicks of this view.
 */
public class BigImageView extends FrameLayout {

    /** Longest side an image decoded here (not in tiles) may have; larger files are sampled down. */
    private static final int MAX_DECODE_SIZE = 4096;

    private final SubsamplingImageView mImageView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ImageLoader.Callback mUserCallback;
    private ProgressIndicator mProgressIndicator;
    private View mProgressView;
    private Uri mUri;
    private boolean mEnableZoom = true;
    private int mLoadGeneration;
    /** mLoadGeneration of the image handed to mImageView. */
    private int mShownGeneration;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageView = new SubsamplingImageView(context);
        mImageView.setOnClickListener(v -> performClick());
        mImageView.setOnLongClickListener(v -> performLongClick());
        mImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoadError(Exception e) {
                if (mShownGeneration == mLoadGeneration && mUserCallback != null) {
                    mUserCallback.onFail(e);
                }
            }
        });
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        mUserCallback = callback;
    }

    public void setProgressIndicator(ProgressIndicator progressIndicator) {
        mProgressIndicator = progressIndicator;
    }

    /**
     * Turns pinch and double-tap zoom on or off for the images shown from now on.
     */
    public void setEnableZoom(boolean enableZoom) {
        mEnableZoom = enableZoom;
        mImageView.setZoomEnabled(enableZoom);
        mImageView.setDoubleTapZoomEnabled(enableZoom);
    }

    /**
     * The view that shows the image; null until an image has been shown.
     */
    public SubsamplingImageView getSSIV() {
        return mImageView.hasImage() ? mImageView : null;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isZooming() {
        return mImageView.isReady() && mImageView.getScale() > mImageView.getMinScale() * 1.01f;
    }

    public void showImage(Uri uri) {
        cancel();
        mUri = uri;
        if (uri == null) {
            return;
        }
        final int generation = ++mLoadGeneration;
        ImageLoader.Callback internal = new ImageLoader.Callback() {
            @Override
            public void onCacheHit(int imageType, File image) {
                if (generation == mLoadGeneration && mUserCallback != null) {
                    mUserCallback.onCacheHit(imageType, image);
                }
            }

            @Override
            public void onCacheMiss(int imageType, File image) {
                if (generation == mLoadGeneration && mUserCallback != null) {
                    mUserCallback.onCacheMiss(imageType, image);
                }
            }

            @Override
            public void onStart() {
                if (generation != mLoadGeneration) {
                    return;
                }
                showProgress();
                if (mUserCallback != null) {
                    mUserCallback.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (generation != mLoadGeneration) {
                    return;
                }
                if (mProgressIndicator != null) {
                    mProgressIndicator.onProgress(progress);
                }
                if (mUserCallback != null) {
                    mUserCallback.onProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                if (generation != mLoadGeneration) {
                    return;
                }
                hideProgress();
                if (mUserCallback != null) {
                    mUserCallback.onFinish();
                }
            }

            @Override
            public void onSuccess(File image) {
                if (generation == mLoadGeneration) {
                    decodeAndShow(generation, image);
                }
            }

            @Override
            public void onFail(Exception error) {
                if (generation == mLoadGeneration && mUserCallback != null) {
                    mUserCallback.onFail(error);
                }
            }
        };
        BigImageViewer.imageLoader().loadImage(requestId(), uri,
                ThreadedCallbacks.create(ImageLoader.Callback.class, internal));
    }

    private int requestId() {
        return System.identityHashCode(this);
    }

    /**
     * Stops the running load, if any; its callbacks are ignored from now on.
     */
    public void cancel() {
        mLoadGeneration++;
        hideProgress();
        if (mUri != null) {
            BigImageViewer.imageLoader().cancel(requestId());
        }
    }

    private void showProgress() {
        if (mProgressIndicator == null) {
            return;
        }
        if (mProgressView == null) {
            mProgressView = mProgressIndicator.getView(this);
            if (mProgressView != null) {
                addView(mProgressView);
            }
        }
        mProgressIndicator.onStart();
    }

    private void hideProgress() {
        if (mProgressView != null) {
            removeView(mProgressView);
            mProgressView = null;
            if (mProgressIndicator != null) {
                mProgressIndicator.onFinish();
            }
        }
    }

    private void decodeAndShow(final int generation, final File image) {
        new Thread(() -> {
            final BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);
            // JPEG, PNG and WebP files are decoded in tiles by the view; the tile decoder cannot
            // read other types (GIF, BMP), so they are decoded here, a GIF as its first frame.
            final boolean tiled = "image/jpeg".equals(bounds.outMimeType) || "image/png".equals(bounds.outMimeType)
                    || "image/webp".equals(bounds.outMimeType);
            final Bitmap bitmap = tiled ? null : decode(image, bounds);
            mMainHandler.post(() -> {
                if (generation != mLoadGeneration) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return;
                }
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || (!tiled && bitmap == null)) {
                    if (mUserCallback != null) {
                        mUserCallback.onFail(new IllegalStateException("cannot decode " + image));
                    }
                    return;
                }
                mImageView.setZoomEnabled(mEnableZoom);
                mImageView.setDoubleTapZoomEnabled(mEnableZoom);
                mImageView.setSourceSize(bounds.outWidth, bounds.outHeight);
                mShownGeneration = generation;
                mImageView.setImage(tiled ? ImageSource.uri(Uri.fromFile(image)) : ImageSource.bitmap(bitmap));
                if (mUserCallback != null) {
                    mUserCallback.onSuccess(image);
                }
            });
        }, "BigImageView-decode").start();
    }

    private static Bitmap decode(File file, BitmapFactory.Options bounds) {
        int sample = 1;
        while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * The SubsamplingScaleImageView of a BigImageView. The image fills the view width: one taller
     * than the view starts at its top, a lower one is centred. Double-tap zoom can be switched off
     * on its own, leaving pinch zoom as it is.
     */
    public static class SubsamplingImageView extends SubsamplingScaleImageView {

        private final GestureDetector mDoubleTapDetector;
        private boolean mDoubleTapZoomEnabled = true;
        private boolean mDoubleTap;
        private int mSourceWidth;
        private int mSourceHeight;

        SubsamplingImageView(Context context) {
            super(context);
            mDoubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    mDoubleTap = true;
                    return true;
                }
            });
        }

        public void setDoubleTapZoomEnabled(boolean enabled) {
            mDoubleTapZoomEnabled = enabled;
        }

        void setSourceSize(int width, int height) {
            mSourceWidth = width;
            mSourceHeight = height;
            updateScaleType();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateScaleType();
        }

        /**
         * SCALE_TYPE_START fits an image taller than the view to its width and shows the top;
         * SCALE_TYPE_CENTER_INSIDE fits a lower one to the width and centres it.
         */
        private void updateScaleType() {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            if (mSourceWidth <= 0 || mSourceHeight <= 0 || width <= 0 || height <= 0) {
                return;
            }
            boolean taller = mSourceHeight * 1f / mSourceWidth > height * 1f / width;
            setMinimumScaleType(taller ? SCALE_TYPE_START : SCALE_TYPE_CENTER_INSIDE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mDoubleTap = false;
            mDoubleTapDetector.onTouchEvent(event);
            if (!mDoubleTap || mDoubleTapZoomEnabled) {
                return super.onTouchEvent(event);
            }
            // The library zooms on a double tap only while zoom is on, so the second tap reaches
            // it with zoom off.
            boolean zoomEnabled = isZoomEnabled();
            setZoomEnabled(false);
            try {
                return super.onTouchEvent(event);
            } finally {
                setZoomEnabled(zoomEnabled);
            }
        }
    }
}
