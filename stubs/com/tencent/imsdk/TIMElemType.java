// Stand-in for the Tencent IM SDK enum com.tencent.imsdk.TIMElemType (kinds of message element).
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Sound,
    Custom,
    File,
    GroupTips,
    Face,
    Location,
    GroupSystem,
    SNSTips,
    ProfileTips,
    Video,
    UGC
}
