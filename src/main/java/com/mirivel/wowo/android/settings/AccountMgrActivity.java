/*
 * Lists the accounts saved on the device and lets the user switch to, delete or add one. Tapping
 * another account logs in again with its stored password or third-party parameters. The login
 * reply is handled in parseJson, which logs the current user out and saves the new user and
 * account. handleMessage, for the same actions, broadcasts the change, logs in to IM and refreshes
 * the list. Some password or SMS login failure codes open a user-info or device-authorization
 * screen prefilled from the tapped account. A registered login-change listener rebuilds the list
 * from storage.
 */
package com.mirivel.wowo.android.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.login.view.PwdLoginActivity;
import com.mirivel.wowo.android.multiaccount.LoginAccountBean;
import com.mirivel.wowo.android.multiaccount.MultiAccountMgr;
import com.mirivel.wowo.android.settings.adapter.AccountMgrAdapter;
import com.mirivel.wowo.android.user.LoginUtils;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.listen.TIMCallBackResult;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.DeleteAccountConfirmDialog;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.login.DevicesAuthActivity;
import com.mirivel.wowo.view.login.EnterUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountMgrActivity extends BaseNetActivity implements AccountMgrAdapter.OnAccountMgrEvent, LoginChangeReceiver.OnLoginChange {

    private AccountMgrAdapter mAdapter;
    /**
     * The account tapped last, null until the first tap. Its login type and password are copied
     * onto the parsed login reply, and its phone and location code prefill the follow-up screens
     * on failure.
     */
    private LoginAccountBean mLoginAccountBean;

    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, AccountMgrActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_mgr);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<LoginAccountBean> datas = loadAccounts();
        mAdapter = new AccountMgrAdapter(getContext(), datas);
        mAdapter.setOnAccountMgrEvent(this);
        recyclerView.setAdapter(mAdapter);
        registerLoginChangeListen(this);
    }

    /**
     * A null stored list becomes empty, and with no signed-in uid the list is returned as stored.
     * If the user is signed in but the saved list lacks the current uid, the current user is
     * inserted at the front and persisted. For example, saved [B, C] with current user A gives [A,
     * B, C].
     */
    private List<LoginAccountBean> loadAccounts() {
        List<LoginAccountBean> datas = MultiAccountMgr.getAll();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        String selfUid = UserUtils.getUserId(getContext());
        if (TextUtil.isEmpty(selfUid)) {
            return datas;
        }
        boolean hasSelf = false;
        for (LoginAccountBean accountBean : datas) {
            if (selfUid.equals(accountBean.uid)) {
                hasSelf = true;
                break;
            }
        }
        if (!hasSelf && Utils.isLogin(getContext())) {
            UserInfo info = UserUtils.genSelfInfo(getContext());
            datas.add(0, LoginAccountBean.toLoginAccount(info));
            MultiAccountMgr.saveAccount(info);
        }
        return datas;
    }

    @Override
    protected Object parseJson(int action, String content) {
        switch (action) {
            case RequestAction.REQ_DO_QQ_LOGIN:
            case RequestAction.REQ_DO_WEICHAT_LOGIN:
            case RequestAction.REQ_DO_LOGIN_PWD:
            case RequestAction.REQ_DO_LOGIN_SMSCODE:
                // The previous user is logged out before the new reply is stored, even when the
                // parse that follows yields nothing.
                LoginUtils.loginOut(getActivity(), false, false);
                UserInfo userInfo = JSON.parseObject(content, UserInfo.class);
                // Without a parsed user or a tapped account nothing is saved, but the possibly
                // null result is still returned.
                if (userInfo != null && mLoginAccountBean != null) {
                    // Login type and password come from the tapped account, so the saved record
                    // keeps the credentials used for this switch.
                    userInfo.setLoginType(mLoginAccountBean.loginType);
                    userInfo.setPassword(mLoginAccountBean.password);
                    UserUtils.saveUser2Preferences(getContext(), userInfo);
                    MultiAccountMgr.saveAccount(userInfo);
                    Utils.updateLoginState(getContext());
                }
                return userInfo;
            default:
                break;

        }
        // Other actions pass the raw reply text through unchanged.
        return content;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_DO_QQ_LOGIN:
            case RequestAction.REQ_DO_WEICHAT_LOGIN:
            case RequestAction.REQ_DO_LOGIN_PWD:
            case RequestAction.REQ_DO_LOGIN_SMSCODE:
                sendBroadcast(new Intent("login_change_action"));
                LoginUtils.loadLoginSucc(this);
                showDialog();
                // A progress dialog covers the IM login. The toast and list refresh happen whether
                // or not it succeeds, and the welcome step runs only on success.
                Utils.loginIM(MeiApplication.getContext(), new TIMCallBackResult() {
                    @Override
                    public void onCompleted(boolean OK, int errCode, String errStr) {
                        dismissDialog();
                        if (OK) {
                            Utils.doLoginImWelcome();
                        }
                        ToastUtil.refreshToast(R.string.word_already_switch);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    protected void onFailure(int action, String errorCode, String content) {
        switch (action) {
            case RequestAction.REQ_DO_LOGIN_PWD:
            case RequestAction.REQ_DO_LOGIN_SMSCODE:
                Class clz = null;
                // Only these two codes redirect, to EnterUserInfoActivity and DevicesAuthActivity
                // respectively. Other codes, and third-party logins, fall through to the default
                // failure handling.
                if ("1050".equals(errorCode)) {
                    clz = EnterUserInfoActivity.class;
                } else if ("1049".equals(errorCode)) {
                    clz = DevicesAuthActivity.class;
                }
                if (clz != null && mLoginAccountBean != null) {
                    onCompleted(action);
                    // The screen receives a new UserInfo holding only the tapped account's
                    // location code, phone and password.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setLocCode(mLoginAccountBean.locCode);
                    userInfo.setPhone(mLoginAccountBean.phone);
                    userInfo.setPassword(mLoginAccountBean.password);
                    ActivityUtils.startActivity(getActivity(), clz, "userInfo", userInfo);
                } else {
                    super.onFailure(action, errorCode, content);
                }
                break;
            default:
                super.onFailure(action, errorCode, content);
                break;
        }
    }

    @Override
    public void onAccountDelete(AccountMgrAdapter adapter, int position, LoginAccountBean bean) {
        DeleteAccountConfirmDialog dialog = new DeleteAccountConfirmDialog(getContext());
        // The current account gets a different confirmation text. The account name is inserted
        // with a leading space.
        dialog.titleTv.setText(getString(UserUtils.isSelf(getContext(), bean.uid)
                ? R.string.account_delete_cur_confirm_tip :
                R.string.account_delete_confirm_tip, " " + bean.uname));
        dialog.infoMsg.setVisibility(View.GONE);
        dialog.setCheckMode();
        dialog.confirmButton.setOnClickListener(v ->  {
            dialog.dismiss();
            // On confirm, the row is removed from the adapter and from storage. Deleting the
            // current account also logs the user out.
            adapter.removeData(bean);
            adapter.notifyItemRemoved(position);
            MultiAccountMgr.deleteAccount(bean.uid);
            if (UserUtils.isSelf(getContext(), bean.uid)) {
                LoginUtils.loginOut(getActivity(), true, true);
            }
        });
        dialog.cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onAccountClick(LoginAccountBean bean) {
        // Tapping the signed-in account does nothing, and unsupported accounts only show a toast;
        // neither changes mLoginAccountBean.
        if (UserUtils.isSelf(getContext(), bean.uid)) {
            return;
        }
        if (!bean.isSupport()) {
            ToastUtil.refreshToast("不支持此账号");
            return;
        }
        mLoginAccountBean = bean;
        if (bean.isPwdLoginType()) {
            // For password logins, the second argument to NumberUtils.valueOf, 2, is the fallback
            // login type.
            doHttpRequest(RequestManage.newLoginReq(getContext(), bean.phone, bean.password, null, NumberUtils.valueOf(bean.loginType, 2)).setAction(RequestAction.REQ_DO_LOGIN_PWD));
        } else {
            int loginType = NumberUtils.valueOf(bean.loginType, -1);
            // When the parsed login type equals the fallback -1, no request is sent, although the
            // tapped account stays recorded.
            if (loginType != -1) {
                doHttpRequest(RequestManage.newQQWeixinLoginReq(getContext(), loginType, bean.genQQWeiChatParams()).setEntityObj("user"));
            }
        }
    }

    @Override
    public void onAddAccount() {
        Intent intent = new Intent(getContext(), PwdLoginActivity.class);
        intent.putExtra("action", 10);
        intent.putExtra("verticalExitAnim", true);
        ActivityUtils.startActivityY(getContext(), intent);
    }

    @Override
    public void onLoginChange(Intent intent) {
        // Reloads from storage through loadAccounts, so the current user is re-added at the front
        // if missing.
        mAdapter.reSetAndNotifyDatas(loadAccounts());
    }
}
