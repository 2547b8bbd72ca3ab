/*
 * Grid span lookup for MySpaceStationAdapter that skips the section-based sizing of
 * SectionedSpanSizeLookup and asks the adapter for each position's span instead; the constructor
 * still hands the adapter and the layout manager to the superclass.
 */
package com.mirivel.wowo.android.home.ext;

import android.support.v7.widget.GridLayoutManager;

import com.mirivel.wowo.android.home.adapter.MySpaceStationAdapter;
import com.mirivel.wowo.libaray.sectionedrecyclerview.SectionedSpanSizeLookup;

public class MySpaceSpanSizeLookup extends SectionedSpanSizeLookup {

    private MySpaceStationAdapter mAdapter;

    public MySpaceSpanSizeLookup(MySpaceStationAdapter adapter, GridLayoutManager gridLayoutManager) {
        super(adapter, gridLayoutManager);
        mAdapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return mAdapter.getSpanSize(position);
    }
}
