/*
 * A ListView meant to sit inside a ScrollView; it measures its height as at most a very large
 * value, so it grows to show every row.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示所有数据，需要嵌套在ScollView中，[仅用于数据固定的化]
 */
public class MyHightListView extends ListView {

	public MyHightListView(Context context) {
		super(context);
	}

	public MyHightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the MeasureSpec size bits, because the top two
		// bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
