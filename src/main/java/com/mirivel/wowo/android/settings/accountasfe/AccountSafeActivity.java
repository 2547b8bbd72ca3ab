/*
 * Shows the account's phone binding, links to password change and login-device protection, and
 * binds or unbinds QQ and WeChat. To bind a platform, doAuto runs a Umeng OAuth check, takes the
 * openid from the result and sends a bind request through loadData. Unbinding sends the same
 * request with an empty openid. handleMessage first lets BaseBindPhoneActivity handle phone
 * results. For platform results it stores a marker through UserUtils and redraws the matching
 * button. setBindPhoneState redraws the phone row after the inherited phone flows and on every
 * onResume.
 */
package com.mirivel.wowo.android.settings.accountasfe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountSafeActivity extends BaseBindPhoneActivity implements View.OnClickListener {

    private TextView mPhoneTv;
    private TextView mBindPhoneTv;

    private LineControllerView mModifyPwdLlc;
    private LineControllerView mProtectLlc;
    private TextView mWxBindBtn;
    private TextView mQqBindBtn;

    public static final int REQ_CHANGE_BIND_PHONE_AUTH_SMS = 1000;//更换绑定的手机号码
    public static final int REQ_CHANGE_BIND_PHONE_AUTH_NEW_PHONE_SMS = 1001; //验证码校验
    /**
     * BaseBindPhoneActivity uses 1000, 1002 and 1003 when it launches the SMS-check and
     * phone-input screens, and switches on them when their results return.
     */
    public static final int REQ_CHANGE_BIND_PHONE = 1002;
    public static final int REQ_BIND_PHONE = 1003;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        initView();
    }

    private void initView() {
        mPhoneTv = findViewById(R.id.phone_tv);
        mBindPhoneTv = findViewById(R.id.bind_phone_tv);
        mModifyPwdLlc = findViewById(R.id.modify_pwd_llc);
        mProtectLlc = findViewById(R.id.protect_llc);
        mWxBindBtn = findViewById(R.id.wx_bind_btn);
        mQqBindBtn = findViewById(R.id.qq_bind_btn);

        mBindPhoneTv.setOnClickListener(this);
        mModifyPwdLlc.setOnClickListener(this);
        mProtectLlc.setOnClickListener(this);
        mWxBindBtn.setOnClickListener(this);
        mQqBindBtn.setOnClickListener(this);

        setBindPhoneState();
        setBindQQState();
        setBindWxState();
        // The protect row's text is chosen once, when the views are built, from whether a phone is
        // bound.
        mProtectLlc.setContent(getString(UserUtils.isBindPhone(this) ? R.string.setting_has_protect : R.string.setting_no_protect));
    }


    @Override
    public void setBindPhoneState() {
        String phone = UserUtils.getUserPhone(this);
        boolean empty = TextUtils.isEmpty(phone);
        // An empty stored phone gives the not-bound prefix and the bind label. Otherwise the row
        // shows the bound prefix, the number shortened by Utils.cutPhone, and the change label.
        String prefix = getString(empty ? R.string.word_no_bind : R.string.word_has_bind);
        mPhoneTv.setText(prefix + Utils.cutPhone(phone));
        mBindPhoneTv.setText(empty ? R.string.setting_bind_phone_num : R.string.setting_change_phone_num);
    }


    private void setBindQQState() {
        boolean bindedQQ = UserUtils.isBindedQQ(this);
        // The selected state and the label follow the same UserUtils.isBindedQQ flag that onClick
        // checks, so the button names the action a tap will take.
        mQqBindBtn.setSelected(bindedQQ);
        mQqBindBtn.setText(bindedQQ ? R.string.word_un_bind : R.string.word_bind);
    }

    private void setBindWxState() {
        boolean bindedWX = UserUtils.isBindedWX(this);
        mWxBindBtn.setSelected(bindedWX);
        mWxBindBtn.setText(bindedWX ? R.string.word_un_bind : R.string.word_bind);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_DO_BIND_QQ:
                ToastUtil.refreshToast(R.string.tip_bind_success);
                // A bind success stores "true" as the QQ openid and an unbind stores an empty
                // string; setBindQQState then reads the flag back.
                UserUtils.saveUserQQOpenid(this, "true");
                setBindQQState();
                break;
            case RequestAction.REQ_DO_UNBIND_QQ:
                ToastUtil.refreshToast(R.string.tip_unbind_success);
                UserUtils.saveUserQQOpenid(this, "");
                setBindQQState();
                // Also removes the local Umeng authorization for QQ, so the next bind authorizes
                // again.
                UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, null);
                break;
            case RequestAction.REQ_DO_BIND_WX:
                ToastUtil.refreshToast(R.string.tip_bind_success);
                UserUtils.saveUserWXOpenid(this, "true");
                setBindWxState();
                break;
            case RequestAction.REQ_DO_UNBIND_WX:
                ToastUtil.refreshToast(R.string.tip_unbind_success);
                UserUtils.saveUserWXOpenid(this, "");
                setBindWxState();
                UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_phone_tv://更换绑定
                // A bound number goes through the change flow, which verifies the current number
                // by SMS first; otherwise the bind flow asks for a new number directly.
                if (UserUtils.isBindPhone(this)) {
                    changeBindPhone();
                } else {
                    bindPhone();
                }
                break;
            case R.id.modify_pwd_llc:
                ActivityUtils.startActivity(this, ChangePwdActivity.class);
                break;
            case R.id.protect_llc:
                ActivityUtils.startActivity(this, AccountProtectActivity.class);
                break;
            case R.id.qq_bind_btn:
                if (UserUtils.isBindedQQ(this)) {
                    doUnBindQQ();
                } else {
                    // Not bound yet: an openid must come from an OAuth check before the bind
                    // request can be sent.
                    doAuto(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.wx_bind_btn:
                if (UserUtils.isBindedWX(this)) {
                    doUnBindWx();
                } else {
                    doAuto(SHARE_MEDIA.WEIXIN);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setBindPhoneState();
    }


    public void doBindWx(String openId) {
        // The boolean tells RequestManage whether the openid is for QQ (true) or WeChat (false);
        // the unbind methods pass an empty openid with the same flag.
        loadData(RequestAction.REQ_DO_BIND_WX, false, openId);
    }

    public void doUnBindWx() {
        loadData(RequestAction.REQ_DO_UNBIND_WX, false, "");
    }

    public void doBindQQ(String openId) {
        loadData(RequestAction.REQ_DO_BIND_QQ, true, openId);
    }

    public void doUnBindQQ() {
        loadData(RequestAction.REQ_DO_UNBIND_QQ, true, "");
    }

    private void loadData(int action, boolean isQQ, String openId) {
        doHttpRequest(RequestManage.newBindQQOrWxReq(this, isQQ, openId).setAction(action));
    }

    void doAuto(SHARE_MEDIA share_media) {
        UMShareAPI.get(this).doOauthVerify(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                HashMap<String, Object> info = toParamsMap(map);
                // A null map, an empty map, or a missing or empty openid all end with a failure
                // toast and no request.
                final String openid = info != null && info.containsKey("openid") ? (String) info.get("openid") : "";
                if (!TextUtils.isEmpty(openid)) {
                    // The platform that finished OAuth selects the bind call; any platform other
                    // than QQ is treated as WeChat.
                    if (share_media == SHARE_MEDIA.QQ) {
                        doBindQQ(openid);
                    } else {
                        doBindWx(openid);
                    }
                } else {
                    ToastUtil.refreshToast(R.string.tip_bind_failed);
                }

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtils.v(TAG, "onError");
                ToastUtil.refreshToast(R.string.tip_bind_failed);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // A cancelled OAuth is only logged, with no toast.
                LogUtils.v(TAG, "onCancel");
            }
        });
    }

    private HashMap<String, Object> toParamsMap(Map<String, String> dataMap) {

        // Returns null for a missing or empty map, which onComplete treats the same as having no
        // openid.
        if (dataMap == null || dataMap.isEmpty())
            return null;

        HashMap<String, Object> params = new HashMap<>();
        // Copies only the openid entry. A missing key is logged and left out of the result.
        getValue(dataMap, params, "openid", "openid");
        return params;
    }

    private void getValue(Map<String, String> dataMap, HashMap<String, Object> params, String key, String paramsKey) {
        if (dataMap.containsKey(key)) {
            params.put(paramsKey, dataMap.get(key));
        } else {
            LogUtils.e(TAG, "缺少参数" + key);
        }
    }


    /**
     * 实现分享回调接口,onActivityResult,在调用jar包的Activity中重写
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
    @Override
    protected Object parseJson(int action, String json) {
        // Responses stay as raw strings because handleMessage reacts only to msg.what.
        return json;
    }
}
