// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMGroupMemberInfo: a member named in a group tip.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    String user;
    String nameCard = "";

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }
}
