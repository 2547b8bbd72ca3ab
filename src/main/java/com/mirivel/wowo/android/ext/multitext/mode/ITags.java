/*
 * Holds the tag names used in rich-text markup. Each one is a plain compile-time String constant.
 */
package com.mirivel.wowo.android.ext.multitext.mode;

public interface ITags {

        String h2 = "h2";
        String h5 = "h5";
        String img = "img";
        String line = "line";
        String video = "video";
        String link = "link";
        String a = "a";
        String block_quote = "blockquote";

}
