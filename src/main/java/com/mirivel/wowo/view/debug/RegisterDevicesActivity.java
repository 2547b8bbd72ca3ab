/*
 * Lets a tester register the current device: the user types a name, the screen shows the device
 * IMEI after a label prefix, and submit stays disabled until both are non-empty. A tap on submit
 * checks the same rule again and sends the IMEI and name through doHttpRequest with a request
 * built by RequestManage, and parseJson hands back the raw reply. handleMessage records the name
 * and shows a dialog whose confirm opens an external group link and closes the screen.
 */
package com.mirivel.wowo.view.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.MyButton;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.debug.bean.DebugBehaviorRecordHelp;

public class RegisterDevicesActivity extends BaseDebugActivity implements View.OnClickListener {

    /**
     * Label put before the IMEI in mImeiTv; the submit checks and loadData strip it back off to
     * get the bare device id.
     */
    public static final String STRING_DEVICES_ID = "设备ID:";
    private EditText mNameEd;
    private MyButton mSubmitBtn;
    private TextView mImeiTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_devices);

        initView();
        // Run once here so the button starts disabled while the name field is empty; after that
        // the text watcher keeps it current.
        setSubmitState();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Stores the trimmed name entered on this screen; msg itself is not read.
        DebugBehaviorRecordHelp.get().registerTestDevices(ViewUtils.getTrimText4TextView(mNameEd));
        // The screen closes only from the dialog's callback, so it stays open until the user
        // confirms.
        DialogFactory.createSimpleDialog(this, "我们已经录入此设备信息,下一步请@开发组激活", dialog -> {
            dialog.dismiss();
            joinTestQQGroup(getContext());
            finish();
        }).show();
    }

    /**
     * Opens a deep-link URI built from BASE plus key with an implicit intent that carries only
     * data; returns true when startActivity did not throw, and false after a toast asking to
     * install the app when any exception occurs, such as no app handling the URI.
     */
    static boolean joinTestQQGroup(Activity activity) {
        Intent intent = new Intent();
        final String BASE = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
        String key = "QQ_GROUP_KEY_PLACEHOLDER";
        String url = BASE + key;
        intent.setData(Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            //尚未安装手Q或者安装的版本不支持
            ToastUtil.refreshToast("请安装QQ后重试");
            return false;
        }
        return true;
    }

    private void initView() {
        mNameEd = (EditText) findViewById(R.id.name_ed);
        mNameEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every keystroke, so clearing the name or leaving only blanks
                // disables submit at once.
                setSubmitState();
            }
        });

        mImeiTv = (TextView) findViewById(R.id.imei_tv);
        // The IMEI is read once here; if it is empty the text is just the prefix and submit stays
        // disabled.
        mImeiTv.setText(STRING_DEVICES_ID + DeviceUtils.getDevicesImei(this));

        mSubmitBtn = (MyButton) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
    }

    boolean getCanSubmitState() {
        final String name = ViewUtils.getTrimText4TextView(mNameEd);
        final String devices = ViewUtils.getTrimText4TextView(mImeiTv).replace(STRING_DEVICES_ID, "").trim();
        // mImeiTv always holds at least the prefix after initView, so the prefix is removed before
        // the device part is checked.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(devices);
    }

    void setSubmitState() {
        boolean canSubmitState = getCanSubmitState();
        // selected gives the disabled look and clickable blocks taps, so both flip together: a
        // submittable form gives selected false and clickable true.
        mSubmitBtn.setSelected(!canSubmitState);
        mSubmitBtn.setClickable(canSubmitState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                loadData();
                break;
        }
    }

    private void loadData() {
        // Guards on the same rule as the button, so an empty name or IMEI sends nothing even if a
        // click arrives.
        if (!getCanSubmitState()) return;

        final String name = ViewUtils.getTrimText4TextView(mNameEd);
        final String devices = ViewUtils.getTrimText4TextView(mImeiTv).replace(STRING_DEVICES_ID, "");
        doHttpRequest(RequestManage.newRegisterDevices(devices, name));
    }


    @Override
    protected Object parseJson(int apiCode, String json) {
        // Returns the reply text unparsed; nothing here reads its fields.
        return json;
    }
}
