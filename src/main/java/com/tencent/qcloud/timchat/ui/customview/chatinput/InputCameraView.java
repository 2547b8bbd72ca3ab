/*
 * Camera panel, still the placeholder text view; it adds only an empty onDestroy to complete
 * IJInput.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.content.Context;
import android.util.AttributeSet;

public class InputCameraView extends InputBaseView implements IJInput {
    public InputCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDestroy() {

    }
}
