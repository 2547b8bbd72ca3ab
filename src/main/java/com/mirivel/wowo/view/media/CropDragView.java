/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirivel.wowo.view.media;

public class CropDragView {
}
