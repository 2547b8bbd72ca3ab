/*
 * Runs the app's launch screen. It shows an optional downloaded cover image with text and image
 * overlays, asks for phone-state and storage permissions, then starts a version check bounded by a
 * timeout. onCreate reads the ad settings and, 500 ms later, requests permissions. A storage grant
 * leads to canDoNext, which arms an 8-second timeout that cancels the version request and calls
 * doNext. doNext posts mGotoNextRunnable, and gotoNextPage either routes a deep link or push
 * payload from the launching Intent to its target screen or forwards that Intent to HomeActivity;
 * handler messages, mHasLoaded and isVisible coordinate the automatic, forced and visibility-gated
 * jumps.
 */
package com.mirivel.wowo.view.home;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.services.RunCheckTask;
import com.mirivel.wowo.android.spacestation.view.TopicListActivity;
import com.mirivel.wowo.android.splash.SplashCoverBean;
import com.mirivel.wowo.android.splash.SplashCoverLoader;
import com.mirivel.wowo.android.timechine.view.HeByFocusListActivity;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.update.view.CheckNewVSActivity;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.dialog.RequestPermisDialog;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.PushUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.bangscreentools.BangScreenTools;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends CheckNewVSActivity implements EasyPermission.PermissionCallback, View.OnClickListener {

    /**
     * Milliseconds an ad stays up before MSG_GO_MAIN_FORCE navigates regardless; loadPPSAD also
     * hands it to HiAdSplash as the slogan default time.
     */
    public final static int AD_MAX_SHOW_DURATION = 4000;
    /**
     * Milliseconds canDoNext waits for the version request before mCheckOutMaxTimeRunnable gives
     * up on it and calls doNext.
     */
    public final static int CHECK_VERSION_REQ_MAX_DURATION = 8000;
    RelativeLayout mSplashContainer;
    /**
     * Sent after mReqAdMaxTime in loadPPSAD; navigates only if no ad callback has set mHasLoaded
     * by then.
     */
    private final static int MSG_GO_MAIN = 1;
    /**
     * Navigates unconditionally; sent when an ad loads, and withdrawn by removeForceGotoNext when
     * a cover is tapped.
     */
    private final static int MSG_GO_MAIN_FORCE = 2;
    /**
     * Navigates only while isVisible is true, which onResume sets and onPause clears.
     */
    private final static int MSG_GO_MAIN_CHECK = 3;
    private PPSSplashView splashAdView;
    /**
     * Minimum stay in ms, measured from mResumeTime; gotoNextPage delays the home launch by
     * whatever part of it is left.
     */
    private int mDelayMaxTime = 1000;
    private boolean mOpenAd = false;
    /**
     * Default only: onCreate replaces it with the splash request limit from the ad config before
     * anything reads it.
     */
    private int mReqAdMaxTime = 3000;
    /**
     * Set once a cover from a valid local file has been shown; doNext reads it together with
     * mOpenAd.
     */
    private boolean isLoadSplashCover = false;
    private ImageView mCoverIv, mFullCoverIv;
    private RelativeLayout mRootView;
    private SplashCoverBean mSplashCoverBean, mOpenCoverBean;//开场动画
    private boolean isVisible = false;//当前页面是否可见
    /**
     * Taken in onCreate, not in onResume, so the minimum stay counts from creation.
     */
    private long mResumeTime;
    private View mAdIgnoreTv;
    /**
     * Kept as a field so onClick can remove exactly this posted instance from the handler when a
     * cover is tapped.
     */
    private final Runnable mGotoNextRunnable = () -> gotoNextPage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BangScreenTools bangScreenTools = BangScreenTools.getBangScreenTools();
        bangScreenTools.isBangScreen(getWindow());
        super.onCreate(savedInstanceState);
        LogUtils.v(TAG, "onCreate");
        setContentView(R.layout.activity_splish);
        adjustTopLayoutParams(findViewById(R.id.skip_fl));
        // initView must run before loadOpenCover, which writes into the views that initView looks
        // up.
        initView();
        loadOpenCover();
        // Both values come from the ad section of the app config; mOpenAd decides in attemptAddAd
        // whether the skip button gets its click listener.
        mOpenAd = AppConfigUtils.get().getAppConfigBean().getAdConfig().isSplashEnable();
        mReqAdMaxTime = AppConfigUtils.get().getAppConfigBean().getAdConfig().getSplashReqMaxTime();
        mResumeTime = System.currentTimeMillis();

        // The permission request is deferred by 500 ms; attemptMkDirs or the later permission
        // callbacks are the only paths shown that reach canDoNext.
        mHandler.postDelayed(() -> {
            SplashActivity.this.attemptMkDirs();
        }, 500);
    }

    /**
     * Returns early, leaving isLoadSplashCover false, unless the loader gives a bean whose file
     * passes the validity check. A full-layout cover uses mFullCoverIv and places its overlays in
     * the root view; other covers use mCoverIv and the ads container.
     */
    private void loadOpenCover() {
        mOpenCoverBean = SplashCoverLoader.getOpenCover();
        if (mOpenCoverBean == null || !FileUtils.checkFileValidity(mOpenCoverBean.path))
            return;
        RelativeLayout rl;
        if (mOpenCoverBean.isFullLayout()) {
            ImageLoaderUtil.displayImage(mOpenCoverBean.path, mFullCoverIv);
            mFullCoverIv.setVisibility(View.VISIBLE);
            rl = mRootView;
        } else {
            ImageLoaderUtil.displayImage(mOpenCoverBean.path, mCoverIv);
            rl = mSplashContainer;
        }

        // Each extra becomes a text or image view, placed by left and top margins given as
        // percentages of the usable area; items that are neither text nor image are skipped.
        List<SplashCoverBean.ExtraItem> extras = mOpenCoverBean.getExtras();
        if (!Utils.isEmpty(extras)) {

            for (SplashCoverBean.ExtraItem item : extras) {
                if (item.isText()) {
                    TextView textView = new TextView(getContext());
                    textView.setText(item.getText());
                    textView.setTextColor(Utils.safeParseColor(item.getTextColor()));
                    textView.getPaint().setFakeBoldText(item.isBold());
                    textView.setTextSize(item.getTextSize());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(lp);
                    // Example: a screen width of 1080 px and an XOff of 50 give a left margin of
                    // 540 px.
                    float xOff = DisplayUtil.getScreenWidth(getContext()) * 1f * item.getXOff() / 100;
                    // For a non-full cover, 98 dp is taken off the app height first: with an app
                    // height of 2000 px, 98 dp as 294 px and a YOff of 25, (2000 - 294) * 0.25 =
                    // 426.5, cast down to 426 px.
                    float yOff = (DisplayUtil.getAppHeight(getContext()) - DisplayUtil.dip2px(getContext(), mOpenCoverBean.isFullLayout() ? 0 : 98)) * 1f * item.getYOff() / 100;
                    lp.setMargins((int) xOff, (int) yOff, 0, 0);
                    rl.addView(textView);

                } else if (item.isImage()) {
                    ImageView imageView = new ImageView(getContext());
                    // The item's width and height go straight into the layout params, with no dp
                    // conversion.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(item.getWidth(), item.getHeight());
                    imageView.setLayoutParams(lp);
                    float xOff = DisplayUtil.getScreenWidth(getContext()) * 1f * item.getXOff() / 100;
                    float yOff = (DisplayUtil.getAppHeight(getContext()) - DisplayUtil.dip2px(getContext(), mOpenCoverBean.isFullLayout() ? 0 : 98)) * 1f * item.getYOff() / 100;
                    ImageLoaderUtil.displayImage(SplashActivity.this, item.getCoverUrl(), imageView);
                    lp.setMargins((int) xOff, (int) yOff, 0, 0);
                    rl.addView(imageView);
                }
            }
        }
        isLoadSplashCover = true;
    }

    private void initView() {
        mCoverIv = findViewById(R.id.cover_iv);
        mFullCoverIv = findViewById(R.id.full_cover_iv);
        mCoverIv.setOnClickListener(this);
        mFullCoverIv.setOnClickListener(this);
        mSplashContainer = findViewById(R.id.adsRl);
        mRootView = findViewById(R.id.root);
        mAdIgnoreTv = findViewById(R.id.skip_tv);
        splashAdView = findViewById(R.id.pps_splash_view);
    }

    /**
     * Updates the login state, then schedules mGotoNextRunnable through loadAdOrSplash;
     * attemptAddAd returns false, so execution always reaches loadAdOrSplash.
     */
    @Override
    protected void doNext() {
        Utils.updateLoginState(this);
        if (isLoadSplashCover || mOpenAd) {
            if (attemptAddAd()) {
                return;
            }
        }
        loadAdOrSplash(mGotoNextRunnable);
    }

    @Override
    protected boolean canCheckVS() {
        return false;
    }

    /**
     * Navigates only while mHasLoaded is set, and clears it after the jump so a later onResume
     * does not navigate a second time.
     */
    private void jumpWhenCanClick() {
        if (mHasLoaded) {
            gotoNextPage();
            mHasLoaded = false;
        }
    }

    /**
     * A launch that carries a deep-link or push action makes getActions return non-null, so the
     * skip button gets no listener in that case.
     */
    private boolean attemptAddAd() {
        boolean jumpNoAd = getActions(getIntent()) != null;
        if (mOpenAd && !jumpNoAd) {
            mAdIgnoreTv.setOnClickListener(this);
        }
        return false;
    }

    private void showSplashAdAndSkip() {
        loadSplashCover();
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN_FORCE, AD_MAX_SHOW_DURATION);
        mAdIgnoreTv.setVisibility(View.VISIBLE);
        mAdIgnoreTv.setAlpha(1);
    }

    /**
     * Set by the ad listener callbacks and by a cover tap; read by MSG_GO_MAIN handling, onResume
     * and jumpWhenCanClick.
     */
    private boolean mHasLoaded;

    //加载pps开屏广告
    private void loadPPSAD() {
        // Builds the slot parameters and asks HiAdSplash whether the slot can be served; if not,
        // it navigates at once without configuring the view. Otherwise the listener navigates on
        // failure or dismissal, and on load it hides the full cover and schedules the forced jump.
        final HiAdSplash instance = HiAdSplash.getInstance(this);
        instance.setSloganDefTime(AD_MAX_SHOW_DURATION);
        AdSlotParam.Builder builder = new AdSlotParam.Builder();
        List<String> testSlotIds = new ArrayList<>(1);
        testSlotIds.add("YOUR_PPS_AD_SLOT_ID");
        AdSlotParam adSlotParam = builder.setAdIds(testSlotIds)
                .setDeviceType(4)
                .setOrientation(1)
                .setTest(Utils.isMeDev()).build();
        boolean available = instance.isAvailable(adSlotParam);
        if (!available) {
            gotoNextPage();
            LogUtils.d(TAG, "pps ad unAvailable");
            return;
        }
        splashAdView.setAdSlotParam(adSlotParam);
        splashAdView.setSloganResId(R.drawable.ic_welcome_sort);
        splashAdView.setLogo(findViewById(R.id.icon));
        splashAdView.setLogoResId(R.drawable.icon);
        splashAdView.setMediaNameResId(R.string.app_name);
        splashAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.v(TAG, "onAdFailedToLoad: " + errorCode);
                mHasLoaded = true;
                gotoNextPage();
            }

            @Override
            public void onAdLoaded() {
                LogUtils.d(TAG, "onAdLoaded");
                mAdIgnoreTv.setAlpha(1);
                mHasLoaded = true;
                ViewUtils.setViewVisible(mFullCoverIv, View.GONE);
                SplashActivity.this.mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN_FORCE, AD_MAX_SHOW_DURATION);
            }

            @Override
            public void onAdDismissed() {
                LogUtils.d(TAG, "onAdDismissed");
                gotoNextPage();
            }
        });
        splashAdView.loadAd();
        // Safety timer: after mReqAdMaxTime, MSG_GO_MAIN navigates unless a listener callback has
        // already set mHasLoaded.
        SplashActivity.this.mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, mReqAdMaxTime);
    }

    /**
     * The runnable is posted rather than run, so a cover tap can still cancel it; a non-null
     * mOpenCoverBean is enough for the longer delay, even when its file failed the check in
     * loadOpenCover.
     */
    private void loadAdOrSplash(Runnable runnable) {
        mHandler.postDelayed(runnable, mOpenCoverBean != null ? 1000 : 100);//mOpenCoverBean != null 时展示开屏动画后延时跳转
    }

    private void loadSplashCover() {
        if (mSplashCoverBean == null || !FileUtils.checkFileValidity(mSplashCoverBean.path))
            return;
        if (mSplashCoverBean.isFullLayout()) {
            ImageLoaderUtil.displayImage(mSplashCoverBean.path, mFullCoverIv);
            mFullCoverIv.setVisibility(View.VISIBLE);
        } else {
            ImageLoaderUtil.displayImage(mSplashCoverBean.path, mCoverIv);
        }
        isLoadSplashCover = true;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages that arrive after finish() are dropped, so a queued jump cannot start a second
        // activity.
        if (isFinishing())
            return;
        super.handleMessage(msg);
        // MSG_GO_MAIN defers to mHasLoaded: once an ad has loaded or failed, its own callbacks
        // drive navigation.
        if (msg.what == MSG_GO_MAIN) {
            if (!mHasLoaded)
                gotoNextPage();
        } else if (msg.what == MSG_GO_MAIN_FORCE) {
            gotoNextPage();
        } else if (msg.what == MSG_GO_MAIN_CHECK) {
            if (isVisible) {
                gotoNextPage();
            }
        }
    }

    private void removeForceGotoNext() {
        mHandler.removeMessages(MSG_GO_MAIN_FORCE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // An ad that loaded or failed while the page was paused, or the return from a cover's
        // link, navigates here instead.
        // jumpWhenCanClick clears the flag, so this fires at most once.
        if (mHasLoaded) {
            jumpWhenCanClick();
        }
    }

    /**
     * Order: directories first, then the version request, the background task, and finally the
     * timeout that bounds the version request.
     */
    private void canDoNext() {
        mkdirs();
        checkNewVersion();
        RunCheckTask.startWork(MeiApplication.getContext());
        mHandler.postDelayed(mCheckOutMaxTimeRunnable, CHECK_VERSION_REQ_MAX_DURATION);
    }

    @Override
    protected void onCompleted(int reqCode) {
        super.onCompleted(reqCode);
        // Only the version request code removes the timeout; completion of any other request
        // leaves it armed.
        if (reqCode == RequestAction.REQ_DO_GET_NEW_VERSION) {
            mHandler.removeCallbacks(mCheckOutMaxTimeRunnable);
        }
    }

    /**
     * Does nothing once finishing. Otherwise it cancels the pending version request by its call
     * id, if one exists, and continues with doNext as if the check had finished.
     */
    private Runnable mCheckOutMaxTimeRunnable = () -> {
        if (isFinishing())
            return;
        LogUtils.v(TAG, "check version timeout , skip..");
        if (mCheckVersionReq != null)
            HttpUtils.get().cancelRequest(mCheckVersionReq.getCallId());
        doNext();
    };

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    /**
     * Request code 153 must match the code that onPermissionDenied tests. When autoReqPermissions
     * returns true, the flow proceeds at once; otherwise it resumes from the permission callbacks.
     */
    private boolean attemptMkDirs() {
        if (EasyPermission.autoReqPermissions(this, 153, this.getString(R.string.splash_check_permission),
                Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            canDoNext();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermission, which reports back through
        // onPermissionGranted or onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Returns a {type, id} pair from the launching Intent: taken from a URI's action query
     * parameter, else the pushType string-array extra, else PushUtils parsing of the extraMap
     * extra. It returns null when none of these applies, including a URI that has no action
     * parameter.
     */
    private String[] getActions(Intent intent) {
        Uri uri = intent.getData();
        LogUtils.v(TAG, "uri:" + uri);
        if (uri != null) {
            LogUtils.v(TAG, "//从浏览器?uri != null");
            String action = uri.getQueryParameter("action");
            if (!TextUtils.isEmpty(action)) {
                // An action not listed here leaves type at -1, so result stays a two-element array
                // of nulls, which gotoNextPage ignores.
                int type = -1;
                String[] result = new String[2];
                switch (action) {
                    case "openTimeMachine":
                        type = 1;
                        break;
                    case "viewPerson":
                        type = 2;
                        break;
                    case "openFm":
                        type = 3;
                        break;
                    case "openSpaceContent":
                        type = 5;
                        break;
                    case "jumpSpaceStation":
                        type = 4;
                        break;
                    case "joinTopic":
                        type = 6;
                        break;
                    case "viewTask":
                        type = 0;
                        break;
                    case "openTopicContent":
                        type = 7;
                        break;
                }
                // Example: ?action=viewPerson&uid=42 gives type 2 and {"TYPE_VIEW_USER", "42"};
                // with uid missing it gives {"UN_KNOW", null}.
                switch (type) {
                    case 0:
                        result = toPushTypeValue("VIEW_TASK", uri.getQueryParameter("task_id"), "UN_KNOW");
                        break;
                    case 1:
                        result = toPushTypeValue("TYPE_PUSH_TC", uri.getQueryParameter("broadcastId"), "UN_KNOW");
                        break;
                    case 2:
                        result = toPushTypeValue("TYPE_VIEW_USER", uri.getQueryParameter("uid"), "UN_KNOW");
                        break;
                    case 3:
                        result = toPushTypeValue("TYPE_VIEW_FM", uri.getQueryParameter("albumId"), "UN_KNOW");
                        break;
                    case 4:
                        result = toPushTypeValue("VIEW_SPACE_STATION", uri.getQueryParameter("id"), "UN_KNOW");
                        break;
                    case 5:
                        result = toPushTypeValue("VIEW_SPACE_CONTENT", uri.getQueryParameter("id"), "UN_KNOW");
                        break;
                    case 6:
                        result = toPushTypeValue("VIEW_TOPIC_HOME", uri.getQueryParameter("id"), "UN_KNOW");
                        break;
                    case 7:
                        // Only the type values 12 and 10 map to a target; any other value leaves
                        // result as two nulls.
                        String nId = uri.getQueryParameter("id");
                        String type2 = uri.getQueryParameter("type");
                        if ("12".equals(type2)) {//话题内容
                            result = toPushTypeValue("VIEW_TOPIC_CONTENT", nId, "UN_KNOW");
                        } else if ("10".equals(type2)) {//时间机器微空间内容详情页
                            result = toPushTypeValue("VIEW_SPACE_CONTENT", nId, "UN_KNOW");
                        }
                        break;
                }
                return result;
            }
        } else if (intent.hasExtra("pushType")) {
            LogUtils.v(TAG, "pushType\")) {//推送消息?");
            String[] pushTypes = intent.getStringArrayExtra("pushType");
            LogUtils.v(TAG, "pushTypes:" + Arrays.toString(pushTypes));
            return pushTypes;
        } else if (intent.hasExtra("extraMap")) {
            return PushUtils.handlePush(intent.getStringExtra("extraMap"));
        }

        return null;
    }

    // id 为空时返回 {默认类型, null}
    private String[] toPushTypeValue(String type, String id, String defaultType) {
        if (!TextUtil.isEmpty(id)) {
            return new String[]{type, id};
        }
        return new String[]{defaultType, null};
    }

    /**
     * Computes the remaining minimum-stay delay, then either dispatches a routed action and
     * finishes, or starts HomeActivity after that delay.
     */
    private void gotoNextPage() {
        LogUtils.v(TAG, "gotoNextPage...");
        // Example with mDelayMaxTime at 1000: 300 ms elapsed leaves 700 ms of delay, and 1500 ms
        // elapsed gives 0. A negative span is clamped to 0 first.
        long delay = System.currentTimeMillis() - mResumeTime;
        if (delay < 0)
            delay = 0;
        LogUtils.v(getTAG(), "页面停留时长:" + delay);
        if (delay > mDelayMaxTime) {
            delay = 0;
        } else {
            delay = mDelayMaxTime - delay;
        }
        LogUtils.v(getTAG(), "delay:" + delay);

        String[] actions = getActions(getIntent());
        LogUtils.v(TAG, "actions:" + Arrays.toString(actions));
        // Routed actions finish the splash without opening the home page; types that match no case
        // fall through to it.
        if (actions != null && actions[0] != null) {
            boolean hasActions = false;
            switch (actions[0]) {
                case "TYPE_PUSH_TC":
                    PushUtils.viewTcDetail(this, actions[1]);
                    hasActions = true;
                    break;
                case "TYPE_VIEW_USER":
                    PushUtils.viewUser(this, actions[1]);
                    hasActions = true;
                    break;
                case "TYPE_VIEW_FM":
                    PushUtils.viewFM(this, actions[1]);
                    hasActions = true;
                    break;
                case "VIEW_TASK":
                    PushUtils.viewTask(this, actions[1]);
                    hasActions = true;
                    break;
                case "checkVersion":
                    PushUtils.checkVersion(this);
                    hasActions = true;
                    break;
                case "richGetLove":
                    PushUtils.viewRichList(this);
                    hasActions = true;
                    break;
                case "VIEW_SPACE_STATION":
                    PushUtils.viewActivity(this, "id", actions[1], AppConfigUtils.get().getSpaceHomePageClass(actions[1]));
                    hasActions = true;
                    break;
                case "VIEW_SPACE_CONTENT":
                    PushUtils.viewActivity(this, new String[]{"articleId", "type"}, new String[]{actions[1], "10"}, SpaceContentDetailActivity.class);
                    hasActions = true;
                    break;
                case "VIEW_TOPIC_CONTENT":
                    PushUtils.viewActivity(this, new String[]{"articleId", "type"}, new String[]{actions[1], "12"}, SpaceContentDetailActivity.class);
                    hasActions = true;
                    break;
                // These two cases leave hasActions false, so after starting their screen execution
                // continues and HomeActivity is launched as well.
                case "TYPE_VIEW_MY_FANS":
                    HeByFocusListActivity.toNative(getContext(), UserUtils.getUserId(getContext()), HeByFocusListActivity.TYPE_FANS);
                    break;
                case "VIEW_TOPIC_HOME":
                    PushUtils.viewActivity(this, "id", actions[1], TopicListActivity.class);
                    break;
            }
            if (hasActions) {
                finish();
                return;
            }
            LogUtils.v(TAG, "hasActions:" + hasActions);
        }

        // The launching Intent itself is retargeted, so its data and extras travel to HomeActivity
        // along with FLAG_ACTIVITY_CLEAR_TOP.
        Intent mainIntent = getIntent();
        if (mainIntent == null)
            mainIntent = new Intent();
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.setClass(this, HomeActivity.class);
        String taskId = getIntent().getStringExtra("task_id");
        if (!TextUtils.isEmpty(taskId)) {
            mainIntent.putExtra("task_id", taskId);
        }

        ActivityUtils.startActivity(SplashActivity.this, mainIntent, delay, true);
    }

    @Override
    public void onDestroy() {
        // Clears the version timeout and all three navigation messages, so none of them fires
        // after destruction.
        super.onDestroy();
        mHandler.removeCallbacks(mCheckOutMaxTimeRunnable);
        mHandler.removeMessages(MSG_GO_MAIN_FORCE);
        mHandler.removeMessages(MSG_GO_MAIN);
        mHandler.removeMessages(MSG_GO_MAIN_CHECK);
        releaseAd();
    }

    private void releaseAd() {
    }

    private void mkdirs() {
        FileUtils.initDir();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The skip button navigates first, then dispatches the skip log event.
            case R.id.skip_tv:
                gotoNextPage();
                LogsHelp.dispatchLog(getContext(), LogBuild.genAdSkip("YOUR_AD_ID"));
                break;
            case R.id.cover_iv:
            case R.id.full_cover_iv:
                // Utils.getNotNullValue is given the splash cover first, then the open cover; a
                // bean with no URL makes the tap do nothing.
                SplashCoverBean bean = Utils.getNotNullValue(new SplashCoverBean[]{mSplashCoverBean, mOpenCoverBean});
                if (bean == null || TextUtil.isEmpty(bean.getUrl()))
                    break;
                // The forced jump and the delayed jump are cancelled, so the web page is not
                // covered by an automatic move to the home page; back from it, onResume moves on.
                removeForceGotoNext();
                mHandler.removeCallbacks(mGotoNextRunnable);
                mHasLoaded = true;
                WebActivity.toNative(getContext(), bean.getUrl(), true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left with the back key before it routes
        // onward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> list) {
        // Any grant re-runs the storage check, which proceeds only once storage access is held.
        attemptDoInitDir();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> list) {
        // A denial of phone state alone still proceeds, because attemptDoInitDir needs only
        // storage. Otherwise a dialog sends the user to the app settings and finishes the splash
        // 1.5 s later.
        if (requestCode == 153) {
            if (attemptDoInitDir()) {
                return;
            }
            RequestPermisDialog dialog = new RequestPermisDialog(this, false);
            dialog.setContent(getString(R.string.please_allow_permission, "存储和电话")).setConfirmBtnText("去开启").setConfirmClickEvent(v -> {
                Utils.startAppDetailSettings(SplashActivity.this);
                mHandler.postDelayed(() -> finish(), 1500);
            });
            dialog.show();
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE gates canDoNext; READ_PHONE_STATE is requested but not checked
     * here.
     */
    private boolean attemptDoInitDir() {
        if (EasyPermission.checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            canDoNext();
            return true;
        }
        return false;
    }
}
