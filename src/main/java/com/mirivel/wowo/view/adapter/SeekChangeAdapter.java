/*
 * Gives every OnSeekChangeListener callback an empty body, so a listener can subclass it and
 * override only the seek events it cares about.
 */
package com.mirivel.wowo.view.adapter;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class SeekChangeAdapter implements OnSeekChangeListener {
    @Override
    public void onSeeking(SeekParams seekParams) {
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
