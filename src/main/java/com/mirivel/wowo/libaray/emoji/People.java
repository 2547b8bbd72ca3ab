package com.mirivel.wowo.libaray.emoji;

/**
 * The face emoji offered in the emoji panels.
 */
public class People {

    public static final Emojicon[] DATA;

    static {
        // Faces, U+1F600 to U+1F64F, followed by a few hand gestures.
        int[] extra = {0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F44A, 0x1F4AA, 0x1F64F, 0x2764};
        int faces = 0x1F64F - 0x1F600 + 1;
        DATA = new Emojicon[faces + extra.length - 1];
        int n = 0;
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            DATA[n++] = Emojicon.fromCodePoint(cp);
        }
        for (int cp : extra) {
            if (cp == 0x1F64F) {
                // Already in the face range.
                continue;
            }
            DATA[n++] = Emojicon.fromCodePoint(cp);
        }
    }
}
