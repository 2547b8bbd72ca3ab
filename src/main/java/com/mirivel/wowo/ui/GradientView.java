package com.mirivel.wowo.ui;
// SKELETON featb
public class GradientView extends android.view.View { public GradientView(android.content.Context c){super(c);} }
