package com.mirivel.wowo.android.ireader.utils;
// SKELETON featb
public class StringUtils {}
