/*
 * Recharge screen: it loads recharge options and notes, lets the user pick an option and pay
 * through WeChat, then confirms the payment and updates the balance. Built on BaseNetActivity,
 * loadData sends a request tagged with an action code, parseJson turns each response into an
 * object for that code, and handleMessage switches on the same codes. Flow: page load, then the
 * pay button requests an order, the order string goes to WeixinPayImpl.attemptPay, an EventBus pay
 * result of "0" triggers confirmation, and the confirmed balance is shown. When started for a
 * result, a confirmed payment also sets RESULT_OK and finishes.
 */
package com.mirivel.wowo.android.ireader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.timchat.model.MultiTextMessage;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.ireader.adapter.ChapterPayAdapter;
import com.mirivel.wowo.android.ireader.adapter.RechargeNoteHolder;
import com.mirivel.wowo.android.ireader.model.bean.RechargePageBean;
import com.mirivel.wowo.android.wallet.pay.IPayWay;
import com.mirivel.wowo.android.wallet.pay.PayResultBean;
import com.mirivel.wowo.android.wallet.pay.WeixinPayImpl;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.MathUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseNetActivity implements View.OnClickListener, IMessageEvent {

    /**
     * Action codes shared by loadData, parseJson and handleMessage to tell the three requests
     * apart.
     */
    public static final int REQ_ACTION_LOAD_DATA = 3000;//获取充值页面数据
    public static final int REQ_ACTION_GEN_WEI_CHAT_ORDER = 3001;//获取微信支付订单信息
    public static final int REQ_ACTION_CONFIRM_PAY_RESULT = 3002;//微信支付成功后，进行确认支付结果。

    private TextView mBalanceTv;
    private RecyclerView mContentRecyclerView;
    private ChapterPayAdapter mItemsAdapter;
    private RechargePageBean mDatas;
    private RadiusTextView mPayTv;
    private RecyclerView mNoteRecyclerView;
    private SimpleLoadAdapter<MultiTextMessage,RechargeNoteHolder> mNoteAdapter;

    private WeixinPayImpl mWeixinPay;
    /**
     * True only when started through the overload that takes a requestCode.
     */
    private boolean mForResult;

    public static void toNative(Context context){
        ActivityUtils.startActivity(context, RechargeActivity.class);
    }

    /**
     * The "forResult" extra makes a confirmed payment return RESULT_OK and close the screen.
     */
    public static void toNative(Activity activity, int requestCode){
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("forResult",true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_activity_recharge);
        mForResult = getIntent().getBooleanExtra("forResult",false);
        initView();

        // Registered so that onMessageEvent can receive the WeChat pay result.
        registerEventBus(this);
        loadData(REQ_ACTION_LOAD_DATA);
    }

    @Override
    protected void loadData(int action) {
        switch (action){
            case REQ_ACTION_LOAD_DATA:{
                doHttpRequest(RequestManage.newGetRechargePageInfoReq(getContext()).setAction(action));
                break;
            }
            case REQ_ACTION_GEN_WEI_CHAT_ORDER:{
                // The cast assumes an item is selected; onClick returns early before this action
                // if none is.
                RechargePageBean.RechargeItem selectItem = (RechargePageBean.RechargeItem) mItemsAdapter.getSelect();
                doHttpRequest(RequestManage.newGenRechargeInfoReq(getContext(),selectItem.getId(), IPayWay.WEI_CHAT_PAY).setAction(action));
                break;
            }
            case REQ_ACTION_CONFIRM_PAY_RESULT:{
                // Confirmation needs the order id held by the WeixinPayImpl created when the order
                // arrived. Without one, no request is sent.
                if(mWeixinPay != null){
                    doHttpRequest(RequestManage.newGetPayResultReq(getContext(),mWeixinPay.orderId, IPayWay.WEI_CHAT_PAY).setAction(action));
                }
                break;
            }
        }
    }

    private void initView() {
        mBalanceTv = findViewById(R.id.balance_tv);
        mContentRecyclerView = findViewById(R.id.content_recycler_view);
        mContentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        mItemsAdapter = new ChapterPayAdapter(getContext(),null);
        mContentRecyclerView.setAdapter(mItemsAdapter);

        mPayTv = findViewById(R.id.pay_tv);
        mNoteRecyclerView = findViewById(R.id.note_recycler_view);
        mNoteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The load-more footer is turned off, as the note list is shown whole.
        mNoteAdapter = new SimpleLoadAdapter(getContext(),null,RechargeNoteHolder.class,Context.class, ViewGroup.class);
        mNoteAdapter.setShowLoadMore(false);
        mNoteRecyclerView.setAdapter(mNoteAdapter);

        mPayTv.setOnClickListener(this);
    }

    @Override
    protected Object parseJson(int action, String jsonStr) {
        switch (action){
            case REQ_ACTION_LOAD_DATA:{
                return JSON.parseObject(jsonStr, RechargePageBean.class);
            }
            case REQ_ACTION_GEN_WEI_CHAT_ORDER:{
                // The order response stays a raw string and is handed whole to attemptPay.
                return jsonStr;
            }
            case REQ_ACTION_CONFIRM_PAY_RESULT:{
                return JSON.parseObject(jsonStr, PayResultBean.class);
            }
        }
        // An unknown action parses to null.
        return null;
    }

    @Override
    protected boolean isMainDataLoad(int action) {
        // Only the page load counts as main data for the base class.
        return action == REQ_ACTION_LOAD_DATA;
    }

    @Override
    protected void onNotifyToast(int code, String msg) {
        super.onNotifyToast(code, msg);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case REQ_ACTION_LOAD_DATA:{
                // Replaces both the option and note lists with the fresh page.
                mDatas = (RechargePageBean) msg.obj;
                mItemsAdapter.reSetAndNotifyDatas(mDatas.getChargeList());
                mNoteAdapter.reSetAndNotifyDatas(mDatas.getNoteList());
                bindBalance();
                break;
            }
            case REQ_ACTION_GEN_WEI_CHAT_ORDER:{//微信支付类型订单。
                // A new WeixinPayImpl is made for each order, so the later confirmation uses the
                // newest order id.
                mWeixinPay = new WeixinPayImpl();
                boolean result = mWeixinPay.attemptPay(getContext(), (String) msg.obj);
                LogUtils.v(TAG, "attemptPay:" + result);
                break;
            }
            case REQ_ACTION_CONFIRM_PAY_RESULT:{
                PayResultBean payResultBean = (PayResultBean) msg.obj;
                // The balance is updated in place on the page data from the first load.
                mDatas.setBalance(payResultBean.getBalance());
                bindBalance();
                ToastUtil.refreshToast(R.string.tin_recgarge_success);
                if(mForResult){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * The formatted balance is followed by the unit word, and the span covers only that suffix.
     * For example, "12.00" plus a one-character unit gives length 6, so the span runs from 5 to 6.
     */
    private void bindBalance() {
        String text = getString(R.string.word_tin);
        String money = MathUtils.formatBalance(mDatas.getBalance()) + text;
        SpannableString spanned = DisplayUtil.setTextSpan(MathUtils.formatBalance(mDatas.getBalance()) + text,12,money.length() - text.length(),money.length());
        mBalanceTv.setText(spanned);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pay_tv:{
                // With nothing selected, the tap does nothing.
                if(mItemsAdapter.getSelect() == null) return;
                loadData(REQ_ACTION_GEN_WEI_CHAT_ORDER);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // Null or invalid event messages are ignored.
        if(eventMessage == null || !eventMessage.isValidity()) return;
        String action = eventMessage.action;
        switch (action){
            case EventActions.PAY_RESULT_WEICHAT:{
                // "0" starts server confirmation, "-1" shows a failure toast, and any other value
                // is ignored.
                if("0".equals(eventMessage.obj)){
                    loadData(REQ_ACTION_CONFIRM_PAY_RESULT);
                } else if("-1".equals(eventMessage.obj)){
                    ToastUtil.refreshToast(R.string.tin_pay_fail);
                }
                break;
            }
        }
    }

    @Override
    public boolean isCheckModeDialog() {
        return true;
    }
}
