/*
 * Thin static wrappers that forward user registration and account updates to the MAN analytics
 * service, which is fetched from MANServiceProvider on every call.
 */
package com.mirivel.wowo.libaray.alireceng;

import com.alibaba.sdk.android.man.MANServiceProvider;

public class MANServerManage {

    public static void register(String id){
        MANServiceProvider.getService().getMANAnalytics().userRegister(id);
    }

    public static void login(String id,String name){
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount(id,name);
    }
    /**
     * Makes the same updateUserAccount call as login, passing the caller's arguments unchanged.
     */
    public static void loginOut(String id,String userAccount){
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount(id,userAccount);
    }
}
