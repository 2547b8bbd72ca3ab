/*
 * A base for ChatView listeners whose callbacks all have empty bodies, so a subclass overrides
 * only the events it cares about and ignores the rest. The class is abstract, so it is used
 * through an anonymous or named subclass. The callbacks cover refreshing and showing messages,
 * sending text, images, video, files and locations, voice recording, drafts, revoked messages,
 * send results and input mode changes. None of the defaults keep state or return values, so
 * leaving a method out simply drops that event.
 */
package com.mirivel.wowo.android.know.view;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatViewAdapter implements ChatView {

    @Override
    public void onRefresh() {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void clearAllMessage() {
    }

    @Override
    public void showMessage(TIMMessage message) {
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
    }

    @Override
    public void sendImage() {
    }

    @Override
    public void sendPhoto() {
    }

    @Override
    public void sendText(String message) {
    }

    @Override
    public void sendVideo(String filePath) {
    }

    @Override
    public void sendFile() {
    }

    @Override
    public void sendLoc() {
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {
    }

    /**
     * By default a failed send, with its error code and text, is dropped without any feedback.
     */
    @Override
    public void onSendMessageFail(int errCode, String errInfo, TIMMessage message) {
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    public void startSendVoice() {
    }

    /**
     * needSend tells a subclass whether the recorded voice should be sent or thrown away; the
     * default does neither.
     */
    @Override
    public void endSendVoice(boolean needSend) {
    }

    @Override
    public void sending() {
    }

    @Override
    public void sendImage(ArrayList<String> paths, boolean orig) {
    }

    @Override
    public void onRefreshMessage(TIMMessage message) {
    }

    @Override
    public void onChatInputModeChange(int old, int newMode) {
    }

    @Override
    public void audioCancel() {
    }

    @Override
    public void audioContinue() {
    }

    @Override
    public void updateLastMessage() {
    }
}
