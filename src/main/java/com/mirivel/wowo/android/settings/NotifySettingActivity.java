/*
 * Shows notification settings. The list holds push toggles fetched from the server, two local
 * switches store sound and vibration on the device, and a system-notification row appears only
 * when notification permission is missing. Tapping a list toggle sends one set request. On
 * success, handleMessage flips the stored config and saves it. On failure, onFailure flips the
 * switch back, and onCompleted clears the in-flight state in both cases. Any tap while permission
 * is missing opens the system settings page instead, and the switch is reverted 250 ms later.
 */
package com.mirivel.wowo.android.settings;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.settings.adapter.PushToggleAdapter;
import com.mirivel.wowo.android.settings.bean.PushToggleConfig;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.PushUtils;
import com.mirivel.wowo.util.sharepreference.SettingUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class NotifySettingActivity extends BaseListActivity<PushToggleConfig> implements SwitchButton.OnCheckedChangeListener, PushToggleAdapter.OnEvent {
    /**
     * Action of the request that sets a server-side toggle. loadData sends it, and handleMessage
     * picks out the set results by it.
     */
    public static final int REQ_ACTION_SET_CONFIG = 3007;
    private LineControllerView mSystemPushLlc, mVoiceLlc, mShockLlc;
    private View mSystemNotifySpace;
    /**
     * The config and switch of the set request in flight. mCurSwitchButton being non-null marks a
     * request as pending.
     */
    private PushToggleConfig mCurPushToggleConfig;
    private SwitchButton mCurSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_setting);
        initView();
        initListViewWithLoadDate();
    }

    @Override
    protected Object parseJson(int action, String json) {
        switch (action) {
            // REQ_NOT_USE_CACHE_ACTION is the load-more action. Only its response is parsed into
            // toggle configs; every other action gets the raw JSON back.
            case RequestAction.REQ_NOT_USE_CACHE_ACTION:
                return JSON.parseArray(json, PushToggleConfig.class);
        }
        return json;
    }

    private void initView() {
        mSystemPushLlc = findViewById(R.id.system_notify_llc);
        mSystemNotifySpace = findViewById(R.id.system_notify_space);
        mVoiceLlc = findViewById(R.id.voice_llc);
        mShockLlc = findViewById(R.id.shock_llc);
        mVoiceLlc.getSwitchView().setOnCheckedChangeListener(this);
        mShockLlc.getSwitchView().setOnCheckedChangeListener(this);
        mSystemPushLlc.getSwitchView().setOnCheckedChangeListener(this);

        mVoiceLlc.getSwitchView().setChecked(SettingUtils.getPushVoiceIsOn(this));
        mShockLlc.getSwitchView().setChecked(SettingUtils.getPushShockIsOn(this));

        bindSystemNotifyView();
        mSystemPushLlc.getSwitchView().setEnableEffect(false);
        mVoiceLlc.getSwitchView().setEnableEffect(false);
        mShockLlc.getSwitchView().setEnableEffect(false);
    }

    private void bindSystemNotifyView() {
        // Both branches uncheck the switch. Only the visibility of the row and its spacer depends
        // on the permission.
        if (hasSystemPushPermission()) {
            mSystemPushLlc.getSwitchView().setChecked(false);
            mSystemPushLlc.setVisibility(View.GONE);
            mSystemNotifySpace.setVisibility(View.GONE);
        } else {
            mSystemPushLlc.getSwitchView().setChecked(false);
            mSystemPushLlc.setVisibility(View.VISIBLE);
            mSystemNotifySpace.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasSystemPushPermission() {
        // Below API 19 (KITKAT), no check is made and permission is treated as granted, so the row
        // stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //android 4.4以上才检查权限
            return PushUtils.checkNotificationPermission(getContext());
        }

        //android 4.4以下直接返回为true
        return true;
    }

    @Override
    protected boolean isMainDataLoad(int action) {
        // Only the toggle list counts as the main data load.
        return action == onGetLoadMoreAction();
    }

    protected void loadData(String paramName, boolean isOn) {
        // Tags the set request with REQ_ACTION_SET_CONFIG, so its result reaches the set branch of
        // handleMessage and the onCompleted reset.
        doHttpRequest(RequestManage.newSetPushSwitchReq(getContext(), paramName, isOn).setAction(REQ_ACTION_SET_CONFIG));
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_NOT_USE_CACHE_ACTION:
                //初始化推送开关
                List<PushToggleConfig> configList = (List<PushToggleConfig>) msg.obj;
                if (configList != null) {
                    for (PushToggleConfig config : configList) {
                        // Saves each server toggle locally with false as the last argument. The
                        // set branch below passes true instead.
                        SettingUtils.autoSetNotifyToggle(getContext(), config, false);
                    }
                }
                break;
            case NotifySettingActivity.REQ_ACTION_SET_CONFIG:
                if (mCurPushToggleConfig != null) {
                    // The server accepted the change, so the config's value is inverted to match
                    // the switch before it is saved. For example, a config holding false becomes
                    // true after the user turned its switch on.
                    mCurPushToggleConfig.setValue(!mCurPushToggleConfig.isValue());
                    SettingUtils.autoSetNotifyToggle(NotifySettingActivity.this, mCurPushToggleConfig, true);
                }
                break;
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // A set request has ended, whatever its reply, so the next tap may send one.
        if (action == REQ_ACTION_SET_CONFIG) {
            mCurSwitchButton = null;
            mCurPushToggleConfig = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks permission on return, since the user may have granted it on the system settings
        // page that tryGotoSettingPage opened.
        bindSystemNotifyView();
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetPushSwitchReq(getContext());
    }

    @Override
    protected int onGetRefreshAction() {
        // With no refresh action, an empty initPtrLayout and checkCanDoRefresh returning false,
        // pull-to-refresh is never used. Loading goes only through the load-more action.
        return -1;
    }


    @Override
    protected void initPtrLayout() {
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected LoadMoreAdapter<PushToggleConfig> onInitAdapter() {
        return new PushToggleAdapter(getContext(), null, this);
    }

    @Override
    protected int onGetPageSize() {
        // A page size of 100 is reported to the base list for the single toggle request.
        return 100;
    }

    @Override
    protected void onListItemClick(View view, int position, long itemID, PushToggleConfig data) {

    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void onFailure(int action, String responseString, String msg) {
        // A failed request flips back the last tapped switch, so it again shows the previous
        // state. This comes first, as super.onFailure ends the request.
        if (mCurSwitchButton != null) {
            mCurSwitchButton.reverseChecked();
        }
        super.onFailure(action, responseString, msg);
    }

    @Override
    public void onCheckedChanged(int position, PushToggleConfig data, SwitchButton button, boolean checked) {
        // A missing permission takes priority over everything else: no request is sent and the
        // switch is reverted.
        if (tryGotoSettingPage(button)) return;

        // Only one set request is in flight at a time; a tap meanwhile is flipped back.
        if (mCurSwitchButton != null) {
            mHandler.postDelayed(() -> {
                button.reverseChecked();
            }, 250);
            return;
        }

        // Records the request's target, so that the success branch, the failure revert and
        // onCompleted all act on this toggle.
        mCurSwitchButton = button;
        mCurPushToggleConfig = data;
        loadData(data.getParamName(), checked);
    }


    @Override
    public boolean isCheckModeDialog() {
        return true;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        LogUtils.v(TAG, "onCheckedChanged");
        // The system-notification switch reaches only this check. With permission granted, none of
        // the branches below matches it.
        if (tryGotoSettingPage(button)) return;

        if (button == mVoiceLlc.getSwitchView()) {
            // Sound and vibration are kept only in local settings, and updateAliPushRemind then
            // applies them to the push service.
            SettingUtils.setPushVoiceIsOn(this, checked);
            updateAliPushRemind();
        } else if (button == mShockLlc.getSwitchView()) {
            SettingUtils.setPushShockIsOn(this, checked);
            updateAliPushRemind();
        }

    }

    /**
     * 尝试跳转到设置页面
     */
    private boolean tryGotoSettingPage(SwitchButton button) {
        // Opens the system notification settings and reverts the switch 250 ms later. Returning
        // true tells the caller to stop handling the tap.
        if (!hasSystemPushPermission()) {
            PushUtils.gotoSet(getContext());
            mHandler.postDelayed(() -> {
                button.reverseChecked();
            }, 250);
            return true;
        }
        return false;
    }

    private void updateAliPushRemind() {
        PushUtils.updateAliPushRemind();
    }
}
