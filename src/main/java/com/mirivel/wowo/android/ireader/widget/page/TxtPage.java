/*
 * Holds one page's lines, position, title and title line count, all package-visible.
 */
package com.mirivel.wowo.android.ireader.widget.page;

import java.util.List;

public class TxtPage {
    List<String> lines;
    int position;
    String title;
    int titleLines;
}
