package com.mirivel.wowo.android.ireader.widget.page;
// SKELETON featb
public class PageView extends android.view.View { public PageView(android.content.Context c){super(c);} public interface TouchListener{} }
