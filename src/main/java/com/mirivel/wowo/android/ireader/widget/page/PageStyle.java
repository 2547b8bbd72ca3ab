package com.mirivel.wowo.android.ireader.widget.page;
// SKELETON featb
public enum PageStyle { BG_0, BG_1, BG_2, NIGHT }
