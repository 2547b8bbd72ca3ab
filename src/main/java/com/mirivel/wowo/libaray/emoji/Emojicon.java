/*
 * Wraps one emoji's text so arrays of emoji can go into a Bundle as Serializable values.
 */
package com.mirivel.wowo.libaray.emoji;

import java.io.Serializable;

/**
 * One emoji, held as its text.
 */
public class Emojicon implements Serializable {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars returns two chars, a surrogate pair, for code points above U+FFFF,
        // such as every face from U+1F600.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
