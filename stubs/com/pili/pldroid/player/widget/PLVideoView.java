// Stand-in for the PLDroid player's PLVideoView (com.pili.pldroid.player.widget.PLVideoView): plain
// stand-in. The native player is not part of this build; the view is an empty dark frame that keeps
// the display aspect ratio it is given.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PLVideoView extends FrameLayout {

    private int mDisplayAspectRatio;

    public PLVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDisplayAspectRatio(int ratio) {
        mDisplayAspectRatio = ratio;
        requestLayout();
    }
}
