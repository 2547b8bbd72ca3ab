package com.mirivel.wowo.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.db.TaskPushDb;
import com.mirivel.wowo.android.services.IMConnectService;
import com.mirivel.wowo.android.services.LoginTask;
import com.mirivel.wowo.libaray.alireceng.MANServerManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.AliCommonCallback;

/**
 * What follows a login and what a logout undoes: the analytics account, the push account binding,
 * the user's push switches, the IM connection and the stored session.
 */
public class LoginUtils {
    private static final String TAG = "LoginUtils";

    /**
     * 登录成功后的处理：统计账号、推送账号绑定、同步推送开关
     */
    public static void loadLoginSucc(Context context) {
        Context appContext = MeiApplication.getContext();
        LogUtils.v(TAG, "loadLoginSucc");
        MANServerManage.login(UserUtils.getUserName(appContext), UserUtils.getUserId(appContext));
        MeiApplication.bindCurrentUser();
        new LoginTask().syncMyPushToggleConfig(appContext);
    }

    /**
     * 退出当前账号
     *
     * @param clearLocal  also drop the third-party authorisations and the stored session, keeping
     *                    only what the login page pre-fills (phone, area code, password, type)
     * @param toLoginPage close every page but the home page, open the login page and tell the
     *                    pages that the login changed; false when another account is signed in
     *                    right after
     */
    public static void loginOut(Activity activity, boolean clearLocal, boolean toLoginPage) {
        LogUtils.v(TAG, "loginOut");
        Context appContext = MeiApplication.getContext();
        appContext.stopService(new Intent(appContext, IMConnectService.class));
        MANServerManage.loginOut(UserUtils.getUserName(appContext), UserUtils.getUserId(appContext));
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            try {
                pushService.unbindAccount(new AliCommonCallback().getInstance("unbindAccount"));
            } catch (Exception e) {
                LogUtils.e(TAG, "解绑阿里云时异常" + e);
            }
        }
        // Not logged in any more, IM logged out.
        Utils.dismissConnection(appContext);
        TaskPushDb.clear(true);

        if (clearLocal) {
            Utils.removeOauth(activity);
            UserUtils.removePreference4Exit(activity);
        }
        if (toLoginPage) {
            ActivityUtils.startActivity4NeedLogin(activity);
            ActivityUtils.closeActivity();
            appContext.sendBroadcast(new Intent("login_change_action"));
        }
    }
}
