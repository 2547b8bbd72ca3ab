/*
 * Requests an SMS code for the phone number passed in the launch intent, runs a ten-second
 * countdown on the submit button, and returns the typed code together with the phone to the
 * caller. onCreate sends the first request. A successful response in handleMessage restarts the
 * countdown runnable, and a failure in onFailure turns the button into the resend action. The
 * runnable, the text watcher and the click handler all read canRun and endTime, and between them
 * decide whether the button shows resend, the countdown or next step.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class VerifyPhoneActivity extends BaseNetActivity implements View.OnClickListener {
    public static final String INTENT_VERIFY_PHONE = "INTENT_VERIFY_PHONE";
    private String mPhone;
    public static final String VERIFY_CODE = "verify_code";
    public static final String VERIFY_PHONE = "verify_phone";
    public static final int RESULT_CODE = 1008;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        mPhone = getIntent().getStringExtra(INTENT_VERIFY_PHONE);
        initView();
        loadData(RequestAction.REQ_GET_PHONE_VERIFY_CODE);
    }

    @Override
    protected void loadData(int requestAction) {
        // The button is locked while the request runs. It is unlocked when the countdown reaches
        // zero or when onFailure runs.
        mSubmitBtn.setClickable(false);
        mSubmitBtn.setSelected(true);
        doHttpRequest(RequestManage.newGetSmsCode(mPhone, "login_verify", "86").setAction(requestAction));
    }

    private EditText mInputEt;
    private TextView mSubmitBtn;

    private void initView() {
        TextView mDescTv = findViewById(R.id.desc_tv);
        mDescTv.setText("输入发送至" + Utils.cutPhone(mPhone) + "的验证码");
        mInputEt = findViewById(R.id.input_et);
        addInputEdTextChange(mInputEt);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
    }

    private void addInputEdTextChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-evaluates the button, so typing a fourth character switches it to
                // the next-step state even in the middle of a countdown.
                String input = mInputEt.getText().toString();
                setSubmitClickAble(input);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == RequestAction.REQ_GET_PHONE_VERIFY_CODE) {
            //验证码已发送
            ToastUtil.refreshToast(this, R.string.login_the_sms_code_already_send_please_check);
            // Removing any pending run first means a resend never leaves two runnables in flight,
            // which would make the countdown tick twice per second.
            mHandler.removeCallbacks(mSubmitTextManage);
            canRun = true;
            endTime = DEFAULT_END_TIME;
            mHandler.post(mSubmitTextManage);
        }
    }

    @Override
    protected void onFailure(int action, String errorCode, String message) {
        super.onFailure(action, errorCode, message);
        if (action == RequestAction.REQ_GET_PHONE_VERIFY_CODE) {
            // Stopping the countdown and zeroing endTime lets onClick treat the next tap as a
            // resend.
            canRun = false;
            endTime = 0;
            mSubmitBtn.setClickable(true);
            mSubmitBtn.setSelected(false);
            mSubmitBtn.setText(RESEND_CODE_TEXT);
        }
    }

    public static final String RESEND_CODE_TEXT = "重新发送验证码";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With canRun cleared, any run still posted returns at once and stops reposting itself.
        canRun = false;
    }

    boolean canSubmit(){
        String input = mInputEt.getText().toString();
        //验证码长度至少四位
        return !TextUtils.isEmpty(input) && input.length() >= 4;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            String input = mInputEt.getText().toString();
            // A tap resends only when the countdown is over and the label still reads the resend
            // text. Otherwise it submits, but only once at least four characters have been typed.
            if (endTime <= 0 && RESEND_CODE_TEXT.equals(mSubmitBtn.getText().toString())) {
                loadData(RequestAction.REQ_GET_PHONE_VERIFY_CODE);
            } else if (canSubmit()) {
                hideSoftInput(mInputEt);
                setResultData(input);
            }
        }
    }

    /**
     * Returns RESULT_OK with the code under VERIFY_CODE and the phone under VERIFY_PHONE, then
     * closes the screen.
     */
    void setResultData(String verifyCode){
        Intent data = new Intent();
        data.putExtra(VERIFY_CODE, verifyCode);
        data.putExtra(VERIFY_PHONE, mPhone);
        setResult(RESULT_OK, data);
        finish();
    }

    public static final int DEFAULT_END_TIME = 10;

    private boolean canRun = true;
    private int endTime = DEFAULT_END_TIME;
    /**
     * Starting from endTime 10, each run shows the resend label with the remaining seconds and
     * reposts itself after 1000 ms, counting 10, 9, ... 1. At 0 it unlocks the plain resend label,
     * decrements endTime to -1, and the following run stops. A tick leaves the button alone while
     * the input already has four or more characters.
     */
    final Runnable mSubmitTextManage = new Runnable() {
        @Override
        public void run() {
            if (!canRun) return;

            if (endTime >= 0) {
                if (endTime == 0) {
                    mSubmitBtn.setText("重新发送验证码");
                    mSubmitBtn.setSelected(false);
                    mSubmitBtn.setClickable(true);
                } else {
                    if (!canSubmit()) {
                        mSubmitBtn.setText("重新发送验证码" + endTime);
                        mSubmitBtn.setSelected(true);
                        mSubmitBtn.setClickable(false);
                    }
                }
                endTime--;
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected Object parseJson(int action, String data) {
        // Response bodies are passed through unparsed, because handleMessage only checks msg.what.
        return data;
    }

    public void setSubmitClickAble(String input) {
        // With fewer than four characters, the resend state is restored only once the countdown
        // has finished and canRun is still set. During the countdown the runnable owns the label.
        boolean disable = TextUtils.isEmpty(input) || input.length() < 4;
        if (disable) {
            if (endTime <= 0 && canRun){
                //如果已经在倒计时，状态不能切换
                mSubmitBtn.setText(RESEND_CODE_TEXT);
                mSubmitBtn.setClickable(true);
                mSubmitBtn.setSelected(false);
            }
        } else {
            mSubmitBtn.setText("下一步");
            mSubmitBtn.setClickable(!disable);
            mSubmitBtn.setSelected(disable);
        }
    }
}
