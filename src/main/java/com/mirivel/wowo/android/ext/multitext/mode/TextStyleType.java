/*
 * Lists the text styles that MText.parse matches tag strings against by name.
 */
package com.mirivel.wowo.android.ext.multitext.mode;

import java.io.Serializable;

public enum TextStyleType implements Serializable {
    h2,
    h5,
    normal,
    blockQuote
}
