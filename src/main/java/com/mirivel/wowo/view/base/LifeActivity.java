/*
 * Base activity that hooks shared behaviour into the lifecycle. onCreate reads the debug flag.
 * onResume and onPause report to MobclickAgent, add or remove the activity in ActivityUtils under
 * TAG, and resume or pause play control when its state is 1. onDestroy undoes whatever the opt-in
 * helpers set up: the login receiver, EventBus, the life listener, disposables and the share API.
 * Each helper records what it registered in a field, so teardown only releases what was actually
 * set up. The class also provides a lazily created loading dialog, a hidden three-finger debug
 * gesture, and status bar and window helpers; the fullscreen mode also drives
 * adjustTopLayoutParams.
 */
package com.mirivel.wowo.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.fm.service.PlayControlService;
import com.mirivel.wowo.libaray.language.MultiLanguageUtil;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.LoadingDialog;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.StatusBarUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.debug.ApiControlService;
import com.mirivel.wowo.view.debug.DebugActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity
 * 支持
 * 滑动dismiss处理 layout 处理
 * 友盟统计
 * StatusBar 处理
 */
public class LifeActivity extends AppCompatActivity implements DragDismissLayout.OnDragListen, DragDismissLayout.OnCheckCanScrollListen {

    /**
     * Set during construction through the overridable getTAG, so by default it is the runtime
     * subclass's simple name, such as "MainActivity". It is also the key passed to
     * ActivityUtils.putActivity and removeActivity, so instances of the same class share one key.
     */
    public String TAG = getTAG();

    /**
     * Created lazily by addDisposable and disposed in onDestroy, which cancels every subscription
     * added during the activity's life.
     */
    protected CompositeDisposable mDisposable;

    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    /**
     * Created on the first showDialog call and reused after that; dismissDialog and finish act on
     * it only once it exists.
     */
    protected LoadingDialog mBaseActivityDiaLog;
    protected boolean mRegisterEventBus = false;
    /**
     * Registers this activity with the default EventBus and sets the flag so that onDestroy
     * unregisters it; activities that never call this are never unregistered.
     */
    protected void registerEventBus(IMessageEvent event) {
        mRegisterEventBus = true;
        EventBus.getDefault().register(this);
    }

    // 友盟分享
    private boolean mUseUMengShare = false;
    /**
     * Opt-in switch: once set, onActivityResult forwards results to UMShareAPI and onDestroy
     * releases it; call it before either of those runs.
     */
    protected void useUMengShare() {
        this.mUseUMengShare = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.v(TAG, "onCreate");

        // 设置调试
        this.mIsDebugMode = "true".equals(SharePreferenceUtil.getEnvValue(getContext(), "open_debug"));
    }

    /**
     * A null disposable is ignored, and the composite is created on first use, so activities
     * without Rx work never allocate one.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    /**
     * Holds only the most recent receiver from registerLoginChangeListen, because onDestroy
     * unregisters whatever this field points to.
     */
    protected LoginChangeReceiver mLoginChangeReceiver;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mUseUMengShare) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so resources and strings resolve in
        // the language chosen through MultiLanguageUtil.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    /**
     * Wraps this activity in a DragDismissLayout with the given direction and makes the activity
     * both the scroll-check and drag listener, so subclasses customise the behaviour by overriding
     * onDragCanScroll, onDragAlphaChange and onDragFinish.
     */
    protected DragDismissLayout  setDragDismissMode(int scrollDirection) {
        DragDismissLayout layout = new DragDismissLayout(this);
        layout.attachTo(this);
        layout.setScrollDirection(scrollDirection);
        layout.setOnCheckCanScrollListen(this);
        layout.setOnDragListen(this);
        return layout;
    }

    protected void setWowoBarTitle(String title) {
        WowoBar wowobar = findViewById(R.id.wowobar);
        wowobar.mTitleTv.setText(title);
    }

    /**
     * True only when ActivityUtils reports this instance as its last activity, which follows the
     * put in onResume and the remove in onPause.
     */
    public boolean isVisible() {
        return this == ActivityUtils.getLastActivity();
    }

    @Override
    public boolean onDragAlphaChange(DragDismissLayout layout, float alpha) {
        return false;
    }

    @Override
    public boolean onDragCanScroll(MotionEvent event) {
        return true;
    }

    @Override
    public void onDragFinish(boolean dismiss) {

    }

    /**
     * True when PtrDefaultHandler says the view cannot scroll further up, so a drag should start
     * only once the content is at its top.
     */
    public boolean canDragScroll(View scrollView) {
        return !PtrDefaultHandler.canChildScrollUp(scrollView);
    }

    /**
     * Time of the latest ACTION_DOWN; the debug gesture measures its hold time from here.
     */
    private long mDebugTouchMills = 0L;
    private boolean mIsDebugMode = false;
    private boolean mCanToDebugPage = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every new touch first notifies ApiControlService and PlayControlService and restarts the
        // hold timer, whether or not debug mode is on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ApiControlService.switchMin(this);

            PlayControlService.outViewTouch(this);

            mDebugTouchMills = System.currentTimeMillis();
        }

        if (mIsDebugMode) {

            // Example: a finger goes down at t=0, then three fingers move at t=1200 ms; 1200 >
            // 1000 arms the gesture and shows a toast. A move at t=800 ms does nothing.
            if (ev.getPointerCount() == 3 && MotionEvent.ACTION_MOVE == ev.getAction()) {

                long now = System.currentTimeMillis();

                if (now - mDebugTouchMills > 1000) {
                    ToastUtil.refreshToast("\u677e\u5f00\u8fdb\u5165\u8c03\u8bd5\u9875");
                    mCanToDebugPage = true;
                }
            }

            // The flag stays armed until the final ACTION_UP, which opens DebugActivity and clears
            // the flag.
            if (mCanToDebugPage && MotionEvent.ACTION_UP == ev.getAction()) {
                DebugActivity.toNative(this, true);
                mCanToDebugPage = false;
                // Returning true consumes this up event, so no child view receives it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.v(TAG, "onResume");
        MobclickAgent.onResume(this);
        // Registered while resumed and removed in onPause, so isVisible reflects the foreground
        // activity.
        ActivityUtils.putActivity(TAG, this);


        // 播放控制状态为 1 时恢复播放控制
        if (AudioPlayer.get().playControlState == 1) {
            PlayControlService.resume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.v(TAG, "onPause");
        MobclickAgent.onPause(this);

        ActivityUtils.removeActivity(TAG);

        // Mirrors onResume: play control is paused only while its state is 1.
        if (AudioPlayer.get().playControlState == 1) {
            PlayControlService.pause(this);
        }
    }

    @Override
    public void finish() {
        // Dismisses before super.finish because dismissDialog does nothing once isFinishing is
        // true.
        dismissDialog();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each release step runs only if the matching opt-in set it up, so activities that never
        // registered anything skip them all.
        if (mLoginChangeReceiver != null) {
            unregisterReceiver(mLoginChangeReceiver);
        }

        if (mRegisterEventBus) {
            EventBus.getDefault().unregister(this);
        }

        if (mOnLifeListen != null) {
            mOnLifeListen.onDestroy();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        if (this.mUseUMengShare) {
            UMShareAPI.get(this).release();
        }
        LogUtils.v(TAG, "onDestroy");


    }

    protected void registerLoginChangeListen(LoginChangeReceiver.OnLoginChange onLoginChange) {
        // Calling this again replaces the stored receiver, and only the last one is unregistered
        // in onDestroy; call it at most once per activity.
        mLoginChangeReceiver = new LoginChangeReceiver(onLoginChange);
        registerReceiver(mLoginChangeReceiver, LoginChangeReceiver.getLoginChangeFilter());
    }

    /**
     * dismiss Activity Dialog
     */
    public void dismissDialog() {
        // Returns early if the dialog was never created, is not showing, or the activity is
        // finishing. Otherwise it dismisses on the UI thread, posting through runOnUiThread when
        // called from another thread.
        if (mBaseActivityDiaLog == null) {
            return;
        }
        if (!mBaseActivityDiaLog.isShowing()) {
            return;
        }
        if (isFinishing() ) {
            return;
        }
        if (isUiThread()) {
            mBaseActivityDiaLog.dismiss();
        } else {
            runOnUiThread(() -> {
                mBaseActivityDiaLog.dismiss();
            });
        }
    }

    /**
     * show BaseActivity mBaseActivityDiaLog
     */
    public void showDialog() {
        // isCheckModeDialog is checked only when the dialog is first built, so overriding it has
        // no effect on a dialog that already exists.
        if (mBaseActivityDiaLog == null) {
            mBaseActivityDiaLog = new LoadingDialog(this);
            if (isCheckModeDialog()) {
                mBaseActivityDiaLog.setCheckMode();
            }
        }
        if (mBaseActivityDiaLog.isShowing()) {
            return;
        }
        if (isFinishing() ) {
            return;
        }
        if (isUiThread()) {
            mBaseActivityDiaLog.show();
        } else {
            runOnUiThread(() -> {
                mBaseActivityDiaLog.show();
            });
        }
    }

    public boolean isCheckModeDialog() {
        return false;
    }

    protected boolean isUiThread() {
        // Treats the current thread as the UI thread when its name is "main", ignoring case.
        return "main".equalsIgnoreCase(Thread.currentThread().getName());
    }

    /**
     * 设置白底黑字
     *
     * @return 是否成功
     * 该方法仅设置一般沉浸式编程，如果需要其他，请在外部另实现
     */
    public boolean setWhileMode() {
        // Subclasses can opt out through canSetWhileMode. The status bar is painted white only
        // when StatusBarUtil succeeds, and that result is returned.
        if (!canSetWhileMode()) {
            return false;
        }
        boolean result = StatusBarUtil.setTransparencyBarWithColorStateBar(this);
        if (result) {
            setWindowStatusBarColor(Color.WHITE);
        }
        return result;
    }

    protected boolean canSetWhileMode() {
        return true;
    }

    protected String getIntentStringValue(String name) {

        // Returns null when the extra is absent, instead of the empty default some callers might
        // expect.
        if (getIntent().hasExtra(name)) {
            return getIntent().getStringExtra(name);
        }
        return null;
    }

    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public List<String> getStringList(int resId) {
        String[] stringArray = getStringArray(resId);
        if (stringArray != null) {
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove items.
            return Arrays.asList(stringArray);
        }
        return null;
    }


    protected boolean setTranslucentState() {
        // Adds translucent status and navigation flags on API 21 and above; returns false below
        // that and leaves the window unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            return true;
        }
        return false;
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色
     */
    protected boolean setWindowStatusBarColor(int color) {
        // Status bar colour can be set only from API 21; the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // flag is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            return true;
        }
        return false;
    }

    protected void setStatusTopColor() {
        setWindowStatusBarColor(getResources().getColor(com.mirivel.wowo.R.color.top_title_color));
    }

    protected void setFullscreen(boolean transparencyBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, content is laid out behind a transparent status bar, and
            // needReadJustTopY is set so adjustTopLayoutParams pads top views. The transparencyBar
            // call runs on any version.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 设置透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            needReadJustTopY = true;
        }
        if (transparencyBar) {
            StatusBarUtil.setTransparencyBarWithColorStateBar(this);
        }
    }

    protected void setNoStatusBarAndFullScreen() {
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, so call this early in onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void setInScreenWithNoLimits() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    protected void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets the fullscreen bit and keeps the other window flags; showStatusBar clears only that
        // bit.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    protected void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * True only after setFullscreen has run on API 21 or above; adjustTopLayoutParams does nothing
     * while it is false.
     */
    protected boolean needReadJustTopY = false;

    /**
     * Adds the status bar height to a fixed current height on every call, so call it once per view.
     * Example: a height of 48 with a 24 status bar becomes 72, and a second call makes 96.
     */
    protected void adjustTopLayoutParams(View top) {
        if (needReadJustTopY) {
            ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
            if (layoutParams == null || layoutParams.height < 0) {
                // No layout params yet means the view has not been laid out, and a
                // MATCH_PARENT or WRAP_CONTENT height has no number to add to, so it is left
                // untouched.
                return;
            }
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            layoutParams.height += statusBarHeight;
            top.setLayoutParams(layoutParams);
        }
    }

    /**
     * A single destroy listener: setOnLifeListen replaces any earlier one, and onDestroy notifies
     * it after the EventBus cleanup.
     */
    public interface OnLifeListen {
        void onDestroy();
    }

    private OnLifeListen mOnLifeListen;

    public void setOnLifeListen(OnLifeListen onLifeListen) {
        this.mOnLifeListen = onLifeListen;
    }

    /**
     * Both accessors return this activity, so code shared with fragments can call getActivity or
     * getContext the same way.
     */
    public Activity getActivity() {
        return this;
    }

    public Activity getContext() {
        return this;
    }
}
