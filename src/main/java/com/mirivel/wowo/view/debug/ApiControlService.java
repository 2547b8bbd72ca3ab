/*
 * Debug service that shows a floating API-monitor view in an overlay window and drives it through
 * intents. onCreate records the status bar height and adds the overlay. It then asks the server
 * whether this device may still use debugging, and stops itself on a non-network failure. Static
 * helpers start the service with an action string, and onStartCommand dispatches that action to
 * the view. The static sViewMode is shared across callers: switchLock toggles it between 0 and 2,
 * and mode 2 blocks automatic minimizing.
 */
package com.mirivel.wowo.view.debug;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.services.BaseService;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.debug.view.ApiControlView;

public class ApiControlService extends BaseService {

    /**
     * Modes 0 and 1 allow auto-minimizing and 2 locks it; createView resets it to 0.
     */
    public static int sViewMode = 0;

    private ApiControlView mApiControlView;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private int statusBarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        createView();
        checkAuthOver();
    }

    private void checkAuthOver() {
        HttpReq.doHttp(RequestManage.newAllowVisitDebugReq(this), new HttpReq.ReqResponse() {
            @Override
            public void onCache(int action, String response) {
            }

            @Override
            public void onSuccess(int action, String response) {

            }

            @Override
            public void onFailure(int action, String errorCode, String errorMsg, String response) {
                // Network errors are ignored so a dropped connection does not end the session; any
                // other failure is treated as expired permission.
                if (!ResponeErrorCode.isNetError(errorCode)) {
                    ToastUtil.refreshToast("你的设备测试权限已到期,将关闭API监控服务");
                    ApiControlService.stop(ApiControlService.this);
                }
            }
        });
    }

    private void createView() {
        // Removes any earlier overlay first, so calling createView again never stacks two views.
        clear();
        // From Android 6.0, overlay windows need the user's draw-over-apps grant; without it no
        // view is added, the view fields stay null, and later updates and switches do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            ToastUtil.refreshToast("请开启卧卧悬浮框权限");
            return;
        }

        sViewMode = 0;

        Context mContext = MeiApplication.getContext();

        mApiControlView = new ApiControlView(this);

        mApiControlView.setOnEvent(new ApiControlView.OnEvent() {
            @Override
            public void onDismiss() {
                clear();
                stopSelf();
            }

            @Override
            public void onLocalChange(int rawX, int rawY) {
                // Guards against move events arriving after clear has nulled the window manager
                // and view.
                if (windowManager != null && mApiControlView != null) {
                    params.x = rawX;
                    // Raw touch coordinates include the status bar, so its height is subtracted:
                    // rawY 300 with a 72 px bar gives y 228.
                    params.y = rawY - statusBarHeight;//状态栏用来做通知条
                    windowManager.updateViewLayout(mApiControlView, params);  //刷新显示
                    // Remembered so a recreated overlay reopens at the same spot; clear resets
                    // only the view fields, so these survive it.
                    lastX = params.x;
                    lastY = params.y;
                }
            }

            private boolean mIsFocusAble = false;

            @Override
            public void onInoutDone(boolean inPutMode) {
                LogUtils.v(TAG, "onInoutDone:" + inPutMode);
                mIsFocusAble = inPutMode;
                // Dropping FLAG_NOT_FOCUSABLE lets the overlay's text fields take key focus and
                // bring up the soft keyboard; restoring it hands key input back to the window
                // underneath.
                if (inPutMode) {//允许输入框获取焦点并通知输入法
                    params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                } else {
                    params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
                windowManager.updateViewLayout(mApiControlView, params);
            }

            @Override
            public boolean isFocusAble() {
                return mIsFocusAble;
            }
        });

        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        /*
          类型
          8.0及更高版本使用TYPE_APPLICATION_OVERLAY
          低版本使用8.0中已废弃的类型
         */
        //设置图片格式，效果为背景透明
        params.format = PixelFormat.TRANSLUCENT;
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //低版本为弹窗
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //以屏幕左上角为原点，设置x、y初始值
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // A stored position of zero counts as unset: x then starts at 0 and y at 50 dp from the
        // top.
        params.x = lastX == 0 ? 0 : lastX;
        params.y = lastY == 0 ? DisplayUtil.dip2px(this, 50) : lastY;
        //设置悬浮框大小 = 包裹内容
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //显示悬浮窗
        windowManager.addView(mApiControlView, params);
    }

    /**
     * 让悬浮窗显示新的请求日志
     */
    public static void update(Context context, ApiReqLog log) {
        final Intent intent = new Intent(context, ApiControlService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra("log", log);
        context.startService(intent);
    }

    public static final String ACTION_UPDATE = "update";

    private static final String ACTION_STOP = "me.wcy.music.ACTION_STOP";

    /**
     * Turns off request monitoring and stores 0 under the apiControl setting before asking the
     * running service to close.
     */
    public static void stop(Context context) {
        LogUtils.CONTROL_API_REQ = false;
        SharePreferenceUtil.putEnvInt(context, "apiControl", 0);
        sendAction(context, ACTION_STOP);
    }

    public static void switchMin(Context context) {
        // Does nothing unless monitoring is on and sViewMode allows auto-minimizing, so a locked
        // view stays expanded.
        if (LogUtils.CONTROL_API_REQ && canAutoSwitchMinMode()) {
            sendAction(context, ACTION_SWITCH_MIN);
        }
    }

    public static final String ACTION_SWITCH_MIN = "switchMin";


    public static void sendAction(Context context, String action) {
        final Intent intent = new Intent(context, ApiControlService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    private int lastX;
    private int lastY;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_STOP:
                        close();
                        break;
                    case ACTION_UPDATE:
                        ApiReqLog data = (ApiReqLog) intent.getSerializableExtra("log");
                        if (data != null) {
                            updateView(data);
                        }
                        break;
                    case ACTION_SWITCH_MIN:
                        switchMin();
                        break;
                }
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY;
    }

    private void updateView(ApiReqLog data) {
        if (mApiControlView != null) {
            mApiControlView.showLog(data);
        }
    }

    private void switchMin() {
        if (mApiControlView != null) {
            mApiControlView.switchMin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }

    /**
     * Lets the view release its own resources before removeViewImmediate detaches it
     * synchronously; both fields are then nulled even if no view was added.
     */
    private void clear() {
        if (windowManager != null) {
            if (mApiControlView != null) {
                mApiControlView.onDestroy();
                windowManager.removeViewImmediate(mApiControlView); //销毁
            }
        }
        mApiControlView = null;
        windowManager = null;
    }


    /**
     * Any mode other than 2, including 1, becomes 2, and 2 goes back to 0.
     */
    public static void switchLock() {
        if (sViewMode == 2) {
            sViewMode = 0;
        } else {
            sViewMode = 2;
        }
    }

    public static boolean canAutoSwitchMinMode() {
        if (sViewMode == 2) {
            return false;
        }
        if (sViewMode == 0 || sViewMode == 1) {
            return true;
        }
        return false;
    }
}
