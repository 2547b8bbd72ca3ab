/*
 * Toggles whether joining a space station needs approval, stored as publicType "1" (approval
 * needed) or "0". The switch is set from the inherited bean before its listener is attached, so
 * the initial state sends nothing. A user toggle sends the new value. On success handleMessage
 * writes it into the bean and finishes, and on failure the switch is flipped back.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.util.ToastUtil;

/**
 * +---------------------------------------------------------------
 * <p>
 * 设置：圈子加入权限
 * </p>
 * +---------------------------------------------------------------
 */
public class SpaceJoinRuleActivity extends BaseSpaceStationSettingActivity implements SwitchButton.OnCheckedChangeListener {

    //和后台统一：需要审核1,不需要审核0
    private LineControllerView mNeedAuth;

    public static void toNative(final Activity activity, final SpaceStationSettingBean dataBean, final int requestCode) {
        Intent intent = new Intent(activity, SpaceJoinRuleActivity.class);
        intent.putExtra("SpaceStationSettingBean", dataBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_join_rule);
        initView();

    }

    private void initView() {
        mNeedAuth = findViewById(R.id.need_authorize);
        mNeedAuth.setSwitch("1".equals(mDada.getSpaceMessage().getPublicType()));
        mNeedAuth.getSwitchView().setOnCheckedChangeListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The bean takes the switch's current state only here, so a failed request leaves
        // publicType unchanged.
        mDada.getSpaceMessage().setPublicType(mNeedAuth.getSwitchView().isChecked() ? "1" : "0");
        ToastUtil.refreshToast(R.string.word_setting_success);
        finish();
    }

    @Override
    protected void onFailure(int requestTag, String message, String json) {
        super.onFailure(requestTag, message, json);
        // Flipping the switch back fires onCheckedChanged again. The checked state then matches
        // the stored publicType, so no second request goes out.
        mNeedAuth.reverseSwitchViewCheck();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        String state = mDada.getSpaceMessage().getPublicType();
        // Sends only when the new state differs from the stored one. Stored "1" with isChecked
        // false gives true == true, and stored "0" with isChecked true gives false == false, so
        // both cases send.
        if (!isChecked == "1".equals(state)) {
            mChangeSetting = true;
            doHttpRequest(RequestManage.newDoSetSpaceStationInfoReq(this, mDada, "publicType", isChecked ? "1" : "0"));
        }
    }

    @Override
    protected Object parseJson(int requestTag, String json) {
        // The response body is not parsed, because only reaching handleMessage matters.
        return json;
    }
}
