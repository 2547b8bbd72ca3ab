/*
 * Collects a new password as one step of the login flow, reusing the shared login screen with only
 * the password field visible. initView hides the phone input, sets the hint, the 6 to 18 length
 * bounds and a 28dp top margin, then attaches a watcher that updates the submit button's selected
 * state on every edit. On submit, the trimmed password is checked again for emptiness and length,
 * stored in mUserInfo and carried on to EnterUserInfoActivity.
 */
package com.mirivel.wowo.android.login.view;

import android.view.View;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.LoginInputItem;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.login.EnterUserInfoActivity;

public class SetPwdActivity2 extends BaseLoginActivity2 {


    @Override
    protected void initView() {
        // The base setup runs first so the field changes below are applied on top of whatever it
        // configures.
        super.initView();
        mPhoneInput.setVisibility(View.GONE);
        mPwdInput.getTextView().setHint(R.string.login2_input_pwd);
        mPwdInput.setMinLength(6);
        mPwdInput.setMaxLength(18);
        // The cast holds only while mPwdInput sits inside a LinearLayout; only the top margin is
        // replaced, and the other three are kept.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPwdInput.getLayoutParams();
        params.setMargins(params.leftMargin,
                DisplayUtil.dip2px(getContext(), 28),
                params.rightMargin,
                params.bottomMargin);
        mPwdInput.setLayoutParams(params);
        addInputListen(mPwdInput);
    }

    @Override
    public LoginInputItem getSmsInput() {
        return null;
    }

    private void addInputListen(LoginInputItem input) {
        input.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Validity is re-read from mPwdInput on each change. The button stays selected
                // while the password is not acceptable and is deselected once it is.
                boolean inputOk = mPwdInput.inputOk();
                mSubmitBtn.setSelected(!inputOk);
            }
        });
    }

    @Override
    protected String[] onGetSubmitContent() {
        // Only the button label is supplied; the second element is left null.
        return new String[]{getString(R.string.word_next),null};
    }

    @Override
    protected CharSequence onGetNoteContent() {
        return null;
    }

    @Override
    protected String onGetPageTitle() {
        return getString(R.string.login2_create_pwd);
    }

    @Override
    protected CharSequence onGetRightTvContent() {
        return null;
    }

    @Override
    protected void onRightTvClick() {

    }

    @Override
    protected void onSubmitClick() {
        // These checks repeat the 6 and 18 bounds set in initView, so both places must change
        // together. A trimmed 5-character password stops at the minimum check, a 19-character one
        // at the maximum, and "  abc123  " trims to 6 and passes.
        String pwd = mPwdInput.getTextTrim();
        if (TextUtil.isEmpty(pwd))  {
            ToastUtil.refreshToast("密码不能为空!");
            return;
        }
        int length = pwd.length();
        if (length < 6) {
            ToastUtil.refreshToast("请输入至少6位字符的密码");
            return;
        }
        if (length > 18) {
            ToastUtil.refreshToast("密码长度不能超过18位");
            return;
        }
        // The password travels to the next screen on the shared user info object.
        mUserInfo.setPassword(pwd);
        toNextPage(mUserInfo, EnterUserInfoActivity.class);
    }
}
