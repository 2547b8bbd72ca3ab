package com.mirivel.wowo.android.ireader.widget.page;
// SKELETON featb
public class PageLoader { public interface OnPageChangeListener{} public static class CurImage{} }
