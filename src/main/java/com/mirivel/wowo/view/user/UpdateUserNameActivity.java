/*
 * Edits the user's display name. The field is prefilled from storage, and the bar's right action
 * validates the input and sends a modify request through doHttpRequest. handleMessage then saves
 * the name locally, syncs the profile and closes the screen.
 */
package com.mirivel.wowo.view.user;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class UpdateUserNameActivity extends BaseNetActivity{

    private EditText mNameEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_updatename);

        initView();
    }

    private void initView() {
        WowoBar wowoBar = (WowoBar)findViewById(R.id.wowobar);
        wowoBar.setUpRightTv(view -> {
            attemptModifyName();
        });

        mNameEd = (EditText)findViewById(R.id.name_ed);

        String name = UserUtils.getUserName(getContext());
        mNameEd.setText(name);
        // Puts the cursor at the end of the prefilled name.
        mNameEd.setSelection(name.length());
    }

    private void attemptModifyName() {
        String name = mNameEd.getText().toString();
        // Blank or whitespace-only input is rejected with a toast.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            ToastUtil.refreshToast(R.string.user_name_is_empty);
            return;
        }

        // The name is trimmed and newlines are removed before the length check, so the limit of 16
        // from Utils.calLength applies to the value actually sent.
        name = name.trim().replace("\n", "");
        if (Utils.calLength(name) > 16){
            ToastUtil.refreshToast(R.string.user_input_lenght_to_long);
            return;
        }
        doHttpRequest(RequestManage.newModifyMineInfoReq(this, RequestManage.genSingleHashMap("uname", name)));
    }

    @Override
    protected Object parseJson(int tag, String json) {
        // The raw response is returned unparsed, and handleMessage does not inspect it.
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        ToastUtil.refreshToast(R.string.tip_user_name_modify_success);

        // The stored name is rebuilt from the field with the same trimming and newline removal, so
        // it matches what was sent.
        UserUtils.saveUserName(this, ViewUtils.getTrimText4TextView(mNameEd).replace("\n", ""));

        Utils.syncSelfProfile(MeiApplication.getContext());

        finish();
    }


}
