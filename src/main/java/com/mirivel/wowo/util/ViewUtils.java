/*
 * Helpers for views, text and the soft keyboard that accept null views, plus measuring routines.
 * subTextViewMore fits text into a line budget by binary-searching the prefix length. For each
 * candidate it asks a StaticLayout built with the TextView's paint how many lines the text takes.
 * generateColor loads an image through Glide, averages a sampled grid of its pixels in
 * averageColor and passes the colour, darkened if asked, to the callback.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirivel.wowo.android.callback.ICompletedExecute;

/**
 * View 相关的常用操作
 */
public class ViewUtils {

    /**
     * Skips setVisibility when the view already has the requested value; a null view is ignored.
     */
    public static void setViewVisible(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** null 当作空字符串 */
    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    /** 有内容时显示，没有内容时 GONE */
    public static void setTextWithVisible(TextView textView, CharSequence text) {
        if (textView == null) return;
        setText(textView, text);
        // Visibility follows the text passed in, so both null and "" hide the view.
        setViewVisible(textView, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** 有内容时显示，没有内容时 INVISIBLE（仍然占位） */
    public static void setTextWithInVisible(TextView textView, CharSequence text) {
        if (textView == null) return;
        setText(textView, text);
        setViewVisible(textView, TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    /** TextView 的文字，去掉首尾空白；没有时返回 "" */
    public static String getTrimText4TextView(TextView textView) {
        return getSafeTextViewText(textView).trim();
    }

    /** TextView 的文字，原样返回；没有时返回 "" */
    public static String getText4TextView(TextView textView) {
        return getSafeTextViewText(textView);
    }

    /**
     * Never returns null, so callers can trim or compare the result without checks.
     */
    public static String getSafeTextViewText(TextView textView) {
        if (textView == null || textView.getText() == null) return "";
        return textView.getText().toString();
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        // Focus comes first because the input method shows only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 按内容测量 View，返回 {宽, 高}（像素） */
    public static int[] measureView(View view) {
        if (view == null) return new int[]{0, 0};
        // UNSPECIFIED with size 0 lets the view take its natural size, ignoring its layout params
        // and parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** 文字按 TextView 的字体绘制时的宽度（像素） */
    public static int measureTextWidth(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) return 0;
        // Rounds up so the width never falls short of the drawn text: 10.2 px becomes 11.
        return (int) Math.ceil(textView.getPaint().measureText(text));
    }

    public static int getTextWidth(Paint paint, String text) {
        if (paint == null || TextUtils.isEmpty(text)) return 0;
        return (int) Math.ceil(paint.measureText(text));
    }

    /**
     * 在 maxWidth 宽、maxLines 行内放下文字。能放下时原样返回；放不下时返回最长的前缀，
     * 使 "前缀 + more" 仍在 maxLines 行内（返回值不带 more）。
     */
    public static String subTextViewMore(TextView textView, String text, int maxWidth, int maxLines, String more) {
        return subTextViewMore(textView, text, maxWidth, maxLines, more, 0);
    }

    /**
     * 同上，放不下时再从前缀末尾多去掉 reserveChars 个字符留出余量。
     */
    public static String subTextViewMore(TextView textView, String text, int maxWidth, int maxLines, String more, int reserveChars) {
        if (text == null) text = "";
        // With no view, or a non-positive width or line budget, there is nothing to measure
        // against, so the text comes back whole (null as "").
        if (textView == null || maxWidth <= 0 || maxLines <= 0) return text;
        TextPaint paint = textView.getPaint();
        // Text that already fits needs no search and gets no room for the suffix.
        if (lineCount(paint, text, maxWidth) <= maxLines) {
            return text;
        }
        String suffix = more == null ? "" : more;
        // low only moves to lengths proven to fit, so 0 is the floor even when the suffix alone
        // overflows.
        int low = 0, high = text.length();
        // largest prefix length whose text plus suffix still fits
        while (low < high) {
            // Rounding the midpoint up keeps the loop moving when low is set to mid. For length
            // 10: mid 5 fits, so low is 5; mid 8 fails, so high is 7; mid 6 fits, so low is 6; mid
            // 7 fails, so high is 6; the result is 6.
            int mid = (low + high + 1) >>> 1;
            if (lineCount(paint, text.substring(0, mid) + suffix, maxWidth) <= maxLines) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // A negative reserveChars counts as 0, and end cannot drop below 0: low 6 with reserve 2
        // gives 4, and with reserve 10 gives 0.
        int end = Math.max(0, low - Math.max(0, reserveChars));
        // never cut a surrogate pair in two
        if (end > 0 && end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }

    @SuppressWarnings("deprecation")
    private static int lineCount(TextPaint paint, CharSequence text, int width) {
        // Lays the text out at the given width with the view's paint, line spacing 1, no extra
        // spacing and includepad false, then counts the lines.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount();
    }

    /** 超过 maxLength 个字符时截断并加上 ellipsis */
    public static String cutMaxString(String text, int maxLength, String ellipsis) {
        if (text == null) return "";
        // maxLength counts UTF-16 chars and the ellipsis is added on top, so the result can be
        // longer than maxLength.
        if (text.length() <= maxLength) return text;
        return text.substring(0, maxLength) + (ellipsis == null ? "" : ellipsis);
    }

    /** 越界安全的 substring：下标会被限制在字符串范围内 */
    public static String safeSubString(String text, int start, int end) {
        if (text == null) return "";
        // start is clamped to [0, length] and end to [start, length], so bad indices shorten the
        // result instead of throwing: "hello" with 3 and 99 gives "lo".
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        return text.substring(start, end);
    }

    /** 把换行替换为 replacement；文字为空时返回 defaultText */
    public static String replaceLineStr(String text, String replacement, String defaultText) {
        // Text made only of whitespace also counts as empty.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) return defaultText;
        // \r\n is tried before the single-character forms, so a Windows line break becomes one
        // replacement, not two.
        return text.replaceAll("\\r\\n|\\r|\\n", replacement == null ? "" : replacement);
    }

    /** 一个居中显示 text 的 TextView */
    public static TextView getTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    /**
     * 取图片的平均颜色。dark 为 true 时把颜色压暗，使其上的白色文字可读。
     * 结果在主线程回调 callback.onCompleted(成功与否, 颜色, 错误信息)。
     */
    public static void generateColor(RequestManager rm, String url, final boolean dark,
                                     final ICompletedExecute<Integer, String> callback) {
        // Missing inputs report failure at once on the calling thread, without starting a load.
        if (rm == null || TextUtils.isEmpty(url)) {
            if (callback != null) callback.onCompleted(false, 0, "no image");
            return;
        }
        // The target size asks Glide for a bitmap sized for 100 by 100 pixels, which keeps the
        // sampling small.
        rm.asBitmap().load(url).into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int color = averageColor(resource);
                if (dark) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    // Caps the HSV value at 0.45 and keeps hue and saturation, so only colours
                    // brighter than that change.
                    hsv[2] = Math.min(hsv[2], 0.45f);
                    color = Color.HSVToColor(hsv);
                }
                if (callback != null) callback.onCompleted(true, color, null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) callback.onCompleted(false, 0, "load failed");
            }
        });
    }

    private static int averageColor(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w <= 0 || h <= 0) return Color.BLACK;
        // Steps aim at about 32 samples per side. A 100 px side steps by 3 and samples 0, 3, …,
        // 99, 34 points in all; sides under 64 px step by 1 and read every pixel.
        int stepX = Math.max(1, w / 32), stepY = Math.max(1, h / 32);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int c = bitmap.getPixel(x, y);
                // Pixels with alpha below 16 are almost invisible, so their colour is left out of
                // the average.
                if (Color.alpha(c) < 16) continue;
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        // If every sampled pixel was skipped, as in a fully transparent image, the result is
        // black.
        if (n == 0) return Color.BLACK;
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
