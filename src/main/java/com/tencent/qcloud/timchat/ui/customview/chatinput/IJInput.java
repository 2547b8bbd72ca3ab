/*
 * Contract for each bottom panel of the chat input; setVisibility matches View's own method.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;

public interface IJInput {

    void onPrepare();

    void onDestroy();

    void setChatView(ChatView chatView);

    void setVisibility(int visibility);
}
