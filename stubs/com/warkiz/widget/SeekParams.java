// Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget.SeekParams): what a seek change
// reports to the OnSeekChangeListener.
package com.warkiz.widget;

public class SeekParams {

    /** The progress after the change. */
    public int progress;
    /** True when the change came from the user's touch, false when set by code. */
    public boolean fromUser;

    SeekParams(int progress, boolean fromUser) {
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
