/*
 * Phone-entry screen on BaseLoginActivity2. It hides the password field and shows no note or right
 * text. On submit it copies the phone and loc code into the shared UserInfo and opens
 * ModifyPwdActivity with it.
 */
package com.mirivel.wowo.android.login.view;

import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;

public class InputPhoneActivity extends BaseLoginActivity2 {

    @Override
    protected void initView() {
        super.initView();
        mPwdInput.setVisibility(View.GONE);
        // Each edit updates the submit button: invalid input selects it, which LoadingBtnView
        // shows greyed and unclickable.
        mPhoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean inputOk = mPhoneInput.inputOk();
                mSubmitBtn.setSelected(!inputOk);
            }
        });
        // A phone passed in the intent's UserInfo wins over the one last saved to preferences.
        if (!TextUtil.isEmpty(mUserInfo.getPhone()))
            autoFitPhoneInput(mPhoneInput, mUserInfo.getPhone(), mUserInfo.getLocCode());
        else autoFitPhoneInput(mPhoneInput);
    }

    @Override
    protected String[] onGetSubmitContent() {
        // There is no loading label, so setLoading keeps the next label while loading.
        return new String[]{getString(R.string.word_next), null};
    }

    @Override
    protected CharSequence onGetRightTvContent() {
        return null;
    }

    @Override
    protected void onRightTvClick() {

    }

    @Override
    protected CharSequence onGetNoteContent() {
        return null;
    }

    @Override
    protected String onGetPageTitle() {
        return getString(R.string.login_input_phone);
    }


    @Override
    protected void onSubmitClick() {
        commitPhone(mPhoneInput);
        toNextPage(mUserInfo, ModifyPwdActivity.class);
    }

    @Override
    public LoginInputItem getSmsInput() {
        return null;
    }
}
