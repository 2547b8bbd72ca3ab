/*
 * Callback interface for receiving a newly arrived TIMMessage.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;

public interface IConversationNewMsg
{
    /**
     * 有新消息过来
     * @param message 新消息
     */
    void onReceiveMsg(TIMMessage message);
}
