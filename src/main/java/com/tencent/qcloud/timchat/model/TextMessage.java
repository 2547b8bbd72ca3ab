/*
 * Text message, built either from an SDK message or from a string as one text element. Its content
 * is every text element joined together. showMessage runs Message's shared steps in order
 * (clearView, checkRevoke, getBubbleView, showStatus) and puts a TextView in the bubble. The
 * avatar and name getters use the logged-in user's stored values for the user's own messages and
 * the profile manager otherwise.
 */
package com.tencent.qcloud.timchat.model;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.link_builder.LinkUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    /**
     * 在取出的聊天记录中的序号（由新到旧，从0开始）
     */
    public int position;

    /**
     * 会话对方的id
     */
    public String hisUid;

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * A new, unsent message holding a single text element.
     */
    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /**
     * 所有文本元素连起来的文字
     */
    public String getContent(Context context) {
        // Skips non-text elements and null texts; for example, elements "Hi", an image and "
        // there" give "Hi there".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem && ((TIMTextElem) elem).getText() != null) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb.toString();
    }

    public String getAvatarUrl() {
        if (message.isSelf()) {
            return UserUtils.getUserAvatar(MeiApplication.getContext());
        }
        // For others the profile may be null, and the avatar is then null.
        IMUserProfile profile = UserProfileMgr.getInstance().getIMUserProfile(message.getSender());
        return profile == null ? null : profile.getFaceUrl();
    }

    /**
     * 发送者昵称，没有昵称时为其id
     */
    public String getSenderNickName() {
        if (message.isSelf()) {
            return UserUtils.getUserName(MeiApplication.getContext());
        }
        IMUserProfile profile = UserProfileMgr.getInstance().getIMUserProfile(message.getSender());
        return Utils.returnNotEmptyValue(new String[]{
                profile == null ? null : profile.getNickName(),
                message.getSender()
        });
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Old views are cleared first; a revoked message stops after the notice is shown.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        TextView textView = new TextView(MeiApplication.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A maximum width from a dimension resource makes long text wrap inside the bubble.
        textView.setMaxWidth((int) context.getResources().getDimension(R.dimen.x200));
        int padding = DisplayUtil.dip2px(context, 3f);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(DisplayUtil.getTextColorBlack(context));
        textView.setText(getContent(context));
        // Links in the text open in the app; the context must be the chat Activity.
        LinkUtils.buildLink((Activity) context, textView);
        // getBubbleView also fills in the time and avatar, so it runs before showStatus.
        getBubbleView(viewHolder, context).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return getContent(MeiApplication.getContext());
    }

    @Override
    protected String getMessageContent() {
        // The content is never null, so a text message always yields report info.
        return getSummary();
    }

    /**
     * 文本消息没有文件可保存
     */
    @Override
    public void save() {
    }
}
