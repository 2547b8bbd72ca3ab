/*
 * User data whose avatar cap UpMarkUtils.bindUpMark reads to decide the avatar border.
 */
package com.mirivel.wowo.android.spacestation.utils;

import com.mirivel.wowo.bean.AvatarCapBean;

public interface IUpMarkUser {
    AvatarCapBean getAvatarCap();
    String getUid();
    String getAvatarUrl();
    boolean isUpYouthUser();
}
