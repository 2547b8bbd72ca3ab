package com.mirivel.wowo.start;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

/** Signs users up through the app's own requests and keeps them as the login screens do. */
final class StartUser {

    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 10000000L);

    static String freshPhone() {
        return "1580" + String.format("%07d", PHONES.incrementAndGet() % 10000000L);
    }

    /** A new account, signed in on this device with its password (login type 2). */
    static UserInfo signUp(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String phone = freshPhone();
        HttpReq.doHttpReqForObject2(RequestManage.newGetSmsCode(phone, "register", "86"), JSONObject.class);
        UserInfo info = new UserInfo();
        info.setPhone(phone);
        info.setLocCode("86");
        info.setSmsCode(TestSupport.smsInbox(phone));
        info.setUname(name);
        info.setSex("1");
        info.setPassword("pw" + phone.substring(5));
        UserInfo user = HttpReq.doHttpReqForObject2(RequestManage.newRegisterReq(app, info), UserInfo.class);
        user.setLoginType("2");
        user.setPassword(info.getPassword());
        UserUtils.saveUser2Preferences(app, user);
        Utils.updateLoginState(app);
        return user;
    }

    /** The same account logs in with an SMS code on another phone: the server ends this session. */
    static void loginElsewhere(UserInfo user, String deviceToken, String model) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HttpReq.doHttpReqForObject2(RequestManage.newGetSmsCode(user.getPhone(), "login", "86"), JSONObject.class);
        String code = TestSupport.smsInbox(user.getPhone());
        HttpReq.doHttpReqForObject2(RequestManage.newLoginReq(app, user.getPhone(), null, code, 1)
                .addParams("devicetoken", deviceToken).addParams("deviceModel", model), UserInfo.class);
    }

    private StartUser() {
    }
}
