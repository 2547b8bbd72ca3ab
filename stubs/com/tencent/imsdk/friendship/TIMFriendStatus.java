// Stand-in for the Tencent IM SDK constants com.tencent.imsdk.friendship.TIMFriendStatus (result codes of
// friendship operations).
package com.tencent.imsdk.friendship;

public class TIMFriendStatus {
    public static final int TIM_FRIEND_STATUS_SUCC = 0;
    public static final int TIM_FRIEND_PARAM_INVALID = 30001;
    public static final int TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST = 30515;
    public static final int TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST = 30525;
    public static final int TIM_DEL_FRIEND_STATUS_NO_FRIEND = 31704;
    public static final int TIM_ADD_BLACKLIST_FRIEND_STATUS_IN_BLACK_LIST = 31307;
    public static final int TIM_DEL_BLACKLIST_FRIEND_STATUS_NOT_IN_BLACK_LIST = 31503;
}
