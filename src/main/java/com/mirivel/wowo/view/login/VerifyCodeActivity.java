/*
 * Image captcha screen: shows a bitmap from CodeUtils and auto-submits as soon as four characters
 * are typed. After a short random delay, the input is compared with the code CodeUtils reports. A
 * match finishes with RESULT_OK; a mismatch shows a toast, clears the input and draws a new image.
 * The network hooks from BaseNetActivity are not used: handleMessage is empty and parseJson
 * returns null.
 */
package com.mirivel.wowo.view.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.login.view.LoadingBtnView;
import com.mirivel.wowo.util.CodeUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.Random;

public class VerifyCodeActivity extends BaseNetActivity implements View.OnClickListener {
    private ImageView mVerifyView;
    private EditText mInputCodeEd;
    private LoadingBtnView mSubmitBtn;
    private View mCleanIv;

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifycode);
        initView();
    }

    private void initView() {
        mVerifyView = (ImageView) findViewById(R.id.verify_view);
        // Draws the first image before the remaining views are looked up.
        updateCode();
        mCleanIv = findViewById(R.id.clean_iv);
        mCleanIv.setOnClickListener(this);
        mVerifyView.setOnClickListener(this);
        mInputCodeEd = (EditText) findViewById(R.id.input_code_ed);
        mSubmitBtn = (LoadingBtnView) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        // Caps input at four characters, the length that triggers submission.
        mInputCodeEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        mSubmitBtn.setPrepareContent(getString(R.string.word_done));
        mInputCodeEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitBtnClickAble();
            }
        });
    }

    protected void notifyMsg(String text) {
        ToastUtil.refreshToast(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on resume, so a four-character input left in the box submits again.
        setSubmitBtnClickAble();
    }

    /**
     * At exactly four trimmed characters the button is unselected and clicked programmatically, so
     * typing the fourth character submits. Fewer characters keep it selected. The clear icon hides
     * only when the box is empty.
     */
    private void setSubmitBtnClickAble() {
        String code = ViewUtils.getTrimText4TextView(mInputCodeEd);
        int l = code != null ? code.length() : 0;
        boolean clickAble = l == 4;
        mSubmitBtn.setSelected(!clickAble);
        mCleanIv.setVisibility(l == 0 ? View.GONE : View.VISIBLE);
        if (clickAble) {
            mSubmitBtn.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_view:
                updateCode();
                break;
            case R.id.clean_iv:
                mInputCodeEd.setText("");
                break;
            case R.id.submit_btn:
                // The expected code is read at click time, before the delay; the comparison is
                // case-sensitive.
                String code = CodeUtils.getInstance().getCode();
                String inputCode = ViewUtils.getTrimText4TextView(mInputCodeEd);
                mSubmitBtn.setLoading(true);
                mHandler.postDelayed(() -> {
                    mSubmitBtn.hideLoading();
                    if (!code.equals(inputCode)) {
                        notifyMsg(getString(R.string.tip_sms_virific_failed));
                        // Clearing the text fires the watcher again, which hides the clear icon
                        // and keeps the button selected.
                        mInputCodeEd.setText("");
                        updateCode();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Random().nextInt(5) * 100);
                break;
        }
    }

    /**
     * Tapping the image also calls this to get a new picture.
     */
    private void updateCode() {
        Bitmap bitmap = CodeUtils.getInstance().createBitmap();
        mVerifyView.setImageBitmap(bitmap);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation matches the one used by the country-code picker.
        overridePendingTransition(R.anim.activity_exit_x_in, R.anim.activity_exit_x_out);
    }
}
