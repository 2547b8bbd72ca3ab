/*
 * Reads and writes the signed-in user's profile as string entries in the per-user
 * SharedPreferences file that SharePreferenceUtil provides. Most members are single-key getters
 * and setters. saveUser2Preferences replaces the whole file with the non-null values of a
 * UserInfo's getters, found by reflection. genSelfInfo rebuilds a UserInfo from those keys when
 * the user is logged in, and removePreference4Exit wipes the file but keeps four login fields. A
 * static AvatarCapBean caches the parsed avatar-cap entry; both whole-file writers reset it to
 * null so that the next getCurAvatarCap call parses the stored JSON again.
 */
package com.mirivel.wowo.util.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * 存储在SharedPreferences的用户信息
 */

public class UserUtils {
    private final static String TAG = "UserUtils";
    /**
     * Cache behind getCurAvatarCap, filled lazily from the USER_PL_CAP_AVATAR entry or set
     * directly by setMineCapInfo. Null means the next read goes back to preferences. It is shared
     * static state and no synchronization is shown.
     */
    private static AvatarCapBean mCurAvatarCapBean;

    /**
     * Preference keys. saveUser2Preferences derives its keys from UserInfo getter names, so a
     * value it writes can only be read back through one of these constants if the constant equals
     * the derived name; for example, getLocCode becomes "locCode".
     */
    public final static String USER_PL_USERID = "uid";
    public final static String USER_PL_USERNAME = "uname";
    public final static String USER_PL_PHONE = "phone";
    public final static String USER_PL_LOC_CODE = "locCode";
    public final static String USER_PL_PWD = "password";
    public final static String USER_PL_SEX = "sex";
    public final static String USER_PL_AVATAR = "avatar";
    public final static String USER_PL_SCHOOLId = "schoolId";
    public final static String USER_PL_IM_SIGN = "imSignature";
    public final static String USER_PL_QQ_OPENID = "qqOpenid";
    public final static String USER_PL_WX_OPENID = "wxOpenid";
    public final static String USER_PL_OPEN_PROTECT = "openProtect";
    public final static String USER_PL_SCHOOLNAME = "schoolName";
    public final static String USER_PL_SCHOOL_PROVINCE = "schoolProvince";
    public final static String USER_PL_SCHOOL_CITY = "schoolCity";
    public final static String USER_PL_IS_UP_YOUTH = "isUpYouthUser";
    public final static String USER_PL_LOGIN_TYPE = "loginType";
    public final static String USER_PL_ACCESSTOKEN = "accesstoken";
    public final static String USER_PL_CONSTELLATORY = "constellatory";
    public final static String USER_PL_BIRTHDAY = "birthday";
    public final static String USER_PL_AGE = "age";
    public final static String USER_PL_LAST_CHECK_SCHOOL = "lastCheckSchool";
    public final static String USER_PL_POSTER_SELECT_CITY = "selectCity4Poster";
    public final static String USER_PL_CAP_AVATAR = "avatarCap";

    /**
     * A caller that is not logged in gets a fresh, unpopulated UserInfo. Otherwise each field is
     * copied from its stored key, so the result only reflects what the last save or single-key
     * setters left in the file.
     */
    public static UserInfo genSelfInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        if (Utils.isLogin(context)) {
            userInfo.setUid(getUserId(context));
            userInfo.setUname(getUserName(context));
            userInfo.setPhone(getUserPhone(context));
            userInfo.setPassword(getUserPwd(context));
            userInfo.setAvatar(getUserAvatar(context));
            userInfo.setLocCode(getLocCode(context));
            userInfo.setSmsCode(getUserPwd(context));
            userInfo.setLoginType(getUserLoginType(context));
            userInfo.setQqOpenid(getUserInfoValue(context, USER_PL_QQ_OPENID));
            userInfo.setWxOpenid(getUserInfoValue(context, USER_PL_WX_OPENID));
            userInfo.setSex(getUserSex(context));

            userInfo.setAge(getUserAge(context));
            userInfo.setSchoolName(getUserSchoolName(context));
            userInfo.setConstellatory(getUserConstellatory(context));
            // Unlike the other fields this is a boolean, which getUserIsUpYouth derives from the
            // stored string and which defaults to false.
            userInfo.setUpYouthUser(getUserIsUpYouth(context));
            userInfo.setAvatarCap(getUserInfoValue(context, USER_PL_CAP_AVATAR));
        }

        return userInfo;
    }

    /**
     * 判断某个userId是否为自己
     *
     * @param userId
     * @return
     */
    public static boolean isSelf(Context context, String userId) {
        String myId = Utils.getCurrentUserId(context);
        // A null or empty current id never counts as self, so an empty userId cannot match it. The
        // emptiness check also keeps equals from being called on null.
        return !TextUtils.isEmpty(myId) && myId.equals(userId);
    }

    /**
     * 退出应用后，清空用户偏好设置文件(保留手机号、国际区号、密码和登录类型)
     */
    public static void removePreference4Exit(Context context) {
        // These four values are read before the editor clears the file, so that they can be
        // written back into it afterwards.
        String loc_code = getLocCode(context);
        String phone = getUserPhone(context);
        String pwd = getUserPwd(context);
        String loginType = getUserLoginType(context);
        SharedPreferences preferences = SharePreferenceUtil.getUserPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // After apply the file holds only phone, locCode, password and loginType. Every other key,
        // including those written by the single-key setters below, is gone.
        editor.clear();
        editor.putString(USER_PL_PHONE, phone);
        editor.putString(USER_PL_LOC_CODE, loc_code);
        editor.putString(USER_PL_PWD, pwd);
        editor.putString(USER_PL_LOGIN_TYPE, loginType);
        editor.apply();
        // The cap entry was just removed, so the cached bean is dropped as well; otherwise
        // getCurAvatarCap would keep returning the logged-out user's cap.
        mCurAvatarCapBean = null;
    }

    /**
     * A null userInfo returns false without touching the file. Any other input rewrites the file
     * completely, and the result is false if invoking any matching getter threw.
     */
    public static boolean saveUser2Preferences(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        SharedPreferences preferences = SharePreferenceUtil.getUserPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Keys that the loop below does not write again are removed. That includes values saved
        // through the single-key setters, unless UserInfo has a getter of the same derived name.
        editor.clear();

        // getDeclaredMethods returns only methods declared on the runtime class, private and
        // static ones included, in no guaranteed order. Inherited getters are not saved.
        Method[] methods = userInfo.getClass().getDeclaredMethods();
        boolean isSaveFail = false;
        for (Method method : methods) {
            String methodName = method.getName();
            // Accepts names beginning with "get" or "is" but excludes a bare "get". Names
            // beginning with "is" keep their prefix as the key: isUpYouthUser is stored under
            // "isUpYouthUser", which matches USER_PL_IS_UP_YOUTH.
            if (!TextUtils.isEmpty(methodName) && (methodName.startsWith("get") || methodName.startsWith("is")) && !"get".equalsIgnoreCase(methodName)) {
                try {
                    // The method is invoked with no arguments. A matching method that takes
                    // parameters or cannot be accessed throws here and is handled by the catch
                    // below.
                    final Object invoked = method.invoke(userInfo);
                    // A null result writes nothing, and because the file was cleared that key
                    // stays absent.
                    if (null != invoked) {
                        if (methodName.startsWith("get")) {
                            // Strips "get" and lower-cases the first letter: getUname becomes
                            // "Uname" and then "uname". Because a bare "get" was excluded, the
                            // remainder always has at least one character.
                            methodName = methodName.substring(3, methodName.length());
                            methodName = methodName.substring(0, 1).toLowerCase()
                                    + methodName.substring(1, methodName.length());
                        }
                        // The avatar cap is read back with JSON.parseObject (getCurAvatarCap), so it is
                        // stored as JSON.
                        editor.putString(methodName, invoked instanceof AvatarCapBean ? JSON.toJSONString(invoked) : String.valueOf(invoked));
                        LogUtils.v(TAG, "save name:" + methodName);
                    }
                } catch (Exception e) {
                    // When invoke throws, methodName has not been stripped yet, so the empty entry
                    // is written under the raw method name, such as "getFoo", and not under the
                    // derived key.
                    LogUtils.e(TAG, "saveUserInfo时 " + methodName + ": 保存失败");
                    editor.putString(methodName, "");
                    e.printStackTrace();
                    isSaveFail = true;
                }
            }
        }

        // apply writes asynchronously, so the returned flag reports only reflection failures and
        // not whether the disk write succeeded.
        editor.apply();
        // Dropping the cache makes getCurAvatarCap parse the newly written cap JSON instead of
        // returning a bean from an earlier user or save.
        mCurAvatarCapBean = null;
        return !isSaveFail;
    }

    /**
     * 保存发布广场时选择的城市
     *
     * @param context
     * @param city
     */
    public static void saveSelectCity(Context context, String city) {
        SharePreferenceUtil.putString4User(context, USER_PL_POSTER_SELECT_CITY, city);
    }

    /**
     * 获取发布广场时选择的城市
     *
     * @param context
     * @return
     */
    public static String getSelectCity(Context context) {
        String city = SharePreferenceUtil.getString4User(context, USER_PL_POSTER_SELECT_CITY);
        // An unset or empty stored city falls back to Utils.getLocCity. The fallback is not saved,
        // so it is worked out again on each call.
        if (TextUtil.isEmpty(city)) {
            city = Utils.getLocCity(context);
        }
        return city;
    }

    /**
     * 校验用户学校的最后校验时间(一天只校验一次)
     *
     * @param context
     * @return
     */
    public static boolean needCheckSchool(Context context) {
        // Returns true when no check has been recorded and false only when the stored string
        // equals today's date formatted as "yyyy-MM-dd". A value in any other form therefore
        // always triggers a check.
        String lastDate = getUserLastCheckSchool(context);
        if (TextUtils.isEmpty(lastDate)) {
            return true;
        } else {
            String now = TimeUtil.formatTime("yyyy-MM-dd", new Date());
            return !now.equals(lastDate);
        }
    }

    /**
     * 存储用户学校的最后校验时间
     *
     * @param context
     */
    public static void saveUserLastCheckSchool(Context context) {
        // The stored string must use the same "yyyy-MM-dd" pattern as needCheckSchool, or the
        // equality test there never matches.
        SharePreferenceUtil.putString4User(context, USER_PL_LAST_CHECK_SCHOOL, TimeUtil.formatTime("yyyy-MM-dd"));
    }

    /**
     * 获取用户学校的最后校验时间
     *
     * @param context
     * @return
     */
    public static String getUserLastCheckSchool(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_LAST_CHECK_SCHOOL);
    }

    /**
     * 保存用户的最后登陆类型
     *
     * @param context
     * @param loginType
     */
    public static void saveUserLoginType(Context context, String loginType) {
        SharePreferenceUtil.putString4User(context, USER_PL_LOGIN_TYPE, loginType);
    }

    /**
     * 获取用户的最后登陆类型
     *
     * @param context
     */
    public static String getUserLoginType(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_LOGIN_TYPE);
    }

    /**
     * 存储用户id
     *
     * @param user_id
     */
    public static void saveUserId(Context context, String user_id) {
        SharePreferenceUtil.putString4User(context, USER_PL_USERID, user_id);
    }

    /**
     * @return 用户id
     */
    public static String getUserId(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_USERID);
    }

    /**
     * 存储用户姓名
     *
     * @param uname
     */
    public static void saveUserName(Context context, String uname) {
        SharePreferenceUtil.putString4User(context, USER_PL_USERNAME, uname);
    }

    /**
     * @return 用户姓名
     */
    public static String getUserName(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_USERNAME);
    }

    /**
     * 存储用户手机号
     *
     * @param phone
     */
    public static void saveUserPhone(Context context, String phone) {
        SharePreferenceUtil.putString4User(context, USER_PL_PHONE, phone);
    }

    /**
     * 获取用户手机号
     *
     * @return
     */
    public static String getUserPhone(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_PHONE);
    }

    /**
     * 是否绑定了手机号
     *
     * @return
     */
    public static boolean isBindPhone(Context context) {
        // Login is required as well as a non-empty phone, because removePreference4Exit keeps the
        // phone number in the file after logout.
        return Utils.isLogin(context) && !TextUtils.isEmpty(getUserPhone(context));
    }

    /**
     * 存储国际区号
     *
     * @param locCode
     */
    public static void saveLocCode(Context context, String locCode) {
        SharePreferenceUtil.putString4User(context, USER_PL_LOC_CODE, locCode);
    }

    /**
     * 获取国际区号
     *
     * @return
     */
    public static String getLocCode(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_LOC_CODE);
    }

    /**
     * 存储用户密码
     *
     * @param password
     */
    public static void saveUserPwd(Context context, String password) {
        SharePreferenceUtil.putString4User(context, USER_PL_PWD, password);
    }

    /**
     * 获取用户密码
     *
     * @return
     */
    public static String getUserPwd(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_PWD);
    }

    // 存储用户性别
    public static void saveUserSex(Context context, String sex) {
        SharePreferenceUtil.putString4User(context, USER_PL_SEX, sex);
    }

    // 获取用户性别
    public static String getUserSex(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_SEX);
    }

    // 存储用户头像
    public static void saveUserAvatar(Context context, String avatar) {
        SharePreferenceUtil.putString4User(context, USER_PL_AVATAR, avatar);
    }

    // 获取用户头像
    public static String getUserAvatar(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_AVATAR);
    }

    // 存储用户学校id
    public static void saveUserSchoolId(Context context, String schoolId) {
        SharePreferenceUtil.putString4User(context, USER_PL_SCHOOLId, schoolId);
    }

    // 获取用户学校id
    public static String getUserSchoolId(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_SCHOOLId);
    }

    // 存储用户imSign
    public static void saveUserImSign(Context context, String imSign) {
        SharePreferenceUtil.putString4User(context, USER_PL_IM_SIGN, imSign);
    }

    // 获取用户imSign
    public static String getUserImSign(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_IM_SIGN);
    }

    // 存储用户wxOpenid
    public static void saveUserWXOpenid(Context context, String wxOpenid) {
        SharePreferenceUtil.putString4User(context, USER_PL_WX_OPENID, wxOpenid);
    }

    /**
     * 获取UserInfo中保存的键为key的值，即保存时用的put(key,value)
     *
     * @param key
     * @return
     */
    public static String getUserInfoValue(Context context, String key) {
        return SharePreferenceUtil.getString4User(context, key);
    }

    /**
     * 保存UserInfo中保存的key-value
     *
     * @param key
     * @param value
     */
    public static void saveUserInfoValue(Context context, String key, String value) {
        // Writes any key directly through the user preferences editor. The key should match the
        // one a reflective save would produce if genSelfInfo or a getter here is to read it back.
        SharePreferenceUtil.getUserPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 获取用户是否属于青少年用户
     */
    public static boolean getUserIsUpYouth(Context context) {
        // Anything other than the exact string "true", including an absent key, which defaults to
        // "false", gives false.
        String str = SharePreferenceUtil.getUserPreferences(Utils.getNotNullValue(context, MeiApplication.getContext()))
                .getString(USER_PL_IS_UP_YOUTH, "false");
        return "true".equals(str);
    }

    /**
     * 存储用户是否属于青少年用户
     */
    public static void saveUserIsUpYouth(Context context, boolean isUpYouth) {
        // Stores the boolean as "true" or "false", the same form saveUser2Preferences gives a
        // boolean getter result.
        SharePreferenceUtil.getUserPreferences(Utils.getNotNullValue(context, MeiApplication.getContext())).edit()
                .putString(USER_PL_IS_UP_YOUTH, String.valueOf(isUpYouth)).apply();
    }

    /**
     * 用户是否绑定了微信号
     *
     * @return
     */
    public static boolean isBindedWX(Context context) {
        // Bound means only that a non-empty WeChat openid is stored. Unlike isBindPhone, login
        // state is not checked.
        return !TextUtils.isEmpty(SharePreferenceUtil.getString4User(context, USER_PL_WX_OPENID));
    }

    /**
     * 保存用户qq openid
     *
     * @param context
     * @param qqOpenid
     */
    public static void saveUserQQOpenid(Context context, String qqOpenid) {
        SharePreferenceUtil.putString4User(context, USER_PL_QQ_OPENID, qqOpenid);
    }

    /**
     * 用户是否绑定了QQ
     *
     * @return
     */
    public static boolean isBindedQQ(Context context) {
        // Same rule as isBindedWX, applied to the QQ openid key.
        return !TextUtils.isEmpty(SharePreferenceUtil.getString4User(context, USER_PL_QQ_OPENID));
    }

    // 存储用户是否开启了隐私
    public static void saveUserOpenProtect(Context context, String openProtect) {
        SharePreferenceUtil.putString4User(context, USER_PL_OPEN_PROTECT, openProtect);
    }

    // 判断用户是否开启了隐私(等于0的时候开启隐私.)
    public static boolean isOpenProtect(Context context) {
        String str = SharePreferenceUtil.getString4User(context, USER_PL_OPEN_PROTECT);
        // Only the exact string "0" counts as protection on; null, empty, "1" or any other value
        // give false.
        return "0".equals(str);
    }

    // 存储用户学校name
    public static void saveUserSchoolName(Context context,
                                          String schoolName) {
        SharePreferenceUtil.putString4User(context, USER_PL_SCHOOLNAME, schoolName);
    }

    // 获取用户学校name
    public static String getUserSchoolName(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_SCHOOLNAME);
    }

    // 存储用户学校province
    public static void saveUserSchoolProvince(Context context, String schoolProvince) {
        SharePreferenceUtil.putString4User(context, USER_PL_SCHOOL_PROVINCE, schoolProvince);
    }

    // 获取用户学校province
    public static String getUserSchoolProvince(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_SCHOOL_PROVINCE);
    }

    // 存储用户学校city
    public static void saveUserSchoolCity(Context context, String schoolCity) {
        SharePreferenceUtil.putString4User(context, USER_PL_SCHOOL_CITY, schoolCity);
    }

    // 获取用户学校city
    public static String getUserSchoolCity(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_SCHOOL_CITY);
    }

    // 保存用户的accesstoken
    public static void saveUserAccessToKen(Context context, String accesstoken) {
        SharePreferenceUtil.putString4User(context, USER_PL_ACCESSTOKEN, accesstoken);
    }

    // 获取用户的accesstoken
    public static String getUserAccessToKen(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_ACCESSTOKEN);
    }

    // 保存用户的星座
    public static void saveUserConstellatory(Context context, String constellatory) {
        SharePreferenceUtil.putString4User(context, USER_PL_CONSTELLATORY, constellatory);
    }

    // 获取用户的星座
    public static String getUserConstellatory(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_CONSTELLATORY);
    }

    // 保存用户的年龄
    public static void saveUserAge(Context context, String age) {
        SharePreferenceUtil.putString4User(context, USER_PL_AGE, age);
    }

    // 获取用户的年龄
    public static String getUserAge(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_AGE);
    }

    // 保存用户的生日
    public static void saveUserBirthday(Context context, String birthday) {
        SharePreferenceUtil.putString4User(context, USER_PL_BIRTHDAY, birthday);
    }

    // 获取用户的生日
    public static String getUserBirthday(Context context) {
        return SharePreferenceUtil.getString4User(context, USER_PL_BIRTHDAY);
    }

    // 可用提现金额
    public static String getCanUseMoney(Context context) {
        // This and the keys below are literal strings with no constants, so saveUser2Preferences
        // drops them on every save unless a UserInfo getter produces the same name.
        return SharePreferenceUtil.getString4User(context, "taskBalance");
    }

    public static void setCanUseMoney(Context context, String str) {
        SharePreferenceUtil.putString4User(context, "taskBalance", str);
    }

    // 任务市场会员等级
    public static String getMyTaskVipLevel(Context context) {
        return SharePreferenceUtil.getString4User(context, "taskVipLevel");
    }

    public static void setMyTaskVipLevel(Context context, String str) {
        SharePreferenceUtil.putString4User(context, "taskVipLevel", str);
    }

    // 获取我的等级
    public static String getMyLevel(Context context) {
        return SharePreferenceUtil.getString4User(context, "spaceValueLevel");
    }

    public static void setMyLevel(Context context, String str) {
        SharePreferenceUtil.putString4User(context, "spaceValueLevel", str);
    }

    // 获取我的关注数
    public static String getMyFocusCount(Context context) {
        return SharePreferenceUtil.getString4User(context, "myFocusCount");
    }

    public static void setMyFocusCount(Context context, String str) {
        SharePreferenceUtil.putString4User(context, "myFocusCount", str);
    }

    // 获取我的粉丝数
    public static String getMyFensCount(Context context) {
        return SharePreferenceUtil.getString4User(context, "myFensCount");
    }

    public static void setMyFensCount(Context context, String str) {
        SharePreferenceUtil.putString4User(context, "myFensCount", str);
    }

    // 获取我的总获赞数
    public static String getMyGetLikeCount(Context context) {
        return SharePreferenceUtil.getString4User(context, "myGetLikeCount");
    }

    public static void setMyGetLikeCount(Context context, String str) {
        SharePreferenceUtil.putString4User(context, "myGetLikeCount", str);
    }

    /**
     * 获取缓存的当前头像挂件信息
     *
     * @param context
     * @return
     */
    public static AvatarCapBean getCurAvatarCap(Context context) {
        // The entry is parsed only while the cache is empty. When the stored value is empty or
        // fails to parse, the cache stays null and each later call reads and parses it again.
        if (mCurAvatarCapBean == null) {
            String value = UserUtils.getUserInfoValue(context, UserUtils.USER_PL_CAP_AVATAR);
            LogUtils.v(TAG, "getCurAvatarCap:" + value);
            if (!TextUtil.isEmpty(value)) {
                try {
                    // A parse failure is only printed; the method then returns null instead of
                    // throwing.
                    mCurAvatarCapBean = JSON.parseObject(value, AvatarCapBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCurAvatarCapBean != null) {
                    // setSelf is called on every bean before it is cached, both here and in
                    // setMineCapInfo.
                    mCurAvatarCapBean.setSelf();
                }
            }
        }
        return mCurAvatarCapBean;
    }

    /**
     * Replaces the cache only and does not write preferences. After the next saveUser2Preferences
     * or removePreference4Exit, the cache is reset and the stored value applies again.
     */
    public static void setMineCapInfo(AvatarCapBean bean) {
        mCurAvatarCapBean = bean;
        if (mCurAvatarCapBean != null) {
            mCurAvatarCapBean.setSelf();
        }
    }
}
