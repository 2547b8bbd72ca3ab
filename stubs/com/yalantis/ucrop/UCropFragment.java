// Stand-in for uCrop's UCropFragment (com.yalantis.ucrop.UCropFragment, fork with rotate/reset/done/
// setAspectRatio): a plain working crop. It shows the source image with the crop frame; rotate() turns
// the image by 90 degrees, setAspectRatio() sets the frame (0 = the whole image), and done() writes the
// largest centred part of the turned image with that ratio to the output uri, in the chosen format and
// quality. No gestures.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.ucrop.callback.ViewChangeObserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {

    private static final int PREVIEW_MAX_SIDE = 2048;
    private static final int OUTPUT_MAX_SIDE = 4096;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UCropFragmentCallback mCallback;
    private ViewChangeObserver mObserver;
    private CropView mCropView;
    private Bitmap mPreview;
    private int mRotation;
    private float mAspectRatio;
    private boolean mBusy;

    static UCropFragment newInstance(Bundle bundle) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements neither callback is ignored here, so crop results and loading
        // changes go nowhere. The library instead throws a ClassCastException when attached to a
        // host without UCropFragmentCallback.
        Object host = getParentFragment() != null ? getParentFragment() : context;
        if (host instanceof UCropFragmentCallback) {
            mCallback = (UCropFragmentCallback) host;
        }
        if (host instanceof ViewChangeObserver) {
            mObserver = (ViewChangeObserver) host;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
        mObserver = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mCropView = new CropView(inflater.getContext());
        mCropView.showGrid = args().getBoolean(UCrop.Options.EXTRA_SHOW_CROP_GRID, true);
        mCropView.setBackgroundColor(Color.BLACK);
        return mCropView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Uri input = args().getParcelable(UCrop.EXTRA_INPUT_URI);
        final ContentResolver resolver = view.getContext().getContentResolver();
        setLoading(true);
        new Thread(() -> {
            Bitmap preview = null;
            try {
                preview = decode(resolver, input, PREVIEW_MAX_SIDE);
            } catch (IOException | RuntimeException e) {
                // shown as an empty frame; done() reports the error
            }
            final Bitmap result = preview;
            mMainHandler.post(() -> {
                setLoading(false);
                mPreview = result;
                updateView();
            });
        }, "ucrop-load").start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCropView = null;
    }

    private Bundle args() {
        return getArguments() != null ? getArguments() : new Bundle();
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = Math.max(0f, aspectRatio);
        updateView();
    }

    /** Turns the image clockwise by 90 degrees. */
    public void rotate() {
        mRotation = (mRotation + 90) % 360;
        updateView();
        notifyChange();
    }

    /** Puts the image back as it was loaded; the aspect ratio stays. */
    public void reset() {
        mRotation = 0;
        updateView();
        notifyChange();
    }

    private void notifyChange() {
        if (mObserver != null) {
            mObserver.onChange(mRotation != 0);
        }
    }

    /** Crops on a worker thread and reports to the host's onCropFinish on the main thread. */
    public void done() {
        if (mBusy || getContext() == null) {
            return;
        }
        final Bundle args = args();
        final Uri input = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        final Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        final ContentResolver resolver = getContext().getContentResolver();
        final int rotation = mRotation;
        final float ratio = mAspectRatio;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String formatName = args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        if (formatName != null) {
            format = Bitmap.CompressFormat.valueOf(formatName);
        }
        final Bitmap.CompressFormat compressFormat = format;
        final int quality = args.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        mBusy = true;
        setLoading(true);
        new Thread(() -> {
            UCropResult result;
            try {
                if (input == null || output == null) {
                    throw new IllegalArgumentException("Both input and output Uri must be specified");
                }
                Bitmap source = decode(resolver, input, OUTPUT_MAX_SIDE);
                Bitmap turned = turn(source, rotation);
                Rect crop = cropRect(turned.getWidth(), turned.getHeight(), ratio);
                Bitmap cropped = Bitmap.createBitmap(turned, crop.left, crop.top, crop.width(), crop.height());
                try (OutputStream os = resolver.openOutputStream(output)) {
                    if (os == null || !cropped.compress(compressFormat, quality, os)) {
                        throw new IOException("Cannot write the cropped image to " + output);
                    }
                }
                // The result carries only the output uri. The library's result also holds the crop
                // aspect ratio, the output width and height, and the crop offsets, none of which
                // are present here.
                Intent data = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                result = new UCropResult(Activity.RESULT_OK, data);
            } catch (Exception | OutOfMemoryError e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            final UCropResult finalResult = result;
            mMainHandler.post(() -> {
                mBusy = false;
                setLoading(false);
                if (mCallback != null) {
                    mCallback.onCropFinish(finalResult);
                }
            });
        }, "ucrop-crop").start();
    }

    private void setLoading(boolean loading) {
        if (mCallback != null) {
            mCallback.loadingProgress(loading);
        }
    }

    private void updateView() {
        if (mCropView != null) {
            mCropView.setImage(mPreview == null ? null : turn(mPreview, mRotation), mAspectRatio);
        }
    }

    /**
     * The source is decoded as stored, with no EXIF orientation applied, so a camera photo saved
     * sideways with an orientation tag is shown and cropped turned. The library reads the EXIF
     * orientation and rotates the image to match.
     */
    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (bounds.outWidth / sample > maxSide || bounds.outHeight / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot read an image from " + uri);
        }
        return bitmap;
    }

    private static Bitmap turn(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The largest centred rectangle of width/height == ratio; the whole image for ratio 0. */
    static Rect cropRect(int width, int height, float ratio) {
        if (ratio <= 0f || width <= 0 || height <= 0) {
            return new Rect(0, 0, Math.max(1, width), Math.max(1, height));
        }
        int w = width;
        int h = Math.round(width / ratio);
        if (h > height) {
            h = height;
            w = Math.round(height * ratio);
        }
        w = Math.max(1, Math.min(w, width));
        h = Math.max(1, Math.min(h, height));
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /** Shows the image fitted into the view, the crop frame, and the dimmed part outside it. */
    private static class CropView extends View {
        private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint mDimPaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mGridPaint = new Paint();
        private Bitmap mImage;
        private float mRatio;
        boolean showGrid = true;

        CropView(Context context) {
            super(context);
            mDimPaint.setColor(0x8C000000);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            mGridPaint.setColor(0x80FFFFFF);
            mGridPaint.setStrokeWidth(1);
        }

        void setImage(Bitmap image, float ratio) {
            mImage = image;
            mRatio = ratio;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mImage == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float scale = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
            float w = mImage.getWidth() * scale;
            float h = mImage.getHeight() * scale;
            RectF dst = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawBitmap(mImage, null, dst, mBitmapPaint);
            Rect crop = cropRect(mImage.getWidth(), mImage.getHeight(), mRatio);
            RectF frame = new RectF(dst.left + crop.left * scale, dst.top + crop.top * scale,
                    dst.left + crop.right * scale, dst.top + crop.bottom * scale);
            canvas.drawRect(dst.left, dst.top, dst.right, frame.top, mDimPaint);
            canvas.drawRect(dst.left, frame.bottom, dst.right, dst.bottom, mDimPaint);
            canvas.drawRect(dst.left, frame.top, frame.left, frame.bottom, mDimPaint);
            canvas.drawRect(frame.right, frame.top, dst.right, frame.bottom, mDimPaint);
            if (showGrid) {
                for (int i = 1; i < 3; i++) {
                    float x = frame.left + frame.width() * i / 3;
                    float y = frame.top + frame.height() * i / 3;
                    canvas.drawLine(x, frame.top, x, frame.bottom, mGridPaint);
                    canvas.drawLine(frame.left, y, frame.right, y, mGridPaint);
                }
            }
            canvas.drawRect(frame, mFramePaint);
        }
    }
}
