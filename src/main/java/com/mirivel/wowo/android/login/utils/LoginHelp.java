/*
 * Turns a login response into a saved UserInfo. For five accepted login actions it parses the
 * JSON, sets a password and login type that depend on the action, writes the user to preferences
 * and refreshes the login state. Any other action returns null without parsing.
 */
package com.mirivel.wowo.android.login.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class LoginHelp {

    public static UserInfo parseJson(Context ctx, int action, String jsonStr, String pwd, boolean third) {
        if (action != RequestAction.REQ_DO_QQ_LOGIN
                && action != RequestAction.REQ_DO_WEICHAT_LOGIN
                && action != RequestAction.REQ_DO_LOGIN_PWD
                && action != RequestAction.REQ_DO_LOGIN_SMSCODE
                && action != PhoneLoginActivity.REQ_ACTION_ONE_KEY_LOGIN)
            return null;
        UserInfo user = JSON.parseObject(jsonStr, UserInfo.class);
        if (user != null) {
            boolean isPwdLogin = action == RequestAction.REQ_DO_LOGIN_PWD
                    || action == RequestAction.REQ_DO_LOGIN_SMSCODE;
            // Password and SMS-code logins store "1" when third is set and "2" otherwise; the
            // other three actions store their own action code as a string.
            String loginType = isPwdLogin ? String.valueOf(third ? 1 : 2) : String.valueOf(action);
            if (isPwdLogin) {
                user.setPassword(pwd);
            } else {
                user.setPassword("N"); //给个默认密码
                // Only one-key login keeps the "N" placeholder; QQ and WeChat replace it with the
                // matching openid from the parsed response.
                if (action == RequestAction.REQ_DO_QQ_LOGIN || action == RequestAction.REQ_DO_WEICHAT_LOGIN) {
                    user.setPassword(RequestAction.REQ_DO_QQ_LOGIN == action ? user.getQqOpenid() : user.getWxOpenid());
                }
            }
            user.setLoginType(loginType);
            UserUtils.saveUser2Preferences(ctx, user);
            Utils.updateLoginState(ctx);
        }
        return user;
    }
}
