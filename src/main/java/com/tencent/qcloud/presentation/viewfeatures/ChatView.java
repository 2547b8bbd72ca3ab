/*
 * Contract that a chat screen implements so that input controls and message-handling code can
 * drive it without knowing the activity. One group of methods renders messages: single, paged,
 * refreshed, revoked, and drafts. Another group starts sends of text, images, photos, video,
 * files, location and voice. The rest report send results, input mode changes, and list locking
 * while the input panel is open.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import android.support.v7.app.AppCompatActivity;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：聊天输入控件和聊天数据回调的接口
 */
public interface ChatView {

    /**
     * 数据刷新
     */
    void onRefresh();

    /**
     * Shows a short text message to the user.
     */
    void showToast(String msg);

    /**
     * 清除所有消息
     */
    void clearAllMessage();

    /**
     * 显示一条消息
     */
    void showMessage(TIMMessage message);

    /**
     * 显示一页消息（由新到旧）
     */
    void showMessage(List<TIMMessage> messages);

    /**
     * 发送图片
     */
    void sendImage();

    /**
     * 发送照片
     */
    void sendPhoto();

    /**
     * 发送输入框的文字
     */
    void sendText();

    /**
     * 发送指定文字
     */
    void sendText(String message);

    /**
     * 发送小视频
     */
    void sendVideo(String filePath);

    /**
     * 发送文件
     */
    void sendFile();

    /**
     * 发送位置
     */
    void sendLoc();

    /**
     * 消息被撤回
     */
    void showRevokeMessage(TIMMessageLocator locator);

    /**
     * Called with the message after the IM send succeeds, so its row can leave the sending state.
     */
    void onSendMessageSuccess(TIMMessage msg);

    /**
     * errCode and errInfo describe the failure, and message is the one that could not be sent, so
     * its row can show an error.
     */
    void onSendMessageFail(int errCode, String errInfo, TIMMessage message);

    /**
     * 显示草稿
     */
    void showDraft(TIMMessageDraft draft);

    /**
     * 取消发送语音
     */
    void cancelSendVoice();

    /**
     * 开始录音
     */
    void startSendVoice();

    /**
     * 结束录音
     *
     * @param needSend 是否发送
     */
    void endSendVoice(boolean needSend);

    /**
     * 正在输入
     */
    void sending();

    /**
     * 发送选中的图片
     *
     * @param orig 是否原图
     */
    void sendImage(ArrayList<String> paths, boolean orig);

    /**
     * 刷新一条消息
     */
    void onRefreshMessage(TIMMessage message);

    /**
     * 输入模式变化
     */
    void onChatInputModeChange(int old, int newMode);

    void audioCancel();

    void audioContinue();

    void updateLastMessage();

    /**
     * 拍摄
     */
    void videoAction();

    /**
     * Gives code that holds only this interface the hosting activity when it needs a real
     * Activity.
     */
    AppCompatActivity getChatActivity();

    /**
     * 打开输入面板时固定消息列表高度
     */
    void onLockView();

    /**
     * 关闭输入面板后恢复消息列表高度
     */
    void onUnLockView();
}
