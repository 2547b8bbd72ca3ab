/*
 * Wraps PLVideoView so that views built with attributes, as from a layout, call
 * setDisplayAspectRatio(90); the context-only constructor keeps the parent's default.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.PLVideoView;

public class VideoView2 extends PLVideoView{
    public VideoView2(Context context) {
        super(context);
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisplayAspectRatio(90);
    }
}
