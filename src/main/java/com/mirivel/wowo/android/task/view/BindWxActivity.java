/*
 * Shows whether the passed withdraw data carries a linked WeChat account, and lets the user link
 * or unlink it. Linking starts an snsapi_userinfo auth through the WeChat SDK. The result comes
 * back as a broadcast with action receive_action_sendauth_resp, caught by the receiver registered
 * in onCreate, which posts the returned code to the server. Unlinking first goes through an SMS
 * check screen when a phone is bound. Replies are parsed in parseJson and applied in
 * handleMessage, which updates mData and rebroadcasts it under NOTIFY_TASK_WITH_DRAW_DATA; a
 * successful link returns RESULT_OK and closes the screen.
 */
package com.mirivel.wowo.android.task.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.TaskWithDrawData;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.task.UnbindWXAuthActivity;

/**
 * 绑定微信
 */
public class BindWxActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Action of the broadcast sent by notifyTaskWithDrawData and recognised by
     * getBindWxDataFromReceiver.
     */
    public static final String NOTIFY_TASK_WITH_DRAW_DATA = "notifyTaskWithDrawData";

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private WowoBar mWowobar;
    private TextView mUnBindTv;
    private TextView mNameTv;

    /**
     * The context is cast to Activity to start this screen for a result; the caller gets RESULT_OK
     * only after a successful bind, otherwise the default canceled result.
     */
    public static void toNativeForResult(Context mCtx, TaskWithDrawData data,int requestCode){
        Intent intent = new Intent(mCtx,BindWxActivity.class);
        intent.putExtra("TaskWithDrawData", data);
        ((Activity)mCtx).startActivityForResult(intent,requestCode);
    }

    private TaskWithDrawData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx);
        // Expected to be present: bindView dereferences it right away, and every bind or unbind
        // reply writes into it.
        mData = (TaskWithDrawData) getIntent().getSerializableExtra("TaskWithDrawData");
        initView();
        registerReceiver();
    }

    private void initView(){
        mWowobar = findViewById(R.id.wowobar);
        mUnBindTv = findViewById(R.id.un_bind_tv);
        mNameTv = findViewById(R.id.name_tv);

        mUnBindTv.setOnClickListener(this);
        findViewById(R.id.bind_ll).setOnClickListener(this);

        bindView();
    }

    /**
     * While true, tapping bind_ll shows a toast instead of starting a second auth.
     */
    private boolean mBindEd = false;

    private void bindView(){
        // A non-empty openid counts as bound. After a bind, updateBindState stores "1", so the
        // nickname and the unbind link are shown; after an unbind it stores null, so "未绑定" is
        // shown.
        mBindEd = !TextUtils.isEmpty(mData.getWxopenid());
        mNameTv.setText(mBindEd?mData.getWxnickname():"未绑定");
        mWowobar.setUpTitle(mBindEd?"解绑":"绑定");
        mUnBindTv.setVisibility(mBindEd? View.VISIBLE:View.GONE);
    }
    /**
     * 微信授权
     */
    private IWXAPI mWxapi;

    private BroadcastReceiver mUthReceiver;

    private void registerReceiver() {
        mUthReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("receive_action_sendauth_resp".equals(intent.getAction())) {
                    // Whatever the outcome, the waiting dialog shown by doWxAuth is closed first.
                    dismissDialog();
                    // Defaults to -1 when the extra is absent, which does not equal ERR_OK, so
                    // that case only logs, like a cancel.
                    int errorCode = intent.getIntExtra("ErrCode", -1);
                    intent.getStringExtra("state");
                    if (errorCode == BaseResp.ErrCode.ERR_OK) {
                        LogUtils.v(getTAG(),"用户同意授权");

                        String code = intent.getStringExtra("code");
                        LogUtils.v(getTAG(),"code received");
                        if (!TextUtils.isEmpty(code)) {
                            // REQ_DO_BIND_WEIXIN sends the auth code to bind the account.
                            loadData(RequestAction.REQ_DO_BIND_WEIXIN, code);
                        } else {
                            ToastUtil.refreshToast(BindWxActivity.this, R.string.bind_wx_failed_please_tryangin);
                        }
                    } else {
                        LogUtils.v(TAG,"取消授权");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("receive_action_sendauth_resp");
        // The export flag exists from Android 13 on; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUthReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUthReceiver, filter);
        }
    }

    /**
     * Bind (REQ_DO_BIND_WEIXIN) and unbind (REQ_DO_UNBIND_WEIXIN) use the same request builder.
     * Unbind passes an empty code.
     */
    private void loadData(int action, String code) {
        // Any other action falls through, so no request is sent.
        switch (action) {
            case RequestAction.REQ_DO_BIND_WEIXIN:
            case RequestAction.REQ_DO_UNBIND_WEIXIN:
                doHttpRequest(RequestManage.newBindWeiXinReq(this, code).setAction(action));
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String text) {
        Object data = null;
        switch (action) {
            case RequestAction.REQ_DO_BIND_WEIXIN:
            case RequestAction.REQ_DO_UNBIND_WEIXIN:
                // Both replies are parsed into the same WithdrawPatyInfo shape; other actions
                // return null.
                data = JSON.parseObject(text, PickActivity.WithdrawPatyInfo.class);
                break;
        }
        return data;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case RequestAction.REQ_DO_BIND_WEIXIN:
                PickActivity.WithdrawPatyInfo wpi = (PickActivity.WithdrawPatyInfo) msg.obj;
                LogUtils.v(TAG,"绑定结果:"+ wpi);
                // A null result leaves the bind state unchanged and shows no toast.
                if(wpi!=null){
                    ToastUtil.refreshToast("绑定成功");
                    // The nickname is stored before updateBindState so that the broadcast it sends
                    // already carries it.
                    mData.setWxnickname(wpi.getWxnickname());
                    updateBindState(true);
                    bindView();
                }
                break;

            case RequestAction.REQ_DO_UNBIND_WEIXIN:
                PickActivity.WithdrawPatyInfo wpi1 = (PickActivity.WithdrawPatyInfo) msg.obj;
                LogUtils.v(TAG,"解绑结果:"+ wpi1);
                if(wpi1!=null){
                    ToastUtil.refreshToast("解绑成功，现在你可以重新绑定");
                    // Unlike a bind, an unbind keeps the screen open, so bindView switches it back
                    // to the unbound look for a new link.
                    updateBindState(false);
                    mData.setWxnickname("0");
                    bindView();
                }
                break;
        }
    }

    private void updateBindState(boolean bind) {
        mBindEd = bind;
        // The real openid is not kept: "1" only marks the account as bound for bindView's
        // non-empty check, and null marks it unbound.
        mData.setWxopenid(bind?"1":null);
        // Every bind-state change is rebroadcast so that other screens holding this
        // TaskWithDrawData can refresh.
        notifyTaskWithDrawData(this,mData);
        if(bind) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from WeChat resumes this screen, so the waiting dialog is closed here even
        // when no auth broadcast arrives.
        dismissDialog();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.un_bind_tv:
                // With a bound phone, the unbind waits for UnbindWXAuthActivity to return
                // RESULT_OK under request 101; without one, it is sent at once with an empty code.
                if(UserUtils.isBindPhone(this)){
                    // 需要验证短信验证码
                    verifySMSCode();
                }else {
                    //直接解绑
                    loadData(RequestAction.REQ_DO_UNBIND_WEIXIN, "");
                }
                break;
            case R.id.bind_ll:
                if(mBindEd){
                    ToastUtil.refreshToast("你已绑定微信，无需重新绑定");
                }else {
                    doWxAuth();
                }
                break;
        }
    }

    private void verifySMSCode() {
        Intent i = new Intent(this, UnbindWXAuthActivity.class);
        UserInfo u = new UserInfo();
        u.setPhone(UserUtils.getUserPhone(this));
        u.setLocCode(UserUtils.getLocCode(this));
        i.putExtra("userInfo", u);
        // 101 is matched in onActivityResult; any other result code leaves the account bound.
        startActivityForResult(i,101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 101){
            loadData(RequestAction.REQ_DO_UNBIND_WEIXIN, "");
        }
    }

    /**
     * 发起用户微信授权
     */
    private void doWxAuth(){
        // The API object is created on first use and reused on later taps.
        if (mWxapi == null) {
            mWxapi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        }

        if (!mWxapi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtil.refreshToast(this, R.string.tip_un_install_weixin);
            return;
        }

        boolean reg = mWxapi.registerApp(WECHAT_APP_ID);

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wowo.com";

        final boolean sendResult = mWxapi.sendReq(req);

        // The dialog appears only if both the registration and the send succeed; it is then closed
        // by the receiver or by onResume.
        if (sendResult && reg) {
            //调用成功显示进度框，等待回调通知
            showDialog();
        } else {
            ToastUtil.refreshToast(this, ResponeErrorCode.getClientError());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver lives exactly as long as
        // the activity.
        unregisterReceiver(mUthReceiver);
    }

    /**
     * Returns null for any other action, so a receiver can hand in every intent it gets.
     */
    public static TaskWithDrawData getBindWxDataFromReceiver(Intent intent){
        String action = intent.getAction();
        if(TextUtils.equals(NOTIFY_TASK_WITH_DRAW_DATA,action)){
            return (TaskWithDrawData) intent.getSerializableExtra("TaskWithDrawData");
        }
        return null;
    }

    public static void notifyTaskWithDrawData(Context ctx,TaskWithDrawData mData){
        Intent i = new Intent(NOTIFY_TASK_WITH_DRAW_DATA);
        // setPackage limits delivery to receivers inside this app.
        i.setPackage(ctx.getPackageName());
        i.putExtra("TaskWithDrawData", mData);
        ctx.sendBroadcast(i);
    }
}
