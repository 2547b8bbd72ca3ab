package com.mirivel.wowo.android.ireader.model.local;

/**
 * 临时使用的空占位类型
 */
public final class Void {
}
