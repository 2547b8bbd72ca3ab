/*
 * Common contract for rows in the contact lists: each entry reports a friend state, an action and
 * a display name, and fills a holder's icon views.
 */
package com.mirivel.wowo.android.contact;

import com.bumptech.glide.RequestManager;
import com.tencent.qcloud.timchat.adapters.ContactAdapter2;
import com.mirivel.wowo.bean.IUnique;

public interface IContact extends IUnique {
    enum FriendState {
        IS_FRIEND,
        NOT_FRIEND,
        NOT_WOWO_USER
    }

    FriendState getFriendState();

    String getAction();

    String getName();

    void displayUserIcon(RequestManager manager, ContactAdapter2.NormalHolder holder);
}
