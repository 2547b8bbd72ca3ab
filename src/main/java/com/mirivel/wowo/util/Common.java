/*
 * Holds the app's shared constants (server status codes, endpoint URLs built at class load from an
 * environment switch, preference key names, request codes) plus static helpers. GET and POST both
 * go through doHttp, which builds a RequestBean, hands it to HttpUtils, checks the reply's code
 * for an expired login and returns a fixed failure JSON when no usable reply arrives. The
 * preference helpers send fourteen user-profile keys to UserUtils. Every other key is kept in the
 * MeiChatPreference file under a name prefixed with the user id that getID reads at that moment. A
 * separate preference file holds a set of test IMEIs.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.broadcast.LoginOverReceiver;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every member is static, so callers use the constants and helpers through the class name.
 */
public class Common {

    /**
     * http请求通用返回失败码
     */
    public static final int meiHttpRequestError = 2001;

    /**
     * http请求通用返回成功并且有值返回
     */
    public static final int meiHttpRequestSuccess = 2000;

    /**
     * http请求通用返回成功并且没有值返回
     */
    public static final int meiHttpRequestNoData = 1009;

    /**
     * 账号在其他设备登录
     */
    public static final int meiHttpLoginerr = 1011;
    /**
     * 注册过期
     */
    public static final int registerpastdue = 1004;

    /**
     * 验证码获取成功
     */
    public static final int meiHttpGetCodeSuccess = 2100;
    /**
     * 任务请求失败
     */
    public static final int taskRequestFailure = 2101;
    /**
     * 领取任务已过期
     */
    public static final int taskAlreadyPastDue = 2102;
    /**
     * 提交任务已过期
     */
    public static final int submitTimePastDue = 2103;
    /**
     * 提交任务成功
     */
    public static final int meiHttpRequestSubmitTask = 4010;

    /**
     * 返回码 需要验证，登录
     */
    public static final int LOGIN_NEED_VERIFY = 1049;


    /**
     * Not final, but SERVER_API_URL and every URL built from it copy this value once when the
     * class initializes, so assigning BASE_URL later changes none of the endpoint constants.
     */
    public static String BASE_URL = "https://product.appservice.example";

    public static final String API_URL = "https://apidata.appservice.example/api";
    public static final String API_URL_TEST = "https://api.appservice.example/api";
    public static final String SERVER_API_URL = BASE_URL;

    /**
     * True only when SERVER_API_URL equals the test API string. With BASE_URL as initialized it
     * holds the product host, so DEBUG_ENV is false and each DEBUG_ENV choice below takes its
     * second branch.
     */
    public static final boolean DEBUG_ENV = SERVER_API_URL.equals(API_URL_TEST);


    public static final String NEW_API_URL = "https://product.appservice.example";
    public static final String NEW_API_URL_TEST = "https://test.appservice.example";
    /**
     * Host for most endpoints below; with DEBUG_ENV false it resolves to NEW_API_URL.
     */
    public static final String NEW_SERVER_API_URL = DEBUG_ENV ? NEW_API_URL_TEST : NEW_API_URL;
    public static final int CLOUD_ACCOUNT_TYPE = DEBUG_ENV ? 0 : 0;
    public static final int CLOUD_SDK_APPID = DEBUG_ENV ? 0 : 0;
    /**
     * Picks the first key string under the test environment and the second otherwise.
     */
    public static final String COMMON_WOWO_KEY = DEBUG_ENV ? "ylwowo" : "imwowo";

    /**
     * 获取验证码接口
     */
    public static final String getSmsCode = NEW_SERVER_API_URL + "/wowoapi/api/sendMsg.json";

    /**
     * 手机验证码登录接口
     */
    public static final String userLogin = NEW_SERVER_API_URL + "/wowoapi/user/login/common_login.json";

    /**
     * Each endpoint string is concatenated once at class initialization from the host chosen
     * above, so the environment must be settled before the class loads.
     */
    public static final String GET_TIME_MACHINE = NEW_SERVER_API_URL + "/time-machine/time_machine/v2/getTimeMachineList.json";

    public static final String updateUserInfo = NEW_SERVER_API_URL + "/wowoapi/user/updateUserInfo.json";

    /**
     * Built on SERVER_API_URL rather than NEW_SERVER_API_URL, so it follows BASE_URL's initial
     * value instead of the DEBUG_ENV choice.
     */
    public static final String sendBroadcast = SERVER_API_URL + "/timemachine/add.json";

    public static final String GET_TIMECHINE_RECOMMEND_LIST = NEW_SERVER_API_URL + "/time-machine/wowo/recommendWxPublicNoList.json";

    public static final String DO_TIMECHINE_FORWARD = NEW_SERVER_API_URL + "/time-machine/wowo/addForward.json";

    public static final String change_phone = NEW_SERVER_API_URL + "/wowoapi/user/changePhone.json";
    /**
     * 领取任务
     */
    public static final String getTask = NEW_SERVER_API_URL + "/task/taskin/startTask.json";
    /**
     * 提交任务
     */
    public static final String getsubmitTaskV2 = NEW_SERVER_API_URL + "/task/taskin/submitTask.json";
    /**
     * 获取我的任务列表
     */
    public static final String getTaskList = NEW_SERVER_API_URL + "/task/taskin/getTaskList.json";
    /**
     * 获取任务提现列表
     */
    public static final String getUserWithdrawList = NEW_SERVER_API_URL + "/task/taskUser/getWithdrawList.json";
    /**
     * 获取待结算任务列表
     */
    public static final String getNoBalanceList = NEW_SERVER_API_URL + "/task/taskin/getUnsettlementTaskList.json";

    /**
     * 获取已提交任务列表
     */
    public static final String getSingTaskList = NEW_SERVER_API_URL + "/task/taskin/getSubmitTaskList.json";

    /**
     * 获取邀请好友任务信息
     */
    public static final String GET_INVITE_FRIEND_TASK_INFO = NEW_SERVER_API_URL + "/task/activity/index.json";

    /**
     * 领取邀请好友任务奖励
     */
    public static final String DO_GET_INVITE_FRIEND_INCOME = NEW_SERVER_API_URL + "/task/activity/receiveAward.json";

    /**
     * 获取奖励记录
     */
    public static final String GET_DRAW_DETA_URL = NEW_SERVER_API_URL + "/task/activity/getRewardLogList.json";

    /**
     * 获取奖励记录
     */
    public static final String GET_NVITE_FRIEND_DRAW_URL = NEW_SERVER_API_URL + "/task/taskUser/getTuDiTotalIncomeList.json";
    public static final String GET_NVITE_FRIEND_TODAY_DRAW_URL = NEW_SERVER_API_URL + "/task/taskUser/getTuDiTodayExpectIncomeList.json";
    public static final String GET_NVITE_FRIEND_EXCEPT_DRAW_URL = NEW_SERVER_API_URL + "/task/taskUser/getTuDiExpectIncomeList.json";

    public static final String getFriendDrawDetaList = NEW_SERVER_API_URL + "/task/taskUser/getTuDiTotalIncomeDetails.json";
    public static final String getFriendExceptDrawDetaList = NEW_SERVER_API_URL + "/task/taskUser/getTuDiExpectIncomeDetails.json";
    public static final String getFriendTodayDrawDetaList = NEW_SERVER_API_URL + "/task/taskUser/getTuDiTodayExpectIncomeDetails.json";

    /**
     * 提醒结算接口
     */
    public static final String DO_NOTIFY_USER_TASK = NEW_SERVER_API_URL + "/task/taskin/taskRemind.json";

    /**
     * 获取用户零钱记录
     */
    public static final String GET_USER_MONEY_RECORD = NEW_SERVER_API_URL + "/task/taskUser/getAmountDetails.json";

    /**
     * 获取用户零钱记录
     */
    public static final String GET_MONEY_RECORD_DETAIL = NEW_SERVER_API_URL + "/task/taskUser/getAmountChangeLog.json";

    /**
     * 获取富豪榜
     */
    public static final String GET_RICH_LIST = NEW_SERVER_API_URL + "/task/taskUser/getFortuneRankList/v2.json";


    /**
     * 获取会员价格列表
     */
    public static final String GET_VIP_PRICE_LIST = NEW_SERVER_API_URL + "/task/taskin/vipPriceList.json";

    /**
     * 获取搜索学校
     */
    public static final String SEARCH_NEAR_SCHOOL = NEW_SERVER_API_URL + "/wowoapi/school/searchNearSchool.json";

    public static final String COMMON_IP = "common_ip";

    /**
     * Shared body of the GET and POST wrappers. It never throws: it returns either the server's
     * raw body or a fixed failure JSON, and callers parse both the same way.
     */
    public static String doHttp(String url, LinkedHashMap<String, String> params, RequestBean.RequestMethod methodType) {
        try {
            // The String params are converted to an Object map before the request, and the method
            // type is set on the bean that createRequestBean returns.
            String result = HttpUtils.get().doHttpRequest(createRequestBean(url, params).setMethod(methodType));
            // A null or empty body skips parsing and falls through to the fixed failure JSON at
            // the end.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws when the body is not a JSON object or has no code field. The
                // catch below then returns the failure JSON, even though a body did arrive.
                String code = jsonObject.getString("code");
                // Compares against the string form of the registerpastdue value. When it matches,
                // a login-overdue broadcast goes out through the application context, and the body
                // is still returned so the caller also sees the code.
                if (("1004").equals(code)) {
                    LoginOverReceiver.sendLoginOverdueBroadcastByApi(MeiApplication.getContext());
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 1200 is not among the status constants above, so callers can tell a local
        // connection failure apart from any server-sent code.
        return "{\"code\":\"1200\",\"msg\":\"连接服务器失败,请检查网络是否可用！\"}";
    }

    /**
     * 统一在中 http请求 get 方法 连接服务器问题拦截,主要针对证书
     */
    public static String httpRequestForServerByGet(final String urlAddr, LinkedHashMap<String, String> params) {
        // GET variant; failures come back as the same fallback JSON described in doHttp.
        return doHttp(urlAddr, params, RequestBean.RequestMethod.GET);
    }


    private static RequestBean createRequestBean(String url, LinkedHashMap<String, String> params) {
        // The bean starts with only the URL and the converted params; doHttp sets the method
        // afterwards.
        RequestBean bean = new RequestBean().setUrl(url).setParams(toObjectMap(params));
        return bean;
    }


    /**
     * Null or empty input gives an empty map rather than null, so createRequestBean always passes
     * a map.
     */
    public static LinkedHashMap<String, Object> toObjectMap(HashMap<String, String> data) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (data != null && !data.isEmpty()) {
            for (String key : data.keySet()) {
                // Each value passes through Utils.toString before insertion. Entries follow data's
                // own key order, which for the LinkedHashMap that doHttp passes is insertion
                // order, so request parameters keep the caller's order.
                map.put(key, Utils.toString(data.get(key)));
            }
        }
        return map;
    }


    /**
     * 统一在中 http请求 post 方法 连接服务器问题拦截,主要针对证书
     */

    public static String httpRequsetForServerByPost(final String urlAddr, LinkedHashMap<String, String> params) {
        // POST variant of httpRequestForServerByGet, with the same fallback behaviour.
        return doHttp(urlAddr, params, RequestBean.RequestMethod.POST);
    }

    /**
     * Preference key names. The fourteen user-profile keys are routed to UserUtils by get,
     * setParam and removePreference; the rest are stored in PREFS_NAME under a user-id prefix.
     */
    public static final String COMMON_SCHOOL_ID = "commonschoolid";
    public static final String COMMON_SCHOOL_NAME = "commonschoolname";
    public static final String COMMON_USER_ID = "commonUserId";
    public static final String COMMON_USER_NAME = "commonUserName";
    public static final String COMMON_USER_PHONE = "commonUserPhone";
    public static final String COMMON_USER_SEX = "commonUserSex";
    public static final String COMMON_USER_PORTRAIT = "commonUserPortrait";
    public static final String COMMON_USER_AGE = "commonUserAge";
    public static final String COMMON_API_AUTH_TOKEN = "commonApiAuthToken";
    public static final String COMMON_MY_TASK_VIP_LEVEL = "taskVipLevel";
    public static final String COMMON_TASK_CAN_USE_MONEY = "taskBalance";
    public static final String COMMON_PHONE_LOCK_KEY = "PHONE_LOCK_KEY_PLACEHOLDER";
    public static final String COMMON_USER_PASSWORD = "commonUserPassword";
    public static final String COMMON_USER_CONSTELLATION = "commonUserConstellation";
    public static final String COMMON_USER_GETCITY = "commonGetCity";

    public static final String COMMON_USER_GETLONGITUDE = "commonGetLongitude";
    public static final String COMMON_USER_GETLATIUDE = "commonGetLatitude";

    public static final String COMMON_USER_LOGIN = "commonUserLogin";

    @Deprecated
    public static final String COMMON_SENDBROADCAST = "commonSendBroadcast";
    public static final String COMMON_DATE_CHENAGE = "commonUpdateLove";
    /**
     * 修改了一条回复评论
     */
    public static final String COMMON_REPLY_CHENAGE = "updataReplyBean";
    /**
     * 再次提交了一条评论
     */
    @Deprecated
    public static final String COMMON_CREATECOMMENT = "commonCreateComment";

    public static final String COMMON_USER_IMEI = "commonUserImei";

    public static final String COMMON_CHANNEL_ID = "commonChannelId";

    public static final String COMMON_USER_SCHOOL_PROVIENCE = "commonUserSchoolProvience";

    public static final String COMMON_USER_SCHOOL_CITY = "commonUserSchoolCity";

    @Deprecated
    public static final String COMMON_CREATE_BROADCAST = "common_create_broadcast";

    /**
     * 创建失败
     */
    @Deprecated
    public static final String COMMON_CREATE_BROADCAST_FAILED = "common_create_broadcast_failed";
    /**
     * 创建成功
     */
    @Deprecated
    public static final String COMMON_CREATE_BROADCAST_SUCCESS = "common_create_broadcast_success";

    /**
     * 有网络才能发送广播
     */
    public static final String COMMON_HAVE_NETWORK_FOR_PUB_BROADCAST = "common_have_network_for_pub_broadcast";

    public static final String COMMON_LAST_CHECK_VIP_DATE = "common_last_check_vip_date";

    /**
     * 上次定位时间
     */
    public static final String COMMON_LAST_DOLOC_DATE = "locData";

    /**
     * 最近一次检查新版本的时间
     */
    public static final String COMMON_RECENTLY_CHECK_NEW_VS_TIME = "common_recently_check_new_vs_time";
    /**
     * 下次检查新版本的时间
     */
    public static final String COMMON_NEXT_CHECK_NEW_VS_TIME = "common_next_check_new_vs_time";


    /**
     * 登录状态
     */
    public static final String COMMON_LOGIN_STATE = "common_login_state";

    public static final String COMMON_TASK_CHANGE_DATA = "common_task_change_data";


    /**
     * 我的任务总收入
     */
    public static final String COMMON_TASK_GET_TOTAL_INCOMME = "common_task_get_total_incomme";
    public static final int IMAGE_RESULT_CODE_CAMERA = 10001;

    public static final int IMAGE_RESULT_CODE_PHOTOZOOM = 10005;

    /**
     * 用户同意可升级code
     */
    public static final String COMMON_CAN_UPDATA_CODE = "1";
    /**
     * 用户必须升级
     */
    public static final String COMMON_MUST_UPDATA_CODE = "2";
    public static final String WX_API_KEY = "WX_APP_ID_PLACEHOLDER";

    public static final String CONTENT_DISPUTE_URL = "https://m.appservice.example/content_dispute.html";


    public static final String SPACE_RULE_SITE = "https://m.appservice.example/community_specification.html";

    public static final String WOWO_PRIVACY_URL = "https://m.appservice.example/user_agreement.html";
    public static final String WOWO_PRIVATE_PRIVACY_URL = "https://m.appservice.example/privacy_protection.html";


    /**
     * 时光机Action
     */
    public static final String STRING_ACTION = "action";
    public static final String STRING_VIEW_TASK = "viewTask";
    public static final String STRING_ANDROID = "android";
    public static final String STRING_OPEN_TIME_MACHINE = "openTimeMachine";
    public static final String COPY_TEXT_NOTIFY = "已复制";


    public static final String SIGN_KEY = "signKey";
    public static final String SIGN_ID = "signId";

    public static final String MSSP_APP_ID = "MSSP_APP_ID_PLACEHOLDER";
    public static final String MSSP_CODE_ID = "MSSP_CODE_ID_PLACEHOLDER";

    public static final String APP_OVERDUE_API = "certificateOverdueByApi";


    public static final String APP_OVERDUE_IM = "certificateOverdueByIM";

    public static final String TASK_WXOPEN_ID = "task_wxopen_id";
    public static final String TASK_WXNICKNAME = "task_wxnickname";
    public static final String TASK_ALIPAY_ACCOUNT = "task_alipay_account";

    public static final String TASK_ALIPAY_NAME = "task_alipay_name";
    /**
     * One preference file shared by get, getID, setParam, setUserParam and both remove helpers, so
     * prefixed and unprefixed keys live side by side in it.
     */
    private static final String PREFS_NAME = "MeiChatPreference";


    /**
     * 获取本地缓存
     */
    @Deprecated
    public static String get(Context context, final String paramsName) {
        // Only get falls back to the application context. The other helpers call methods on
        // context directly, so they need a non-null one.
        if (context == null) {
            context = MeiApplication.getContext();
        }
        // A switch on a String throws NullPointerException for a null paramsName, so callers must
        // pass a key.
        switch (paramsName) {
            case COMMON_USER_ID:
                return UserUtils.getUserId(context);
            case COMMON_USER_NAME:
                return UserUtils.getUserName(context);
            case COMMON_USER_PHONE:
                return UserUtils.getUserPhone(context);
            case COMMON_USER_PASSWORD:
                return UserUtils.getUserPwd(context);
            case COMMON_USER_SEX:
                return UserUtils.getUserSex(context);
            case COMMON_USER_PORTRAIT:
                return UserUtils.getUserAvatar(context);
            case COMMON_SCHOOL_ID:
                return UserUtils.getUserSchoolId(context);
            case COMMON_SCHOOL_NAME:
                return UserUtils.getUserSchoolName(context);
            case COMMON_USER_SCHOOL_PROVIENCE:
                return UserUtils.getUserSchoolProvince(context);
            case COMMON_USER_SCHOOL_CITY:
                return UserUtils.getUserSchoolCity(context);
            case COMMON_API_AUTH_TOKEN:
                return UserUtils.getUserAccessToKen(context);
            case COMMON_USER_LOGIN:
                return UserUtils.getUserLoginType(context);
            case COMMON_USER_CONSTELLATION:
                return UserUtils.getUserConstellatory(context);
            case COMMON_USER_AGE:
                return UserUtils.getUserAge(context);
        }

        // The prefix is whatever is stored under the raw commonUserId key. For example, id "42"
        // and key "taskBalance" read the entry "42taskBalance"; with no id stored, the prefix is
        // empty and the entry is just "taskBalance".
        String userid = getID(context, COMMON_USER_ID, false);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing entry yields the empty string, never null.
        return settings.getString(userid + paramsName, "");
    }


    @Deprecated
    public static String getID(Context context, final String paramsName, boolean useParams) {
        // Reads paramsName as the key itself, with no user prefix. It pairs with setUserParam and
        // removePreferenceNoId, which also use unprefixed keys.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(paramsName, "");
    }

    /**
     * 清除本地缓存
     */

    @Deprecated
    public static void removePreference(Context context, final String paramsName) {
        // Profile keys are cleared by saving an empty string through UserUtils rather than by
        // removing an entry.
        switch (paramsName) {
            case COMMON_USER_ID:
                UserUtils.saveUserId(context, "");
                return;
            case COMMON_USER_NAME:
                UserUtils.saveUserName(context, "");
                return;
            case COMMON_USER_PHONE:
                UserUtils.saveUserPhone(context, "");
                return;
            case COMMON_USER_PASSWORD:
                UserUtils.saveUserPwd(context, "");
                return;
            case COMMON_USER_SEX:
                UserUtils.saveUserSex(context, "");
                return;
            case COMMON_USER_PORTRAIT:
                UserUtils.saveUserAvatar(context, "");
                return;
            case COMMON_SCHOOL_ID:
                UserUtils.saveUserSchoolId(context, "");
                return;
            case COMMON_SCHOOL_NAME:
                UserUtils.saveUserSchoolName(context, "");
                return;
            case COMMON_USER_SCHOOL_PROVIENCE:
                UserUtils.saveUserSchoolProvince(context, "");
                return;
            case COMMON_USER_SCHOOL_CITY:
                UserUtils.saveUserSchoolCity(context, "");
                return;
            case COMMON_API_AUTH_TOKEN:
                UserUtils.saveUserAccessToKen(context, "");
                return;
            case COMMON_USER_LOGIN:
                UserUtils.saveUserLoginType(context, "");
                return;
            case COMMON_USER_CONSTELLATION:
                UserUtils.saveUserConstellatory(context, "");
                return;
            case COMMON_USER_AGE:
                UserUtils.saveUserAge(context, "");
                break;
        }

        // The removed entry is the one under the current id's prefix, so a value written under a
        // different id stays in the file.
        String userid = getID(context, COMMON_USER_ID, false);
        // Opens the same file as get despite the different mode flag, because the file name is
        // what selects the store.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(userid + paramsName);
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after this call already sees the removal.
        editor.apply();
    }


    @Deprecated
    public static void removePreferenceNoId(Context context, final String paramsName) {
        // Removes the key exactly as given, the counterpart of setUserParam.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(paramsName);
        editor.apply();
    }

    /**
     * 写入缓存
     */
    @Deprecated
    public static void setParam(Context context, String paramsName, String value) {
        // The same fourteen keys as in get are redirected to UserUtils, so a round trip through
        // setParam and get stays within one store for each key.
        switch (paramsName) {
            case COMMON_USER_ID:
                UserUtils.saveUserId(context, value);
                return;
            case COMMON_USER_NAME:
                UserUtils.saveUserName(context, value);
                return;
            case COMMON_USER_PHONE:
                UserUtils.saveUserPhone(context, value);
                return;
            case COMMON_USER_PASSWORD:
                UserUtils.saveUserPwd(context, value);
                return;
            case COMMON_USER_SEX:
                UserUtils.saveUserSex(context, value);
                return;
            case COMMON_USER_PORTRAIT:
                UserUtils.saveUserAvatar(context, value);
                return;
            case COMMON_SCHOOL_ID:
                UserUtils.saveUserSchoolId(context, value);
                return;
            case COMMON_SCHOOL_NAME:
                UserUtils.saveUserSchoolName(context, value);
                return;
            case COMMON_USER_SCHOOL_PROVIENCE:
                UserUtils.saveUserSchoolProvince(context, value);
                return;
            case COMMON_USER_SCHOOL_CITY:
                UserUtils.saveUserSchoolCity(context, value);
                return;
            case COMMON_API_AUTH_TOKEN:
                UserUtils.saveUserAccessToKen(context, value);
                return;
            case COMMON_USER_LOGIN:
                UserUtils.saveUserLoginType(context, value);
                return;
            case COMMON_USER_CONSTELLATION:
                UserUtils.saveUserConstellatory(context, value);
                return;
            case COMMON_USER_AGE:
                UserUtils.saveUserAge(context, value);
                return;
        }

        // The prefix is taken at call time. A value written before the id is stored, or under an
        // earlier id, lands under that prefix, and get will not find it once the id changes.
        String userid = getID(context, COMMON_USER_ID, false);

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // For example, with id "42", setParam(c, "taskBalance", "3") writes "3" under
        // "42taskBalance".
        editor.putString(userid + paramsName, value);
        editor.apply();
    }

    public static void setUserParam(Context context, String paramsName, String value) {
        // Writes the key unprefixed, so the value is shared across users and read back by getID.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(paramsName, value);
        editor.apply();
    }

    public static void setTestImeis(Context context, Set<String> imeis) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("test_imei_sp", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Null or empty input clears the whole test_imei_sp file, not just the imeis entry,
        // leaving getTestImeis to return null.
        if (imeis == null || imeis.size() == 0) {
            editor.clear();
        } else {
            // Android keeps a reference to the set passed here until it is committed, so callers
            // should not modify it afterwards.
            editor.putStringSet("imeis", imeis);
        }
        editor.apply();
    }

    public static Set<String> getTestImeis(Context context) {
        SharedPreferences sp = context.getSharedPreferences("test_imei_sp", Context.MODE_MULTI_PROCESS);
        // Returns null when nothing is stored. Android's documentation says the returned set must
        // not be modified.
        return sp.getStringSet("imeis", null);
    }


    public static void debug(String tag) {
        // Appending "" turns a null tag into the text "null" before it is logged under the fixed
        // tag "Common".
        LogUtils.v("Common", tag + "");
    }

    public static void debugE(String tag) {
        // Error-level counterpart of debug, with the same null handling.
        LogUtils.e("Common", tag + "");
    }

    public static String getString(Context context, int resID) {
        return context.getString(resID);
    }

    public static String getInvitegoodUrl(Context c) {
        // Returns whatever Utils.getCurrentUserId gives for c, with no further processing.
        return Utils.getCurrentUserId(c);
    }
}
