/*
 * Holds one raw List field, ss, with no accessors or behavior.
 */
package com.mirivel.wowo.android.spacestation.bean;

import java.util.List;

public class MultiText {
    private List ss;
}
