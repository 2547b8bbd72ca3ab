/*
 * Shows a loading screen, asks the server whether this device may use debug mode, and then either
 * builds the debug panel or explains in a dialog why access is refused. onCreate sends the
 * request. A success with what 280 reaches handleMessage, which inflates the panel, and failures
 * go through onFailure, which maps error codes to dialogs that close the page. The panel's
 * switches store flags in the env preferences, and DebugUtils.initLogTurnNoOrOff later reads them
 * back into LogUtils. The environment switch in swiEnv wipes local stores and login data, then
 * ends the process after two seconds.
 */
package com.mirivel.wowo.view.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.db.TaskPushDb;
import com.mirivel.wowo.android.home.db.RecommendContentDbMgr;
import com.mirivel.wowo.android.home.db.RecommendRecordMgr;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.multiaccount.MultiAccountMgr;
import com.mirivel.wowo.android.spacestation.db.PublishDraftDao;
import com.mirivel.wowo.apshare.Test;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.db.TimeChineDB;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.SignUtil;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Md5Util;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.AliCommonCallback;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.debug.bean.DebugBehaviorRecordHelp;
import com.mirivel.wowo.view.debug.cachemgr.CacheBean;
import com.mirivel.wowo.view.debug.cachemgr.CacheListActivity;
import com.mirivel.wowo.view.debug.cachemgr.SpViewActivity;
import com.mirivel.wowo.view.debug.checkupdate.CheckUpdateStateActivity;

import java.util.Map;
import java.util.Set;

/**
 * 调试页
 **/
public class DebugActivity extends BaseDebugActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult recognise the return from the overlay-permission
     * settings page.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Set just before the registration page opens, so onResume finishes this activity when the
     * user comes back from it.
     */
    private boolean mRegisterDevices = false;
    /**
     * Base URL resolved in initView, either the stored one or the test default, and passed to
     * swiEnv when the environment row is clicked.
     */
    private String mFinalNowUrl;
    /**
     * Mirrors the "apiReqOff" env preference: 1 means API request recording is on, and any other
     * value means off.
     */
    private int mApiReqOn;
    /**
     * Kept as a field so onActivityResult can turn the switch back off when overlay permission is
     * still missing.
     */
    private LineControllerView mOpenApiControl;

    /**
     * Does not open this activity; it only shows the notice dialog from notifyDebug on the given
     * activity.
     */
    public static void toNative(LifeActivity context, boolean onlyTest) {
        notifyDebug(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        //设置加载界面
        setContentView(R.layout.dialog_load);
        // White background so the loading layout covers the screen until the access check answers.
        findViewById(R.id.progress_loading_layout).setBackgroundColor(Color.WHITE);
        notifyDebug(getContext());
        // The answer drives everything that follows: success arrives in handleMessage and failure
        // in onFailure.
        doHttpRequest(RequestManage.newAllowVisitDebugReq(getContext()));
    }

    private void setInitContentView() {
        setContentView(R.layout.activity_debug);
        View rootLl = findViewById(R.id.root_ll);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, DisplayUtil.getStatusBarHeight(getContext()), 0, 0);
        rootLl.setLayoutParams(layoutParams);
        initView();
    }

    @Override
    protected Object parseJson(int what, String json) {
        // Returns the raw JSON unparsed after a 200 ms pause, because handleMessage only looks at
        // msg.what and needs no parsed body.
        SystemClock.sleep(200);
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only what 280 builds the panel; any other message is ignored.
        if (msg.what == 280) {
            // The successful authorisation is recorded before the panel is inflated.
            DebugBehaviorRecordHelp.get().auth(true, null);
            setInitContentView();
        }
    }

    @Override
    protected void onFailure(int what, String code, String msg) {
        if (280 == what) {
            // onCompleted runs before the base failure handling for this request.
            onCompleted(what);
            super.onFailure(what, code, msg);
            // Devices for which Utils.isMeDev is true get the panel despite the failure, and
            // nothing is recorded for them.
            if (Utils.isMeDev()) {
                setInitContentView();
                return;
            }
            DebugBehaviorRecordHelp.get().auth(false, code);
            boolean isNetWorkError = ResponeErrorCode.isNetError(code);
            // Any error other than a network error stops the control service when it is enabled.
            if (!isNetWorkError && LogUtils.CONTROL_API_REQ) { // 只要不是网络错误，都把数据记录服务下线
                ApiControlService.stop(getContext());
            }
            // With a null code no dialog appears and the page stays on the loading screen.
            if (code != null) {
                switch (code) {
                    // T2003 and T2004 use groupChat true, so dismissing the dialog first opens the
                    // test-group join helper; T2005 and the default case only close the page.
                    case "T2003":
                        notify(msg, true);
                        break;
                    case "T2005":
                        notify(msg, false);
                        break;
                    case "T2006":
                        // T2006 offers device registration instead of closing at once.
                        notifyRegisterDevices("当前设备需要开通成为测试设备才能继续使用调试模式,点击登记申请开通");
                        break;
                    case "T2004":
                        notify("设备测试凭证已过期,请@开发组重新激活", true);
                        break;
                    default:
                        if (Utils.isMeDev()) {
                            setInitContentView();
                        } else {
                            notify(msg, false);
                        }
                        break;
                }
            }
        } else {
            super.onFailure(what, code, msg);
        }
    }

    @Override
    protected void onNotifyToast(int what, String errorDesc) {
        // Toasts for the access check are suppressed because onFailure shows its own dialogs for
        // it.
        if (what == 280) { // 忽略此请求的提示
            return;
        }
        super.onNotifyToast(what, errorDesc);
    }

    @Override
    protected void onHttpFailConfirm(int what, String errorCode, BaseStyleDialog dialog) {
        super.onHttpFailConfirm(what, errorCode, dialog);
        // The base confirm handling runs first; error code "-3" on the access check then closes
        // the page.
        if (what == 280 &&
                "-3".equals(errorCode)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRegisterDevices) { // 从登记设备页返回后关闭
            finish();
        }
    }

    /**
     * One-button dialog whose dismissal always finishes the activity; when groupChat is true it
     * calls RegisterDevicesActivity's group-join helper before finishing.
     */
    private void notify(String msg, boolean groupChat) {
        DialogFactory.createSimpleDialog(getContext(), msg, dialog -> {
            dialog.dismiss();
            if (groupChat) {
                RegisterDevicesActivity.joinTestQQGroup(getContext());
            }
            finish();
        }).setCheckMode().show();
    }

    /**
     * Confirm sets mRegisterDevices and opens registration, so onResume closes this page on
     * return; cancel closes the page right away.
     */
    private void notifyRegisterDevices(String msg) {
        DialogFactory.createConfirmDialog(getContext(), "登记设备", msg, new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                mRegisterDevices = true;
                ActivityUtils.startActivity(getContext(), RegisterDevicesActivity.class);
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).setConfirmBtnText("登记").setCancelBtnText("取消").setCheckMode().show();
    }

    private void initView() {
        LineControllerView lookEv = findViewById(R.id.show_info_lcv);
        LineControllerView apiEv = findViewById(R.id.api_lcv);
        LineControllerView environmentEv = findViewById(R.id.switch_lcv);
        mOpenApiControl = findViewById(R.id.open_api_control);
        apiEv.setOnClickListener(this);
        environmentEv.setOnClickListener(this);
        lookEv.setOnClickListener(this);

        findViewById(R.id.app_store_sync).setOnClickListener(this);
        findViewById(R.id.cache_mgr_lcv).setOnClickListener(this);

        // The user id is shown only when one is stored; otherwise the row keeps its layout text.
        String userId = UserUtils.getUserId(this);
        if (!TextUtils.isEmpty(userId)) {
            lookEv.setContent(userId);
        }

        // 环境切换服务
        TextView tvBaseUrl = findViewById(R.id.env_tv);
        // An empty stored value falls back to the test URL, which is the value swiEnv later
        // toggles from.
        String nowUrl = SharePreferenceUtil.getEnvValue(this, "BASE_URL_FOR_DEBUG");
        String finalNowUrl = TextUtils.isEmpty(nowUrl) ? "https://apidata.wowodx.com/api" : nowUrl;
        // The label comes from Common.DEBUG_ENV, not from the stored URL. For example, DEBUG_ENV
        // false shows the production label and offers switching to test.
        boolean isProduct = !Common.DEBUG_ENV;
        String envName = isProduct ? "正式环境" : "测试环境";
        environmentEv.setName(isProduct ? "切换至测试环境" : "切换至正式环境");
        tvBaseUrl.setText("当前:" + envName);
        mFinalNowUrl = finalNowUrl;

        // api请求控制服务
        mApiReqOn = SharePreferenceUtil.getEnvIntValue(this, "apiReqOff");
        SwitchButton switchView = apiEv.getSwitchView();
        switchView.setChecked(mApiReqOn == 1);
        switchView.setOnCheckedChangeListener((view, isChecked) -> {
            LogUtils.v(TAG, "setCheckListener-->>" + isChecked);
            // The toggle follows mApiReqOn rather than isChecked. From 1 it turns recording off,
            // sets 0 and offers to delete every stored ApiReqLog row. From any other value it
            // turns recording on and sets 1.
            if (mApiReqOn == 1) {
                LogUtils.RECORD_API_REQ = false;
                mApiReqOn = 0;
                DialogFactory.createConfirmDialog(this, "删除提示", "是否删除历史记录?", new DialogFactory.OnConfirmEvent() {
                    @Override
                    public void confirm(BaseStyleDialog dialog) {
                        dialog.dismiss();
                        MeiApplication.getLiteDB().deleteAll(ApiReqLog.class);
                    }

                    @Override
                    public void cancel(BaseStyleDialog dialog) {
                        dialog.dismiss();
                    }
                }).setConfirmBtnText("删除").show();
            } else {
                LogUtils.RECORD_API_REQ = true;
                mApiReqOn = 1;
            }
            // Both branches persist the new value, so the choice survives a restart through
            // DebugUtils.initLogTurnNoOrOff.
            SharePreferenceUtil.putEnvInt(this, "apiReqOff", mApiReqOn);
        });

        // The control switch starts from the in-memory flag, which DebugUtils.initLogTurnNoOrOff
        // loads from the "apiControl" preference.
        mOpenApiControl.getSwitchView().setChecked(LogUtils.CONTROL_API_REQ);
        mOpenApiControl.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on may detour through the permission page before the service
                // starts; turning it off stops the service.
                if (isChecked) {
                    openApiControlService();
                } else {
                    ApiControlService.stop(getContext());
                }
            }
        });

        // This row is made visible at runtime whatever its layout visibility is.
        View treeHoleRefreshEv = findViewById(R.id.pull_db_lcv);
        treeHoleRefreshEv.setVisibility(View.VISIBLE);
        treeHoleRefreshEv.setOnClickListener(this);
    }

    /**
     * Below API 23 the service starts directly. From API 23 on, the settings page opens only while
     * overlay permission is missing. Starting the service persists
     * "apiControl" = 1 so the flag survives restarts.
     */
    private void openApiControlService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(this)) {
            //没有悬浮窗权限时跳转到设置页申请，结果在onActivityResult中处理
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            LogUtils.CONTROL_API_REQ = true;
            SharePreferenceUtil.putEnvInt(getContext(), "apiControl", 1);
            startService(new Intent(this, ApiControlService.class));
            // The start is recorded only after the service has been started.
            DebugBehaviorRecordHelp.get().turnOnApiServer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Only from API 23 on with the permission granted does the start run again. Otherwise
            // the switch is turned back off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                openApiControlService();
            } else {
                mOpenApiControl.getSwitchView().setChecked(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_info_lcv:
                DebugBehaviorRecordHelp.get().viewCurUserInfo();
                // Opens the preference viewer on the "userInfo" preferences.
                CacheBean cacheBean = new CacheBean(CacheBean.FROM_TYPE_SP);
                cacheBean.name = "userInfo";
                cacheBean.description = "用户资料";
                SpViewActivity.toNative(getContext(), cacheBean);
                break;
            case R.id.api_lcv:
                viewApiLog();
                break;
            case R.id.switch_lcv:
                // Records the target environment: DEBUG_ENV true records "product", false records
                // "test".
                DebugBehaviorRecordHelp.get().switchEnv(Common.DEBUG_ENV ? "product" : "test");
                swiEnv(mFinalNowUrl, this);

                break;
            case R.id.app_store_sync:
                CheckUpdateStateActivity.toNative(getContext());
                break;
            case R.id.cache_mgr_lcv:
                CacheListActivity.toNative(getContext());
                break;

            case R.id.pull_db_lcv:
                Test.pullDb();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between the two known URLs. If nowUrl equals the test URL the target is the pre URL;
     * any other value, including null or the pre URL itself, maps to the test URL. Stores are
     * cleared and the process exits only when the read-back matches the written value; otherwise a
     * failure toast appears and nothing is cleared.
     */
    public static void swiEnv(String nowUrl, Activity activity) {
        String testUrl = "https://apidata.wowodx.com/api";
        String preUrl = "https://api.wowodx.com/api";
        final String finalNowUrl = testUrl.equals(nowUrl) ? preUrl : testUrl;

        SharePreferenceUtil.putEnvString(MeiApplication.getContext(),
                "BASE_URL_FOR_DEBUG", finalNowUrl);

        // Reads the value straight back from the env preferences to confirm the write actually
        // landed.
        String checkSetStateNowUrl = SharePreferenceUtil.getEnvPreferences(MeiApplication.getContext())
                .getString("BASE_URL_FOR_DEBUG", null);
        if (finalNowUrl.equals(checkSetStateNowUrl)) {
            ToastUtil.refreshToast(activity, "操作生效,2秒后重启生效");
            // Each local store is cleared so nothing cached from the previous server remains after
            // the restart.
            MsgUnReadMgr.get().clear();
            MultiAccountMgr.clearAccount();
            RecommendRecordMgr.clear();
            RecommendContentDbMgr.clear();
            TimeChineDB.clear();
            TaskPushDb.clear(false);
            BookRepository.getInstance().clear();
            PublishDraftDao.clear();
            Test.clearImCache();
            swiEnv4exit(activity);
            // The Handler posts on the calling thread's looper. After 2000 ms, matching the toast,
            // the LiteDB is closed and the process exits with status 0.
            new Handler().postDelayed(() -> {
                MeiApplication.getLiteDB().close();
                System.exit(0);
            }, 2000);
        } else {
            ToastUtil.refreshToast(activity, "操作失败!");
        }
    }

    /**
     * The push account is unbound only when a push service exists. The user preferences, log
     * files, login state and oauth data are then removed, and the sign id and key are set to empty
     * strings.
     */
    public static void swiEnv4exit(Activity activity) {
        if (PushServiceFactory.getCloudPushService() != null) {
            PushServiceFactory.getCloudPushService().unbindAccount(
                    new AliCommonCallback().getInstance("切换环境解绑"));// 解绑推送账号
        }
        UserUtils.removePreference4Exit(activity);
        LogsHelp.cleanLogFile(activity); // 清除日志
        Utils.setLoginState(activity, "0");
        Utils.removeOauth(activity);
        SignUtil.setSignId(activity, "");
        SignUtil.setSignKey(activity, "");
    }

    /**
     * Lists every preference entry as a "key :value" line, and a null or empty map gives a toast
     * and returns. A "password" value is shown only as its MD5 digest, or as blank when empty.
     */
    public static void viewInfo(final Context context, SharedPreferences preferences, boolean isController) {
        Map<String, ?> all = preferences.getAll();
        if (all == null || all.isEmpty()) {
            ToastUtil.refreshToast(context, "没有信息");
            return;
        }
        final StringBuilder sb = new StringBuilder();
        Set<String> keySet = all.keySet();
        for (String key : keySet) {
            sb.append(key).append(" :");
            if ("password".equals(key)) {
                // 密码只显示MD5
                String value = (String) all.get(key);
                sb.append(TextUtil.isEmpty(value) ? "" : Md5Util.toMD5(value));
            } else {
                sb.append(all.get(key));
            }
            sb.append("\n");
        }
        if (isController) {
            String longitude = Utils.getLocLongitude(context);
            String latitude = Utils.getLocLatitude(context);
            String city = Utils.getLocCity(context);
            if (!Utils.isEmpty(new String[]{longitude, latitude, city})) {
                sb.append("longitude :").append(longitude).append("\n");
                sb.append("latitude :").append(latitude).append("\n");
                sb.append("locCity :").append(city).append("\n");
            }
            // Controller mode adds the location values when present, the sign id and key, and the
            // device IMEI.
            sb.append("appId:").append(SignUtil.getSignId(context)).append("\n");
            sb.append("appKey:").append(SignUtil.getSignKey(context)).append("\n");
            sb.append("IMEI:").append(DeviceUtils.getDevicesImei(context));

        }
        // The builder is not changed after this point, so the copied text is exactly the text
        // shown in the dialog.
        DialogFactory.createSimpleConfirmDialog(context, sb.toString(), new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                ClipboardUtils.copyText(context, sb.toString());
                ToastUtil.refreshToast(context, "已复制");
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
            }
        }).setInfoGravity(Gravity.LEFT).setConfirmBtnText("复制").show();
    }

    public void viewApiLog() {
        ActivityUtils.startActivity(this, ApiReqLogActivity.class);
    }

    /**
     * Touching outside does not close the dialog and the back key is disabled, so only its button
     * dismisses it.
     */
    private static void notifyDebug(Context context) {
        DialogFactory.createSimpleDialog(context, "此功能仅对内测版本开放，安装内测版本后重试!",
                Dialog::dismiss).setCanceledOnTouchOut(false)
                .setONKeyListener(DisableBackKeyListener.newInstance()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The behaviour record is updated after the base teardown on every destroy.
        DebugBehaviorRecordHelp.get().update(getContext());
    }

}
