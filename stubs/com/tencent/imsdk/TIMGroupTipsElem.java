// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMGroupTipsElem: a group event shown in a chat.
// The stand-in keeps one-to-one chats only, so it never creates group tips itself.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    TIMGroupTipsType tipsType = TIMGroupTipsType.Invalid;
    String opUser;
    final List<String> userList = new ArrayList<>();
    final Map<String, TIMGroupMemberInfo> changedMembers = new LinkedHashMap<>();

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changedMembers;
    }
}
