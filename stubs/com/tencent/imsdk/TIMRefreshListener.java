// Stand-in for the Tencent IM SDK listener com.tencent.imsdk.TIMRefreshListener (local data synced after login).
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
