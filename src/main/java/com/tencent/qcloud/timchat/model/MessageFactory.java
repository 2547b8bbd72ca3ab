/*
 * Picks the Message subclass from the type of a TIMMessage's first element. A null message, one
 * with no elements, or any other element type gives null, so callers must skip null.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 按第一个元素的类型把 TIMMessage 包成对应的消息
 */
public class MessageFactory {

    private MessageFactory() {
    }

    /**
     * @return 不支持的类型或 null 消息返回 null
     */
    public static Message getMessage(TIMMessage message) {
        // Checked first so that getElement(0) always has an element to read.
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Custom:
                return new CustomMessage(message);
            case Location:
                return new LocMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            default:
                return null;
        }
    }
}
