package com.mirivel.wowo.android.ireader.widget.page;
// SKELETON featb
public class TxtChapter {}
