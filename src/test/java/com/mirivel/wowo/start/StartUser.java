package com.mirivel.wowo.start;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import org.robolectric.RuntimeEnvironment;

/** Logs a signed-up user in elsewhere through the app's own requests. */
final class StartUser {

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
