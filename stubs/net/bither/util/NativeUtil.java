// Stand-in for bither's NativeUtil (net.bither.util.NativeUtil, a libjpeg JNI compressor with this
// app's helpers): JPEG compression hands on to android.graphics.Bitmap.compress; the helpers read
// images, name file sizes and pick a compression quality from the file size.
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public class NativeUtil {

    /** Longest side a decoded image may have; larger images are read at a power-of-two fraction. */
    private static final int MAX_SIDE = 4096;

    private static final NativeUtil INSTANCE = new NativeUtil();

    private NativeUtil() {
    }

    public static NativeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the image file at path, turned upright by its EXIF orientation. Returns null when the
     * file is missing or is no image.
     */
    public Bitmap getSDCardImg(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = readRotation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** A byte count as text: "512B", "12.50KB", "3.20MB", "1.05GB". */
    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Writes bitmap as a JPEG of the given quality (0-100) to fileName. optimize asked the native
     * encoder for optimized Huffman tables; Bitmap.compress has no such switch. Throws when the
     * file cannot be written.
     */
    public static void compressBitmap(Bitmap bitmap, int quality, String fileName, boolean optimize) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("no bitmap to compress");
        }
        File out = new File(fileName);
        File dir = out.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        int q = Math.max(0, Math.min(100, quality));
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, q, os)) {
                throw new IllegalStateException("JPEG encoding failed for " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + fileName, e);
        }
    }

    /** Quality for task-submission images: 100 (no recompression) up to 300 KB, lower for larger files. */
    public static int measureQuality4Task(long fileLength) {
        long kb = fileLength / 1024;
        if (kb <= 300) return 100;
        if (kb <= 1024) return 85;
        if (kb <= 3 * 1024) return 75;
        return 60;
    }

    /** Quality for posted media images: 100 (no recompression) up to 500 KB, lower for larger files. */
    public static int measureQuality4Media(long fileLength) {
        long kb = fileLength / 1024;
        if (kb <= 500) return 100;
        if (kb <= 2 * 1024) return 85;
        if (kb <= 5 * 1024) return 75;
        return 65;
    }

    /** True for a GIF: by the file's first bytes when path is a local file, else by its extension. */
    public static boolean isGif(String path) {
        byte[] head = readHead(path, 6);
        if (head != null) {
            String s = new String(head, 0, 6, java.nio.charset.StandardCharsets.US_ASCII);
            return s.equals("GIF87a") || s.equals("GIF89a");
        }
        return hasExtension(path, ".gif");
    }

    /** True for a WebP image: by the file's first bytes when path is a local file, else by its extension. */
    public static boolean isWebp(String path) {
        byte[] head = readHead(path, 12);
        if (head != null) {
            String s = new String(head, 0, 12, java.nio.charset.StandardCharsets.US_ASCII);
            return s.startsWith("RIFF") && s.substring(8).equals("WEBP");
        }
        return hasExtension(path, ".webp");
    }

    private static byte[] readHead(String path, int n) {
        if (path == null) {
            return null;
        }
        File f = new File(path.startsWith("file://") ? path.substring(7) : path);
        if (!f.isFile() || f.length() < n) {
            return null;
        }
        byte[] head = new byte[n];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < n) {
                int r = in.read(head, off, n - off);
                if (r < 0) return null;
                off += r;
            }
            return head;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean hasExtension(String path, String ext) {
        if (path == null) {
            return false;
        }
        String p = path;
        int cut = p.indexOf('?');
        if (cut >= 0) p = p.substring(0, cut);
        cut = p.indexOf('#');
        if (cut >= 0) p = p.substring(0, cut);
        return p.toLowerCase(Locale.ROOT).endsWith(ext);
    }
}
