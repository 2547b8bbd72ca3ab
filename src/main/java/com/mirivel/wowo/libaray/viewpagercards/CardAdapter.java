/*
 * Interface that a view pager card adapter implements to supply card views and their base
 * elevation.
 */
package com.mirivel.wowo.libaray.viewpagercards;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 6;

    CardView getCardViewAt(int position);

    int getCount();

    float getBaseElevation();
}
