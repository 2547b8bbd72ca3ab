// Stand-in for the Tencent IM SDK enum com.tencent.imsdk.TIMGroupTipsType (returned by TIMGroupTipsElem.getTipsType()).
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Invalid,
    Join,
    Quit,
    Kick,
    SetAdmin,
    CancelAdmin,
    ModifyGroupInfo,
    ModifyMemberInfo
}
