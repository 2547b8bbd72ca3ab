/*
 * Stores and reads remembered login accounts in the app's LiteOrm database, through the
 * application-wide handle. saveAccount turns a login's UserInfo into a LoginAccountBean and
 * replaces any row with the same uid. Each user therefore keeps one row, whose timestamp reflects
 * the latest save. Readers get all rows sorted newest first, optionally filtered to password
 * logins only.
 */
package com.mirivel.wowo.android.multiaccount;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiAccountMgr {

    /**
     * 保存登录的信息
     */
    public static void saveAccount(UserInfo userInfo){
        // Only login types "2", "70" and "71" are stored, the same set LoginAccountBean.isSupport
        // accepts; other types are logged and skipped.
        if(!Utils.isIn(userInfo.getLoginType(), "2", "70", "71")) {
            LogUtils.v("MultiAccountMgr", "添加多账户不支持此登录方式 跳过..");
            return;
        }

        LoginAccountBean loginAccountBean = LoginAccountBean.toLoginAccount(userInfo);

        WhereBuilder whereBuilder = WhereBuilder.create("_id = ? ", new Object[]{loginAccountBean.uid});
        QueryBuilder queryBuilder = QueryBuilder.create(LoginAccountBean.class).where(whereBuilder);
        // Removing the old row before the insert keeps the uid key unique and gives the row the
        // fresh timestamp.
        if(getLiteDB().queryCount(queryBuilder) > 0){
            getLiteDB().delete(LoginAccountBean.class, whereBuilder);
        }
        getLiteDB().insert(loginAccountBean);
    }

    /**
     * 删除相对应的账号信息
     * @param uid
     */
    public static void deleteAccount(String uid){
        WhereBuilder whereBuilder = WhereBuilder.create("_id = ? ", new Object[]{uid});
        getLiteDB().delete(LoginAccountBean.class, whereBuilder);
    }

    public static List<LoginAccountBean> getAll(){
        return getPwdLoginTypeAll(false);
    }

    /**
     * 最新登录的账号列表
     * @param pwdLoginTypeOnly isPwd only
     */
    public static List<LoginAccountBean> getPwdLoginTypeAll(boolean pwdLoginTypeOnly){
        // The list is sorted before filtering, so the filtered result keeps newest-first order.
        ArrayList<LoginAccountBean> list = getLiteDB().queryAll(LoginAccountBean.class);
        if(!Utils.isEmpty(list)){
            Collections.sort(list);

            if(pwdLoginTypeOnly){
                for (int i = 0; i < list.size(); i++){
                    LoginAccountBean accountBean = list.get(i);
                    if(!accountBean.isPwdLoginType()){
                        // Decrementing i after a removal re-checks the element that shifted into
                        // slot i. For types [2, 70, 71], index 1 is removed, then 71 moves to
                        // index 1 and is checked next.
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
        return list;
    }

    /**
     * 是否已保存多账户登录的账号
     */
    public static boolean isHasAccount(){
        // Only password logins count, so saved QQ or WeChat accounts alone make this false.
        return !Utils.isEmpty(getPwdLoginTypeAll(true));
    }

    private static DataBase getLiteDB(){
        return MeiApplication.getLiteDB();
    }

    public static void clearAccount() {
        getLiteDB().deleteAll(LoginAccountBean.class);
    }
}
