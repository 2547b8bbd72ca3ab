/*
 * Shows a withdrawal screen that first links a WeChat account through the WeChat auth flow and
 * then withdraws part of a balance counted in cents. The TaskWithDrawData passed in the launching
 * intent is the shared state: bindView redraws the screen from it, and broadcasts, bind and unbind
 * replies and a successful withdrawal all update it. Linking sends a SendAuth request with a
 * random state, and the reply arrives as a broadcast. Only a matching state with a non-empty code
 * triggers the bind request. Unlinking first asks for SMS verification when a phone is bound.
 * Server replies are parsed in parseJson and handled in handleMessage, both keyed by request
 * action.
 */
package com.mirivel.wowo.android.task.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.task.TaskWithdrawListActivity;
import com.mirivel.wowo.view.task.UnbindWXAuthActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取金额
 * <p>
 * 1.绑定微信 2. 微信授权
 */
public class PickActivity extends BaseNetActivity implements View.OnClickListener {

    private TextView mWxNameTv;
    private TextView mEditTv;
    private IWXAPI mWxapi;
    private View mPickLl;
    private EditText mPickEd;
    private TextView mPickTipTv;
    private BroadcastReceiver mReceiver;
    /**
     * Shared by every handler and read without null checks, so onCreate must set it before any
     * view code runs.
     */
    private TaskWithDrawData mData;
    private WowoBar mWowobar;
    private TextView mUnBindTv;
    /**
     * Cached link state, refreshed from mData in onCreate, bindView and updateBindState.
     */
    private boolean mBindEd = false;
    private TextView mPickBtn;
    /**
     * Maximum digits after the decimal point in the amount field; the text watcher cuts anything
     * longer.
     */
    private int DECIMAL_DIGITS = 2;
    /**
     * Random state sent with the latest auth request; a reply carrying any other state is treated
     * as cancelled.
     */
    private String mAuthState;

    /**
     * Puts the data under the same key that onCreate reads back.
     */
    public static void toNative(Context context, TaskWithDrawData drawData) {
        ActivityUtils.startActivity(context, PickActivity.class, "TaskWithDrawData", drawData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_party);
        Intent data = getIntent();
        // The extra is required: without it mData is null and the next line throws.
        mData = (TaskWithDrawData) data.getSerializableExtra("TaskWithDrawData");
        mBindEd = mData.isBindWx();
        // initView must run before bindView, which writes to the views it looks up.
        initView();
        bindView();
        // Unregistered in onDestroy.
        registerReceiver();
    }

    /**
     * Listens for two broadcasts: updated withdrawal data from elsewhere in the app, and the
     * WeChat auth result.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("notifyTaskWithDrawData");
        filter.addAction("receive_action_sendauth_resp");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("notifyTaskWithDrawData".equals(action)) {
                    // A null result leaves mData and the screen unchanged.
                    TaskWithDrawData data = BindWxActivity.getBindWxDataFromReceiver(intent);
                    if (data != null) {
                        mData = data;
                        bindView();
                    }
                } else if ("receive_action_sendauth_resp".equals(action)) {
                    // Closes the dialog that doWxAuth showed, whatever the outcome.
                    dismissDialog();
                    int errCode = intent.getIntExtra("ErrCode", -1);
                    String state = intent.getStringExtra("state");
                    // ErrCode defaults to -1 when absent, so a reply without it counts as a
                    // failure. Comparing state with mAuthState drops replies to any request but
                    // the latest, and a null mAuthState, meaning no request was sent, drops them
                    // all.
                    if (errCode == 0 && mAuthState != null && mAuthState.equals(state)) {
                        LogUtils.v(getTAG(), "用户同意授权");
                        String code = intent.getStringExtra("code");

                        if (!TextUtils.isEmpty(code)) { // 授权成功
                            // The auth code becomes the body of the bind request, and the reply
                            // comes back as REQ_DO_BIND_WEIXIN.
                            loadData(RequestAction.REQ_DO_BIND_WEIXIN, code);
                        } else {
                            ToastUtil.refreshToast(R.string.tip_bind_weixin_error_please_try_again);
                        }
                    } else {
                        LogUtils.v(TAG, "取消授权");
                    }
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }

    /**
     * Only the bind and unbind actions send a request, and any other action is ignored. Both use
     * the same builder, and the action set on it tells the replies apart. Unbinding passes an
     * empty string.
     */
    private void loadData(int action, String data) {
        if (action == RequestAction.REQ_DO_BIND_WEIXIN
                || action == RequestAction.REQ_DO_UNBIND_WEIXIN) {
            doHttpRequest(RequestManage.newBindWeiXinReq(this, data).setAction(action));
        }
    }

    /**
     * Redraws the nickname or the not-linked label, the title, and whether the edit menu and
     * amount area show. Clearing the amount fires the text watcher, which disables the button and
     * restores the default tip for an empty field.
     */
    private void bindView() {
        mBindEd = mData.isBindWx();
        mWxNameTv.setText(mBindEd ? mData.getWxnickname() : "未绑定");
        mPickEd.setText("");
        mWowobar.setUpTitle(getString(mBindEd ? R.string.task_pick : R.string.task_bind_weixin));
        mEditTv.setVisibility(mBindEd ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisible(mPickLl, mBindEd ? View.VISIBLE : View.GONE);
        mPickTipTv.setText(getString(R.string.can_pick_money) + Utils.handBalance0(mData.getBalance()) + getString(R.string.word_rmb));
        // Hiding the edit menu also hides the unbind button, so it cannot stay visible after
        // unlinking.
        if (mEditTv.getVisibility() == View.GONE) {
            mUnBindTv.setVisibility(View.GONE);
        }
    }

    private void initView() {

        View selectWxRl = findViewById(R.id.select_wx_rl);
        selectWxRl.setOnClickListener(this);
        mWxNameTv = (TextView) findViewById(R.id.wx_name_tv);
        mPickLl = findViewById(R.id.pick_ll);
        mUnBindTv = (TextView) findViewById(R.id.un_bind_tv);

        mWowobar = (WowoBar) findViewById(R.id.wowobar);
        // The title bar's menu text serves as an edit/done toggle for the unbind button.
        mEditTv = mWowobar.mMenuTv;
        mEditTv.setOnClickListener(v -> {
            LogUtils.v(TAG, "setOnClickListener .. ");
            // Acts only while linked. The label reads done while the unbind button shows and edit
            // once it is hidden.
            if (mData.isBindWx()) {
                int visibility = mUnBindTv.getVisibility();
                mUnBindTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                mEditTv.setText(getString(visibility == View.VISIBLE ? R.string.word_edit : R.string.word_done));
            }
        });

        mPickEd = (EditText) findViewById(R.id.pick_ed);
        mPickTipTv = (TextView) findViewById(R.id.pick_tip_tv);
        mPickBtn = (TextView) findViewById(R.id.pick_btn);
        mPickBtn.setOnClickListener(this);
        mPickEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: for "1.234", 5 - 1 - 1 = 3 digits follow the dot, which is more than 2,
                // so the text is cut to subSequence(0, 4) = "1.23" and the cursor moves to the
                // end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        mPickEd.setText(s);
                        mPickEd.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPickEd.setText(s);
                    mPickEd.setSelection(2);
                }

                // A leading zero must be followed by a dot. "05" is cut back to "0" and the method
                // returns, and that setText runs this watcher again with "0", which then fails the
                // one-yuan minimum.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mPickEd.setText(s.subSequence(0, 1));
                        mPickEd.setSelection(1);
                        return;
                    }
                }
                boolean enable;
                String tipContent = getString(R.string.can_pick_money) + Utils.handBalance0(mData.getBalance()) + getString(R.string.word_rmb);
                int tipTextColor = getResources().getColor(R.color.text_color_8f8e8e);
                String pickText = mPickEd.getText().toString();
                if (TextUtils.isEmpty(pickText)) {
                    enable = false;
                } else if (!mData.isBindWx()) {
                    enable = false;
                    tipContent = getString(R.string.task_un_bind__weixin_tip);
                    tipTextColor = 0xFFF26969;
                } else {
                    double value = NumberUtils.valueOf(pickText, -1d);
                    if (value == -1) {
                        enable = true;
                    } else {
                        // Compares in cents, rounding so that float error cannot drop a cent: 0.29
                        // * 100 is 28.999999999999996 in double and rounds to 29. The balance is
                        // parsed as integer cents.
                        int pickCent = (int) Math.round(value * 100);
                        int balance = NumberUtils.valueOf(mData.getBalance(), -1);
                        // More than the balance, or less than 100 cents, disables the button and
                        // shows a red tip.
                        if (pickCent > balance) {
                            enable = false;
                            tipContent = getString(R.string.pick_can_not_pick);
                            tipTextColor = 0xFFF26969;
                        } else if (pickCent < 100) {
                            enable = false;
                            tipContent = getString(R.string.pick_pick_less_1_rmb);
                            tipTextColor = 0xFFF26969;
                        } else {
                            enable = true;
                        }
                    }
                }
                setPickBtnClickAble(enable);
                mPickTipTv.setText(tipContent);
                mPickTipTv.setTextColor(tipTextColor);
            }
        });
    }

    /**
     * @param clickAble 是否可点击
     */
    private void setPickBtnClickAble(boolean clickAble) {
        // The selected state is set when the button is not clickable, and clickable is what blocks
        // taps.
        mPickBtn.setSelected(!clickAble);
        mPickBtn.setClickable(clickAble);
    }

    /**
     * Applies the text watcher's enable rules to the current field text without touching the tip,
     * so the button state is right again on resume.
     */
    private void setPickBtnClickAble() {
        String pickText = mPickEd.getText().toString();
        double value = NumberUtils.valueOf(pickText, -1d);
        int pickCent = (int) Math.round(value * 100);
        boolean b = !TextUtils.isEmpty(pickText) && mData.isBindWx()
                && (value == -1 || (pickCent >= 100 && pickCent <= NumberUtils.valueOf(mData.getBalance(), -1)));
        setPickBtnClickAble(b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPickBtnClickAble();
        // Closes any dialog from doWxAuth once the screen is back in front, even if no auth
        // broadcast arrived.
        dismissDialog();
    }

    @Override
    protected Object parseJson(int action, String json) {
        if (action == RequestAction.REQ_DO_BIND_WEIXIN
                || action == RequestAction.REQ_DO_UNBIND_WEIXIN) {
            WithdrawPatyInfo withdrawPatyInfo = JSON.parseObject(json, WithdrawPatyInfo.class);
            return withdrawPatyInfo;
        } else if (action == RequestAction.REQ_DO_PICK) {
            try {
                JSONObject obj = new JSONObject(json);
                String balance = obj.getString("balance");
                return balance;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case RequestAction.REQ_DO_BIND_WEIXIN:
                WithdrawPatyInfo info = (WithdrawPatyInfo) obj;
                LogUtils.v(TAG, "绑定结果:" + info);
                if (info != null) {
                    ToastUtil.refreshToast(R.string.tip_bind_success);
                    mData.setWxnickname(info.getWxnickname());
                    updateBindState(true);
                    bindView();
                }
                break;
            case RequestAction.REQ_DO_PICK:
                ToastUtil.refreshToast(R.string.tip_pick_success);
                // Only a non-empty balance on a linked account updates the local totals. The jump
                // to the withdrawal list happens either way.
                if (!TextUtils.isEmpty((String) obj) && mData.isBindWx()) {
                    mData.setBalance((String) obj);
                    // The total withdrawn grows by the amount still in the field, in cents: a
                    // total of "500" plus "2.5" gives 500 + 250 = 750.
                    int valueOf = NumberUtils.valueOf(mData.getTotalWithdraw(), 0);
                    double pickEdValue = NumberUtils.valueOf(mPickEd.getText().toString(), 0d);
                    valueOf = valueOf + (int) Math.round(pickEdValue * 100);
                    mData.setTotalWithdraw(valueOf + "");
                    // Stores the new balance and passes the updated data to
                    // BindWxActivity.notifyTaskWithDrawData.
                    UserUtils.setCanUseMoney(getContext(), mData.getBalance());
                    BindWxActivity.notifyTaskWithDrawData(this, mData);
                }
                // 跳转到提现列表
                ActivityUtils.startActivity(this, TaskWithdrawListActivity.class, true);
                break;
            case RequestAction.REQ_DO_UNBIND_WEIXIN:
                info = (WithdrawPatyInfo) obj;
                LogUtils.v(TAG, "解绑结果:" + info);
                if (info != null) {
                    ToastUtil.refreshToast(R.string.tip_unbind_success);
                    updateBindState(false);
                    mData.setWxnickname("0");
                    bindView();
                }
                break;
        }
    }

    /**
     * Records the link state by setting or clearing the openid, then redraws and passes the data
     * to BindWxActivity.notifyTaskWithDrawData.
     */
    private void updateBindState(boolean bind) {
        mBindEd = bind;
        mData.setWxopenid(bind ? "1" : null);
        bindView();
        BindWxActivity.notifyTaskWithDrawData(this, mData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_wx_rl: // 点击绑定
                // Tapping the account row unlinks when linked, after an SMS check if a phone is
                // bound, and starts WeChat auth otherwise.
                if (mData.isBindWx()) {
                    if (UserUtils.isBindPhone(this)) {
                        verifySMSCode();
                    } else {
                        loadData(RequestAction.REQ_DO_UNBIND_WEIXIN, "");
                    }
                } else {
                    doWxAuth();
                }
                break;
            case R.id.pick_btn:     // 提交领取
                String text = ViewUtils.getTrimText4TextView(mPickEd);
                if (TextUtil.isEmpty(text)) {
                    return;
                }
                // BigDecimal keeps the cents exact: "12.34" times 100 is 1234.00, and intValue
                // sends 1234. The watcher allows at most two decimals, so intValue drops no
                // fraction.
                BigDecimal cent = new BigDecimal(text).multiply(new BigDecimal("100"));
                doHttpRequest(RequestManage.newPickReq(this, cent.intValue() + ""));
                break;
        }
    }

    /**
     * Opens SMS verification with the stored phone and location code; onActivityResult matches
     * request code 101.
     */
    private void verifySMSCode() {
        Intent intent = new Intent(this, UnbindWXAuthActivity.class);
        UserInfo userInfo = new UserInfo();
        userInfo.setPhone(UserUtils.getUserPhone(this));
        userInfo.setLocCode(UserUtils.getLocCode(this));
        intent.putExtra("userInfo", userInfo);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 101 sends the unbind request, so cancelling leaves the
        // account linked.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101: // 短信验证成功
                    loadData(RequestAction.REQ_DO_UNBIND_WEIXIN, "");
                    break;
            }
        }
    }

    // 微信授权
    private void doWxAuth() {
        // Created on first use and reused for later requests.
        if (mWxapi == null) {
            mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        }
        boolean installed = mWxapi.isWXAppInstalled();
        if (!installed) {
            ToastUtil.refreshToast(this, R.string.tip_un_install_weixin);
            return;
        }
        // Success is shown only when both registration and sendReq succeed, but sendReq is still
        // attempted when registration fails.
        boolean b = mWxapi.registerApp("YOUR_WX_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh random state for each request lets the receiver ignore stale replies.
        mAuthState = UUID.randomUUID().toString();
        req.state = mAuthState;
        if (mWxapi.sendReq(req) && b) {
            showDialog();
        } else {
            ToastUtil.refreshToast(this, ResponeErrorCode.getClientError());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * 微信授权信息
     */
    public static class WithdrawPatyInfo implements Serializable {

        private String wxnickname;
        private String alipayAccount;

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public void setAlipayAccount(String alipayAccount) {
            this.alipayAccount = alipayAccount;
        }

        public String getWxnickname() {
            return wxnickname;
        }

        public void setWxnickname(String wxNickname) {
            wxnickname = wxNickname;
        }
    }


}
