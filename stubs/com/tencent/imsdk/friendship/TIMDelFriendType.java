// Stand-in for the Tencent IM SDK constants com.tencent.imsdk.friendship.TIMDelFriendType.
package com.tencent.imsdk.friendship;

public class TIMDelFriendType {
    /** remove the friend from my list only */
    public static final int TIM_FRIEND_DEL_SINGLE = 1;
    /** remove the friendship on both sides */
    public static final int TIM_FRIEND_DEL_BOTH = 2;
}
