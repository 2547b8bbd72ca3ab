/*
 * Keeps the signed-in user's friend list in memory as a map from group name to profiles. On
 * creation the singleton subscribes to FriendshipEvent and RefreshEvent. Any notification from
 * either triggers a full reload of the friend list from the IM SDK. A successful load swaps in a
 * new map and notifies this class's own observers with no argument. A failed load only logs and
 * keeps the old data. clear empties the map on logout but keeps the instance and its
 * subscriptions.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表缓存，按分组保存。登录同步完成或好友关系变化时重新拉取，并通知观察者。
 */
public class FriendshipInfo extends Observable implements Observer {

    private static final String TAG = "FriendshipInfo";

    private volatile static FriendshipInfo instance;

    /**
     * 分组名 -> 好友；整体替换，读的一方拿到的总是完整的一份
     */
    private volatile Map<String, List<FriendProfile>> friends = Collections.emptyMap();

    /**
     * Subscribes before the first fetch, so a friendship change that arrives while loading still
     * triggers another reload.
     */
    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        // The first fetch is asynchronous, so getFriends returns the empty map until onSuccess
        // runs.
        refresh();
    }

    public static FriendshipInfo getInstance() {
        if (instance == null) {
            synchronized (FriendshipInfo.class) {
                if (instance == null) {
                    instance = new FriendshipInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from the two sources causes a reload. The payload, whether changed ids
        // or conversations, is ignored.
        if (observable instanceof FriendshipEvent || observable instanceof RefreshEvent) {
            refresh();
        }
    }

    /**
     * 从IM拉取好友列表，放入默认分组
     */
    private void refresh() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the previous map stays in place and observers are not notified.
                LogUtils.e(TAG, "getFriendList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriend> list) {
                // Every friend goes into one group. For example, 5 friends give a map with a
                // single entry, named by default_group_name, holding 5 profiles.
                List<FriendProfile> profiles = new ArrayList<>();
                for (TIMFriend friend : list) {
                    profiles.add(new FriendProfile(friend.getTimUserProfile()));
                }
                Map<String, List<FriendProfile>> map = new LinkedHashMap<>();
                // With no friends the map stays empty instead of holding an empty group, so
                // callers see no groups at all.
                if (!profiles.isEmpty()) {
                    map.put(MeiApplication.getContext().getString(R.string.default_group_name), profiles);
                }
                // Assigned only after the map is complete, so readers of the volatile field get
                // either the old list or the whole new one.
                friends = map;
                setChanged();
                notifyObservers();
            }
        });
    }

    /**
     * Returns the current map object. A later refresh replaces the field, not a map that was
     * already handed out.
     */
    public Map<String, List<FriendProfile>> getFriends() {
        return friends;
    }

    public boolean isFriend(String identify) {
        // A null id is never a friend. Otherwise the check is a linear scan over every group.
        if (identify == null) {
            return false;
        }
        // The field is read once here, so a refresh that swaps the map during the scan does not
        // affect this loop.
        for (List<FriendProfile> list : friends.values()) {
            for (FriendProfile profile : list) {
                if (identify.equals(profile.getIdentify())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 登出时清空好友数据
     */
    public void clear() {
        // The instance and its subscriptions remain, so a later FriendshipEvent or RefreshEvent
        // fills the map again.
        friends = Collections.emptyMap();
        setChanged();
        notifyObservers();
    }
}
