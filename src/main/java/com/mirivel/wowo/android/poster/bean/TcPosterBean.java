/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirivel.wowo.android.poster.bean;

public class TcPosterBean {
}
