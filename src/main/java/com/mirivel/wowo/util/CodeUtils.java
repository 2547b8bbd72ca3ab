/*
 * Keeps one shared generator whose mCode holds the code of the most recent picture, starting as an
 * empty string; createBitmap replaces it with a new code from createCode before drawing, so
 * getCode matches only the last picture made.
 */
package com.mirivel.wowo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture check code: each createBitmap draws a new random code (4 digits and lower-case letters)
 * with noise lines; getCode returns the code of the last picture.
 */
public class CodeUtils {

    /**
     * The set leaves out 0, 1, i, l and o.
     */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 3;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 90;
    private static final int FONT_SIZE = 56;

    private static CodeUtils sInstance;

    private final Random mRandom = new Random();
    private String mCode = "";

    public static synchronized CodeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CodeUtils();
        }
        return sInstance;
    }

    public String getCode() {
        return mCode;
    }

    public Bitmap createBitmap() {
        mCode = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xF2, 0xF2, 0xF2));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // Each of the four characters gets a slot of 240 / 5 = 48 pixels, leaving spare width at
        // the right.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < mCode.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(mRandom.nextBoolean());
            // Each character is placed a little off its slot and slanted.
            paint.setTextSkewX(mRandom.nextInt(11) / 10f - 0.5f);
            // Character i starts between 48i + 24 and 48i + 47, e.g. 24 to 47 for the first.
            float x = step * i + step / 2f + mRandom.nextInt(step / 2);
            // Baseline 45 + 18.67 plus a shift from -9 to +8, so between about 54.7 and 71.7.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + mRandom.nextInt(HEIGHT / 5) - HEIGHT / 10f;
            canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(3);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private String createCode() {
        StringBuilder builder = new StringBuilder(CODE_LENGTH);
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        return builder.toString();
    }

    private int randomColor() {
        // Channels stay below 160, keeping text and lines darker than the background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
