/*
 * Bitmap helpers built on Android and ZXing: encoding text into a black-and-white QR bitmap,
 * decoding a QR code from a bitmap, rendering a View into a bitmap and saving a video's first
 * frame as a JPEG file. The methods are independent and keep no state; each reports failure by
 * returning null rather than throwing, and the View helpers rely on measure and layout to give an
 * undisplayed view a size.
 */
package com.mirivel.wowo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 位图工具：二维码生成与识别、View 截图、视频取帧
 */
public class BitmapUtils {

    /**
     * 生成二维码图片
     *
     * @param margin 二维码四周的空白（模块数）
     */
    public static Bitmap createQRImage(String content, int width, int height, int margin) {
        // Empty content or a non-positive size gives null without calling the encoder.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets about 30% of the code be damaged and still read, at the cost of more
            // modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            // The writer scales the modules up to the requested size, so the matrix is read over
            // the full width × height.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout matching setPixels with stride width: pixel (x, y) sits at
                    // y × width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 识别图片中的二维码，识别不到时返回 null */
    public static String getResult(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        try {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // Decoding needs luminance, so the ARGB pixels go through RGBLuminanceSource and
            // HybridBinarizer to become black and white.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            // When no code is found decode throws rather than returning, so the catch below is the
            // usual null path.
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result == null ? null : result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** 已经布局好的 View 的截图 */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) return null;
        int w = view.getWidth(), h = view.getHeight();
        // A view that has not been laid out has zero size; it is measured instead and drawn
        // through the sized overload, which returns null if the measured size is still
        // non-positive.
        if (w <= 0 || h <= 0) {
            int[] size = ViewUtils.measureView(view);
            return getViewBitmap(view, size[0], size[1]);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 把 View 按 width × height 测量、布局后绘制成位图（用于未显示的 View） */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) return null;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 取视频第一帧存为 JPEG，返回图片路径；失败时返回 null */
    public static String getVideoFramePath(String videoPath) {
        if (!FileUtils.checkFileValidity(videoPath)) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream out = null;
        try {
            retriever.setDataSource(videoPath);
            // Time 0 microseconds, the start of the video.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) return null;
            File file = new File(FileUtils.getMediaDir(), FileUtils.getPhotoFileUUIDName());
            out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null returns, so the stream is closed and
            // the retriever released; a failure in release is swallowed so it cannot replace the
            // result.
            Utils.closeIO(out);
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
