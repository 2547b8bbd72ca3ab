// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMFriendshipManager: user profiles, the friend
// list and the black list of the logged-in user, kept by LocalStore. Adding a friend makes both users
// friends at once; putting a user on the black list ends the friendship, and that user's messages to the
// owner of the list then fail. Callbacks run on the main thread.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMDelFriendType;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.friendship.TIMFriendStatus;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private static String me() {
        String u = TIMManager.getInstance().getLoginUser();
        return u.length() == 0 ? null : u;
    }

    private static <T> boolean checkLogin(String me, TIMValueCallBack<T> cb) {
        if (me == null) {
            LocalStore.post(() -> cb.onError(LocalStore.ERR_NOT_LOGGED_IN, "not logged in"));
            return false;
        }
        return true;
    }

    /**
     * forceUpdate is ignored and profiles always come from LocalStore, unlike the SDK, where it
     * decides whether to fetch profiles from the server or use the local cache.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (identifiers == null || identifiers.isEmpty()) {
            LocalStore.post(() -> callBack.onError(LocalStore.ERR_INVALID_PARAMS, "no identifiers"));
            return;
        }
        final List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) {
            list.add(LocalStore.profile(id));
        }
        LocalStore.post(() -> callBack.onSuccess(list));
    }

    public void modifySelfProfile(HashMap<String, Object> profile, final TIMCallBack callBack) {
        String me = me();
        final int code = me == null ? LocalStore.ERR_NOT_LOGGED_IN
                : profile == null || profile.isEmpty() ? LocalStore.ERR_INVALID_PARAMS
                : LocalStore.modifyProfile(me, profile);
        LocalStore.post(() -> {
            if (code == 0) {
                callBack.onSuccess();
            } else {
                callBack.onError(code, "modify profile failed");
            }
        });
    }

    public void getFriendList(final TIMValueCallBack<List<TIMFriend>> callBack) {
        final String me = me();
        if (!checkLogin(me, callBack)) {
            return;
        }
        final List<TIMFriend> list = LocalStore.locked(() -> {
            LocalStore.FriendsRec f = LocalStore.loadFriends(me);
            List<TIMFriend> out = new ArrayList<>();
            for (String id : f.friends) {
                out.add(new TIMFriend(id, LocalStore.profile(id)));
            }
            return out;
        });
        LocalStore.post(() -> callBack.onSuccess(list));
    }

    public void addFriend(final TIMFriendRequest request, final TIMValueCallBack<TIMFriendResult> callBack) {
        final String me = me();
        if (!checkLogin(me, callBack)) {
            return;
        }
        final String id = request.getIdentifier();
        // Both users become friends with no pending state, unlike the SDK, where the peer's
        // add-friend setting can leave the request waiting for approval.
        final int code = LocalStore.locked(() -> {
            if (id == null || id.length() == 0 || id.equals(me)) {
                return TIMFriendStatus.TIM_FRIEND_PARAM_INVALID;
            }
            LocalStore.FriendsRec mine = LocalStore.loadFriends(me);
            LocalStore.FriendsRec theirs = LocalStore.loadFriends(id);
            if (mine.black.contains(id)) {
                return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST;
            }
            if (theirs.black.contains(me)) {
                return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
            }
            mine.friends.add(id);
            theirs.friends.add(me);
            LocalStore.saveFriends(me, mine);
            LocalStore.saveFriends(id, theirs);
            return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
        });
        final TIMFriendResult result = new TIMFriendResult(code);
        LocalStore.post(() -> {
            callBack.onSuccess(result);
            if (code == 0) {
                notifyListener(true, Collections.singletonList(id));
            }
        });
    }

    public void deleteFriends(final List<String> identifiers, final int delType,
                              final TIMValueCallBack<List<TIMFriendResult>> callBack) {
        final String me = me();
        if (!checkLogin(me, callBack)) {
            return;
        }
        final List<String> removed = new ArrayList<>();
        final List<TIMFriendResult> results = LocalStore.locked(() -> {
            List<TIMFriendResult> out = new ArrayList<>();
            LocalStore.FriendsRec mine = LocalStore.loadFriends(me);
            for (String id : identifiers) {
                if (!mine.friends.remove(id)) {
                    out.add(new TIMFriendResult(TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND));
                    continue;
                }
                if (delType == TIMDelFriendType.TIM_FRIEND_DEL_BOTH) {
                    LocalStore.FriendsRec theirs = LocalStore.loadFriends(id);
                    theirs.friends.remove(me);
                    LocalStore.saveFriends(id, theirs);
                }
                removed.add(id);
                out.add(new TIMFriendResult(TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            }
            LocalStore.saveFriends(me, mine);
            return out;
        });
        LocalStore.post(() -> {
            callBack.onSuccess(results);
            if (!removed.isEmpty()) {
                notifyListener(false, removed);
            }
        });
    }

    public void getBlackList(final TIMValueCallBack<List<TIMFriend>> callBack) {
        final String me = me();
        if (!checkLogin(me, callBack)) {
            return;
        }
        final List<TIMFriend> list = LocalStore.locked(() -> {
            List<TIMFriend> out = new ArrayList<>();
            for (String id : LocalStore.loadFriends(me).black) {
                out.add(new TIMFriend(id, LocalStore.profile(id)));
            }
            return out;
        });
        LocalStore.post(() -> callBack.onSuccess(list));
    }

    public void addBlackList(final List<String> identifiers, final TIMValueCallBack<List<TIMFriendResult>> callBack) {
        final String me = me();
        if (!checkLogin(me, callBack)) {
            return;
        }
        final List<String> unfriended = new ArrayList<>();
        final List<TIMFriendResult> results = LocalStore.locked(() -> {
            List<TIMFriendResult> out = new ArrayList<>();
            LocalStore.FriendsRec mine = LocalStore.loadFriends(me);
            for (String id : identifiers) {
                if (id == null || id.equals(me)) {
                    out.add(new TIMFriendResult(TIMFriendStatus.TIM_FRIEND_PARAM_INVALID));
                    continue;
                }
                if (!mine.black.add(id)) {
                    out.add(new TIMFriendResult(TIMFriendStatus.TIM_ADD_BLACKLIST_FRIEND_STATUS_IN_BLACK_LIST));
                    continue;
                }
                if (mine.friends.remove(id)) {
                        unfriended.add(id);
                }
                LocalStore.FriendsRec theirs = LocalStore.loadFriends(id);
                if (theirs.friends.remove(me)) {
                    LocalStore.saveFriends(id, theirs);
                }
                out.add(new TIMFriendResult(TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            }
            LocalStore.saveFriends(me, mine);
            return out;
        });
        LocalStore.post(() -> {
            callBack.onSuccess(results);
            if (!unfriended.isEmpty()) {
                notifyListener(false, unfriended);
            }
        });
    }

    public void deleteBlackList(final List<String> identifiers, final TIMValueCallBack<List<TIMFriendResult>> callBack) {
        final String me = me();
        if (!checkLogin(me, callBack)) {
            return;
        }
        final List<TIMFriendResult> results = LocalStore.locked(() -> {
            List<TIMFriendResult> out = new ArrayList<>();
            LocalStore.FriendsRec mine = LocalStore.loadFriends(me);
            for (String id : identifiers) {
                boolean was = mine.black.remove(id);
                out.add(new TIMFriendResult(was ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC
                        : TIMFriendStatus.TIM_DEL_BLACKLIST_FRIEND_STATUS_NOT_IN_BLACK_LIST));
            }
            LocalStore.saveFriends(me, mine);
            return out;
        });
        LocalStore.post(() -> callBack.onSuccess(results));
    }

    private static void notifyListener(boolean added, List<String> ids) {
        TIMFriendshipListener l = TIMManager.getInstance().userConfig().friendshipListener;
        if (l == null) {
            return;
        }
        if (added) {
            l.onAddFriends(new ArrayList<>(ids));
        } else {
            l.onDelFriends(new ArrayList<>(ids));
        }
    }
}
