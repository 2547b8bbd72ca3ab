/*
 * Turns Chinese text into lowercase pinyin and uses it to tag and order CitySortBean lists by
 * initial. getSelling uses the ICU transliterator built once in the private constructor, or, when
 * that is null, swaps each level-1 GB2312 hanzi for its initial through boundary codes built on
 * first use. syncData1 tags each bean with the first letter of its name's pinyin. syncData3
 * returns a sorted copy and relies on those tags, with a null tag sorting into the "#" group.
 */
package com.mirivel.wowo.imlea;

import android.os.Build;
import android.text.TextUtils;

import com.mirivel.wowo.android.poster.bean.CitySortBean;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 汉字转拼音，以及按拼音首字母给列表分组排序。
 * <p>
 * Android 10 及以上使用系统 ICU 的 Han-Latin 转换得到完整拼音；更早的系统按 GB2312 编码区间
 * 只能得到每个汉字的拼音首字母。
 */
public class CharacterParser {
    /**
     * Created eagerly; the static helpers reach getSelling through this one instance.
     */
    private static final CharacterParser sInstance = new CharacterParser();
    /** 不是字母开头的名称的分组（显示为 "#"，tag 用紧跟 'Z' 之后的 '['，排序时自然在字母之后） */
    private static final String TAG_OTHER = "[";

    /** GB2312 一级汉字中各拼音首字母区间的第一个字（没有 I、U、V 开头的拼音） */
    private static final String LETTER_BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
    private static final int GB_END = 0xD7FA; // last level-1 code + 1

    /**
     * Stays null below Android 10 or when ICU creation threw, and getSelling then falls back to
     * getFirstLetter.
     */
    private Object mTransliterator;
    /**
     * Two-byte GB2312 codes of LETTER_BOUNDARY_CHARS, index-aligned with LETTERS (23 entries
     * each).
     */
    private int[] mBoundaryCodes;

    public static CharacterParser getInstance() {
        return sInstance;
    }

    private CharacterParser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                mTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Exception e) {
                mTransliterator = null;
            }
        }
    }

    /**
     * 文字的拼音（小写、无空格），如 "张三" 得到 "zhangsan"；非汉字原样保留（字母转小写）。
     */
    public String getSelling(String text) {
        if (TextUtils.isEmpty(text)) return "";
        String result;
        if (mTransliterator != null) {
            result = ((android.icu.text.Transliterator) mTransliterator).transliterate(text);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                char letter = getFirstLetter(c);
                sb.append(letter != 0 ? letter : c);
            }
            result = sb.toString();
        }
        // Spaces that the transliteration leaves between syllables are stripped, and
        // Locale.ENGLISH keeps lowercasing independent of the device locale.
        return result.replaceAll("\\s+", "").toLowerCase(Locale.ENGLISH);
    }

    /** 一级汉字的拼音首字母（大写），不是一级汉字时返回 0 */
    private char getFirstLetter(char c) {
        if (c < 0x80) return 0;
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        // A character GB2312 cannot encode is replaced by a single byte, so it is rejected here.
        if (bytes.length != 2) return 0;
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        int[] boundaries = getBoundaryCodes();
        if (code < boundaries[0] || code >= GB_END) return 0;
        // Scanning down from the last boundary, the first one not above code gives the letter: a
        // code between boundaries[1] and boundaries[2] yields LETTERS[1], 'B'.
        for (int i = boundaries.length - 1; i >= 0; i--) {
            if (code >= boundaries[i]) return LETTERS[i];
        }
        return 0;
    }

    private synchronized int[] getBoundaryCodes() {
        if (mBoundaryCodes == null) {
            int[] codes = new int[LETTER_BOUNDARY_CHARS.length()];
            for (int i = 0; i < codes.length; i++) {
                byte[] b = String.valueOf(LETTER_BOUNDARY_CHARS.charAt(i)).getBytes(Charset.forName("GB2312"));
                codes[i] = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
            }
            mBoundaryCodes = codes;
        }
        return mBoundaryCodes;
    }

    /** 按名称（getTagName）的拼音首字母写入分组 tag：A-Z，其他为 "["（即 "#" 组） */
    public static <T extends CitySortBean> List<T> syncData1(List<T> list) {
        if (list == null) return new ArrayList<>();
        for (T bean : list) {
            if (bean == null) continue;
            String py = getInstance().getSelling(bean.getTagName());
            // An empty name gives 0, which fails the A-Z check and lands in the other group, as do
            // digits and symbols.
            char first = py.isEmpty() ? 0 : Character.toUpperCase(py.charAt(0));
            bean.setTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : TAG_OTHER);
        }
        return list;
    }

    /**
     * 按分组排序：isFirst 的项最前，然后按 tag 的字母顺序（"[" 即 "#" 组在字母之后）；
     * 同一分组中分组标题（adapterType 不为 0 的项）在前，其余保持原顺序。
     */
    public static <T extends CitySortBean> List<T> syncData3(List<T> list) {
        if (list == null) return new ArrayList<>();
        List<T> result = new ArrayList<>(list);
        // Collections.sort is stable, so returning 0 keeps equal items in input order, and the
        // caller's list is left unordered.
        Collections.sort(result, (a, b) -> {
            if (a.isFirst != b.isFirst) return a.isFirst ? -1 : 1;
            int c = sortKey(a.getTag()).compareTo(sortKey(b.getTag()));
            if (c != 0) return c;
            boolean ha = a.adapterType != 0, hb = b.adapterType != 0;
            if (ha != hb) return ha ? -1 : 1;
            return 0;
        });
        return result;
    }

    private static String sortKey(String tag) {
        return tag == null ? TAG_OTHER : tag;
    }
}
