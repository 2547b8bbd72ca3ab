/*
 * Runs third-party sign-in for QQ or WEIXIN accounts through the share SDK and then the server
 * login API. attemptLoginByQQOrWeiChat asks UMShareAPI for platform info. onComplete turns the
 * returned map into request params, and loginByThreadParty posts them, keeping the request in
 * mLoginReq. The reply arrives in onSuccess or onFailure. A bind-phone reply re-sends mLoginReq
 * after the user picks or verifies a phone (selectBindPhone, verifyLogin, onActivityResult); a
 * normal reply is saved by saveUserInfo and completed by onLoginSuccess. mThirdLoginState and
 * mIsWxiLoginUnComplete track the SDK round trip, so onResume can react when the user comes back
 * without any callback.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.multiaccount.MultiAccountMgr;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.user.LoginUtils;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.listen.TIMCallBackResult;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.dialog.BindPhoneDialog;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoginActivity extends BaseNetActivity implements HttpReq.ReqResponse {

    /**
     * Values for mThirdLoginState: NOTE is idle or reset after an error or cancel, START is set in
     * the SDK onStart, PROCESSING follows onComplete, and MAYBE_CANCEL is set when onResume finds
     * the flow still at START.
     */
    public static final int LOGIN_NOTE = 1;

    public static final int LOGIN_START = 2;

    public static final int LOGIN_PROCESSING = 3;
    public static final int LOGIN_MAYBE_CANCEL = 4;
    /**
     * Counts automatic WEIXIN retries made from onResume; it is never reset, so at most one retry
     * happens per activity instance.
     */
    private int mTryReLoginCount = 0;

    /**
     * True when the intent's "action" extra equals LoginActivity2.ACTION_ADD_ACCOUNT; saveUserInfo
     * then also stores the account through MultiAccountMgr.
     */
    protected boolean mIsAddAccount = false;
    /**
     * Set by onLoginSuccess; finish reads it to pick the vertical exit animation.
     */
    protected boolean mLoadingSucc = false;
    private boolean mVerticalExitAnim = false;
    protected int mThirdLoginState = LOGIN_NOTE;
    /**
     * True from the WEIXIN onStart until any SDK callback arrives; onResume uses it to spot a
     * return from the platform that produced no result.
     */
    private boolean mIsWxiLoginUnComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (canSetWhileMode()) {
            setWhileMode();
        }
        super.onCreate(savedInstanceState);
        // Registered under TAG here and removed in onDestroy; onLoginSuccess calls
        // ActivityUtils.closeAllActivity4Register.
        ActivityUtils.putActivity4Register(TAG, this);
        mVerticalExitAnim = getIntent().getBooleanExtra("verticalExitAnim", false);
        mIsAddAccount = (LoginActivity2.ACTION_ADD_ACCOUNT == getIntent().getIntExtra("action", -1));
    }

    /**
     * Every state change goes through here, so a subclass that overrides it must call super to
     * keep mThirdLoginState current.
     */
    protected void onThirdLoginStateChange(int loginState) {
        mThirdLoginState = loginState;
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Passes the raw response text through unchanged, so onSuccess parses it itself.
        return json;
    }

    /**
     * Openid from the last SDK result that had one; saveUserInfo stores it in the user's password
     * field.
     */
    protected String mOpenId;

    /**
     * REQ_DO_QQ_LOGIN selects SHARE_MEDIA.QQ and any other action selects SHARE_MEDIA.WEIXIN. If
     * ShareUtils.checkIsInstall fails, the method returns with the state left at LOGIN_NOTE.
     */
    public void attemptLoginByQQOrWeiChat(int action) {
        onThirdLoginStateChange(LOGIN_NOTE);
        final SHARE_MEDIA share_media =
                action == RequestAction.REQ_DO_QQ_LOGIN ? SHARE_MEDIA.QQ : SHARE_MEDIA.WEIXIN;
        if (!ShareUtils.checkIsInstall(this, share_media)) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                LogUtils.v(TAG, "attemptLoginByQQOrWeiChat onStart:" + platform);
                // Only the WEIXIN flow is tracked for the retry in onResume.
                mIsWxiLoginUnComplete = platform == SHARE_MEDIA.WEIXIN;
                showDialog();
                onThirdLoginStateChange(LOGIN_START);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> data) {
                LogUtils.v(TAG, "attemptLoginByQQOrWeiChat onComplete:" + platform);
                mIsWxiLoginUnComplete = false;
                dismissDialog();
                // The request action comes from the callback's platform through fromatAction, not
                // from the caller's action.
                int action = fromatAction(platform);
                HashMap<String, Object> params = toParamsMap(action, data);
                String openid = "";
                // toParamsMap returns null for an empty SDK result, which falls into the failure
                // branch below.
                if (params != null && params.containsKey("openid")) {
                    openid = (String) params.get("openid");
                }
                if (!TextUtils.isEmpty(openid)) {
                    mOpenId = openid;
                    loginByThreadParty(action, params);
                } else {
                    LogUtils.v(TAG, "openId is empty!");
                    onLoginFail(action, "获取信息失败,请尝试其他方式登录");
                }
                // Reached even when the openid was missing and onLoginFail has already run.
                onThirdLoginStateChange(LOGIN_PROCESSING);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable e) {
                LogUtils.v(TAG, "attemptLoginByQQOrWeiChat onError:" + platform);
                mIsWxiLoginUnComplete = false;
                dismissDialog();
                LogUtils.v(TAG, "onError");
                e.printStackTrace();
                onLoginFail(fromatAction(platform), getString(R.string.login_failed_tip));
                Utils.removeOauth(BaseLoginActivity.this);
                onThirdLoginStateChange(LOGIN_NOTE);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                LogUtils.v(TAG, "attemptLoginByQQOrWeiChat onCancel:" + platform);
                mIsWxiLoginUnComplete = false;
                dismissDialog();
                LogUtils.v(TAG, "onCancel");
                onAttemptLoginByQQOrWeiChatCancel();
                onThirdLoginStateChange(LOGIN_NOTE);
            }
        });
    }

    /**
     * Empty hook called from the SDK onCancel, before the state returns to LOGIN_NOTE.
     */
    protected void onAttemptLoginByQQOrWeiChatCancel() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from WEIXIN with no callback leaves the flag set. After 1500 ms the flag is
        // checked again, so a late callback cancels the retry. With mTryReLoginCount at 0 the test
        // 0 < 1 passes and the count becomes 1; later checks see 1 < 1 and stop.
        if (mIsWxiLoginUnComplete) {
            mHandler.postDelayed(() -> {
                if (mIsWxiLoginUnComplete && mTryReLoginCount++ < 1) {
                    LogUtils.v(TAG, "自动重新登录-" + mTryReLoginCount);
                    attemptLoginByQQOrWeiChat(RequestAction.REQ_DO_WEICHAT_LOGIN);
                }
            }, 1500);
        }

        // Still at LOGIN_START on resume means the platform screen was left before onComplete,
        // onError or onCancel arrived.
        if (mThirdLoginState == LOGIN_START) {
            onThirdLoginStateChange(LOGIN_MAYBE_CANCEL);
        }
    }

    /**
     * Any platform other than SHARE_MEDIA.QQ maps to the WEIXIN action.
     */
    private int fromatAction(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.QQ
                ? RequestAction.REQ_DO_QQ_LOGIN : RequestAction.REQ_DO_WEICHAT_LOGIN;
    }

    /**
     * May run from network callbacks off the main thread. The OAuth removal is always posted to
     * mHandler, and the toast runs directly only on the UI thread. action is not used.
     */
    void onLoginFail(int action, String tip) {
        mHandler.post(() -> Utils.removeOauth(BaseLoginActivity.this));
        if (isUiThread()) {
            notifyError(tip);
        } else {
            mHandler.post(() -> notifyError(tip));
        }
    }

    /**
     * Subclasses may override this to show errors in their own view instead of a toast.
     */
    protected void notifyError(String msg) {
        ToastUtil.refreshToast(this, msg);
    }

    /**
     * 封装参数到Map中
     */
    private HashMap<String, Object> toParamsMap(int action, Map<String, String> data) {
        // A null or empty SDK map gives null, which the caller treats as a missing openid.
        if (data == null || data.isEmpty()) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        LogUtils.v(TAG, data.keySet() + "");
        // Renames SDK keys for the server: unionid and openid keep their names, screen_name
        // becomes uname, gender becomes sex and profile_image_url becomes iconurl. A missing key
        // is only logged.
        getValue(data, params, "unionid", "unionid");
        getValue(data, params, "openid", "openid");
        getValue(data, params, "screen_name", "uname");
        getValue(data, params, "gender", "sex");
        getValue(data, params, "profile_image_url", "iconurl");

        // Both tests read the original value held in gender, so each value is mapped once: "1" or
        // "男" gives "0", "2" or "女" gives "1", and any other value is sent unchanged.
        if (params.containsKey("sex")) {
            String gender = (String) params.get("sex");
            if ("1".equals(gender) || "男".equals(gender)) {
                params.put("sex", "0"); // 修改为男
            }
            if ("2".equals(gender) || "女".equals(gender)) {
                params.put("sex", "1"); // 修改为女
            }
        }

        LogUtils.v(TAG, "toParamsMap: " + params);
        return params;
    }

    /**
     * paramK is the key read from data and keyK is the key written to params.
     */
    private void getValue(Map<String, String> data, HashMap<String, Object> params, String paramK,
            String keyK) {
        if (data.containsKey(paramK)) {
            params.put(keyK, data.get(paramK));
        } else {
            LogUtils.e(TAG, "缺少参数" + paramK);
        }
    }

    /**
     * The built request stays in mLoginReq so verifyLogin and onActivityResult can re-send it with
     * phone and smscode added. type is "weichat" for REQ_DO_WEICHAT_LOGIN and "qq" for any other
     * action.
     */
    protected void loginByThreadParty(int action, HashMap<String, Object> params) {
        mLoginReq =
                new RequestBean(Common.NEW_SERVER_API_URL + "/wowoapi/user/login/qq_or_wx_login.json")
                        .setShowLoading(true).setAction(action).addParams(params)
                        .setMethod(RequestBean.RequestMethod.POST)
                        .addParams("type", action == RequestAction.REQ_DO_WEICHAT_LOGIN ? "weichat"
                                : "qq").addParams("devicetype", "android")
                        .addParams("isIM", true)
                        .addParams("devicetoken", DeviceUtils.getDevicesImei(this))
                        .addParams("deviceBrand", DeviceUtils.getDevicesBrand())
                        .addParams("deviceModel", DeviceUtils.getDevicesModel())
                        .addParams("deviceName", DeviceUtils.getDeviceName());
        // onCompleted dismisses this dialog again in both onSuccess and onFailure.
        showDialog();
        HttpReq.doHttp(mLoginReq, this);
    }

    @Override
    public void onCache(int action, String json) {
    }

    @Override
    public void onFailure(int action, String code, String msg, String json) {
        LogUtils.v(TAG, "登录失败: " + msg);
        onLoginFail(action, msg);
        onCompleted(action);
    }

    @Override
    public void onSuccess(int action, String json) {
        // The dialog is dismissed before any branch, including the bind-phone ones that start a
        // new request.
        onCompleted(action);
        LogUtils.v(TAG, "登录成功: " + json);
        try {
            JSONObject object = new JSONObject(json);
            // getString throws JSONException when "code" is missing, and that is reported as a
            // login failure below.
            String code = object.getString("code");
            // A "1055" reply carrying a phone array goes down the phone-binding path. One entry
            // goes straight to verifyLogin, several are offered in a dialog posted to the main
            // thread, and an empty list does nothing. All of these return before any user data is
            // saved.
            if ("1055".equals(code) && object.has("phone")) {
                List<BindPhones> phones = JSON.parseArray(object.getString("phone"), BindPhones.class);
                if (!Utils.isEmpty(phones)) {
                    if (phones.size() == 1) {
                        verifyLogin(phones.get(0));
                    } else {
                        mHandler.post(() -> selectBindPhone(phones));
                    }
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onLoginFail(action, getString(R.string.login_failed_tip));
            return;
        }
        // Only the QQ and WEIXIN actions reach saving. onLoginSuccess is posted because it updates
        // the UI and finishes the activity.
        if (action == RequestAction.REQ_DO_QQ_LOGIN || action == RequestAction.REQ_DO_WEICHAT_LOGIN) {
            if (saveUserInfo(action, json)) {
                mHandler.post(BaseLoginActivity.this::onLoginSuccess);
            } else {
                onLoginFail(action, "登录信息保存失败");
            }
        }
    }

    private void selectBindPhone(List<BindPhones> phones) {
        // The dialog is shown from a posted task, so it is skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        BindPhoneDialog dialog = new BindPhoneDialog(this, phones);
        dialog.setOnDialogItemCLick((dialog1, phone) -> {
            dialog1.dismiss();
            verifyLogin(phone);
        });
        dialog.show();
    }

    /**
     * fastjson bean for one entry of the "phone" array; JSON.parseArray fills it through these
     * getters and setters.
     */
    public static class BindPhones {
        private String phone;
        private String status;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Last request built by loginByThreadParty; verifyLogin and onActivityResult add fields to it
     * and send it again.
     */
    private RequestBean mLoginReq;

    /**
     * Status "1" opens VerifyPhoneActivity, whose result comes back in onActivityResult. Any other
     * status re-sends mLoginReq with the phone added, or shows an error when the phone is empty.
     * mLoginReq must already have been set by loginByThreadParty.
     */
    void verifyLogin(BindPhones bind) {
        String status = bind.getStatus();
        if ("1".equals(status)) {
            Intent intent = new Intent(this, VerifyPhoneActivity.class);
            intent.putExtra("INTENT_VERIFY_PHONE", bind.getPhone());
            startActivityForResult(intent, VerifyPhoneActivity.RESULT_CODE);
        } else {
            if (TextUtils.isEmpty(bind.getPhone())) {
                mHandler.post(() -> notifyError("登录异常"));
            } else {
                mLoginReq.addParams("phone", bind.getPhone());
                loadData(mLoginReq);
            }
        }
    }

    public void onLoginSuccess() {
        // Makes finish use the vertical exit animation.
        mLoadingSucc = true;
        Utils.updateLoginState(MeiApplication.getContext());
        // The login-change broadcast carries INewInstance.Event.TC_TRAVEL when this screen was
        // opened with the fromTc extra.
        Intent intent = new Intent("login_change_action");
        if (getIntent().getBooleanExtra("fromTc", false)) {
            intent.putExtra("Event", INewInstance.Event.TC_TRAVEL);
        }
        MeiApplication.getContext().sendBroadcast(intent);
        LoginUtils.loadLoginSucc(this);
        // The IM login result only decides whether Utils.doLoginImWelcome runs; the steps that
        // follow do not depend on it.
        Utils.loginIM(MeiApplication.getContext(), new TIMCallBackResult() {
            @Override
            public void onCompleted(boolean isSuccess, int code, String msg) {
                if (isSuccess) {
                    Utils.doLoginImWelcome();
                }
            }
        });
        ActivityUtils.closeAllActivity4Register();
        finish();
    }

    /**
     * Parses the reply's "user" object, stores the openid as password and the action number as
     * login type (for example "" + action gives its decimal text), logs a first registration and
     * persists the user. Returns false when "user" is missing or the reply is not valid JSON.
     */
    protected boolean saveUserInfo(int action, String json) {
        LogUtils.v(TAG, "保存密码");
        try {
            JSONObject jsonObject = new JSONObject(json);
            UserInfo userInfo =
                    JSON.parseObject(jsonObject.getString("user"), UserInfo.class);
            userInfo.setPassword(mOpenId);
            userInfo.setLoginType("" + action);
            checkIsQQWxRegister(action, userInfo);
            if (mIsAddAccount) {
                MultiAccountMgr.saveAccount(userInfo);
            }
            return UserUtils.saveUser2Preferences(this, userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkIsQQWxRegister(int action, UserInfo userInfo) {
        // A login number of 1 is logged as a registration for the matching platform.
        if (userInfo.getLoginNumber() == 1) {
            if (action == RequestAction.REQ_DO_QQ_LOGIN) {
                LogsHelp.dispatchLog(this, LogBuild.genRegisterByQQ());
            } else if (action == RequestAction.REQ_DO_WEICHAT_LOGIN) {
                LogsHelp.dispatchLog(this, LogBuild.genRegisterByWX());
            }
        }
    }

    @Override
    protected void onCompleted(int action) {
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK so its auth callbacks can fire, before the
        // phone-verify result is handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == VerifyPhoneActivity.RESULT_CODE) {
            // The returned SMS code and phone are both added to mLoginReq before it is re-sent. A
            // null or empty mLoginReq shows a client error instead.
            String code = data.getStringExtra("verify_code");
            String phone = data.getStringExtra("verify_phone");
            if (mLoginReq != null && !mLoginReq.isEmpty()) {
                mLoginReq.addParams("smscode", code);
                mLoginReq.addParams("phone", phone);
                loadData(mLoginReq);
            } else {
                ToastUtil.refreshToast(this, ResponeErrorCode.getClientError());
            }
        }
    }

    /**
     * Used for re-sent login requests; onSuccess and onFailure dismiss the dialog again.
     */
    void loadData(RequestBean request) {
        showDialog();
        HttpReq.doHttpRequest(request, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity.
        UMShareAPI.get(this).release();
        ActivityUtils.removeActivity4Register(TAG);
    }

    @Override
    public void finish() {
        // The horizontal exit is used only when login did not succeed and the intent did not set
        // verticalExitAnim; otherwise the vertical one is used. overridePendingTransition has to
        // follow super.finish.
        if (!mLoadingSucc && !mVerticalExitAnim) {
            LogUtils.v(TAG, "左右退出效果");
            super.finish();
            overridePendingTransition(R.anim.activity_exit_x_in, R.anim.activity_exit_x_out);
        } else {
            LogUtils.v(TAG, "上下退出效果");
            super.finish();
            overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
        }
    }

    @Override
    protected boolean canSetWhileMode() {
        return true;
    }
}
