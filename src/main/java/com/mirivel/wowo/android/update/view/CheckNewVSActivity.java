/*
 * Base activity that asks a server, when it is created, whether a newer build exists and guides
 * the user through updating before handing control to the subclass through doNext. parseJson turns
 * the response into a CheckVersion, and handleMessage uses its status to show a forced dialog, an
 * optional dialog, or no prompt. Accepting goes through checkNetwork, which asks for confirmation
 * when not on Wi-Fi. Forced updates then download the APK here with a progress dialog; optional
 * updates go to an app store or to DownloadApkUtils. Skipping the check, a failed request and
 * declining an optional update all end in doNext.
 */
package com.mirivel.wowo.android.update.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IExecute;
import com.mirivel.wowo.android.update.appstore.AppStoreUpdater;
import com.mirivel.wowo.android.update.bean.CheckVersion;
import com.mirivel.wowo.android.utils.UpdaterSupport;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.dialog.DownloadDialog;
import com.mirivel.wowo.ui.dialog.MustUpdateDialog;
import com.mirivel.wowo.util.DownloadApkUtils;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.HttpDownloader;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NetworkUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.io.File;

/**
 * 检查新版本 逻辑复用
 */
public abstract class CheckNewVSActivity extends BaseNetActivity implements HttpDownloader.IDownloadProgress{
    /**
     * 非强制升级
     */
    public static final int UPDATE_TYPE_MUST_NOT = 0;
    /**
     * 强制升级
     */
    public static final int UPDATE_TYPE_MUST = 1;
    /**
     * Built on the first check and reused afterwards, so its parameters keep the values they had
     * when it was first created.
     */
    protected RequestBean mCheckVersionReq;
    /**
     * Created by downloadApk; setMax and setDownloadProgress write to it through the handler.
     */
    private DownloadDialog mDownloadDialog;
    /**
     * 当前版本号
     */
    private int mCurrentVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A result of -1 makes checkNewVersion skip the server call and go straight to doNext.
        mCurrentVersionCode = Utils.getAppVersion(this);
        // When a subclass returns false here, nothing in this class calls doNext, so the subclass
        // must continue on its own.
        if(canCheckVS()) {
            checkNewVersion();
        }
    }

    /**
     * 检查新版本
     */
    protected void checkNewVersion() {
        LogUtils.v(getTAG(), "检查最新版本");
        if (mCurrentVersionCode == -1) {
            doNext();
            return;
        }
        // The APK download writes to storage, so the check is refused without this permission; the
        // "-2" failure goes to onFailure, which only continues with doNext.
        if(!EasyPermission.checkPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
            LogUtils.e(TAG, "无存储写入权限,检查版本取消");
            onFailure(RequestAction.REQ_DO_GET_NEW_VERSION,"-2", "更新版本需要存储写入权限,请在设置中授权给卧卧");
            return;
        }
        if (mCheckVersionReq == null) {
            mCheckVersionReq = new RequestBean()
                .setAction(RequestAction.REQ_DO_GET_NEW_VERSION)
                .setUrl("https://api.example/app/api/checkVersion.json")
                .setShowLoading(showLoading())
                .setEntityObj("data")
                .addParams("versionCode", mCurrentVersionCode)
                .addParams("model", "android");
        }
        // The request and the APK cache cleanup run at the same time; the cleanup runs on a
        // ThreadManager worker.
        doHttpRequest(mCheckVersionReq);
        //清空下载的apk缓存
        ThreadManager.execute(()->{
            HttpDownloader.clearDownloadApkCache();
        });
    }

    private boolean isWIFI() {
        // Any network type name other than "NETWORK_WIFI", including an unknown one, counts as
        // mobile data.
        return "NETWORK_WIFI".equals(NetworkUtils.getNetworkTypeName(this));
    }

    /**
     * 执行更新
     *
     * @param type    0非强制 1强制
     * @param version 版本信息
     */
    private void doUpdate(final int type, final CheckVersion version) {
        // Posted to the handler so the dialogs are built and shown from the handler's thread
        // whatever thread called this.
        mHandler.post(() -> {
            if (type == UPDATE_TYPE_MUST) {
                // Forced path: the confirm button starts the network check and then the
                // in-activity download.
                new MustUpdateDialog(CheckNewVSActivity.this, version.getDep(), version.getSize(), (dialog) -> {
                    LogUtils.v(getTAG(), "开始下载" + version.getUrl());
                    dialog.dismiss();
                    checkNetwork(version, type);
                }).setOnKeyListener2((dialog, keyCode, event) -> {
                    // The back key only dismisses the dialog and finishes the activity when the
                    // subclass tag is "SplashActivity"; returning false leaves the key event
                    // unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if ("SplashActivity".equals(getTAG())) {
                            finish();
                        }
                    }
                    return false;
                }).show();
            } else if (type == UPDATE_TYPE_MUST_NOT) {
                // Reset for each optional dialog so the dismiss listener can tell a user's choice
                // to update apart from a plain close.
                handle = false;
                MustUpdateDialog updateDialog = new MustUpdateDialog(CheckNewVSActivity.this, version.getDep(), version.getSize(), dialog -> {
                    handle = true;//已选择更新,关闭弹窗时不再执行doNext
                    dialog.dismiss();
                    // When an app store updater is supported, checkIsSync with the new version
                    // code decides the route: onSuccess opens the store, and onFailed falls back
                    // to the direct download flow.
                    if(AppStoreUpdater.get().isSupport(getContext())){
                        addDisposable(AppStoreUpdater.get().checkIsSync(version.getVersionCode(), new IExecute<Void,Void>(){

                            @Override
                            public void onSuccess(Void data) {
                                AppStoreUpdater.get().updateGotoAppStore(getContext());
                            }

                            @Override
                            public void onFailed(Void throwable) {
                                checkNetwork(version, type);
                            }
                        }));
                    }else {
                        checkNetwork(version, type);
                    }
                });
                // This runs on every dismissal, including the one in the confirm handler; handle
                // is already true by then, so doNext runs only when the user closed the dialog
                // without updating.
                updateDialog.setOnDismissListener(dialog -> {
                    if(!handle){
                        dialog.dismiss();
                        doNext();
                    }
                });
                updateDialog.setCanceledOnTouchOutside(true);//点击空白可关闭更新弹窗
                updateDialog.show2();
            }
        });
    }

    /**
     * 下载apk
     *
     * @param paramsUrl apk下载地址
     * @param size      apk大小
     */
    private void downloadApk(final String paramsUrl, String size) {
        // Only URLs that start with "http" (which includes "https") are accepted; anything else
        // shows a toast and continues.
        if (TextUtils.isEmpty(paramsUrl) || !paramsUrl.startsWith("http")) {
            ToastUtil.refreshToast(this, R.string.word_unvalid_link);
            doNext();
            return;
        }
        mDownloadDialog = DialogFactory.createDownloadDialog(this, size);
        // Back is disabled while the forced download runs.
        mDownloadDialog.setOnKeyListener(DisableBackKeyListener.newInstance());
        mDownloadDialog.show();
        // The download blocks, so it runs on its own thread; HttpDownloader reports progress
        // through this activity's IDownloadProgress methods.
        new Thread() {
            @Override
            public void run() {
                try {
                    File apkFile = HttpDownloader.getFileFromServer(paramsUrl, CheckNewVSActivity.this);
                    // When HttpDownloader.stopDown is set after the download returns, the install
                    // step is skipped.
                    if (!HttpDownloader.stopDown) {
                        mDownloadDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (apkFile != null) {
                            intent.setAction("android.intent.action.VIEW");
                            // FileUtils.getUri supplies the content URI, and the grant flags set
                            // above let the installer read it.
                            intent.setDataAndType(FileUtils.getUri(CheckNewVSActivity.this, apkFile), "application/vnd.android.package-archive");
                        }
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.refreshToast("升级安装失败,请移至官网手动更新");
                        }
                        // The activity finishes once the installer has been asked to open, even if
                        // startActivity failed.
                        finish();//退出应用
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a one-second delay on the handler, the dialog is closed if it is still
                    // showing, a toast is shown, and the flow continues with doNext.
                    mHandler.postDelayed(()->{
                        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                            mDownloadDialog.dismiss();
                        }
                        ToastUtil.refreshToast("升级安装失败,请移至官网手动更新");
                        doNext();
                    },1000);
                }
            }
        }.start();
    }

    /**
     * Outcomes of the network check: the user cancelled at the mobile data prompt, confirmed it,
     * or was on Wi-Fi so no prompt was shown.
     */
    public interface OnCheckCanDownload {
        void onCancelDownload();

        void onContinueDownload();

        void onIsWifiEnv();
    }

    /**
     * Turns the network check into update actions. Cancelling a forced update finishes the
     * activity, while cancelling an optional one continues with doNext. Confirming and Wi-Fi
     * behave the same: forced updates use downloadApk and optional ones use attemptDownloadApk.
     */
    final void checkNetwork(CheckVersion version, int type) {
        checkNetwork(new OnCheckCanDownload() {
            @Override
            public void onCancelDownload() {
                if (type == UPDATE_TYPE_MUST) {
                    finish();
                } else {
                    doNext();
                }
            }

            @Override
            public void onContinueDownload() {
                if (type == UPDATE_TYPE_MUST) {
                    downloadApk(version.getUrl(), version.getSize());
                } else {
                    attemptDownloadApk(version);
                }
            }

            @Override
            public void onIsWifiEnv() {
                if (type == UPDATE_TYPE_MUST) {
                    downloadApk(version.getUrl(), version.getSize());
                } else {
                    attemptDownloadApk(version);
                }
            }
        });
    }

    /**
     * Shared between the optional dialog's confirm handler and its dismiss listener.
     */
    private boolean handle = false;

    private void checkNetwork(OnCheckCanDownload checkDownload) {
        if (!isWIFI()) {
            DialogFactory.createConfirmDialog(this,
                "提示",
                "您正在使用移动流量,下载安装包可能消耗您的资费,确认继续吗",
                new DialogFactory.OnConfirmEvent() {
                    @Override
                    public void confirm(BaseStyleDialog dialog) {
                        dialog.dismiss();
                        checkDownload.onContinueDownload();
                    }

                    @Override
                    public void cancel(BaseStyleDialog dialog) {
                        dialog.dismiss();
                        checkDownload.onCancelDownload();
                    }
                }).show();
        } else {
            checkDownload.onIsWifiEnv();
        }
    }

    private void attemptDownloadApk(CheckVersion version) {
        String url = version.getUrl();
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtil.refreshToast(this, R.string.word_unvalid_link);
            doNext();
            return;
        }
        // The download is handed to DownloadApkUtils with a fixed title and the version number for
        // display.
        DownloadApkUtils.downloadApk(getActivity(), "卧卧新版本更新", version.getNumber(), url);
    }

    protected abstract void doNext();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the download dialog if the activity is destroyed while it is still showing.
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Every action's response is parsed as a CheckVersion.
        return JSON.parseObject(json, CheckVersion.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_DO_GET_NEW_VERSION:
                // Records when the last check response arrived, whatever it says.
                SharePreferenceUtil.putString(this, "common_recently_check_new_vs_time", TimeUtil.getSystemDataTime());
                CheckVersion version = (CheckVersion) msg.obj;
                String status = version.getStatus();
                try {
                    // needUpdate comes from comparing version codes, apart from the status field;
                    // for example, server code 12 against local 11 gives true.
                    boolean needUpdate = version.getVersionCode() > mCurrentVersionCode;
                    UpdaterSupport.get().setNeedUpdate(needUpdate, version.getNumber(), version.getUrl());
                    // Status "0" means up to date, "2" forced and "1" optional. Any other value,
                    // or "1" when canDoUpdate is false, falls through to doNext.
                    if (!"0".equals(status)) {
                        LogUtils.v(getTAG(), "有新版本");
                        if ("2".equals(status)) {
                            LogUtils.v(getTAG(), "必须更新");
                            //强制更新
                            doUpdate(UPDATE_TYPE_MUST, version);
                            // Returns without calling doNext because the forced dialog decides how
                            // the flow goes on.
                            return;
                        } else if ("1".equals(status)) {
                            if (canDoUpdate()) {
                                LogUtils.v(getTAG(), "选择更新");
                                // On the splash screen the optional prompt is not shown; "-1" is
                                // stored as the last check time and the flow continues.
                                if ("SplashActivity".equals(getTAG())) {
                                    SharePreferenceUtil.putString(this, "common_recently_check_new_vs_time", "-1");
                                    doNext();
                                } else {
                                    //非强制更新
                                    doUpdate(UPDATE_TYPE_MUST_NOT, version);
                                }
                                return;
                            }
                        }
                    } else {
                        LogUtils.v(getTAG(), "已经是最新版本");
                        onNotUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while comparing versions or dispatching is only logged, and the
                    // flow still reaches doNext below.
                    LogUtils.e(getTAG(), "版本号格式化异常");
                }
                doNext();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFailure(int action, String error, String message) {
        // A failed check never stops startup: the request is closed with onCompleted and the flow
        // continues.
        super.onCompleted(action);
        doNext();
    }

    protected void onNotUpdate(){
        LogUtils.v(getTAG(), "不需要更新");
    }

    protected boolean canDoUpdate() {
        // The optional prompt is allowed only once the stored next check time has passed; for
        // example, a stored value of 1000 with a current time of 2000 returns true.
        return SharePreferenceUtil.getLong(this, "common_next_check_new_vs_time") < System.currentTimeMillis();
    }

    protected String getUpdateDialogTitle() {
        return "更新提示";
    }

    protected boolean setSelectUpdateCheckBoxVisible() {
        return true;
    }

    /**
     * Only read when the request is first built.
     */
    protected boolean showLoading() {
        return false;
    }

    protected boolean canCheckVS(){
        return true;
    }

    @Override
    public void setMax(int max) {
        // Posted to the handler because the download thread calls this method.
        Message.obtain(mHandler, () -> mDownloadDialog.setMax(max)).sendToTarget();
    }

    @Override
    public void setDownloadProgress(int count) {
        Message.obtain(mHandler, () -> mDownloadDialog.setProgress(count)).sendToTarget();
    }
}
