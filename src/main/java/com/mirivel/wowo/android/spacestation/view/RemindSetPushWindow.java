/*
 * A popup with a transparent background that does not take focus. It inflates a guide layout and
 * shows itself below the anchor as soon as it is constructed, so creating an instance is enough to
 * display it.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;

public class RemindSetPushWindow extends PopupWindow {

    public RemindSetPushWindow(Context context, View anchor) {
        super(context);
        final View content = LayoutInflater.from(context).inflate(R.layout.guide_space_home_set_push, null);
        setContentView(content);
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The offsets, -76 dp horizontally and -5 dp vertically, move the popup left of the anchor
        // and up over its bottom edge.
        showAsDropDown(anchor, DisplayUtil.dip2px(context, -76), DisplayUtil.dip2px(context, -5.0F));
    }
}
