package com.mirivel.wowo.libaray.bigimg.biv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirivel.wowo.libaray.bigimg.biv.BigImageViewer;
import com.mirivel.wowo.libaray.bigimg.biv.indicator.ProgressIndicator;
import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoader;
import com.mirivel.wowo.libaray.bigimg.biv.utils.ThreadedCallbacks;

import java.io.File;

/**
 * Shows a possibly very large image from a Uri: the image is fetched to a file through
 * BigImageViewer's ImageLoader, decoded at most at the size the screen can use, and shown in a
 * ScaleImageView that can be pinched, double-tapped and panned. A tap and a long press on the
 * image are the clicks of this view.
 */
public class BigImageView extends FrameLayout {

    /** Longest side a decoded image may have; larger files are sampled down. */
    private static final int MAX_DECODE_SIZE = 4096;

    private final ScaleImageView mImageView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ImageLoader.Callback mUserCallback;
    private ProgressIndicator mProgressIndicator;
    private View mProgressView;
    private Uri mUri;
    private boolean mEnableZoom = true;
    private int mLoadGeneration;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageView = new ScaleImageView(context);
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
    public ScaleImageView getSSIV() {
        return mImageView.getDrawable() == null ? null : mImageView;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isZooming() {
        return mImageView.isZoomed();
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
            final Bitmap bitmap = decode(image);
            mMainHandler.post(() -> {
                if (generation != mLoadGeneration) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return;
                }
                if (bitmap == null) {
                    if (mUserCallback != null) {
                        mUserCallback.onFail(new IllegalStateException("cannot decode " + image));
                    }
                    return;
                }
                mImageView.setZoomEnabled(mEnableZoom);
                mImageView.setDoubleTapZoomEnabled(mEnableZoom);
                mImageView.setImage(bitmap);
                if (mUserCallback != null) {
                    mUserCallback.onSuccess(image);
                }
            });
        }, "BigImageView-decode").start();
    }

    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Image view with fit-to-width display, pinch zoom, double-tap zoom and panning. A tap and a
     * long press go to the BigImageView's click listeners.
     */
    public class ScaleImageView extends ImageView {

        private static final float MAX_SCALE_FACTOR = 4f;
        private static final float DOUBLE_TAP_FACTOR = 2.5f;

        private final Matrix mMatrix = new Matrix();
        private final RectF mBounds = new RectF();
        private final GestureDetector mGestureDetector;
        private final ScaleGestureDetector mScaleDetector;
        private boolean mZoomEnabled = true;
        private boolean mDoubleTapZoomEnabled = true;
        /** Scale at which the image fits the view. */
        private float mBaseScale = 1f;

        ScaleImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return BigImageView.this.performClick();
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    BigImageView.this.performLongClick();
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!mDoubleTapZoomEnabled || getDrawable() == null) {
                        return false;
                    }
                    float target = isZoomed() ? mBaseScale : mBaseScale * DOUBLE_TAP_FACTOR;
                    float factor = target / currentScale();
                    mMatrix.postScale(factor, factor, e.getX(), e.getY());
                    fixBounds();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (!isZoomed()) {
                        return false;
                    }
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixBounds();
                    return true;
                }
            });
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (!mZoomEnabled || getDrawable() == null) {
                        return false;
                    }
                    float scale = currentScale();
                    float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_SCALE_FACTOR, scale * detector.getScaleFactor()));
                    float factor = target / scale;
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    fixBounds();
                    return true;
                }
            });
        }

        public void setDoubleTapZoomEnabled(boolean enabled) {
            mDoubleTapZoomEnabled = enabled;
        }

        public void setZoomEnabled(boolean enabled) {
            mZoomEnabled = enabled;
            if (!enabled) {
                resetMatrix();
            }
        }

        /**
         * Drops the shown image and frees its memory.
         */
        public void recycle() {
            Drawable drawable = getDrawable();
            setImageDrawable(null);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        void setImage(Bitmap bitmap) {
            setImageBitmap(bitmap);
            resetMatrix();
        }

        boolean isZoomed() {
            return getDrawable() != null && currentScale() > mBaseScale * 1.01f;
        }

        private float currentScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            resetMatrix();
        }

        /**
         * Fits the image to the view width; an image shorter than the view is centred vertically,
         * a taller one starts at its top.
         */
        private void resetMatrix() {
            Drawable drawable = getDrawable();
            int width = getWidth();
            int height = getHeight();
            mMatrix.reset();
            if (drawable == null || width == 0 || height == 0
                    || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                setImageMatrix(mMatrix);
                return;
            }
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            mBaseScale = width / dw;
            mMatrix.postScale(mBaseScale, mBaseScale);
            float scaledHeight = dh * mBaseScale;
            float dx = (width - dw * mBaseScale) / 2f;
            float dy = scaledHeight < height ? (height - scaledHeight) / 2f : 0f;
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }

        /**
         * Keeps the image from being dragged away from the view edges.
         */
        private void fixBounds() {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            mBounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(mBounds);
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            if (mBounds.width() <= width) {
                dx = (width - mBounds.width()) / 2f - mBounds.left;
            } else if (mBounds.left > 0) {
                dx = -mBounds.left;
            } else if (mBounds.right < width) {
                dx = width - mBounds.right;
            }
            if (mBounds.height() <= height) {
                dy = (height - mBounds.height()) / 2f - mBounds.top;
            } else if (mBounds.top > 0) {
                dy = -mBounds.top;
            } else if (mBounds.bottom < height) {
                dy = height - mBounds.bottom;
            }
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            // While zoomed the parent (a pager) must not take the pan.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
            }
            return true;
        }
    }
}
