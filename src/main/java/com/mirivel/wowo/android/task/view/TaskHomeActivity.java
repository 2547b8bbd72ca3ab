/*
 * Shows the task home page and keeps it current. onCreate builds the views, requests the home-page
 * data and registers a broadcast receiver. The reply, from the network or the cache, reaches
 * handleMessage, which stores it in mData and calls refreshData to fill the balance and the four
 * line items. mData is the shared state: handleMessage replaces it, refreshData reads it, and the
 * receiver either patches its balance or asks for a fresh copy. Clicks open other screens, most of
 * them only after the login prompt lets the user through.
 */
package com.mirivel.wowo.android.task.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.ui.TaskLineItem;
import com.mirivel.wowo.bean.TaskHomePageData;
import com.mirivel.wowo.bean.TaskWithDrawData;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.task.InviteGoodFriendsActivity;
import com.mirivel.wowo.view.task.MoneyRecordActivity;
import com.mirivel.wowo.view.task.MyDepositActivity;
import com.mirivel.wowo.view.task.MyTaskTabActivity;
import com.mirivel.wowo.view.task.TaskListActivity;

/**
 * 赚钱盖道首页
 */
public class TaskHomeActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Ends up showing the formatted balance with the currency word in its own text style.
     */
    private TextView mBalanceTv;
    private TaskLineItem mTotalIncomeTl;
    private TaskLineItem mRichTl;
    private TaskLineItem mMyTaskTl;
    private TaskLineItem mInvitationTl;
    /**
     * The last home-page reply; null until the first one arrives, which is why the receiver checks
     * it before patching the balance.
     */
    private TaskHomePageData mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_home);
        initView();
        // The action must match the case in handleMessage and the reload in mReceiver, or the reply
        // is never shown.
        loadData(RequestAction.REQ_GET_TASK_HOME_PAGE);
        registerReceiver();
    }

    /**
     * Tags the home-data request with the given action so its reply can be matched by that code in
     * handleMessage.
     */
    @Override
    protected void loadData(int action) {
        doHttpRequest(RequestManage.newTaskHomeData(this)
                .setAction(action));
    }

    /**
     * Looks up every view that refreshData writes into and sends all clickable items to onClick;
     * it runs in onCreate before the first request is made.
     */
    private void initView() {
        mBalanceTv = findViewById(R.id.money_tv);
        mTotalIncomeTl = findViewById(R.id.total_income_tl);
        mRichTl = findViewById(R.id.rich_tl);
        mMyTaskTl = findViewById(R.id.my_task_tl);
        mInvitationTl = findViewById(R.id.invitation_tl);

        mTotalIncomeTl.setOnClickListener(this);
        mRichTl.setOnClickListener(this);
        mMyTaskTl.setOnClickListener(this);
        mInvitationTl.setOnClickListener(this);
        findViewById(R.id.task_iv).setOnClickListener(this);
        findViewById(R.id.novice_iv).setOnClickListener(this);
        findViewById(R.id.pick_tv).setOnClickListener(this);
    }


    /**
     * Listens for three actions. Only "notifyTaskWithDrawData" can be handled without a request;
     * the other two always trigger a full reload in mReceiver. The priority only affects where
     * this receiver sits among ordered-broadcast receivers.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(100);
        filter.addAction("INTENT_SUBMIT_STATE");
        filter.addAction("notifyTaskWithDrawData");
        filter.addAction("login_change_action");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Every reply is parsed as TaskHomePageData, because the only request this class sends is the
     * home-page one.
     */
    @Override
    protected Object parseJson(int action, String json) {
        return JSON.parseObject(json, TaskHomePageData.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        switch (msg.what) {
            case RequestAction.REQ_GET_TASK_HOME_PAGE:
                mData = (TaskHomePageData) msg.obj;
                refreshData();
                break;
        }
    }

    @Override
    protected boolean onCache(int action, Object res, String errMsg) {
        // Cached replies go through the same action handling, so a cached task home page is shown
        // like a network one.
        handleCacheMessage(action, res, true);
        return true;
    }

    /**
     * Requires mData to be non-null; both callers set or check it first.
     */
    private void refreshData() {
        mBalanceTv.setText(DisplayUtil.setTextSpan4Money(Utils.handBalance1(String.valueOf(mData.getBalance())), 18));

        // Copies the totals, balance and level into stored user values only when logged in, so a
        // logged-out page never writes them.
        if (Utils.isLogin(this)) {
            Utils.setTotalMoney(this, "" + mData.getTotalIncome());
            UserUtils.setCanUseMoney(this, "" + mData.getBalance());
            UserUtils.setMyTaskVipLevel(this, String.valueOf(mData.getLevel()));
        }
        // The unit string is appended after the formatted balance so that it can be styled apart
        // from the number.
        String right = getString(R.string.word_rmb);
        String balance = Utils.handBalance0("" + mData.getBalance()) + right;
        SpannableString span = new SpannableString(balance);

        TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(this, R.style.task_yuan_Text);
        // The span covers the last right.length() characters. For example, a five-character
        // balance plus a one-character unit is six characters long, so only index 5 to 6, the
        // unit, gets task_yuan_Text.
        span.setSpan(textAppearanceSpan2, balance.length() - right.length(), balance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBalanceTv.setText(span);

        // Total income uses the literal "元" suffix rather than the word_rmb resource used for the
        // balance.
        mTotalIncomeTl.setContent(Utils.handBalance0("" + mData.getTotalIncome()) + "元");
        mRichTl.setContent(mData.getMineRichDesc());
        mMyTaskTl.setContent(mData.getStartDesc());
        mInvitationTl.setContent(mData.getInviteDesc());
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Skips broadcasts once the page is finishing, so no request or view update starts on
            // a closing screen. Intents without an action are also ignored.
            if (isFinishing() || TextUtils.isEmpty(action)) {
                return;
            }

            // A withdraw broadcast with data updates only the balance locally. If the data or the
            // page data is null, or the action is any other, the whole page is reloaded.
            if ("notifyTaskWithDrawData".equals(action)) {
                TaskWithDrawData data = BindWxActivity.getBindWxDataFromReceiver(intent);
                if (data != null && mData != null) {
                    // Only the balance changes here; the other fields of mData keep their last
                    // values until the next full reload.
                    mData.setBalance(NumberUtils.valueOf(data.getBalance(), 0));
                    refreshData();
                    return;
                }
            }
            loadData(RequestAction.REQ_GET_TASK_HOME_PAGE);
        }
    };

    /**
     * needLoginAlter returning true blocks navigation. The task list and novice screens open
     * without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_tv://提现收入
                if (!Utils.needLoginAlter(this)) {
                    ActivityUtils.startActivity(this, MyDepositActivity.class);
                }
                break;
            case R.id.task_iv://任务列表
                ActivityUtils.startActivity(this, TaskListActivity.class);
                break;
            case R.id.novice_iv://新手任务
                ActivityUtils.startActivity(this, TaskNoviceActivity.class);
                break;
            case R.id.total_income_tl:
                if (!Utils.needLoginAlter(getActivity())) {
                    // The "1" argument and the income-list title are passed through to
                    // MoneyRecordActivity unchanged.
                    MoneyRecordActivity.toNative(this, "1", this.getString(R.string.task_income_list));
                }
                break;
            case R.id.rich_tl://累计获取豆币
                if (!Utils.needLoginAlter(getActivity())) {
                    ActivityUtils.startActivity(getActivity(), new Intent(this, RichTabActivity.class));
                }
                break;
            case R.id.my_task_tl://历史发布
                if (!Utils.needLoginAlter(getActivity())) {
                    ActivityUtils.startActivity(getActivity(), MyTaskTabActivity.class);
                }
                break;
            case R.id.invitation_tl://邀请好友
                // The maintenance check comes before the login check, so a user who is logged out
                // still gets the maintenance toast when the feature is off.
                if (Utils.isUnavailableFun(this, "takeInvitationReward")) {
                    ToastUtil.refreshToast("抱歉,此功能正在维护中");
                    return;
                }
                if (!Utils.needLoginAlter(getActivity())) {
                    ActivityUtils.startActivity(this, InviteGoodFriendsActivity.class);
                }
                break;
        }
    }

    /**
     * Releases the receiver registered in onCreate so that it no longer gets broadcasts after the
     * page is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
