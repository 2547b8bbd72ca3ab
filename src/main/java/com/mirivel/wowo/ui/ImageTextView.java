package com.mirivel.wowo.ui;
// SKELETON featb
public class ImageTextView extends android.widget.TextView { public ImageTextView(android.content.Context c){super(c);} }
