/*
 * Shows one task's details, lets the user start it, and then opens the submit screen with a
 * countdown for the time allowed. onCreate reads the task id, optional target user and submit
 * number from the intent, builds the views, and requests task info. Network replies pass through
 * parseJson and then handleMessage, keyed by the ACTION_* codes. setUpTaskInfo fills the screen
 * and setTaskStatus decides whether the bottom button starts the task or reopens submission. The
 * boolean flag, mData and mSubmitTaskForSave are shared state that the timer callback, the
 * broadcast receiver, onResume and onActivityResult all read or change.
 */
package com.mirivel.wowo.view.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.services.LoginTask;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.bean.TaskInfoData;
import com.mirivel.wowo.db.SubmitTask;
import com.mirivel.wowo.db.SubmitTaskDb;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.RoundImageView;
import com.mirivel.wowo.ui.TimerView;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.StringUtils;
import com.mirivel.wowo.util.TaskUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.SettingUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.view.task.vip.MyVipActivity;
import com.mirivel.wowo.view.task.vip.VipPriceListActivity;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data and control run from loadData through the base class to parseJson and handleMessage.
 * Failures go to onFailure.
 */
public class TaskDetailActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Intent extra holding the task id. It is also put on the list-update broadcast so receivers
     * know which task changed.
     */
    public static final String INTENT_TASK_ID = "task_id";
    /**
     * When true, the first finish() call is swallowed; see finish().
     */
    public static final String INTENT_ENTER_FROM_NOT_RUN_APP = "intent_enter_from_not_run_app";
    /**
     * Action broadcast whenever this task moves to running or its countdown reaches zero, so a
     * task list can refresh that entry.
     */
    public static final String BROADCAST_TASK_UPDATELISTVIEW = "taskUpdateListView";
    public static final String INTENT_SUBMIT_NUM = "INTENT_SUBMIT_NUM";

    /**
     * Request codes that tie each request to its branch in parseJson, handleMessage, onFailure and
     * onCache.
     */
    private static final int ACTION_TASK_INFO = 43;
    private static final int ACTION_TASK_START = 44;
    private static final int ACTION_TASK_SHARE = 129;

    /**
     * Status strings compared against TaskInfoData.getStatus(); "0" means not started (button
     * starts the task), "1" means running with a countdown.
     */
    private static final String TASK_STATUS_CAN_SUBMIT = "0";
    private static final String TASK_STATUS_RUNNING = "1";

    /**
     * Actions that the receiver below listens for; registered in registerBroadcast and matched in
     * onReceive.
     */
    private static final String TASK_SUBMIT_TASK_STATUS = "submitTaskStatus";
    private static final String LOGIN_CHANGE_ACTION = "login_change_action";
    private static final String BROADCAST_SUBMIT_SUCCESS = "BROADCAST_SUBMIT_SUCCESS";

    //是否是自己的任务
    private boolean mToSelf = true;

    /**
     * Extra naming another user whose task is being viewed; when present the task is shown
     * read-only and "toUid" is added to the info request.
     */
    public static final String INTENT_TO_USER_ID = "INTENT_TO_USER_ID";
    private String mToUserId = "";

    /**
     * Set from INTENT_ENTER_FROM_NOT_RUN_APP and cleared by the first finish() call.
     */
    private boolean mFromNotRunApp = false;

    TextView mNameTv;
    TextView mPriceTv;
    TextView mEndTimesTv;
    TextView mTotalTimesTv;
    TextView mAudioTimeTv;
    TextView mLimtsTv;
    TextView mDescTv;
    LinearLayout mStepLl;
    LinearLayout mSubmitDetailLl;
    TextView mSubmitDetailTv;
    TimerView mTimerView;
    View recommom_ll;
    TextView recommom_tv;
    private TextView mRecommomTitle;

    private TextView mHostoryView;
    private View mHostoryClickV;
    private View mSubmit_fl;
    private View mPersonInfoLl;
    private ImageView mUserHeadIv;
    private TextView mUserNameTv;
    private ImageView mVipFlagIv;
    private TextView mUserLevelTv;


    private TextView mOldPriceTv;

    private ErrorPage mErrorPage;
    private WowoBar mWowoBar;

    /**
     * Server identifiers taken from the intent; mSubmitID is sent as "submitNum" and reused when
     * reopening an existing submission.
     */
    private String mTaskid;
    private String mSubmitID;
    /**
     * Last task info from the server; null until the first successful ACTION_TASK_INFO reply, so
     * every use outside the request path checks it.
     */
    private TaskInfoData mData;

    /**
     * Submission form kept across visits: built from the task's submit config, reset and stored
     * when the task starts, and replaced by what SubmitTaskActivity returns.
     */
    private SubmitTask mSubmitTaskForSave;
    /**
     * submitNum passed to SubmitTaskActivity: empty for a fresh start, or mSubmitID when reopening
     * an earlier submission.
     */
    private String mLastSubmitNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        // An empty or missing target user id means the task belongs to the current user, which
        // enables the submit button and the history count.
        mToUserId = getIntent().getStringExtra(INTENT_TO_USER_ID);
        mToSelf = TextUtils.isEmpty(mToUserId);

        Intent intent = getIntent();
        mFromNotRunApp = intent.getBooleanExtra(INTENT_ENTER_FROM_NOT_RUN_APP, false);
        mSubmitID = intent.getStringExtra(INTENT_SUBMIT_NUM);

        mTaskid = getIntent().getStringExtra(INTENT_TASK_ID);

        mSubmitTaskForSave = new SubmitTask();
        // Views must exist before loadData, because the reply handler writes straight into them.
        initView();
        loadData(ACTION_TASK_INFO);
        registerBroadcast();
    }

    /**
     * Registers the receiver for five actions; onDestroy unregisters it, so the two calls must
     * stay paired.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TASK_SUBMIT_TASK_STATUS);
        intentFilter.addAction(LOGIN_CHANGE_ACTION);
        intentFilter.addAction(BROADCAST_SUBMIT_SUCCESS);
        intentFilter.addAction("unavailableFunsKey");
        intentFilter.addAction("BROADCAST_TASK_TIEM_END");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share library's hold on this activity before the receiver is removed.
        UMShareAPI.get(this).release();
        unregisterReceiver(receiver);
    }

    /**
     * Binds views and wires click listeners. The submit button starts out unclickable and selected
     * (disabled look) until task info arrives.
     */
    private void initView() {
        mNameTv = (TextView) findViewById(R.id.task_name_tv);

        mRecommomTitle = (TextView) findViewById(R.id.recommom_title);
        mPriceTv = (TextView) findViewById(R.id.task_price_tv);
        mEndTimesTv = (TextView) findViewById(R.id.task_over_times_tv);
        mTotalTimesTv = (TextView) findViewById(R.id.task_total_times_tv);
        mAudioTimeTv = (TextView) findViewById(R.id.task_audit_time);
        mLimtsTv = (TextView) findViewById(R.id.task_limt_tv);
        mDescTv = (TextView) findViewById(R.id.task_desc_tv);
        mStepLl = (LinearLayout) findViewById(R.id.task_step_ll);
        mSubmitDetailLl = (LinearLayout) findViewById(R.id.submit_detail_ll);
        mSubmitDetailTv = (TextView) findViewById(R.id.submit_detail_tv);
        mTimerView = (TimerView) findViewById(R.id.timer_view);
        // Runs when the countdown ends: hides the countdown row, marks the task as can-submit,
        // refreshes the button, and tells the task list to update this task. onResume repeats
        // these steps when it finds the timer at zero.
        mTimerView.setTimerEvent(()->{
            mSubmitDetailLl.setVisibility(View.GONE);
            mData.setStatus(TASK_STATUS_CAN_SUBMIT+"");
            setTaskStatus();
            Intent intent = new Intent(BROADCAST_TASK_UPDATELISTVIEW);
            intent.putExtra(INTENT_TASK_ID,mTaskid);
            sendBroadcast(intent);
        });

        mHostoryView = (TextView) findViewById(R.id.show_hostory_view);
        mHostoryClickV = findViewById(R.id.history_click_v);
        mHostoryClickV.setOnClickListener(this);

        mSubmit_fl = findViewById(R.id.submit_fl);
        mSubmit_fl.setOnClickListener(this);
        mSubmit_fl.setClickable(false);
        mSubmit_fl.setSelected(true);

        recommom_ll = findViewById(R.id.recommom_ll);
        recommom_tv = (TextView) findViewById(R.id.recommom_tv);
        findViewById(R.id.recommom_btn).setOnClickListener(this);

        // Tapping reload on the error page repeats the task-info request.
        mErrorPage = (ErrorPage) findViewById(R.id.error_page);
        mErrorPage.setErrorReload(()->{
            loadData(ACTION_TASK_INFO);
        });

        findViewById(R.id.task_price_rl).setOnClickListener(this);

        mUserNameTv = (TextView) findViewById(R.id.user_name_tv);
        mVipFlagIv = (ImageView) findViewById(R.id.vip_flag_iv);
        mUserLevelTv = (TextView) findViewById(R.id.user_level_tv);

        mOldPriceTv = (TextView) findViewById(R.id.old_price_tv);
        mUserHeadIv = (ImageView) findViewById(R.id.user_head_iv);
        mPersonInfoLl = findViewById(R.id.person_info_ll);
        mWowoBar = (WowoBar) findViewById(R.id.wowobar);
        // Share button in the title bar: ignored until task info has loaded. The share request is
        // built once and reused, and its reply comes back as ACTION_TASK_SHARE.
        mWowoBar.setUpRightIv(v -> {
            if (mData == null) {
                return;
            }
            if (shareReq == null) {
                shareReq = RequestManage.newGenShareActionReq(TaskDetailActivity.this, mTaskid, "task", "task");
            }
            doHttpRequest(shareReq);

        });
    }

    /**
     * Opens the share sheet only for a share bean that has content; otherwise shows the generic
     * client error toast. The last two entries of the default menu are dropped and a copy-link
     * entry with id 20 is appended.
     */
    private void showShareDialog(ShareBean share) {
        if (share != null && share.hasValue()) {
            List<ShareMenuBean> menus = ShareMenuBean.genShareMenuWithOutWhatsapp();
            menus.remove(menus.size() - 1);
            menus.remove(menus.size() - 1);
            menus.add(new ShareMenuBean(R.drawable.ic_tc_forawrd_link, R.string.word_copy_link, 20));
            ShareUtils.openSharePlat(this, 4.0, menus, null, platform -> {
                share(platform, share);
            });
        } else {
            ToastUtil.refreshToast(ResponeErrorCode.getClientError());
        }
    }

    /**
     * Sends the share to the chosen platform. Entries the share utility does not handle itself,
     * such as the copy-link item, reach doOther, which copies the share URL.
     */
    private void share(int platform, ShareBean shareBean) {
        ShareUtils.share(this, platform, shareBean.toShareAction(this, platform), new OnShareRespAdapter() {

            @Override
            public void doOther(int platform) {
                ClipboardUtils.copyText(TaskDetailActivity.this, shareBean.getUrl());
                ToastUtil.refreshToast(TaskDetailActivity.this, R.string.word_has_copy);
            }
        });
    }

    /**
     * Handles the actions registered in registerBroadcast. Each action is checked separately, so
     * one intent can only trigger its own branch.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TASK_SUBMIT_TASK_STATUS.equals(action)) {//任务提交状态更新
                // Reloads only while the screen is still alive, so a finishing activity does not
                // start a new request.
                if (!isFinishing()) {
                    loadData(ACTION_TASK_INFO);
                }
            }
            //登录状态变化
            if (LOGIN_CHANGE_ACTION.equals(action)) {
                LogUtils.v(TAG, "加载数据-------------------->>");
                // After a login change the running countdown is stopped and hidden before
                // reloading, so no timer from the old account keeps running.
                mTimerView.cancel();
                mSubmitDetailLl.setVisibility(View.GONE);
                loadData(ACTION_TASK_INFO);

            }
            //提交成功
            if (BROADCAST_SUBMIT_SUCCESS.equals(action)) {
                if (!isFinishing()) {
                    finish();
                }
            }
            //广播进行中的任务时间结束
            if ("BROADCAST_TASK_TIEM_END".equals(action)) {
                setTaskStatus();
            }

        }
    };
    private String TAG = TaskDetailActivity.class.getSimpleName();
    /**
     * True when the task status is anything other than "0". onClick uses it to choose between
     * starting the task (false) and opening the submit screen (true); setDigitalClock runs only
     * when it is true.
     */
    private boolean flag = false;

    /**
     * Applies the server's button text and enabled state, then updates flag and starts the
     * countdown if the task is running. The selected state is always the inverse of clickable and
     * shows the disabled look. Returns early while mData is null.
     */
    private void setTaskStatus() {
        if (mData == null) {
            return;
        }
        String status = mData.getStatus();
        mSubmitDetailTv.setText(mData.getBtnText());

        boolean isClickAble = !mData.isBtnClickDisAble();
        mSubmit_fl.setClickable(isClickAble);
        mSubmit_fl.setSelected(!isClickAble);

        if (!isClickAble) {
            setSubmitClickDisAbleColor();
        }

        flag = !"0".equals(status);
        if (TaskDetailActivity.TASK_STATUS_RUNNING.equals(status)) {
            setDigitalClock();
        }
    }

    /**
     * Grey background and darker grey text for a disabled submit button; nothing in this class
     * restores the colors afterward.
     */
    void setSubmitClickDisAbleColor() {
        mSubmit_fl.setBackgroundColor(0xffeeeeee);
        mSubmitDetailTv.setTextColor(0xff8f8e8e);
    }


    /**
     * The countdown may reach zero while the screen is in the background. If a running task's
     * visible timer reads "00:00:00", it is switched to can-submit here, with the same steps as
     * the timer callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mData != null && TASK_STATUS_RUNNING.equals(mData.getStatus())) {
            if (mTimerView != null && mTimerView.getVisibility() == View.VISIBLE && mSubmitDetailLl.getVisibility() == View.VISIBLE) {
                if ("00:00:00".equals(mTimerView.getText().toString())) {
                    mData.setStatus(TASK_STATUS_CAN_SUBMIT + "");
                    setTaskStatus();
                    Intent intent = new Intent(BROADCAST_TASK_UPDATELISTVIEW);
                    intent.putExtra(INTENT_TASK_ID, mTaskid);
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Shows the countdown row and starts the timer with the remaining seconds, but only when flag
     * is set.
     */
    private void setDigitalClock() {

        if (flag) {
            mSubmitDetailLl.setVisibility(View.VISIBLE);

            long time = calcTaskEndTime();
            mTimerView.beginTimer(time);
        }
    }

    /**
     * Returns the seconds left, capped at the full allowed time. The completion time is treated as
     * hours. Example: 2 hours gives 7,200,000 ms; timing 1,000,000 and now 1,600,000 give
     * 6,600,000 ms, which is 6600 s, below the 7200 s cap, so 6600 is returned. Returns -1 when
     * mData is null.
     */
    long calcTaskEndTime() {
        if (mData != null) {
            //计算任务剩余时间
            long compTime = (long) (mData.getCompleatedTime() * 60.0 * 60.0 * 1000d); //任务完成时间
            long endMills = mData.getTiming() + compTime - mData.getNowTime();
            long time = endMills / 1000;
            compTime = compTime / 1000;

            time = time <= compTime ? time : compTime;
            return time;
        }
        return -1;
    }


    /**
     * Builds a request for ACTION_TASK_INFO or ACTION_TASK_START and sends it; any other action
     * returns without a request. The share request is not built here but in the title-bar handler.
     */
    @Override
    protected void loadData(int action) {
        RequestBean requestBean;
        String url;
        switch (action) {
            case ACTION_TASK_INFO:
                url = "/task/taskin/getTaskInfo_v2.json";
                requestBean = new RequestBean()
                        .setUrl(url, RequestBean.API.NEW_API)
                        .setShowLoading(true)
                        .setAction(action)
                        .setEntityObj("data")
                        .addParams("accesstoken", Utils.getCurrentUserAuthToken(this))
                        .addParams("uid", Utils.getCurrentUserId(this))
                        .addParams("taskinId", mTaskid)
                        .addParams("submitNum", TextUtils.isEmpty(mSubmitID) ? "" : mSubmitID);
                // Viewing another user's task adds their id so the server returns that user's
                // task.
                if (!mToSelf) {
                    requestBean.addParams("toUid", mToUserId);
                }
                break;
            case ACTION_TASK_START:
                // Starting a task also sends the current user's school id.
                url = Common.getTask;
                requestBean = new RequestBean()
                        .setUrl(url)
                        .setShowLoading(true)
                        .setAction(action)
                        .setEntityObj("data")
                        .addParams("accesstoken", Utils.getCurrentUserAuthToken(this))
                        .addParams("uid", Utils.getCurrentUserId(this))
                        .addParams("taskinId", mTaskid)

                        .addParams("schoolId", Utils.getCurrentUserSchoolid(this));
                break;

            default:
                return;
        }
        doHttpRequest(requestBean);
    }

    /**
     * Share request built on first use and reused for later share taps.
     */
    private RequestBean shareReq;

    /**
     * Maps each request code to the type fastjson parses its "data" entity into; unknown codes
     * yield null.
     */
    @Override
    protected Object parseJson(int action, String json) {
        switch (action) {
            case ACTION_TASK_INFO:
                return JSON.parseObject(json, TaskInfoData.class);
            case ACTION_TASK_START:
                return JSON.parseObject(json, StartTask.class);
            case ACTION_TASK_SHARE:
                return JSON.parseObject(json, ShareBean.class);

        }
        return null;
    }

    /**
     * The base handling runs first. A start request that fails with code "1037" or "1038" shows
     * the server message on a disabled button and hides the countdown. A failed info request shows
     * the message on the error page.
     */
    @Override
    protected void onFailure(int action, String code, String msg) {
        super.onFailure(action, code, msg);
        if (action == ACTION_TASK_START && ("1037".equals(code) || "1038".equals(code))) {
            mSubmitDetailTv.setText(msg);
            mSubmitDetailLl.setVisibility(View.GONE);
            mSubmit_fl.setClickable(false);
            mSubmit_fl.setSelected(true);

            setSubmitClickDisAbleColor();
        }

        if (action == ACTION_TASK_INFO) {
            mErrorPage.setMsgWithShowError(msg);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_TASK_INFO:
                // A null parse result is routed to onFailure with code "1", which shows the error
                // page and skips the push-notification prompt.
                mData = (TaskInfoData) msg.obj;
                if (mData != null) {
                    setUpTaskInfo();
                    mErrorPage.close();
                } else {
                    onFailure(msg.what, "1", "请稍后再试");
                    return;
                }
                notifyOpenPush();
                break;

            case ACTION_TASK_SHARE:
                // The share dialog opens only when isCacheHandled returns false for this reply.
                if (!isCacheHandled(msg.what, true)) {
                    showShareDialog((ShareBean) msg.obj);
                }
                break;

            // Task started: marks it running, updates remaining slots if the server sent them, and
            // resets the timing base. It then notifies the task list, starts the countdown and
            // opens a fresh submit screen.
            case ACTION_TASK_START:
                StartTask startTask = (StartTask) msg.obj;
                mData.setStatus(TASK_STATUS_RUNNING + "");
                flag = true;
                Common.setParam(this, "clickTaskCurrentTime", System.currentTimeMillis() + "");
                String su = startTask.getSurplus();
                if (!TextUtils.isEmpty(su)) {
                    mData.setSurplus(su);
                    setEndTimes();
                }
                long now = System.currentTimeMillis();

                // The server time is preferred over the device clock. It must be a decimal
                // millisecond count because it goes through Long.parseLong.
                if (!TextUtils.isEmpty(startTask.getNowTime())) {
                    now = Long.parseLong(startTask.getNowTime());
                }
                // Setting both timing and now to the same instant makes calcTaskEndTime return the
                // full allowed duration, for example 7200 s for a 2-hour task.
                mData.setTiming(now);
                mData.setNowTime(now);
                Intent intent = new Intent(BROADCAST_TASK_UPDATELISTVIEW);
                intent.putExtra(INTENT_TASK_ID, mTaskid);
                MeiApplication.getContext().sendBroadcast(intent);
                mSubmitDetailTv.setText("进行中");
                setDigitalClock();
                mSubmitDetailLl.setVisibility(View.VISIBLE);
                openSubmitTaskActivity(true);
                break;
        }
    }

    /**
     * Cached share replies are handed to handleCacheMessage and reported as handled; other cached
     * results go to the base class.
     */
    @Override
    protected boolean onCache(int action, Object data, String code) {
        if (ACTION_TASK_SHARE == action) {
            handleCacheMessage(action, data, true);
            return true;
        }
        return super.onCache(action, data, code);
    }

    /**
     * 推送通知关闭时提示打开
     */
    private boolean notifyOpenPush() {
        if (Utils.isLogin(getContext()) && SettingUtils.isNotifyOpenCoinPurse(this)) {
            DialogFactory.createConfirmDialog(this, "打开通知提示", "发现任务推送通知关闭，是否打开？",
                    new DialogFactory.OnConfirmEvent() {
                        @Override
                        public void confirm(BaseStyleDialog dialog) {
                            dialog.dismiss();
                            // Both buttons call this same setter before anything else; confirm
                            // then asks the server to turn on wallet pushes and stores the result
                            // only on success.
                            SettingUtils.setDotNotifyOpenCoinPurse(TaskDetailActivity.this);
                            new LoginTask().setWalletPushToggle(TaskDetailActivity.this.getContext(), "wallet", true, new HttpReq.ReqResponse() {
                                @Override
                                public void onSuccess(int what, String data) {
                                    SettingUtils.setNotifyCoinPurseIsOn(TaskDetailActivity.this, true);
                                    ToastUtil.refreshToast("已开启推送通知");
                                }

                                @Override
                                public void onFailure(int errorCode, String responseString, String errorMsg, String action) {
                                    ToastUtil.refreshToast(errorMsg);
                                }

                                @Override
                                public void onCache(int what, String data) {

                                }
                            });

                        }

                        @Override
                        public void cancel(BaseStyleDialog dialog) {
                            dialog.dismiss();
                            SettingUtils.setDotNotifyOpenCoinPurse(TaskDetailActivity.this);
                        }
                    }).setCancelBtnText("不再提醒").setConfirmBtnText("打开").setONKeyListener(DisableBackKeyListener.newInstance()).setCanceledOnTouchOut(false).show();
            return true;
        }
        return false;
    }


    /**
     * Shows the end time as "yyyy-MM-dd HH:mm" followed by " 截止"; getEndTime is used as epoch
     * milliseconds.
     */
    private void setEndTimes() {
        String orverTime = TimeUtil.formatTime("yyyy-MM-dd HH:mm", new Date(mData.getEndTime())) + " 截止";
        mEndTimesTv.setText(orverTime);
    }

    /**
     * Fills every field from mData. For the current user's own task it enables the submit button
     * and shows the history count; for another user's task the button is disabled again at the
     * end. setTaskStatus then overrides the enabled state from the server flags.
     */
    private void setUpTaskInfo() {
        if (mToSelf) {
            mSubmit_fl.setClickable(true);
            mSubmit_fl.setSelected(false);
        }

        mNameTv.setText(mData.getName());
        setEndTimes();
        mTotalTimesTv.setText(mData.getCount());
        mAudioTimeTv.setText(mData.getCheckCycle() + "天");
        // Limit code "0", "1" or "2" picks one of three fixed labels; any other value leaves the
        // label unchanged.
        if (!TextUtils.isEmpty(mData.getTaskLimit())) {
            int typse = -1;
            switch (mData.getTaskLimit()) {
                case "0":
                    typse = 0;
                    break;
                case "1":
                    typse = 1;
                    break;
                case "2":
                    typse = 2;
                    break;
            }
            switch (typse) {
                case 0:
                    mLimtsTv.setText("每人1次");
                    break;
                case 1:
                    mLimtsTv.setText("每人每天1次");
                    break;
                case 2:
                    mLimtsTv.setText("不限次数");
                    break;
            }
        }
        if (!TextUtils.isEmpty(mData.getDescription())) {
            mDescTv.setText(mData.getDescription());
            mDescTv.setTextIsSelectable(true);
        }

        String recommonStr = mData.getRecommendCode();

        // The recommend-code row is shown only when a code is present; its title also comes from
        // the server.
        recommom_ll.setVisibility(!TextUtils.isEmpty(recommonStr) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(recommonStr)) {
            recommom_tv.setText(recommonStr);
            mRecommomTitle.setText(mData.getRecommendCodeLabel());
        }
        setTaskStatus();


        if (mToSelf) {
            // The history entry is hidden when the submit count is zero or below; otherwise the
            // count is shown next to it.
            int count = Utils.handPointNum("" + mData.getSubmitCount());
            ViewUtils.setTextWithVisible(mHostoryView, count > 0 ? count + "" : "");
            mHostoryClickV.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
        }

        // The old price and the up arrow appear only when the current amount is higher than the
        // old price.
        boolean size = mData.getAmount() > mData.getOldPrice();
        if (size) {
            mOldPriceTv.setText(Utils.handBalance1(mData.getOldPrice()));
        }
        findViewById(R.id.old_price_rl).setVisibility(size ? View.VISIBLE : View.GONE);
        findViewById(R.id.up_iv).setVisibility(size ? View.VISIBLE : View.GONE);

        mPriceTv.setText(Utils.handBalance1(mData.getAmount()));

        // The user's own portrait, name and VIP badge are shown only when logged in. The level
        // from the reply is also saved to preferences. A badge result of -1 means no icon for that
        // level.
        if (Utils.isLogin(this)) {
            mPersonInfoLl.setOnClickListener(this);
            mPersonInfoLl.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayFaceImage(Glide.with(this), Utils.getCurrentUserPortrait(this), mUserHeadIv, UserUtils.getUserSex(this));

            mUserNameTv.setText(Utils.getCurrentUserName(this));
            mUserLevelTv.setText(mData.getDesc());

            int vipN = TaskUtils.formatVipLevelIconN(mData.getLevel());
            UserUtils.setMyTaskVipLevel(this, String.valueOf(mData.getLevel()));
            if (vipN != -1) {
                mVipFlagIv.setImageResource(vipN);
                mVipFlagIv.setVisibility(View.VISIBLE);
            } else {
                mVipFlagIv.setVisibility(View.GONE);
            }
        } else {
            mPersonInfoLl.setVisibility(View.GONE);
        }

        setUpStepView();
        // The submit form layout comes as a JSON array string. If parsing fails, the error page is
        // shown and the rest of the method, including the final disable for another user's task,
        // is skipped.
        if (StringUtils.isNotEmpty(mData.getSubmitConfig())) {
            List<SubmitTask.SubmitConfigBean> submitConfigBeans;
            try {
                submitConfigBeans = JSON.parseArray(mData.getSubmitConfig(), SubmitTask.SubmitConfigBean.class);
            } catch (Exception e) {
                onFailure(ACTION_TASK_INFO, "33", "数据解析失败");
                return;
            }
            mSubmitTaskForSave.setSubmitConfig(submitConfigBeans).setUserId(Utils.getCurrentUserId(this)).setTaskId(mTaskid);
        }

        if (!mToSelf) {
            mSubmit_fl.setClickable(false);
            mSubmit_fl.setSelected(true);
        }
    }

    /**
     * Rebuilds the step list from scratch, one inflated row per step, numbered from 1. An empty or
     * missing step list leaves the container empty.
     */
    private void setUpStepView() {
        mStepLl.removeAllViews();
        List<TaskInfoData.StepEntity> step = mData.getStep();
        if (step == null || step.isEmpty()) {
            return;
        }
        for (int i = 0; i < step.size(); i++) {
            View stepView = LayoutInflater.from(this).inflate(R.layout.task_step_item, null);

            TaskInfoData.StepEntity stepEntity = step.get(i);
            TextView stepTv = (TextView) stepView.findViewById(R.id.step_tv);

            TextView descTv = (TextView) stepView.findViewById(R.id.desc_tv);

            stepTv.setText("第" + (i + 1) + "步");
            ViewUtils.setTextWithVisible(descTv, stepEntity.getDescription());
            View moreIv = stepView.findViewById(R.id.more_iv);
            moreIv.setOnClickListener((v) -> showStepWindows(moreIv, stepEntity));

            LinearLayout imgLl = (LinearLayout) stepView.findViewById(R.id.imgs_ll);

            List<String> stepImgs = stepEntity.getPicture();
            List<TaskImgs> imgs = new ArrayList<>();
            int tempIndex = 0;
            if (stepImgs != null && !stepImgs.isEmpty()) {
                for (String s : stepImgs) {
                    imgs.add(new TaskImgs(TaskImgs.IMG_TYPE_IMAGE, s, null));
                }
            }

            // The download link is offered only on the first step. Both the download and link
            // tiles are inserted at position 0, so the order ends as link, download, then
            // pictures. tempIndex counts these extra tiles so picture taps map back into the
            // picture-only array.
            String download = mData.getDownload();
            if (i == 0 && !TextUtils.isEmpty(download)) {
                imgs.add(0, new TaskImgs(TaskImgs.IMG_TYPE_DOWNLOAD, download, "点击链接"));
                tempIndex++;
            }

            String link = stepEntity.getLink();
            if (!TextUtils.isEmpty(link)) {
                imgs.add(0, new TaskImgs(TaskImgs.IMG_TYPE_LINK, link, "点击链接"));
                tempIndex++;
            }
            if (!imgs.isEmpty()) {
                // Example: step 0 with a link, a download and two pictures gives [link, download,
                // p0, p1] with tempIndex 2, so p0 at position 2 opens photo 0.
                addImageToLinearLayout(0, imgLl, imgs, tempIndex, stepImgs != null ? stepImgs.toArray(new String[stepImgs.size()]) : null);
            } else {
                imgLl.setVisibility(View.GONE);
            }
            mStepLl.addView(stepView);
        }
    }

    /**
     * Focusable popup under the step's more icon; tapping it copies the step description and
     * closes the popup.
     */
    void showStepWindows(View anchor, TaskInfoData.StepEntity stepEntity) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_task_copy_step, null);
        PopupWindow stepPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.setOnClickListener(v -> {
            ClipboardUtils.copyText(TaskDetailActivity.this, stepEntity.getDescription());
            ToastUtil.refreshToast("已复制");
            stepPopupWindow.dismiss();
        });
        stepPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        stepPopupWindow.showAsDropDown(anchor);
    }

    /**
     * One LayoutParams instance, created on first use, is shared by every image card: fixed width
     * from getImgWidth, 135dp high, with equal margins on all sides.
     */
    LinearLayout.LayoutParams getItemParams() {
        if (mItemParams == null) {
            mItemParams = new LinearLayout.LayoutParams(getImgWidth(), DisplayUtil.dip2px(this, 135));
            mItemParams.setMargins(getItemSpace(), getItemSpace(), getItemSpace(), getItemSpace());
        }
        return mItemParams;
    }

    LinearLayout.LayoutParams getLayoutParams() {
        if (mLayoutParams == null) {
            mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return mLayoutParams;
    }

    /**
     * A value of 0 means not yet computed, so a 0 result from dip2px would be recomputed on each
     * call.
     */
    public int getItemSpace() {
        if (mItemSpace == 0) {
            mItemSpace = DisplayUtil.dip2px(this, 4);
        }
        return mItemSpace;
    }

    /**
     * Width of each tile is the parent width split into mIMGLineSum columns, minus the left and
     * right margins. Example: 1000 px parent with 12 px spacing gives 1000/3 - 24 = 309 px, using
     * integer division.
     */
    public int getImgWidth() {
        if (imgWidth <= 0) {
            imgWidth = (getImgsParentWidth() / mIMGLineSum) - getItemSpace() * 2;
        }
        return imgWidth;
    }

    /**
     * Screen width minus the container margin on both sides, computed once and cached.
     */
    int getImgsParentWidth() {
        if (imgsParentWidth <= 0) {
            imgsParentWidth = (int) (DisplayUtil.getScreenWidth(this) - getResources().getDimension(R.dimen.task_imgs_ll_margin) * 2);
        }

        return imgsParentWidth;
    }

    /**
     * Glide request manager bound to this activity, created lazily and reused for all step images.
     */
    RequestManager getRm() {
        if (rm == null) {
            rm = Glide.with(this);
        }
        return rm;
    }

    private RequestManager rm;

    /**
     * 每行图片数
     */
    int mIMGLineSum = 3;
    /**
     * Lazily filled caches; 0 or null means not yet computed.
     */
    int imgsParentWidth = 0;
    int imgWidth = 0;
    int mItemSpace = 0;
    private LinearLayout.LayoutParams mItemParams = null;
    private LinearLayout.LayoutParams mLayoutParams = null;

    /**
     * Lays out tiles in rows of mIMGLineSum. When a row fills, it is attached, its three items are
     * removed from imgsList (the caller's list is changed), and the rest is laid out by a
     * recursive call with index + 1. isLike records that the row was already attached so it is not
     * added twice. Example: five tiles give a full first row, then a recursive call with two,
     * which attaches a partial row.
     */
    private void addImageToLinearLayout(int index, LinearLayout layout, List<TaskImgs> imgsList, int nowIndex, String[] storys) {
        if (imgsList.isEmpty()) {
            return;
        }
        LinearLayout linearLayout = new LinearLayout(layout.getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setWeightSum(mIMGLineSum);

        linearLayout.setLayoutParams(getLayoutParams());
        boolean isLike = false;
        for (int i = 0; i < imgsList.size(); i++) {
            TaskImgs taskImgs = imgsList.get(i);

            String item = taskImgs.url;
            int type = taskImgs.type;
            CardView newImgLayout;
            if (type == TaskImgs.IMG_TYPE_IMAGE) {

                newImgLayout = new CardView(this);
                newImgLayout.setRadius(DisplayUtil.dip2px(this, 5));
                newImgLayout.setLayoutParams(getItemParams());
                RoundImageView imageView = new RoundImageView(layout.getContext());
                imageView.setType(RoundImageView.TYPE_ROUND);
                imageView.setBorderRadius(5);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.da_shadown_bg);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageLoaderUtil.displayImage(getRm(), item, imageView);

                // Index into storys: row offset plus column, minus the leading link or download
                // tiles. Example: row 1, column 0, one extra tile gives 3 + 0 - 1 = 2.
                int finayCurrentIndex = mIMGLineSum * index + i - nowIndex;
                imageView.setOnClickListener((view) -> {
                    openPhotoShowActivity(storys, finayCurrentIndex);
                });
                newImgLayout.addView(imageView);
            } else {
                newImgLayout = new CardView(this);
                newImgLayout.setRadius(DisplayUtil.dip2px(this, 5));
                newImgLayout.setLayoutParams(getItemParams());


                LinearLayout layout1 = new LinearLayout(this);
                layout1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout1.setOrientation(LinearLayout.VERTICAL);
                layout1.setGravity(Gravity.CENTER);

                ImageView imageView = new ImageView(this);
                imageView.setImageResource(type == TaskImgs.IMG_TYPE_LINK ? R.drawable.ic_task_link : R.drawable.ic_task_step_apk_down);
                int size = DisplayUtil.dip2px(this, 65);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                TextView textView = new TextView(this);
                textView.setText(taskImgs.desc);
                textView.setTextColor(getResources().getColor(R.color.text_color_black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setGravity(Gravity.CENTER);
                layout1.addView(imageView);
                layout1.addView(textView);
                newImgLayout.addView(layout1);
                if (type == TaskImgs.IMG_TYPE_DOWNLOAD) {
                    layout1.setOnClickListener(v -> Utils.openBrowser(this, item));
                } else {
                    layout1.setOnClickListener(v -> WebActivity.toNative(this, item, false));
                }
            }

            linearLayout.addView(newImgLayout);
            // Only a full row (i reaches mIMGLineSum - 1) triggers attaching and recursion; a
            // partial row is attached after the loop.
            if (i + 1 < mIMGLineSum) {
                isLike = false;
            } else {
                if (linearLayout.getParent() == null) {
                    layout.addView(linearLayout);
                }
                for (int j = 0; j < mIMGLineSum; j++) {
                    imgsList.remove(0);
                }
                addImageToLinearLayout(index + 1, layout, imgsList, nowIndex, storys);
                isLike = true;
            }
        }
        if (!isLike) {
            layout.addView(linearLayout);
        }
    }

    /**
     * Clamps the index into the array: past the end becomes the last item, and negatives become 0.
     * With a null array only the lower bound applies.
     */
    private void openPhotoShowActivity(String[] storys, int index) {
        if (storys != null) {
            if (index + 1 > storys.length) {
                index = storys.length - 1;
            }
        }
        index = index < 0 ? 0 : index;
        PhotoShowActivity.toNative(this, storys, index,true);
    }

    /**
     * One tile in a step's grid: a picture, a download link or a web link, with desc as the label
     * for the non-picture kinds.
     */
    static class TaskImgs {
        static final int IMG_TYPE_IMAGE = 1;
        static final int IMG_TYPE_DOWNLOAD = 2;
        static final int IMG_TYPE_LINK = 3;
        int type = IMG_TYPE_IMAGE;
        String url;
        String desc;

        public TaskImgs(int type, String url, String desc) {
            this.type = type;
            this.url = url;
            this.desc = desc;
        }
    }


    /**
     * Dispatches taps on the views wired in initView. The submit button, the price row and the
     * personal row first ask the user to log in if needed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_fl:
                if (Utils.needLoginAlter(this)) {
                    return;
                }
                // flag false means the task has not been started yet, so tapping asks to start it;
                // otherwise the existing submission screen is reopened.
                if (!flag) {
                    startTaskRequest();
                } else {
                    openSubmitTaskActivity(false);
                }
                break;
            case R.id.recommom_btn:
                ClipboardUtils.copyText(this, recommom_tv.getText().toString());
                ToastUtil.refreshToast(this, "已复制");
                break;
            case R.id.task_price_rl:
                if (mData == null) {
                    return;
                }
                if (Utils.needLoginAlter(this)) {
                    return;
                }
                ActivityUtils.startActivity(this, VipPriceListActivity.class, "taskId", mTaskid);
                break;
            case R.id.person_info_ll:
                if (Utils.needLoginAlter(this)) {
                    return;
                }
                ActivityUtils.startActivity(this, MyVipActivity.class);
                break;
            case R.id.history_click_v:
                ActivityUtils.startActivity(this, SingTaskListActivity.class, "intent_task_id", mTaskid);
                break;
        }
    }

    /**
     * Asks for confirmation before sending the start request. When the task is an ad video, this
     * method does nothing.
     */
    private void startTaskRequest() {
        if (mData == null || !mData.isAdVideo()) {
            DialogFactory.createConfirmDialog(this, getString(R.string.word_tip), getString(R.string.task_start_tip_msg), new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    TaskDetailActivity.this.loadData(ACTION_TASK_START);
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * true is used right after starting: it clears content and pictures from every form field
     * except widget type "5", stores the expiry (now plus timer seconds times 1000), and saves the
     * form. false reopens the form and reuses mSubmitID when present. Both paths then launch
     * SubmitTaskActivity with the task's timing data and wait for its result.
     */
    private void openSubmitTaskActivity(boolean m) {

        if (m) {
            mLastSubmitNum = "";
            List<SubmitTask.SubmitConfigBean> submitConfigBeans = mSubmitTaskForSave.getSubmitConfig();
            for (int i = 0; i < submitConfigBeans.size(); i++) {
                SubmitTask.SubmitConfigBean submitConfigBean = submitConfigBeans.get(i);
                if ("5".equals(submitConfigBean.getWidgetType())) {
                    continue;
                }
                submitConfigBean.setContent("");
                if (submitConfigBean.getPicture() != null) {
                    submitConfigBean.setPicture(null);
                }
                if (submitConfigBean.getPictures() != null) {
                    submitConfigBean.setPictures(null);
                }
                submitConfigBeans.set(i, submitConfigBean);
            }
            mSubmitTaskForSave.setEndMills(System.currentTimeMillis() + mTimerView.getTime() * 1000L);
            SubmitTaskDb.insert(mSubmitTaskForSave);
        } else {
            //如果有提交
            if (!TextUtils.isEmpty(mSubmitID)) {
                mLastSubmitNum = mSubmitID;
            }
        }

        Intent intent = new Intent();

        intent.setClass(this, SubmitTaskActivity.class);
        intent.putExtra("compleatedTime", mData.getCompleatedTime() + "");
        intent.putExtra("pictureCount", mData.getPictureCount());
        intent.putExtra("intent_task_data", mSubmitTaskForSave);
        intent.putExtra("timeing", mData.getTiming() + "");
        intent.putExtra("taskid", mTaskid);
        intent.putExtra("endTime", mData.getEndTime() + "");
        intent.putExtra("handinStatus", mData.getHandinStatus());
        intent.putExtra("status", mData.getStatus() + "");

        intent.putExtra("submitNum", mLastSubmitNum);
        intent.putExtra("timerTime", mTimerView.getTime());
        startActivityForResult(intent, SubmitTaskActivity.TASK_RESULT_CODE);
    }

    /**
     * Forwards the result to the share library, then, on success from the submit screen, keeps the
     * form it returned so the next opening shows the user's entries.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SubmitTaskActivity.TASK_RESULT_CODE:
                        Serializable aSerializable = data.getSerializableExtra("intent_task_data");
                        if (aSerializable != null && aSerializable instanceof SubmitTask) {
                            mSubmitTaskForSave = (SubmitTask) aSerializable;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Returning false keeps the search key from starting a search on this screen.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    /**
     * When opened with INTENT_ENTER_FROM_NOT_RUN_APP, the first finish call only clears the flag
     * and the activity stays open; later calls finish normally. This also covers the finish from
     * the submit-success broadcast.
     */
    @Override
    public void finish() {
        if (mFromNotRunApp) {
            mFromNotRunApp = false;
            return;
        }
        super.finish();
    }

    /**
     * Body of a successful start reply, parsed by fastjson: the server time in milliseconds as a
     * string, and an optional updated value passed to mData.setSurplus.
     */
    static class StartTask {

        private String nowTime;
        private String surplus;

        public String getNowTime() {
            return nowTime;
        }

        public void setNowTime(String nowTime) {
            this.nowTime = nowTime;
        }

        public String getSurplus() {
            return surplus;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }

        @Override
        public String toString() {
            return "StartTask{" +
                    "nowTime='" + nowTime + '\'' +
                    ", surplus='" + surplus + '\'' +
                    '}';
        }
    }

    private Disposable mDisposable;

}
