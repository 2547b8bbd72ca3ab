/*
 * Shared base for the step-by-step register screens, all built on one layout with a progress bar,
 * title, description, phone input and next button. Subclasses supply the texts and progress
 * through the abstract on* methods and handle the next button in doNext. initIntentData runs
 * before initView, so a UserInfo passed in the intent can preset the location code. Loading turns
 * the next button into a spinner, because showDialog and dismissDialog are redirected to nextLoad
 * and nextFinish. SMS requests within a 30-minute window send the user to a picture check first.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.libaray.videorecord.LineProgress;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

public abstract class BaseRegisterActivity extends BaseNetActivity implements View.OnClickListener,
        LoginInputItem.OnEvent {
    /**
     * Intent key carrying the UserInfo that each step hands to the next through toNextPage.
     */
    public static final String INTENT_USER_INFO = "userInfo";
    protected UserInfo mUserInfo;
    protected LoginInputItem mInputItem;
    protected TextView mNotifyTv;
    protected TextView mDescTv;
    private TextView mTitleName;
    private TextView mInputNameTv;
    private TextView mInputDescTv;
    private View mNextIv;
    private View mNextPg;
    private View mNextV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_register);
        initIntentData();
        initView();
        // Registered under getTAG here and removed in onDestroy.
        ActivityUtils.putActivity4Register(getTAG(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity4Register(getTAG());
    }

    protected void initIntentData() {
        mUserInfo = getIntent().getParcelableExtra(INTENT_USER_INFO);
        LogUtils.v(TAG, "userInfo:" + mUserInfo);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }

    protected void initView() {
        LineProgress progress = findViewById(R.id.progress);
        mTitleName = findViewById(R.id.title_name);
        mDescTv = findViewById(R.id.desc_tv);
        mInputNameTv = findViewById(R.id.input_name_tv);
        mInputDescTv = findViewById(R.id.input_desc_tv);
        mInputItem = findViewById(R.id.login_input);
        mNotifyTv = findViewById(R.id.notify_tv);

        progress.setColorProgress(getResources().getColor(R.color.color_2_0red));
        // The abstract on* texts and progress are read during the base onCreate, before a
        // subclass's own onCreate code after super.onCreate runs.
        progress.setProgress(onProgress());

        mTitleName.setText(onTitleName());
        mDescTv.setText(onPageDesc());
        mInputNameTv.setText(onInputName());

        mNextV = findViewById(R.id.next_fl);
        mNextPg = findViewById(R.id.next_load_pg);
        mNextIv = findViewById(R.id.next_iv);

        mNextV.setOnClickListener(this);
        mInputItem.setOnEvent(this);
        // Re-evaluates the next button on every text change.
        mInputItem.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setNextBtnClickAble();
            }
        });
        // A location code preset from the intent is applied with false, while a code the user
        // picks in onActivityResult is applied with true.
        if (mUserInfo != null) {
            mInputItem.setLocCode(mUserInfo.getLocCode(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button state after returning from another screen.
        setNextBtnClickAble();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next_fl:
                doNext(v, mInputItem.getTextTrim());
                break;
        }
    }

    @Override
    public void showDialog() {
        nextLoad();
    }

    @Override
    public void dismissDialog() {
        nextFinish();
    }

    /**
     * Selected and not clickable is the busy look, with the spinner replacing the arrow.
     */
    protected void nextLoad() {
        mNextV.setSelected(true);
        mNextV.setClickable(false);
        mNextIv.setVisibility(View.GONE);
        mNextPg.setVisibility(View.VISIBLE);
    }

    protected void nextFinish() {
        mNextV.setSelected(false);
        mNextV.setClickable(true);
        mNextIv.setVisibility(View.VISIBLE);
        mNextPg.setVisibility(View.GONE);
    }

    /**
     * Removing the pending hide before posting restarts the 2000 ms timer: a message at 0 ms
     * followed by another at 1500 ms stays visible until 3500 ms.
     */
    protected void notifyMsg(String msg) {
        mNotifyTv.setText(msg);
        mNotifyTv.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mCancelNotify);
        mHandler.postDelayed(mCancelNotify, 2000);
    }

    Runnable mCancelNotify = new Runnable() {
        @Override
        public void run() {
            mNotifyTv.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onFailure(int action, String code, String msg) {
        if (Utils.handDateError(this, code, msg)) {
            onCompleted(action);
            return;
        }

        if (!TextUtils.isEmpty(msg)) {
            notifyMsg(msg);
        }
        onCompleted(action);
    }

    @Override
    public String onSendSms(LoginInputItem item, boolean verifyPic) {
        long lastReqSendMills = SharePreferenceUtil.getLong(this, "lastReqSendMills");
        SharePreferenceUtil.putLong(this, "lastReqSendMills", System.currentTimeMillis());
        if (!verifyPic && lastReqSendMills != 0
                && (System.currentTimeMillis() - lastReqSendMills) < 1000 * 60 * 30) {
            startActivityForResult(new Intent(this, VerifyCodeActivity.class),
                    121);
            return null;
        }

        String phone = mInputItem.getTextTrim();
        // Invalid input shows the empty tip, or the wrong-number tip when shorter than
        // getMaxLength; any other invalid input returns null with no message.
        if (mInputItem.inputOk()) {
            return phone;
        } else {
            if (TextUtils.isEmpty(phone)) {
                notifyMsg(getString(R.string.login_tip_phone_empty));
            } else if (phone.length() < mInputItem.getMaxLength()) {
                notifyMsg(getString(R.string.login_tip_phone_num_not_right));
            }
        }
        return null;
    }

    @Override
    public void onClear(LoginInputItem item) {
    }

    @Override
    public void onSwitchShowHide(LoginInputItem item, boolean show) {
    }

    @Override
    public void onSelectLoc(LoginInputItem item) {
        startActivityForResult(new Intent(this, SelectLocCodeActivity.class),
                SelectLocCodeActivity.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 121:
                    // The picture check passed, so verifyPic true bypasses the time gate and the
                    // phone is sent right away.
                    String phone = onSendSms(mInputItem, true);
                    mInputItem.attemptSendSms(phone);
                    break;
                case SelectLocCodeActivity.REQUEST_CODE:
                    // Creates a UserInfo when none came with the intent, stores the new code and
                    // clears the input so the number is typed for the new region.
                    String locCode = data.getStringExtra("code");
                    if (mUserInfo == null) {
                        mUserInfo = new UserInfo();
                    }
                    mUserInfo.setLocCode(locCode);
                    mInputItem.setLocCode(locCode, true);
                    mInputItem.setIs86();
                    mInputItem.getTextView().setText("");
                    mInputItem.requestFocus();
                    break;
            }
        }
    }

    /**
     * Selected is the inverse of valid input, the same busy look nextLoad uses, so invalid input
     * looks disabled.
     */
    protected void setNextBtnClickAble() {
        boolean inputOk = mInputItem.inputOk();
        mNextV.setClickable(inputOk);
        mNextV.setSelected(!inputOk);
    }

    /**
     * Delegates with a null intent key and value.
     */
    protected void toNextPage(UserInfo userInfo, Class targetPage) {
        toNextPage(userInfo, targetPage, null, null);
    }

    protected void toNextPage(UserInfo userInfo, Class targetPage, String intentKey,
            String intentValue) {
        Intent intent = new Intent(this, targetPage);
        intent.putExtra(INTENT_USER_INFO, userInfo);
        // The extra is added only when Utils.isEmpty reports the key and value pair as not empty.
        if (!Utils.isEmpty(new String[]{intentKey, intentValue})) {
            intent.putExtra(intentKey, intentValue);
        }
        startActivity(intent);
        overridePendingTransition(-1, -1);
    }

    /**
     * Called from the next button with the trimmed input text.
     */
    protected abstract void doNext(View v, String phone);

    protected abstract int onProgress();

    protected abstract String onTitleName();

    protected abstract CharSequence onPageDesc();

    protected abstract String onInputName();

    @Override
    public void finish() {
        // InputPhoneActivity and ForgetPwdActivity keep the default exit transition; every other
        // step overrides it with -1, -1, as toNextPage does on entry.
        if ("InputPhoneActivity".equals(getTAG()) ||
                "ForgetPwdActivity".equals(getTAG())) {
            super.finish();
        } else {
            super.finish();
            overridePendingTransition(-1, -1);
        }
    }
}
