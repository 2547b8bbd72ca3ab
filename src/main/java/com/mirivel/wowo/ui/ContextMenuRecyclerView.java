/*
 * Records which row asked for a context menu. When the child is a RelativeProgress, its position
 * field is copied into position; otherwise position resets to -1.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qcloud.timchat.ui.customview.RelativeProgress;

public class ContextMenuRecyclerView extends EventRecyclerView {

    public int position = -1;

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        if (originalView!=null&&originalView instanceof RelativeProgress) {
            position = ((RelativeProgress)originalView).position;
        }else{position=-1;}
        // Always returns false, so this view reports no context menu as shown. The only effect is
        // the update to position.
        return false;
    }


}
