/*
 * Runs three phone-account requests on background threads: login, sending an SMS code, and
 * changing the bound phone number. Each reports its outcome to the caller's Handler as a Message.
 * Each public method builds a new worker thread from its arguments and starts it. The worker posts
 * form fields through Common's HTTP helpers, reads the JSON reply's code field, and fills in
 * message.what and obj from it. A successful login also saves the returned user to preferences and
 * posts state-refresh work onto the same Handler. The context field is only used to resolve error
 * strings in the login thread.
 */
package com.mirivel.wowo.asyn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.StringUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AsynLoginLoader {
    private Context context = null;
    private Handler handler;
    /**
     * Each call overwrites these references with the newly started thread; earlier threads keep
     * running on their own.
     */
    private LoaderAuthCodeThread loaderAuthCodeThread;
    private LoaderLoginThread loaderLoginThread;
    private Change_phoneThread change_phoneThread;
    private String TAG = "AsynLoginLoader";

    public AsynLoginLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Falls back to the application context, which here only serves to look up error strings.
     */
    public AsynLoginLoader(Handler handler) {
        this.handler = handler;
        this.context = MeiApplication.getContext();
    }

    /**
     * flag is sent to the server as the usage parameter. The reply arrives as
     * meiHttpGetCodeSuccess with the data's sms field, or as meiHttpRequestError with a reason.
     */
    public void getAuthCode(String pnoneNum, String flag) {
        loaderAuthCodeThread = new LoaderAuthCodeThread(pnoneNum, flag);
        loaderAuthCodeThread.start();

    }

    /**
     * Same as the three-argument form, with the IM login enabled after a successful login.
     */
    public void loginUser(UserInfo user, int logintype) {
        loginUser(user, logintype, true);
    }

    public void loginUser(UserInfo user, int logintype, boolean needConnectXmpp) {
        loaderLoginThread = new LoaderLoginThread(user, logintype, needConnectXmpp);
        loaderLoginThread.start();

    }

    //换手机号
    public void change_phone(String newPhone, String phone, String code) {
        change_phoneThread = new Change_phoneThread(newPhone, phone, code);
        change_phoneThread.start();

    }

    private class LoaderLoginThread extends Thread {
        /**
         * Chooses the type form field: 1 sends randpwd, 3 sends verify and 4 sends
         * verify_device_expire. Any other value, including this default 2, sends no type at all.
         */
        int logintype = 2;
        boolean needConnectXmpp = true;//是否登录xmpp

        public LoaderLoginThread(UserInfo user, int logintype, boolean needConnectXmpp) {
            this.logintype = logintype;
            this.user = user;
            this.needConnectXmpp = needConnectXmpp;
        }

        private UserInfo user;

        @Override
        public void run() {
            JSONObject json = null;
            Message message = new Message();
            try {
                String result;
                String url = Common.userLogin;
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("phone", user.getPhone());
                map.put("password", user.getPassword());
                // When the user has no SMS code, the password is sent in its place, so a password
                // login still fills smscode.
                map.put("smscode", TextUtils.isEmpty(user.getSmsCode()) ? user.getPassword() : user.getSmsCode());
                map.put("devicetype", "android");
                map.put("deviceBrand", DeviceUtils.getDevicesBrand());
                map.put("deviceModel", DeviceUtils.getDevicesModel());
                map.put("devicetoken", user.getAccesstoken());
                map.put("isIM", "true");
                map.put("deviceName", "");
                switch (logintype) {
                    case 3:
                        map.put("type", "verify");
                        break;
                    case 4:
                        map.put("type", "verify_device_expire");
                        break;
                    case 1:
                        map.put("type", "randpwd");
                        break;
                }
                result = Common.httpRequsetForServerByPost(url, map);

                LogUtils.v("LoaderLoginThread", "login respon:" + result);
                if (StringUtils.isNotEmpty(result)) {
                    try {
                        json = new JSONObject(result);
                        String code = json.getString("code");
                        if (StringUtils.isNotEmpty(code)) {
                            // Code 0 is success and 1049 asks for further verification. Any other
                            // code is reported as what 1011 with the server's msg. An empty code
                            // leaves what at 0 and obj null, and that message is still sent.
                            if ("0".equals(code)) {
                                //缓存用户信息
                                UserInfo user1 = JSON.parseObject(
                                        json.getString("user"), UserInfo.class);

                                // The stored user takes the login type as text (3 becomes "3") and
                                // the password the caller supplied, overriding whatever the parsed
                                // reply held.
                                user1.setLoginType(logintype + "");
                                user1.setPassword(user.getPassword());
                                UserUtils.saveUser2Preferences(MeiApplication.getContext(), user1);

                                //post登录状态回调给主线程中去处理
                                message.what = Common.meiHttpRequestSuccess;
                                // This runnable is queued on the handler before the success
                                // message sent in finally, so login state, the broadcast and the
                                // optional IM login run before the handler sees
                                // meiHttpRequestSuccess. Its exceptions are caught and printed
                                // here.
                                handler.post(()->{
                                    try {
                                        Utils.updateLoginState(MeiApplication.getContext());
                                        MeiApplication.getContext().sendBroadcast(new Intent("login_change_action"));
                                        if (needConnectXmpp) {
                                            Utils.loginIM(MeiApplication.getContext());//登录IM聊天
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });

                            } else if ("1049".equals(code)) {
                                message.what = Common.LOGIN_NEED_VERIFY;
                                // obj ends as a Boolean that is true only when the reply's type is
                                // "1". A missing type becomes "" and so false.
                                message.obj = json.has("type") ? json.getString("type") : "";
                                message.obj = "1".equals(message.obj);
                            } else {
                                message.what = 1011;
                                message.obj = json.getString("msg");
                            }
                        }
                    } catch (Exception e) {
                        // A reply that is not JSON, or that lacks code or, on success, user, lands
                        // here as a login failure.
                        Log.e("HDD", "登录JSON异常" + e.getMessage());
                        message.what = Common.meiHttpRequestError;
                        message.obj = context.getString(R.string.login_failure);
                    }
                } else {
                    message.what = Common.meiHttpRequestError;
                    message.obj = context.getString(R.string.network_anomalies);
                }
            } catch (Exception e) {
                Log.e("HDD", "登录异常" + e.getMessage());
                message.what = Common.meiHttpRequestError;
                message.obj = context.getString(R.string.login_failure);

            } finally {
                // Runs on every path, so the handler gets exactly one message from this thread
                // even after an unexpected exception.
                handler.sendMessage(message);
            }

        }

    }

    private class LoaderAuthCodeThread extends Thread {
        private String phone;
        private String usage;


        public LoaderAuthCodeThread(String phone, String usage) {
            this.phone = phone;
            this.usage = usage;
        }

        @Override
        public void run() {
            try {
                String url = Common.getSmsCode;
                LinkedHashMap<String, String> map = new LinkedHashMap<>(3);
                map.put("phone", phone);
                map.put("usage", usage);
                map.put("deviceType", "android");
                // Unlike the other requests in this loader, this one uses GET.
                String result = Common.httpRequestForServerByGet(url, map);
                Message message = new Message();
                Log.i("HDD", "返回码=" + result);
                if (StringUtils.isNotEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject data = null;
                        String code = json.getString("code");

                        // On code 0, obj is the data object's sms field; any other code reports
                        // the server's msg as an error.
                        if ("0".equals(code)) {
                            if (json.has("data")) {
                                String str = json.getString("data");
                                data = new JSONObject(str);
                            }
                            message.what = Common.meiHttpGetCodeSuccess;
                            message.obj = data.getString("sms");
                        } else {
                            message.what = Common.meiHttpRequestError;
                            message.obj = json.getString("msg");
                        }
                        JSONObject finalData = data;
                        // When Utils.openSmsCode is true, the data's smscode field is also shown
                        // as a toast on the handler's thread. With an error code, data stays null
                        // and nothing is shown.
                        if (Utils.openSmsCode(MeiApplication.getContext())) {
                            handler.post(() -> {
                                if (finalData != null) {
                                    try {
                                        ToastUtil.refreshToast(MeiApplication.getContext(), finalData.getString("smscode"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        message.what = Common.meiHttpRequestError;
                        message.obj = MeiApplication.getContext().getString(R.string.data_analysis_Exception);
                    }

                } else {
                    message.what = Common.meiHttpRequestError;
                    // Here obj is the int resource id, not the resolved text used in the other
                    // branches.
                    message.obj = R.string.request_serverfailed;
                }
                handler.sendMessage(message);
            } catch (Exception e) {
                Log.e("HDD", "获取验证码异常" + e.getMessage());
            }
        }
    }

    //换手机号
    private class Change_phoneThread extends Thread {
        private String newPhone;
        private String phone;
        private String code;

        public Change_phoneThread(String newPhone, String phone, String code) {
            this.newPhone = newPhone;
            this.phone = phone;
            this.code = code;
        }

        @Override
        public void run() {
            Message message = new Message();
            try {
                String result;
                String url = Common.change_phone;
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("phone", phone);
                map.put("newPhone", newPhone);
                map.put("smscode", code);
                // The token and user id come from Common.get under these keys, not from the
                // caller.
                map.put("accesstoken", Common.get(MeiApplication.getContext(),"commonApiAuthToken"));
                map.put("uid", Common.get(MeiApplication.getContext(),"commonUserId"));
                result = Common.httpRequsetForServerByPost(url, map);

                if (StringUtils.isNotEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // This local code shadows the field holding the SMS code, which was
                        // already put into the map above.
                        String code = json.getString("code");

                        // Only code 0 counts as success, and it carries no obj. An empty code
                        // leaves what at 0 and obj null.
                        if (StringUtils.isNotEmpty(code)) {
                            if ("0".equals(code)) {
                                message.what = Common.meiHttpRequestSuccess;
                            } else {
                                message.what = Common.meiHttpRequestError;
                                message.obj = json.getString("msg");
                            }
                        }
                    } catch (Exception e) {
                        message.obj = MeiApplication.getContext().getString(R.string.data_analysis_Exception);
                        message.what = Common.meiHttpRequestError;
                    }
                } else {
                    message.what = Common.meiHttpRequestError;
                    message.obj = R.string.request_serverfailed;
                }

            } catch (Exception e) {
                message.what = Common.meiHttpRequestError;
                message.obj = R.string.request_serverfailed;

            } finally {
                // As in the login thread, exactly one message is sent whatever happens.
                handler.sendMessage(message);
            }

        }
    }

}
