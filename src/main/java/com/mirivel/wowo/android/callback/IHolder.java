package com.mirivel.wowo.android.callback;

/**
 * viewholder标志
 */
public interface IHolder {

}
