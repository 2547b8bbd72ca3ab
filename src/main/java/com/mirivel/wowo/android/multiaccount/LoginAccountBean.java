/*
 * Holds one remembered login account as a row of the t_login_account table, keyed by a uid the
 * code assigns itself. toLoginAccount copies a UserInfo into a new bean and stamps it with the
 * current time. compareTo uses that stamp, so sorting puts the most recently saved account first.
 * The loginType string decides which accounts count as supported (password "2", QQ "70", WeChat
 * "71") and which third-party openid is copied.
 */
package com.mirivel.wowo.android.multiaccount;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.debug.TableDescription;

import java.util.HashMap;

@Table("t_login_account")
@TableDescription("登录账号")
public class LoginAccountBean implements Comparable<LoginAccountBean>{

    /**
     * The uid is also the primary key and is assigned by the code rather than generated, so it
     * must be set before insert.
     */
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public String uid;
    public String uname;
    public String phone;
    public String password;
    public String avatar;
    public String locCode;
    public String mSmsCode;
    public String loginType;//登录方式
    public String sex;
    public String openid;//qq或微信的
    /**
     * Millisecond timestamp, set only in toLoginAccount, and the only input to compareTo.
     */
    private long updateDate;

    /**
     * 当前登录方式是否是密码方式，或者其他可用的方式(包含 qq 微信)
     */
    @JSONField(serialize = false)
    public boolean isSupport(){
        return Utils.isIn(loginType, "2", "70", "71");
    }

    /**
     * 当前登录方式是否是密码方式
     */
    @JSONField(serialize = false)
    public boolean isPwdLoginType(){
        return "2".equals(loginType);
    }

    /**
     * 当前登录方式是QQ登录
     */
    @JSONField(serialize = false)
    public boolean isQQLoginType(){
        return "70".equals(loginType);
    }

    /**
     * 当前登录方式是微信登录
     */
    @JSONField(serialize = false)
    public boolean isWeiChatLoginType(){
        return "71".equals(loginType);
    }

    /**
     * Builds a bean from a login result. openid is copied from the QQ or WeChat field only for
     * those two login types, and stays null otherwise, including for password logins.
     */
    @JSONField(serialize = false)
    public static LoginAccountBean toLoginAccount(UserInfo userInfo){
        LoginAccountBean bean = new LoginAccountBean();
        bean.uid = userInfo.getUid();
        bean.uname = userInfo.getUname();
        bean.phone = userInfo.getPhone();
        bean.password = userInfo.getPassword();
        bean.avatar = userInfo.getAvatar();
        bean.locCode = userInfo.getLocCode();
        bean.mSmsCode = userInfo.getSmsCode();
        bean.loginType = userInfo.getLoginType();
        bean.updateDate = System.currentTimeMillis();
        bean.sex = userInfo.getSex();
        if(bean.isQQLoginType()){
            bean.openid = userInfo.getQqOpenid();
        }else if(bean.isWeiChatLoginType()){
            bean.openid = userInfo.getWxOpenid();
        }
        return bean;
    }

    /**
     * Compares the other stamp against this one, which reverses the usual order, so
     * Collections.sort yields newest first: stamps 200 and 100 sort as 200, then 100. A null
     * argument ranks this bean after it.
     */
    @Override
    public int compareTo(LoginAccountBean o) {
        if(null == o){
            return 1;
        }
        return Long.compare(o.updateDate, this.updateDate);
    }

    /**
     * Builds request parameters for a QQ or WeChat login from the saved account. A null or empty
     * sex falls back to "0", while avatar, uname and openid are passed as stored, possibly null.
     */
    public HashMap<String, Object> genQQWeiChatParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sex", TextUtil.isEmpty(sex) ? "0" : sex);
        params.put("iconurl", avatar);
        params.put("uname", uname);
        params.put("openid", openid);
        return params;
    }
}
