/*
 * Handles login-expiry broadcasts for a logged-in user. For certificateOverdueByIM it calls the
 * server's checkDevice endpoint and, on failure, shows an expiry dialog, naming the last login
 * time and device when an errorNo of "-1" carries them; for certificateOverdueByApi it shows a
 * fixed tip and clears the stored token and user id. Showing the dialog first signs out of IM,
 * MANServerManage and the push account, then offers re-login or exit. Re-login of type 2 runs
 * AsynLoginLoader, whose result codes reach mHandler; the static sDialogIsShow keeps a second
 * dialog from appearing while one is up.
 */
package com.mirivel.wowo.broadcast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.db.TaskPushDb;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.android.services.IMConnectService;
import com.mirivel.wowo.android.user.LoginUtils;
import com.mirivel.wowo.asyn.AsynLoginLoader;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.libaray.alireceng.MANServerManage;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.AliCommonCallback;
import com.mirivel.wowo.view.login.LoginActivity2;

import org.json.JSONObject;

/**
 * @Description: app/IM登录过期,进行自动登录操作
 */
public class LoginOverReceiver extends BroadcastReceiver {
    private String TAG = "LoginOverReceiver";

    /**
     * Static, so it is shared by every receiver instance, while each instance keeps its own
     * mLoadOverAlter.
     */
    private static boolean sDialogIsShow = false;
    /**
     * Built once on the first expiry and reused, still bound to the activity and callbacks it was
     * first built with.
     */
    private BaseStyleDialog mLoadOverAlter;	//登录过期提示

    private static void sendLoginOverdueBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        // 0x01000000: 后台接收者也能收到该广播
        intent.addFlags(0x01000000);
        context.sendBroadcast(intent);
    }

    public static void sendLoginOverdueBroadcastByApi(Context context) {
        sendLoginOverdueBroadcast(context, "certificateOverdueByApi");
    }

    public static void sendLoginOverdueBroadcastByIm(Context context) {
        sendLoginOverdueBroadcast(context, "certificateOverdueByIM");
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The dialog needs a live activity, so the broadcast is dropped when ActivityUtils has
        // none or it is finishing.
        final Activity activity = ActivityUtils.getLastActivity();
        LogUtils.v(TAG, "拿到activity"+( activity != null ? activity.getClass().getName() : "Null" ));
        if(activity == null || activity.isFinishing()){
            LogUtils.e(TAG, "没有拿到activity");
            return;
        }

        final String action = intent.getAction();
        // Only the two expiry actions are handled, and each is ignored when Utils.isLogin returns
        // false.
        if(action.equals("certificateOverdueByIM")) {
            if(!Utils.isLogin(context))
                return;
            LogUtils.v(TAG, "登录过期,API挤掉");

            // accesstoken is sent as the literal "over"; the error response decides which dialog
            // text appears.
            HttpReq.doHttpRequest(new RequestBean().setUrl("/wowoapi/user/checkDevice.json", RequestBean.API.NEW_API)
                    .setEntityObj("data")
                    .addParams("uid", Utils.getCurrentUserId(activity))
                    .addParams("accesstoken", "over")
                    .addParams("deviceToken", DeviceUtils.getDevicesImei(activity)), new HttpReq.ReqResponse() {
                @Override
                public void onFailure(final int id, String errorNo, String strMsg, String response) {
                    // Turns true only when errorNo is "-1" and data yields lastLoginTime and
                    // deviceType; any parse failure falls through to the generic dialog below.
                    boolean showLoginOverdue = false;
                    if("-1".equals(errorNo)){
                        try {
                            JSONObject obj = new JSONObject(response);
                            obj = obj.getJSONObject("data");
                            String lastLoginTime = TimeUtil.formatTime("MM-dd HH:mm", obj.getString("lastLoginTime"));
                            String deviceType = obj.getString("deviceType");	//最后登录设备
                            showAppOverdueDialog(activity, lastLoginTime, deviceType);
                            showLoginOverdue = true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    LogUtils.v(TAG, "" + strMsg);

                    // 已是登录状态的才会显示弹框..代表被挤下线
                    if(!showLoginOverdue){
                        showAppOverdueDialog(activity, "", "");
                        clearLoginState(context);
                    }
                }

                // Success only logs; no dialog is shown and no state changes.
                @Override
                public void onSuccess(int id, String response) {
                    LogUtils.v(TAG, "自己挤掉自己");
                }

                @Override
                public void onCache(int id, String response) {

                }
            });
        }else if(action.equals("certificateOverdueByApi")) {
            if(!Utils.isLogin(context))
                return;
            LogUtils.v(TAG, "登录过期,IM挤掉");
            // No server check on this path: the fixed tip is shown and state cleared at once.
            showAppOverdueDialog(activity, activity.getString(R.string.login_access_token_has_old_tip));
            clearLoginState(context);
        }
    }

    /** 清除登录数据 **/
    private void clearLoginState(Context context){
        UserUtils.saveUserAccessToKen(context, "");
        UserUtils.saveUserId(context, "");
        Utils.updateLoginState(context);
    }

    /** 显示账户登录过期的dialog界面 */
    public void showAppOverdueDialog(final Activity activity, final String dateStr, final String deviceType) {
        LogUtils.v(TAG, "showAppOverdueDialog1");
        // Posted to mHandler so the dialog is built on that handler's thread even when called from
        // the HTTP callback; Utils.isEmpty over deviceType and dateStr chooses the generic text or
        // the one formatted with both.
        mHandler.post(() -> showAppOverdueDialog(activity, Utils.isEmpty(deviceType, dateStr) ? activity.getString(R.string.login_over_by_other_devices)
                :activity.getString(R.string.login_over_by_other_has_devices, dateStr, deviceType)) );
    }

    /**
     * Shown during automatic re-login and dismissed by either result branch of mHandler.
     */
    private ProgressDialog mWaitLoginProgress;

    /**
     * Created on the first type-2 re-login with that activity and mHandler, then reused.
     */
    private AsynLoginLoader mLoginLoader;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this receiver; it
     * takes both the posted dialog runnables and AsynLoginLoader results.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 登录失败
                case 1011:
                case Common.LOGIN_NEED_VERIFY:
                case Common.meiHttpRequestError:

                    LogUtils.v(TAG, "重新登录失败");

                    if(mWaitLoginProgress != null && mWaitLoginProgress.isShowing()) {
                        mWaitLoginProgress.dismiss();
                    }

                    // Looked up again at result time; if no activity exists, only the progress
                    // dialog is dismissed.
                    Activity activity = ActivityUtils.getLastActivity();
                    if(activity != null){
                        ToastUtil.refreshToast(activity, R.string.login_failed_tip);

                        Utils.dismissConnection(activity);

                        PhoneLoginActivity.toNative(activity, 0, false);
                        ActivityUtils.closeActivity();
                        activity.sendBroadcast(new Intent("login_change_action"));
                    }
                    break;
                case Common.meiHttpRequestSuccess:	//登录成功
                    if(mWaitLoginProgress != null && mWaitLoginProgress.isShowing()) {
                        mWaitLoginProgress.dismiss();
                    }
                    // The application context is used, so success does not depend on any activity
                    // still being alive.
                    LoginUtils.loadLoginSucc(MeiApplication.getContext());
                    LogUtils.v(TAG, "重新登录成功");
                    break;
            }
        }
    };


    /** 显示账户登录过期的dialog界面 */
    public synchronized void showAppOverdueDialog(final Activity activity, final String unLoginTip) {
        // Sign-out runs on every call, even when a dialog is already showing: IMConnectService
        // stops, MANServerManage logs out, the login state becomes "0", IM logs out and the push
        // account is unbound. Only then does sDialogIsShow stop a second dialog.
        LogUtils.v(TAG, "登录过期提醒------------>>");
        MeiApplication.getContext().stopService(new Intent(MeiApplication.getContext(), IMConnectService.class));
        MANServerManage.loginOut(UserUtils.getUserName(MeiApplication.getContext()), UserUtils.getUserId(MeiApplication.getContext()));
        Utils.setLoginState(activity, "0");
        Utils.loginOutIM();
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // An unbind failure is logged and does not stop the dialog.
        if (pushService != null) {
            try {
                pushService.unbindAccount(new AliCommonCallback().getInstance("unbindAccount"));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "解绑阿里云时异常"+e);
            }
        }
        if(sDialogIsShow) return;
        // Because the dialog is only created here, later calls reuse it and ignore their new
        // unLoginTip.
        if(mLoadOverAlter == null){
            mLoadOverAlter = DialogFactory.createConfirmDialog(activity, activity.getString(R.string.login_login_out_tip), unLoginTip, new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    sDialogIsShow = false;
                    LogUtils.v(TAG, "目标"+activity.getClass().getSimpleName());
                    // An empty stored login type leaves loginType at 0, which takes the
                    // login-screen path.
                    int loginType = 0;
                    String type = UserUtils.getUserLoginType(activity);
                    if(!TextUtils.isEmpty(type))
                        loginType = Integer.parseInt(type);
                    // 2: 手机号密码登录,可直接自动重新登录
                    if(loginType != 2){
                        LoginActivity2.toNative4Login(activity, loginType);
                    }else{
                        // Automatic re-login rebuilds credentials from the stored phone and
                        // password, with DeviceUtils.getDevicesImei as accesstoken.
                        UserInfo userinfo = new UserInfo();
                        userinfo.setAccesstoken(DeviceUtils.getDevicesImei(activity));
                        userinfo.setPhone(UserUtils.getUserPhone(activity));
                        userinfo.setPassword(UserUtils.getUserPwd(activity));

                        mWaitLoginProgress = new ProgressDialog(activity);
                        mWaitLoginProgress.setMessage(activity.getString(R.string.login_loinging));
                        mWaitLoginProgress.show();
                        if(mLoginLoader == null)
                            mLoginLoader = new AsynLoginLoader(activity, mHandler);
                        mLoginLoader.loginUser(userinfo, loginType, true);
                    }
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    // Exit clears task pushes, OAuth data and exit preferences before the
                    // need-login screen starts.
                    dialog.dismiss();
                    sDialogIsShow = false;
                    Utils.dismissConnection(activity);

                    TaskPushDb.clear(true);
                    Utils.removeOauth(activity);
                    UserUtils.removePreference4Exit(activity);

                    ActivityUtils.startActivity4NeedLogin(activity);

                    ActivityUtils.closeActivity();
                    activity.sendBroadcast(new Intent("login_change_action"));
                }
            }).setConfirmBtnText(activity.getString(R.string.word_re_login))
                    .setCancelBtnText(activity.getString(R.string.word_exit));

            // Every dismissal, including dialog.dismiss in both callbacks, resets the flag so the
            // next expiry can show the dialog again.
            mLoadOverAlter.setOnDismissListener(dialogInterface -> sDialogIsShow = false);
            mLoadOverAlter.setCanceledOnTouchOutside(false);
            // Outside touches and Back are disabled, so the user must choose re-login or exit.
            mLoadOverAlter.setOnKeyListener(DisableBackKeyListener.newInstance());
        }
        if(!sDialogIsShow) {
            mLoadOverAlter.show();
            sDialogIsShow = true;
        }
    }

}
