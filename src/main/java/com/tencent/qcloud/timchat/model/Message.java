/*
 * Wraps one IM SDK message and gives subclasses the shared steps for drawing it in a chat row.
 * clearView resets both bubbles, checkRevoke replaces the row with a revoke notice, getBubbleView
 * picks the left or right side and fills in the time and avatar, and showStatus sets the sending
 * and failed marks. setHasTime should run before drawing, since getBubbleView and checkRevoke both
 * read hasTime. getReportChatInfo builds report data from the subclass's getMessageContent.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.utils.TimeUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;

/**
 * 聊天消息基类：包着一条 TIMMessage，子类负责气泡里的内容
 */
public abstract class Message {

    /**
     * Set by each subclass constructor; every method here reads it, so it must be non-null before
     * any call.
     */
    protected TIMMessage message;

    /**
     * 是否在消息上方显示时间
     */
    private boolean hasTime;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 显示消息
     *
     * @param viewHolder 界面样式
     * @param context    显示消息的上下文
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 取出消息所在一侧的气泡（自己发的在右边），并显示时间和头像
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder, Context context) {
        // The time text is always filled in; only its visibility depends on hasTime.
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(context, message.timestamp()));
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayUserIcon(UserUtils.getUserAvatar(context), viewHolder.rightAvatar);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            // For the other side's messages the avatar URL comes from the profile manager, keyed
            // by the sender id.
            ImageLoaderUtil.displayUserIcon(UserProfileMgr.getInstance().getIMUserProfile(getSender()).getFaceUrl(),
                    viewHolder.leftAvatar);
            return viewHolder.leftMessage;
        }
    }

    /**
     * 清空两侧气泡里上一次显示的内容（和语音的进度底色）
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Both sides are cleared because a recycled row may last have shown a message from the
        // other side.
        viewHolder.leftMessage.removeAllViews();
        viewHolder.rightMessage.removeAllViews();
        viewHolder.leftMessage.setModeProgress(false);
        viewHolder.rightMessage.setModeProgress(false);
        // Dropping the listeners keeps a recycled bubble from still running, for example, a voice
        // message's play handler.
        viewHolder.leftMessage.setOnClickListener(null);
        viewHolder.rightMessage.setOnClickListener(null);
    }

    /**
     * 已撤回的消息只显示撤回提示
     *
     * @return true 已撤回
     */
    protected boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // Hides both panels, so a caller that gets true should return without drawing any content.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
            viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(viewHolder.itemView.getContext(), message.timestamp()));
            viewHolder.revokeTv.setVisibility(View.VISIBLE);
            viewHolder.revokeTv.setText(message.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息");
            return true;
        }
        // The notice is hidden again on the normal path because rows are recycled.
        viewHolder.revokeTv.setVisibility(View.GONE);
        return false;
    }

    /**
     * 显示发送状态：发送中、失败
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Only the user's own messages show sending or failed marks.
        if (!message.isSelf()) {
            viewHolder.sending.setVisibility(View.GONE);
            viewHolder.error.setVisibility(View.GONE);
            return;
        }
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            default:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender();
    }

    /**
     * 与上一条消息相隔超过5分钟（或是第一条）时显示时间
     *
     * @param lastMessage 上一条消息，没有时传 null
     */
    public void setHasTime(TIMMessage lastMessage) {
        // Example: previous at 1000 and this at 1301 gives 301 > 300, so the time shows; at 1300
        // the gap is exactly 300 and the time stays hidden.
        hasTime = lastMessage == null || message.timestamp() - lastMessage.timestamp() > 300;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 从本地删除这条消息
     */
    public boolean remove() {
        return new TIMMessageExt(message).remove();
    }

    /**
     * 举报时附带的聊天内容；没有可读内容时为 null
     */
    public ReportChatInfo getReportChatInfo() {
        // The type is the name of the first element's type, so at least one element is required.
        String content = getMessageContent();
        if (content == null) {
            return null;
        }
        return new ReportChatInfo()
                .setMsgId(message.getMsgId())
                .setSender(message.getSender())
                .setType(message.getElement(0).getType().name())
                .setContent(content)
                .setDate(message.timestamp());
    }

    /**
     * 消息摘要
     */
    public abstract String getSummary();

    /**
     * 举报用的文字内容
     */
    protected abstract String getMessageContent();

    /**
     * 保存消息里的文件
     */
    public abstract void save();
}
