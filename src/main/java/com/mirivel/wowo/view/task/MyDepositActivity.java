/*
 * Shows the user's balance, total withdrawn and total income, and leads to the withdrawal,
 * income-record and withdraw screens. Data comes in two ways: a withdraw-info request on create,
 * parsed into TaskWithDrawData and delivered through handleMessage, or a TaskWithDrawData pushed
 * in a broadcast. Both paths store the object in mData and call setUpData, which fills the views
 * and saves the payee fields with Common.setParam. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and a balance-change broadcast starts a fresh request.
 */
package com.mirivel.wowo.view.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.ui.TaskLineItem;
import com.mirivel.wowo.android.task.view.BindWxActivity;
import com.mirivel.wowo.android.task.view.PickActivity;
import com.mirivel.wowo.bean.TaskWithDrawData;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetActivity;

/**
 * 类描述   我的余额
 */

public class MyDepositActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Used both as a broadcast action and as the extra key that carries the TaskWithDrawData.
     */
    public static final String WITHDRAW_DATE_CHANGE = "withdraw_date_change";
    private TextView mBalancaTv;
    private TaskLineItem mWithrawRecord;
    private TaskLineItem mTaskIncome;
    /**
     * Latest withdraw data; stays null until a response or broadcast arrives, and the withdraw
     * button is refused while it is null.
     */
    private TaskWithDrawData mData;

    @Override protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_withdraw);
        initView();
        loadDate();
        // The filter covers three actions, and the receiver below handles each of them separately.
        IntentFilter filter = new IntentFilter(WITHDRAW_DATE_CHANGE);
        filter.addAction("broadcast_balance_change");
        filter.addAction("notifyTaskWithDrawData");
        registerReceiver(mReceiver,filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is closing are dropped, so no views are
            // touched during teardown.
            if(isFinishing()){
                return;
            }
            String action = intent.getAction();
            // These are separate ifs, but an intent has a single action, so at most one branch
            // runs.
            if(WITHDRAW_DATE_CHANGE.equals(action)){
                TaskWithDrawData withDrawData = (TaskWithDrawData) intent.getSerializableExtra(WITHDRAW_DATE_CHANGE);
                // A broadcast without the extra leaves the current data and views unchanged.
                if(withDrawData != null){
                    mData = withDrawData;
                    setUpData();
                }
            }

            // This broadcast carries no data and only triggers a new request, whose result arrives
            // through handleMessage.
            if("broadcast_balance_change".equals(action)){
                loadDate();
            }

            if("notifyTaskWithDrawData".equals(action)){
                TaskWithDrawData data = BindWxActivity.getBindWxDataFromReceiver(intent);
                if(data != null){
                    mData = data;
                    setUpData();
                }
            }
        }
    };

    private void loadDate(){
        doHttpRequest(RequestManage.newGetWithdrawInfoReq(this));
    }

    private void initView() {
        mBalancaTv = (TextView) findViewById(R.id.withdraw_all_money);
        WowoBar wowobar = (WowoBar) findViewById(R.id.wowobar);
        TextView mMenuTv = wowobar.mMenuTv;
        mMenuTv.setTextColor(getResources().getColor(R.color.text_color_black));
        // The menu text's listener is this lambda, which opens the money record list with an empty
        // first argument and the small-change title.
        mMenuTv.setOnClickListener(v -> MoneyRecordActivity.toNative(this, "", getString(R.string.task_small_change_list)));


        mWithrawRecord = (TaskLineItem) findViewById(R.id.withdraw_record_money_ll);
        mWithrawRecord.setOnClickListener(this);

        mTaskIncome = (TaskLineItem) findViewById(R.id.withdraw_income_ll);
        mTaskIncome.setOnClickListener(this);
        findViewById(R.id.withdraw_mybutton).setOnClickListener(this);
    }

    @Override protected Object parseJson(int action, String jsonStr) {
        // Every response is parsed as TaskWithDrawData, whatever the action.
        return JSON.parseObject(jsonStr,TaskWithDrawData.class);
    }

    @Override protected void handleMessage(Message msg) {
        // Only messages whose what is 27 are handled, and any other message is ignored.
        if(msg.what == 27){
            mData = (TaskWithDrawData) msg.obj;
            setUpData();
        }
    }

    private void setUpData() {
        // With no data yet, the views keep whatever text they already show.
        if(mData == null){
            return;
        }
        mWithrawRecord.setContent(Utils.handBalance(mData.getTotalWithdraw()));
        mTaskIncome.setContent(Utils.handBalance(mData.getTotalIncome()));
        String balance = Utils.handBalance0(mData.getBalance());
        String txt = getString(R.string.wallet_yue);
        // The span runs from the end of the label to the end of the balance and uses a 27dp size
        // converted to pixels. For example, a 3-character label and a balance of "12.50" give the
        // range 3 to 8.
        SpannableString spannableString = DisplayUtil.setTextSpan2(txt + balance + getString(R.string.word_rmb), DisplayUtil.dip2px(this, 27), txt.length(), balance.length() + txt.length());
        mBalancaTv.setText(spannableString);
        // These four values are written again on every update, so they always mirror the latest
        // data.
        Common.setParam(this, "task_alipay_name", mData.getName());
        Common.setParam(this, "task_alipay_account", mData.getAlipayAccount());
        Common.setParam(this, "task_wxnickname", mData.getWxnickname());
        Common.setParam(this, "task_wxopen_id", mData.getWxopenid());
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // menu_tv shares the withdraw-record case, but the menu text installs its own lambda
            // listener in initView.
            case R.id.menu_tv:      //提现记录
            case R.id.withdraw_record_money_ll: //提现记录
                ActivityUtils.startActivity(this,TaskWithdrawListActivity.class);
                break;
            case R.id.withdraw_income_ll:       //收入记录
                MoneyRecordActivity.toNative(this, "1", getString(R.string.task_income_list));
                break;
            case R.id.withdraw_mybutton:        //立刻提现
                if(mData == null){
                    // Until data has loaded, the click only shows a client error toast.
                    ToastUtil.refreshToast(this,ResponeErrorCode.getClientError());
                    return;
                }
                PickActivity.toNative(this,mData);
                break;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // This matches the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

}
