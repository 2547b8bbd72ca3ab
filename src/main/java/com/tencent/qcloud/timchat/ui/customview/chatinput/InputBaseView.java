/*
 * Placeholder panel: a TextView showing its own class name, centered at text size 20, whose empty
 * onPrepare and setChatView give subclasses those IJInput methods.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;

public class InputBaseView extends TextView{
    protected String TAG = getClass().getSimpleName();
    public InputBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TAG);
        setGravity(Gravity.CENTER);
        setTextSize(20);
    }

    public void onPrepare(){
    }

    public void setChatView(ChatView view) {
    }
}
