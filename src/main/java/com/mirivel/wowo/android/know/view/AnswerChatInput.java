/*
 * Chat input bar for the answer screen. It uses its own layout and checks camera permission before
 * the camera tab calls videoAction on the chat view. The voice tab only shows a not-yet-available
 * toast, and every other click falls through to ChatInput2.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qcloud.timchat.ui.customview.chatinput.ChatInput2;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.easypermissions.PermissionUtil;
import com.mirivel.wowo.util.ToastUtil;

public class AnswerChatInput extends ChatInput2 {

    public AnswerChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_chat_input_answer;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_camera:
                // Nothing happens when requestCamera returns false; the result arrives later
                // through the activity's permission callbacks.
                if (PermissionUtil.requestCamera(mChatView.getChatActivity())) {
                    if (mInputMode == 5) {
                        updateInputView(6);
                    }
                    mChatView.videoAction();
                }
                break;
            case R.id.tab_voice:
                ToastUtil.refreshToast("暂不开放");
                break;
            default:
                super.onClick(v);
        }
    }
}
