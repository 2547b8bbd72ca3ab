/*
 * Turns an IM group-tips message into a single line of system text in the chat list. The line is
 * built from the tips element at index 0. getSummary picks the wording from the tip type and, for
 * some types, puts member names or ids in front of a localized suffix. showMessage hides both chat
 * bubbles and shows that summary in the system-message view. save is left empty.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }


    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        // Assumes the tips element is at index 0; the cast fails if that element has another type.
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, TIMGroupMemberInfo>> set = e.getChangedGroupMemberInfo().entrySet();
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter = set.iterator();
        switch (e.getTipsType()) {
            case Join:
                // Each changed member's name is followed by a space before the suffix. For
                // example, "a" with an empty name card and "b" with card "Bob" give "a Bob " plus
                // the suffix. Names come out in the map's iteration order.
                while (iter.hasNext()) {
                    TIMGroupMemberInfo info = iter.next().getValue();
                    sb.append(getName(info));
                    sb.append(" ");
                }
                sb.append(MeiApplication.getContext().getString(R.string.summary_group_mem_add));
                return sb.toString();
            case Quit:
                return e.getOpUser() + MeiApplication.getContext().getString(R.string.summary_group_mem_quit);
            case Kick:
                // Only the first entry of the user list is named, even when several members were
                // removed.
                return  e.getUserList().get(0) + MeiApplication.getContext().getString(R.string.summary_group_mem_kick);
            case SetAdmin:
            case CancelAdmin:
                return MeiApplication.getContext().getString(R.string.summary_group_admin_change);
            case ModifyGroupInfo:
                return MeiApplication.getContext().getString(R.string.summary_group_info_change);
            case ModifyMemberInfo:
                while (iter.hasNext()) {
                    TIMGroupMemberInfo info = iter.next().getValue();
                    sb.append(getName(info));
                    sb.append(" ");
                }
                sb.append(MeiApplication.getContext().getString(R.string.summary_group_mem_modify));
                return sb.toString();
        }
        // Tip types not handled above produce an empty summary.
        return "";
    }

    private String getName(TIMGroupMemberInfo info){
        // An empty name card falls back to the member's user id.
        if(info.getNameCard().equals("")){
            return info.getUser();
        }
        return info.getNameCard();
    }

    @Override
    protected String getMessageContent() {
        return "GroupTipMessage";
    }

    @Override
    public void save(){}

}
