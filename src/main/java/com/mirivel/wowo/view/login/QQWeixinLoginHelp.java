/*
 * Runs QQ or WeChat login for a LifeActivity through the UMeng share SDK.
 * attemptLoginByQQOrWeiChat checks that the app is installed and requests platform info. On
 * completion the fields are renamed into a params map, the openid is kept, and a tagged server
 * request is sent with this object as its IHttpResponse. A successful reply saves the user,
 * announces the login and reports to OnLoginCallback, while failures go through onLoginFail or
 * onFailure. One Handler carries a 30-second timeout and the WeChat auto-retry. The host must
 * forward its onResume and onPause, and should call init() to reset the retry counter.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.user.LoginUtils;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.listen.TIMCallBackResult;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.LifeActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQWeixinLoginHelp implements IHttpResponse {
    private static final String TAG = "QQWeixinLoginHelp";
    /**
     * Held weakly so that a pending SDK or network callback does not keep a closed activity alive.
     * getHost() also treats a finishing activity as absent.
     */
    private WeakReference<LifeActivity> mHost;
    private RequestBean mLoginReq;
    private Handler mHandler = new Handler();
    /**
     * Counts the automatic WeChat retries made from onResume. Only init() sets it back to 0.
     */
    private int mTryReLoginCount = 0;
    private boolean mIsDialogShowing = false;
    private boolean mCanceled = false;
    /**
     * True while WeChat authorisation has started but no SDK callback has arrived yet. onResume
     * uses it to detect a return from WeChat without any result.
     */
    private boolean mIsWxiLoginUnComplete;
    //过时时间 30秒
    private static final int OUT_TIME = 30 * 1000;
    private OnLoginCallback mOnLoginCallback;
    private String mOpenId;
    /**
     * Fires 30 s after showDialog(true). It does nothing if the host is gone or the dialog is
     * already closed. Otherwise mHost is set to null, and since only the constructor assigns it,
     * getHost() returns null from then on. That leaves this instance inert: later SDK callbacks
     * and attempts exit early, and a new helper is needed to log in again.
     */
    private Runnable mCheckOutTimeRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.v(TAG, "run 登录超时处理....");
            mIsWxiLoginUnComplete = false;
            if (getHost() == null || !mIsDialogShowing) {
                return;
            }
            dismissDialog();
            mCanceled = true;
            mHost = null;
            HttpReq.cancelByTag(TAG);
            onLoginFail(-1, ResponeErrorCode.getErrorMsg("1203"));
        }
    };

    public QQWeixinLoginHelp(LifeActivity host) {
        mHost = new WeakReference<>(host);
        mCanceled = false;
    }

    public LifeActivity getHost() {
        if (mHost != null && mHost.get() != null && !mHost.get().isFinishing()) {
            return mHost.get();
        }
        return null;
    }

    public void init() {
        mTryReLoginCount = 0;
        mIsWxiLoginUnComplete = false;
    }

    public void attemptLoginByQQOrWeiChat(int action) {
        if (getHost() == null) {
            return;
        }
        SHARE_MEDIA share_media;
        if (action == LoginActivity2.ACTION_QQ_LOGIN) {
            share_media = SHARE_MEDIA.QQ;
        } else {
            share_media = SHARE_MEDIA.WEIXIN;
        }
        // When the chosen app is not installed the method returns with no dialog and no callback.
        boolean isInstall = ShareUtils.checkIsInstall(getHost(), share_media);
        if (!isInstall) {
            return;
        }
        UMShareAPI.get(getHost()).getPlatformInfo(getHost(), share_media, new UMAuthListener() {//设置授权回调
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Only WeChat sets the incomplete flag. The dialog opened here is the only one
                // that arms the 30 s timeout.
                mIsWxiLoginUnComplete = share_media == SHARE_MEDIA.WEIXIN;
                showDialog(true);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                mIsWxiLoginUnComplete = false;
                if (getHost() == null || mCanceled) {
                    dismissDialog();
                    return;
                }
                int action = formatAction(share_media);
                HashMap<String, Object> params = toParamsMap(action, map);
                String openId = "";
                // toParamsMap returns null for an empty or null SDK map, and a missing or empty
                // openid then ends in onLoginFail instead of a server request.
                if (params != null && params.containsKey("openid")) {
                    openId = (String) params.get("openid");
                }
                if (TextUtils.isEmpty(openId)) {
                    LogUtils.v(TAG, "openId is empty!");
                    onLoginFail(action, "获取信息失败,请尝试其他方式登录");
                    return;
                }
                //检测匹配账号信息
                mOpenId = openId;
                doLoginReq(action, params);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                mIsWxiLoginUnComplete = false;
                if (getHost() == null || mCanceled) {
                    return;
                }
                dismissDialog();
                LogUtils.v(TAG, "onError");
                throwable.printStackTrace();
                onLoginFail(formatAction(share_media), getHost().getString(R.string.login_failed_tip));
                // The SDK error path also calls Utils.removeOauth, which the cancel path does not.
                Utils.removeOauth(getHost());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mIsWxiLoginUnComplete = false;
                if (getHost() == null || mCanceled) {
                    return;
                }
                dismissDialog();
                LogUtils.v(TAG, "onCancel");
            }
        });
    }

    public void onResume() {
        if (mIsWxiLoginUnComplete) {
            showDialog(false);
            // One second after resuming, a still-unfinished WeChat login is retried. Because of
            // the post-increment, counts 0 and 1 retry and count 2 closes the dialog, so at most
            // two retries happen between init() calls.
            mHandler.postDelayed(() -> {
                if (!mIsWxiLoginUnComplete || mTryReLoginCount++ >= 2) {
                    dismissDialog();
                    return;
                }
                LogUtils.v(TAG, "自动重新登录-" + mTryReLoginCount);
                attemptLoginByQQOrWeiChat(LoginActivity2.ACTION_WEI_CHAT_LOGIN);
            }, 1000);
        }
    }

    public void onPause() {
        if (mIsDialogShowing) {
            dismissDialog();
        }
    }

    private void onLoginFail(int action, String failMgs) {
        dismissDialog();
        mIsWxiLoginUnComplete = false;

        if (mOnLoginCallback != null) {
            mOnLoginCallback.onLoginFailed(failMgs);
        }
    }

    private void doLoginReq(int action, HashMap<String, Object> params) {
        showDialog(false);
        // The new request is tagged and earlier requests with the same tag are cancelled before it
        // is submitted, so only the latest login request reports back here.
        mLoginReq = RequestManage.newQQWeixinLoginReq(getHost(), action, params).setTag(TAG);
        HttpReq.cancelByTag(TAG);
        HttpReq.doHttp(mLoginReq, this);
    }

    private HashMap<String, Object> toParamsMap(int action, Map<String, String> map) {
        // SDK keys are renamed: screen_name to uname, gender to sex, profile_image_url to iconurl.
        // unionid and openid keep their names.
        if (map != null && !map.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            LogUtils.v(TAG, "" + map.keySet());
            getValue(map, params, "unionid", "unionid");
            getValue(map, params, "openid", "openid");
            getValue(map, params, "screen_name", "uname");
            //性别 1或男===>程序处理0;2或女===>程序处理1
            getValue(map, params, "gender", "sex");
            getValue(map, params, "profile_image_url", "iconurl");//头像
            // Sex is normalised: "1" or "男" becomes "0", "2" or "女" becomes "1", and any other
            // value is sent unchanged.
            if (params.containsKey("sex")) {
                String sex = (String) params.get("sex");
                if ("1".equals(sex) || "男".equals(sex)) {
                    params.put("sex", "0");
                }
                if ("2".equals(sex) || "女".equals(sex)) {
                    params.put("sex", "1");
                }
            }
            LogUtils.v(TAG, "toParamsMap: " + params.keySet());
            return params;
        }
        return null;
    }

    /**
     * A missing key is only logged. The target key is left out of params instead of being stored
     * as null.
     */
    private void getValue(Map<String, String> map, HashMap<String, Object> params, String key, String key2) {
        if (map.containsKey(key)) {
            params.put(key2, map.get(key));
        } else {
            LogUtils.e(TAG, "缺少参数" + key);
        }
    }

    private void showDialog(boolean hasOutTime) {
        mIsDialogShowing = true;
        if (getHost() != null) {
            getHost().showDialog();
        }
        if (hasOutTime) {
            // Removing the callback before posting keeps at most one timeout pending, so a
            // repeated start restarts the 30 s window.
            mHandler.removeCallbacks(mCheckOutTimeRunnable);
            mHandler.postDelayed(mCheckOutTimeRunnable, OUT_TIME);
        }
    }

    private void dismissDialog() {
        mIsDialogShowing = false;
        if (getHost() != null) {
            getHost().dismissDialog();
        }
        // Closing the dialog always disarms the timeout, so every success or failure path that
        // dismisses also stops the timeout failure.
        mHandler.removeCallbacks(mCheckOutTimeRunnable);
    }

    private int formatAction(SHARE_MEDIA share_media) {
        return share_media == SHARE_MEDIA.QQ ? LoginActivity2.ACTION_QQ_LOGIN : LoginActivity2.ACTION_WEI_CHAT_LOGIN;
    }

    @Override
    public void onFailure(int code, String jsonObject, String msg, String type) {
        dismissDialog();
        if (mOnLoginCallback != null) {
            mOnLoginCallback.onLoginFailed(msg);
        }
    }

    @Override
    public void onSuccess(int where, String response) {
        dismissDialog();
        mIsWxiLoginUnComplete = false;
        JSONObject userInfoJson = null;
        // getString throws JSONException when "code" is absent, so a reply without a code is
        // handled as a parse failure.
        try {
            userInfoJson = new JSONObject(response);
            String code = userInfoJson.getString("code");
            // Code "1055" counts as a failure even though the request succeeded. The server's msg
            // is used if present, otherwise the generic failure text.
            if ("1055".equals(code)) {
                if (mOnLoginCallback != null) {
                    String msg;
                    if (userInfoJson.has("msg")) {
                        msg = userInfoJson.getString("msg");
                    } else {
                        msg = getHost().getString(R.string.login_failed_tip);
                    }
                    mOnLoginCallback.onLoginFailed(msg);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onLoginFail(where, MeiApplication.getContext().getString(R.string.login_failed_tip));
            return;
        }
        //QQ或微信登录
        if (where == LoginActivity2.ACTION_QQ_LOGIN || where == LoginActivity2.ACTION_WEI_CHAT_LOGIN) {
            boolean isSaveUserSuccess = saveUserInfo(where, response);
            if (isSaveUserSuccess) {
                onLoginSuccess();
            } else {
                onLoginFail(where, "登录信息保存失败");
            }
        }
    }

    private boolean saveUserInfo(int requestCode, String response) {
        //保存用户信息到本地
        LogUtils.v(TAG, "保存密码");

        try {
            JSONObject jsonObject = new JSONObject(response);
            String userInfo = jsonObject.getString("user");
            UserInfo info = JSON.parseObject(userInfo, UserInfo.class);
            //额外属性
            info.setPassword(mOpenId);
            // The type is stored as the action number in text: "70" for QQ, "71" for WeChat.
            info.setLoginType(requestCode + "");//70 qq； 71 微信

            checkIsQQWxRegister(requestCode, info);

            // The result comes from the preference save. A JSON error falls through to false,
            // which onSuccess reports as "登录信息保存失败".
            return UserUtils.saveUser2Preferences(getHost(), info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkIsQQWxRegister(int requestCode, UserInfo info) {
        // A login number of exactly 1 is logged as a registration event for the matching platform.
        if (info.getLoginNumber() == 1) {//是否第一次登录，确定是否是注册。
            if (requestCode == LoginActivity2.ACTION_QQ_LOGIN) {
                LogsHelp.dispatchLog(getHost(), LogBuild.genRegisterByQQ());
            } else if (requestCode == LoginActivity2.ACTION_WEI_CHAT_LOGIN) {
                LogsHelp.dispatchLog(getHost(), LogBuild.genRegisterByWX());
            }
        }
    }

    private void onLoginSuccess() {
        //发送登陆成功消息
        Utils.updateLoginState(MeiApplication.getContext());
        // Other components hear about the login through the "login_change_action" broadcast sent
        // on the application context. The welcome step runs only if the IM login callback reports
        // success.
        Intent intent = new Intent("login_change_action");
        MeiApplication.getContext().sendBroadcast(intent);
        LoginUtils.loadLoginSucc(getHost());
        Utils.loginIM(MeiApplication.getContext(), new TIMCallBackResult() {
            @Override
            public void onCompleted(boolean success, int errCode, String message) {
                if (success) {
                    Utils.doLoginImWelcome();
                }
            }
        });
        if (mOnLoginCallback != null) {
            mOnLoginCallback.inLoginSuccess();
        }
    }

    @Override
    public void onCache(int where, String response) {

    }

    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        mOnLoginCallback = onLoginCallback;
    }

    public interface OnLoginCallback {
        void onLoginFailed(String errorMsg);

        void inLoginSuccess();
    }

    /**
     * Network start and end show and hide the dialog without arming the timeout, which applies
     * only to the SDK authorisation step.
     */
    @Override
    public void onStart(int where) {
        showDialog(false);
    }

    @Override
    public void onCompleted(int where) {
        dismissDialog();
    }
}
