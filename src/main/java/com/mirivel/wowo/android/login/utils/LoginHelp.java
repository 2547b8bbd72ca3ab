package com.mirivel.wowo.android.login.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class LoginHelp {

    public static UserInfo parseJson(Context ctx, int action, String jsonStr, String pwd, boolean third) {
        if (action != 70
                && action != 71
                && action != 91
                && action != 92
                && action != 3002)
            return null;
        UserInfo user = JSON.parseObject(jsonStr, UserInfo.class);
        if (user != null) {
            boolean isPwdLogin = action == 91
                    || action == 92;
            String loginType = isPwdLogin ? String.valueOf(third ? 1 : 2) : String.valueOf(action);
            if (isPwdLogin) {
                user.setPassword(pwd);
            } else {
                user.setPassword("N"); //给个默认密码
                if (action == 70 || action == 71) {
                    user.setPassword(70 == action ? user.getQqOpenid() : user.getWxOpenid());
                }
            }
            user.setLoginType(loginType);
            UserUtils.saveUser2Preferences(ctx, user);
            Utils.updateLoginState(ctx);
        }
        return user;
    }
}
