// Stand-in for the Tencent IM SDK listener com.tencent.imsdk.friendship.TIMFriendshipListener (friend list
// changes of the logged-in user).
package com.tencent.imsdk.friendship;

import java.util.List;

public interface TIMFriendshipListener {
    void onAddFriends(List<String> identifiers);

    void onDelFriends(List<String> identifiers);
}
