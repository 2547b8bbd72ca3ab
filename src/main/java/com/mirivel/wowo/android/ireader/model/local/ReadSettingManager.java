package com.mirivel.wowo.android.ireader.model.local;
// SKELETON featb
public class ReadSettingManager {}
