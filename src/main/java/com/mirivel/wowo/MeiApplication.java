/*
 * Sets up the app process at startup. onCreate stores the application context in a static field,
 * opens the local database, installs a global crash handler, reads account settings from an asset
 * file, and then starts third-party services. Push channels start in every process. Language, map,
 * analytics, image loading, upload, location, web view, ads, startup logging and the broadcast
 * receiver start only in the main process. The parsed settings are kept in mPrivateConfig, and the
 * share and push setup skip their vendor keys when it is null. Static getters give the rest of the
 * app the context and the database, and bindCurrentUser links the logged-in user to the push
 * service.
 */
package com.mirivel.wowo;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.huawei.openalliance.ad.inter.HiAd;
import com.litesuits.android.log.LogORM;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.qcloud.timchat.utils.Foreground;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.uuzuche.lib_zxing.ZAppLib;
import com.mirivel.wowo.android.ireader.utils.IOUtils;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.services.DayCheckTask;
import com.mirivel.wowo.android.task.TaskEnableControl;
import com.mirivel.wowo.apshare.Test;
import com.mirivel.wowo.bean.PrivateConfig;
import com.mirivel.wowo.broadcast.AppBroadcastReceiver;
import com.mirivel.wowo.broadcast.CMReveiver;
import com.mirivel.wowo.broadcast.SimpleLocServer;
import com.mirivel.wowo.handle.UnCatchExceptHandler;
import com.mirivel.wowo.libaray.bigimg.biv.BigImageViewer;
import com.mirivel.wowo.libaray.bigimg.loader.glide.GlideImageLoader;
import com.mirivel.wowo.libaray.language.MultiLanguageUtil;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.PushUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.view.base.AliCommonCallback;
import com.mirivel.wowo.view.debug.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class MeiApplication extends Application {

    private static final String TAG = "MeiApplication";
    /**
     * Assigned first in onCreate and read by getContext and getLiteDB, so static callers see a
     * value only after the application has been created.
     */
    private static Context sContext;
    /**
     * Created lazily by getLiteDB and then shared for the life of the process.
     */
    private static DataBase liteDB;
    /**
     * Stays null when the asset can't be read or parsed into an object, and the share and push
     * setup both check for that.
     */
    private PrivateConfig mPrivateConfig;
    /**
     * Assigned only in the main process, so onTerminate may find it null.
     */
    private AppBroadcastReceiver mAppBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getLiteDB and the rest of the setup, because getLiteDB and getContext
        // read this static field.
        sContext = this;
        if (Utils.isMeDev()) {
            Test.printFileAPP();
        }
        DebugUtils.initLogTurnNoOrOff(this);
        // Called here only to create the database early, and the returned instance is dropped.
        getLiteDB();
        // 异常捕捉
        Thread.UncaughtExceptionHandler handler = new UnCatchExceptHandler();
        // Installed before applyConfig, so an uncaught exception from the later SDK setup reaches
        // this handler.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        applyConfig();
        CMReveiver.checkIsWifi(this);
    }

    private void applyConfig() {
        InputStream open = null;
        try {
            // Read and parsed before any SDK setup, because initCloudChannel and
            // configUMengShareSDK take their keys from mPrivateConfig.
            open = getAssets().open("devAccountConfig.json");
            String con = IoUtils.getContent(open);
            mPrivateConfig = JSON.parseObject(con, PrivateConfig.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the try whether reading succeeded or not, so the stream is also closed on the
        // failure path; open is still null if the asset could not be opened.
        IOUtils.close(open);
        Foreground.init(this);
        PushUtils.initPushChannel(this);
        // Push registration runs in every process, before the main-process check below.
        initCloudChannel(this);
        if (SessionWrapper.isMainProcess(this)) {
            LogUtils.v(TAG, "主进程initConfigOnMainProcess");
            initQCloudSDKConfig(this);
            initConfigOnMainProcess();
        } else {
            LogUtils.v(TAG, "非主进程");
        }
    }

    private void initConfigOnMainProcess() {
        // 初始化多语言
        MultiLanguageUtil.init(this);
        ZAppLib.initDisplayOpinion(this);
        try {
            SDKInitializer.initialize(this);
        } catch (Exception | Error e) {
            // 地图SDK初始化失败时忽略
        }
        configUMengShareSDK();
        initGlider();
        // The upload client is set up on a ThreadManager worker instead of the startup thread.
        ThreadManager.execute(() -> configOss());
        setLogOff();
        attemptLoc();
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {
                if (b) {
                    LogUtils.i(TAG, "x5WebView组件配置成功");
                } else {
                    LogUtils.e(TAG, "x5WebView组件配置失败");
                }
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.v(TAG, "onCoreInitFinished");
            }
        });
        initAlMain();
        LogBuild.setIP();
        // CheckPushOn counts launches, and 0 means first run. For example, a stored 0 sends the
        // first-run log and stores 1. The next launch reads 1, sends the app-run log, starts
        // DayCheckTask and stores 2.
        int checkPushOn = SharePreferenceUtil.getInt(this, "CheckPushOn", 0);
        TaskEnableControl.updateEnableInfo();
        if (checkPushOn == 0) {
            // Both branches wait 3000 ms on a worker thread before dispatching, so the startup
            // thread is never blocked by the delay.
            ThreadManager.execute(() -> {
                SystemClock.sleep(3000);
                LogsHelp.dispatchLog(this, LogBuild.genFirstRun());
            });
        } else {
            ThreadManager.execute(() -> {
                SystemClock.sleep(3000);
                LogsHelp.dispatchLog(this, LogBuild.genAppRun());
            });
            DayCheckTask.startWork(this);
        }
        // -2 时不再累加启动次数
        if (checkPushOn != -2) {
            // A value of -2 stays frozen, and because -2 is not 0, every such launch takes the
            // app-run branch.
            SharePreferenceUtil.putInt(this, "CheckPushOn", checkPushOn + 1);
        }
        // Registered only here in the main process, and onTerminate unregisters it.
        registerReceiver();
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        //华为adsdk
        HiAd.getInstance(this).initLog(true, 4);
        //开启华为广告个性化
        HiAd.getInstance(this).enableUserInfo(true);
    }

    private void registerReceiver() {
        mAppBroadcastReceiver = new AppBroadcastReceiver();
        registerReceiver(mAppBroadcastReceiver, AppBroadcastReceiver.getIntentFilter());
    }

    /**
     * 初始化腾讯云即时通讯配置，关闭日志打印
     */
    public static void initQCloudSDKConfig(Context context) {
        TIMManager timManager = TIMManager.getInstance();
        LogUtils.i(TAG, "initQCloudSDKConfig------------");
        timManager.getSdkConfig().enableLogPrint(false);
    }

    /**
     * Decodes bytes as UTF-8 and returns null for null input. Every Java platform must support
     * UTF-8, so the catch branch exists only to satisfy the checked exception.
     */
    public static String newString(byte[] bytes) {
        if (bytes == null) return null;
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initAlMain() {
        // Analytics setup runs only in the main process, and crash reporting is off here while the
        // handler from onCreate stays installed.
        MANService manService = MANServiceProvider.getService();
        //关闭崩溃上报
        manService.getMANAnalytics().turnOffCrashReporter();
        //设置channel
        manService.getMANAnalytics().setChannel(Utils.getChannelName(this));
        //初始化
        manService.getMANAnalytics().init(this, getApplicationContext(),
                "YOUR_MAN_APP_KEY", "YOUR_MAN_APP_SECRET");
        manService.getMANAnalytics().setAppVersion("2.6.7");
    }

    private void attemptLoc() {
        // Builds and starts a SimpleLocServer with saving turned on; what it does with the result
        // is handled in that class.
        new SimpleLocServer.Builder(this)
                .setSave(true)
                .build()
                .start();
    }

    private void configOss() {
        OssUploadUtils.initOssClient(this);
    }

    private void setLogOff() {
        // Turns off the ORM's log printing and sets how collected logs are submitted, using the
        // type from AppConfigUtils.
        LogORM.setPrintable(false);
        LogsHelp.setUpdateType(AppConfigUtils.get().getLogCollectCommitType());
    }

    private void initGlider() {
        LogUtils.v(TAG, "initGlider:getExDir:" + getExternalFilesDir(null));
        // mkdirs can fail, so the directory's existence is checked again, and Glide is not given
        // this builder if the directory is still missing.
        File image = new File(FileUtils.getImageDir());
        if (!image.exists()) {
            image.mkdirs();
        }
        if (!image.exists()) {
            return;
        }
        GlideBuilder glideBuilder = new GlideBuilder();
        glideBuilder.setLogLevel(Log.ERROR);
        // The cache limit is 500 * 1024 * 1024 = 524,288,000 bytes (500 MiB), which still fits in
        // an int.
        final DiskCache diskCache = DiskLruCacheWrapper.create(image, 500 * 1024 * 1024);
        // The factory hands back the same DiskCache instance every time it is asked.
        glideBuilder.setDiskCache(() -> diskCache);
        Glide.init(this, glideBuilder);
    }

    private void configUMengShareSDK() {
        // Vendor keys are set only when the config was parsed, but the analytics settings below
        // apply either way.
        if (mPrivateConfig != null) {
            UMConfigure.init(getContext(), mPrivateConfig.getUmeng().getDecodeId(), Utils.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, null);
            PlatformConfig.setWeixin(mPrivateConfig.getWeixin().getDecodeId(), mPrivateConfig.getWeixin().getDecodeKey());
            PlatformConfig.setSinaWeibo(mPrivateConfig.getSinaWeibo().getDecodeId(), mPrivateConfig.getSinaWeibo()
                    .getDecodeKey(), "https://sns.whalecloud.com");
            PlatformConfig.setQQZone(mPrivateConfig.getQqZone().getDecodeId(), mPrivateConfig.getQqZone().getDecodeKey());
            PlatformConfig.setAlipay(mPrivateConfig.getAlipay().getDecodeId());
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        // Uncaught exceptions are caught here only when Utils.isMeDev() returns false.
        MobclickAgent.setCatchUncaughtExceptions(!Utils.isMeDev());
        UMConfigure.setLogEnabled(false);
    }

    private void initCloudChannel(Context applicationContext) {
        try {
            // The whole method sits in one try, so a failure in init or in a vendor registration
            // is logged and startup goes on.
            PushServiceFactory.init(applicationContext);
            //获取云推送对应服务
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.setLogLevel(2);
            //注册云推送
            pushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.v(TAG, "initCloudChannel success, response:%s " + "devicesId:%s", response, pushService
                            .getDeviceId());
                    bindCurrentUser();
                    PushUtils.updateAliPushRemind();
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    LogUtils.v(TAG, "initCloudChannel failed errorCode:%s " +
                            "errorMessage:%s", errorCode, errorMessage);
                }
            });
            // Mi, OPPO and Meizu read their keys from the config. All five vendor registrations
            // are skipped when it is null, including Huawei and Vivo, which take no keys.
            if (mPrivateConfig != null) {
                //接入小米推送
                MiPushRegister.register(applicationContext, mPrivateConfig.getXiaomi().getDecodeId(), mPrivateConfig.getXiaomi().getDecodeKey());
                //接入华为推送
                HuaWeiRegister.register(this);
                //接入OPPO推送
                OppoRegister.register(applicationContext, mPrivateConfig.getOppo().getDecodeId(), mPrivateConfig.getOppo().getDecodeKey());
                //接入魅族推送
                MeizuRegister.register(applicationContext, mPrivateConfig.getMeizu().getDecodeId(), mPrivateConfig.getMeizu().getDecodeKey());
                //接入VIVO推送
                VivoRegister.register(applicationContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "阿里推送绑定异常");
        }
    }

    public static void bindCurrentUser() {
        // Does nothing unless a user is logged in. The account name is Common.COMMON_WOWO_KEY, an
        // underscore, and the current user id.
        if (Utils.isLogin(getContext())) {
            final CloudPushService mCloudPushService = PushServiceFactory.getCloudPushService();
            mCloudPushService.bindAccount(Common.COMMON_WOWO_KEY + "_" + Utils.getCurrentUserId(getContext()),
                    new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.v(TAG, "阿里云推送绑定成功" + s);
                            mCloudPushService.listTags(CloudPushService.DEVICE_TARGET, new CommonCallback() {
                                @Override
                                public void onSuccess(String string) {
                                    LogUtils.v(TAG, "已绑定的tag" + string);
                                    // The device tag is "test" when Common.DEBUG_ENV is set, and
                                    // "product" otherwise.
                                    String temp = Common.DEBUG_ENV ? "test" : "product";
                                    // With no tags, temp is bound. With tags that lack temp, every
                                    // listed tag is unbound and then temp is bound. If temp is
                                    // already present, nothing happens. For example, in release
                                    // the tags "a,b" unbind a and b and then bind product.
                                    if (TextUtils.isEmpty(string)) {
                                        mCloudPushService.bindTag(CloudPushService.DEVICE_TARGET, new String[]{temp}, null, new AliCommonCallback().getInstance("bindTag"));
                                    } else if (!string.contains(temp)) {
                                        String[] split = string.split(",");
                                        // A string made only of commas splits to an empty array,
                                        // and then neither unbind nor bind runs.
                                        if (split.length != 0) {
                                            // The unbind and bind are sent back to back, without
                                            // waiting for the unbind callback.
                                            mCloudPushService.unbindTag(CloudPushService.DEVICE_TARGET, split,
                                                    null, new AliCommonCallback().getInstance("unbindTag"));
                                            mCloudPushService.bindTag(CloudPushService.DEVICE_TARGET, new String[]{Common.DEBUG_ENV ? "test" : "product"}, null, new AliCommonCallback().getInstance("bindTag"));
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String s, String s1) {
                                    LogUtils.v(TAG, "listTags onFailed:" + s + "\t" + s1);
                                }
                            });
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            LogUtils.e(TAG, "阿里云推送绑定失败" + s + "---" + s1);
                        }
                    });
        }
    }

    public static DataBase getLiteDB() {
        // Created on the first call using sContext and reused after that; onCreate makes the first
        // call right after setting sContext.
        if (liteDB == null) {
            liteDB = LiteOrm.newInstance(sContext, "meichatdata.db");
        }
        return liteDB;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // when the later setup uses them.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return sContext;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // The field is null outside the main process, and the catch keeps an unregister failure
        // from leaving onTerminate.
        if (mAppBroadcastReceiver != null) {
            try {
                unregisterReceiver(mAppBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
