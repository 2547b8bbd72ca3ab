/*
 * Resolves IM user profiles by id through three levels: an in-memory map, then the local LiteOrm
 * database, then an asynchronous TIMFriendshipManager request. getIMUserProfile drives the lookup.
 * While a network request is pending, the map holds the QUERY_NET marker so repeated calls do not
 * start duplicate requests, and callers get a placeholder profile built from the id. On a
 * successful and complete response, the callback saves the profile to the database, caches it in
 * the map and fires RefreshEvent so pages can ask again. Static helpers read and write custom
 * profile fields held as UTF-8 bytes under keys truncated to eight characters. getInstance must
 * run before any instance method, because it also creates the shared map.
 */
package com.tencent.qcloud.timchat;

import android.text.TextUtils;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.imlea.UserIconLoader;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileMgr extends RefreshEvent
{
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile UserProfileMgr mUserProfileMgr;
    /**
     * Cache keyed by user id. Each value is either a loaded profile or the QUERY_NET marker for a
     * request in flight.
     */
    private static Map<String, IMUserProfile> mUserMap;
    /**
     * Sentinel compared with equals. It marks an id whose network query has been started and not
     * yet answered successfully.
     */
    public static final IMUserProfile QUERY_NET = new IMUserProfile();
    private static final String TAG = "UserProfileMgr";

    private UserProfileMgr()
    {
    }

    public static UserProfileMgr getInstance()
    {
        if (mUserProfileMgr == null)
        {
            synchronized (UserProfileMgr.class)
            {
                if (mUserProfileMgr == null)
                {
                    // The map is created inside the lock, before the instance is published, so any
                    // caller that gets the instance also sees the map.
                    mUserMap = new HashMap<>();
                    mUserProfileMgr = new UserProfileMgr();
                }
            }
        }
        return mUserProfileMgr;
    }

    /**
     * Looks the tag up without the "Tag_Profile_Custom_" prefix and truncated to eight characters,
     * so "nickname_extra" is read from key "nickname". Returns null for a null map, an empty tag,
     * an absent key or an encoding failure.
     */
    public static String getCustomInfoValue(Map<String, byte[]> userInfo,
            String tag)
    {
        if (userInfo == null || TextUtils.isEmpty(tag))
        {
            return null;
        }
        tag = genCustKey(tag).replace("Tag_Profile_Custom_", "");
        try
        {
            return userInfo.containsKey(tag) ? new String(userInfo.get(tag),
                    "UTF-8") : null;
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the value as UTF-8 bytes under the full prefixed key, e.g. tag "level" goes to
     * "Tag_Profile_Custom_level". Returns false and leaves the map unchanged when the value is
     * empty or the map is null.
     */
    public static boolean putCustomInfoToMap(Map<String, byte[]> userInfo,
            String tag, String value)
    {
        tag = genCustKey(tag);
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(tag)
                || userInfo == null)
        {
            return false;
        }
        try
        {
            userInfo.put(tag, value.getBytes("UTF-8"));
            return true;
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps at most the first eight characters of the tag, e.g. "abcdefghij" becomes
     * "Tag_Profile_Custom_abcdefgh".
     */
    public static String genCustKey(String tag)
    {
        return "Tag_Profile_Custom_" + (tag.length() > 8 ? tag.substring(0, 8)
                : tag);
    }

    /**
     * Returns null only for an empty id. Otherwise it returns a cached or stored profile, or a
     * placeholder while the network result is pending or missing.
     */
    public IMUserProfile getIMUserProfile(String id)
    {
        if (TextUtils.isEmpty(id))
        {
            return null;
        }
        IMUserProfile userProfile = queryUserFromMap(id);
        // A map miss or the pending marker both fall through to the database, so a row saved by
        // the network callback is picked up on the next call.
        if (userProfile == null || userProfile.equals(QUERY_NET))
        {
            userProfile = queryUserFromDb(id);
            if (userProfile != null)
            {
                // Incomplete rows are evicted and deleted so that the network is asked again
                // below.
                if (userProfile.isSetValue())
                {
                    mUserMap.put(id, userProfile);
                } else
                {
                    mUserMap.remove(id);
                    MeiApplication.getLiteDB().delete(userProfile);
                    userProfile = null;
                }
            }
        }
        // Starts a request only if the map does not already hold the marker, then sets the marker.
        // Later calls skip the request until onError removes the entry; an empty or incomplete
        // response leaves the marker in place, so no further request is made for that id.
        if (userProfile == null
                && (!mUserMap.containsKey(id) || !QUERY_NET.equals(
                mUserMap.get(id))))
        {
            queryUserFromNet(id);// 网络查询
            mUserMap.put(id, QUERY_NET);
        }
        // Builds a display placeholder for ids that have no usable profile yet.
        if (userProfile == null || QUERY_NET.equals(userProfile))
        {

            String icon;
            String nick = null;

            int adminType = -1;
            // Maps the four system account ids to admin types 0 to 3; every other id keeps -1.
            switch (id)
            {
                case "offical_notify":
                    adminType = 0;
                    break;
                case "task_notify":
                    adminType = 1;
                    break;
                case "coin_purse":
                    adminType = 2;
                    break;
                case "timemc_notify":
                    adminType = 3;
                    break;
                default:
                    break;
            }

            // Default icon, kept for type 0 and replaced for types 1 to 3 and for ordinary users.
            icon = "https://photo.app.example/adminNotify/offical_notify.png?1";

            switch (adminType)
            {
                case 0:
                    // Uses the configured name when present and falls back to a fixed name when it
                    // is empty.
                    nick = AppConfigUtils.get().getAdmin00001Name();
                    if (TextUtils.isEmpty(nick))
                    {
                        nick = "卧卧菌";
                    }
                    break;
                case 1:
                    nick = "零钱包";
                    icon = "https://photo.app.example/adminNotify/task_notify.png?1";
                    break;
                case 2:
                    nick = "零钱包";
                    icon = "https://photo.app.example/adminNotify/task_notify.png?1";
                    break;
                case 3:
                    icon = "https://photo.app.example/adminNotify/timemc_notify.png?1";
                    nick = "时光机消息";
                    break;
                default:
                    // Ordinary users get an icon derived from their id, and their nickname stays
                    // null.
                    icon = UserIconLoader.appendUserIconByUserid(id, MeiApplication.getContext());
                    break;
            }

            userProfile = new IMUserProfile(id, icon, nick);
        }
        return userProfile;
    }

    /**
     * Returns null on a miss; a hit may be the QUERY_NET marker.
     */
    private synchronized IMUserProfile queryUserFromMap(String id)
    {
        if (mUserMap.containsKey(id))
        {
            return mUserMap.get(id);
        }
        return null;
    }

    /**
     * Returns the first stored row whose identifier matches, or null when none exists.
     */
    private synchronized IMUserProfile queryUserFromDb(String id)
    {
        QueryBuilder queryBuilder = new QueryBuilder(IMUserProfile.class).where(
                WhereBuilder.create().where("identifier = ? ", new Object[]{id}
                ));
        ArrayList<IMUserProfile> userProfiles = MeiApplication.getLiteDB()
                .query(queryBuilder);
        if (!Utils.isEmpty(userProfiles))
        {
            return userProfiles.get(0);
        }
        return null;
    }

    /**
     * 查询失败会把userMap中的id删掉
     */
    public synchronized IMUserProfile queryUserFromNet(final String id)
    {
        // Asynchronous: the result arrives only through the callback, and the method returns
        // before it does.
        TIMFriendshipManager.getInstance()
                .getUsersProfile(Collections.singletonList(id), true,
                        new TIMValueCallBack<List<TIMUserProfile>>()
                        {
                            @Override
                            public void onError(int i, String s)
                            {
                                LogUtils.e(TAG, "获取用户资料" + id + "失败," + i + "\t" + s);
                                // Removing the entry clears the marker so that the next
                                // getIMUserProfile call retries.
                                mUserMap.remove(id);
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> list)
                            {
                                if (!Utils.isEmpty(list))
                                {
                                    IMUserProfile userProfile = IMUserProfile
                                            .toIMUserProfile(list.get(0));
                                    // Only complete profiles are saved and cached; an incomplete
                                    // one leaves the marker set.
                                    if (userProfile.isSetValue())
                                    {
                                        MeiApplication.getLiteDB()
                                                .save(userProfile);
                                        mUserMap.put(id, userProfile);
                                        // Tells listeners that a profile has arrived, so screens
                                        // showing a placeholder can fetch it again.
                                        RefreshEvent.getInstance()
                                                .onRefresh();
                                        LogUtils.v(TAG, "-->" + userProfile);
                                        LogUtils.v(TAG, "从net获取用户资料,通知页面刷新"
                                                + id);
                                    } else
                                    {
                                        LogUtils.e(TAG, "查询用户失败,用户资料不全" + id);
                                    }
                                } else
                                {
                                    LogUtils.e(TAG, "查询用户失败,无此用户" + id);
                                }
                            }
                        });
        // Always null; callers must rely on the cache and the refresh event.
        return null;
    }
}
