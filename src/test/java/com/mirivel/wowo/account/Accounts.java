package com.mirivel.wowo.account;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.tencent.imsdk.TIMCallBack;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared by the job tests: signs a fresh user up through the app's own requests (the SMS code,
 * then the sign-up request EnterUserInfoActivity sends) and stores the session as the login
 * screens do, so the app runs as that user.
 */
public final class Accounts {

    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 10000000L * 10);

    /** A phone number no test used before in this run. */
    public static String freshPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Signs a new user up with that name and password and logs the app in as it. */
    public static UserInfo signUp(String name, String password) {
        return signUp(name, password, null);
    }

    /** The same, the sign-up sent from another phone (device token) when device is not null. */
    static UserInfo signUp(String name, String password, String device) {
        Context app = RuntimeEnvironment.getApplication();
        String phone = freshPhone();
        HttpReq.doHttpReqForObject(RequestManage.newGetSmsCode(phone, "register", "86"), JSONObject.class);
        UserInfo info = new UserInfo();
        info.setPhone(phone);
        info.setLocCode("86");
        info.setSmsCode(TestSupport.smsInbox(phone));
        info.setUname(name);
        info.setSex("0");
        info.setPassword(password);
        RequestBean req = RequestManage.newRegisterReq(app, info);
        if (device != null) req.addParams("devicetoken", device);
        UserInfo user = HttpReq.doHttpReqForObject(req, UserInfo.class);
        if (user == null) throw new IllegalStateException("sign-up refused for " + phone);
        user.setLoginType("2");
        user.setPassword(password);
        UserUtils.saveUser2Preferences(app, user);
        Utils.updateLoginState(app);
        return user;
    }

    /** Makes that signed-up user the app's user again (its session is still live). */
    public static void use(UserInfo user) {
        Context app = RuntimeEnvironment.getApplication();
        UserUtils.saveUser2Preferences(app, user);
        Utils.updateLoginState(app);
    }

    /**
     * Logs the app's user in to IM as the login screens do after a login (signOut logs it out
     * again; the IM stand-in polls while someone is logged in).
     */
    public static void connectIm() {
        boolean[] result = new boolean[2];
        Utils.loginIM(RuntimeEnvironment.getApplication(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                result[0] = true;
            }

            @Override
            public void onSuccess() {
                result[0] = result[1] = true;
            }
        });
        if (!TestSupport.idleUntil(5000, () -> result[0]) || !result[1]) throw new IllegalStateException("IM login failed");
    }

    /** Ends the stored session and IM as a logout does, keeping what the login page pre-fills. */
    public static void signOut() {
        Context app = RuntimeEnvironment.getApplication();
        UserUtils.removePreference4Exit(app);
        Utils.dismissConnection(app);
    }

    private Accounts() {
    }
}
