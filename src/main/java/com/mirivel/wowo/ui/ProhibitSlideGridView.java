package com.mirivel.wowo.ui;
// SKELETON featb
public class ProhibitSlideGridView extends android.widget.GridView { public ProhibitSlideGridView(android.content.Context c){super(c);} }
