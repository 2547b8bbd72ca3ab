package com.mirivel.wowo.task;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.bean.SubmitTaskBean;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.concurrent.atomic.AtomicLong;

/** Signs a fresh user up through the app's requests and stores it as the login screens do. */
final class TaskUser {

    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    static String freshPhone() {
        return "137" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    static UserInfo login(String uname) {
        return login(freshPhone(), uname);
    }

    /** Signs the phone up and stores the user as the one logged in. */
    static UserInfo login(String phone, String uname) {
        Context app = RuntimeEnvironment.getApplication();
        HttpReq.doHttpReqForObject(RequestManage.newGetSmsCode(phone, "register", "86"), JSONObject.class);
        UserInfo info = new UserInfo();
        info.setPhone(phone);
        info.setLocCode("86");
        info.setSmsCode(TestSupport.smsInbox(phone));
        info.setUname(uname);
        info.setSex("1");
        info.setPassword("pw123456");
        UserInfo user = HttpReq.doHttpReqForObject(RequestManage.newRegisterReq(app, info), UserInfo.class);
        user.setLoginType("2");
        user.setPassword("pw123456");
        use(user);
        return user;
    }

    /** Makes a signed-up user the one logged in again, as the app keeps a user between runs. */
    static void use(UserInfo user) {
        Context app = RuntimeEnvironment.getApplication();
        UserUtils.saveUser2Preferences(app, user);
        Utils.updateLoginState(app);
    }

    /** Starts the task and hands in a nickname through the app's requests; returns the record's id. */
    static String handIn(String taskId, String nickname) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HttpUtils.get().doHttpRequest(new RequestBean().setUrl(Common.getTask).addBaseParams(app).addParams("taskinId", taskId));
        String content = "[" + new SubmitTaskBean("昵称", "0", nickname) + "]";
        HttpUtils.get().doHttpRequest(RequestManage.newSubmitTaskReq(app, taskId, content, "", ""));
        String mine = HttpUtils.get().doHttpRequest(new RequestBean().setUrl(Common.getSingTaskList).addBaseParams(app).addParams("taskinId", taskId));
        return JSON.parseObject(mine).getJSONArray("list").getJSONObject(0).getString("completeLogId");
    }

    /** The operator passes the records in review (server.taskReviews). */
    static void pass(String... recordIds) {
        JSONObject reviews = JSON.parseObject(System.getProperty("server.taskReviews", "{}"));
        for (String id : recordIds) reviews.put(id, "4");
        System.setProperty("server.taskReviews", reviews.toJSONString());
    }

    private TaskUser() {
    }
}
