/*
 * Routes HTTP replies for a request action back onto the main thread: doHttpRequest sends a
 * RequestBean, parses success and cache bodies with the subclass parseJson, and delivers results
 * through WeakHandler, which calls handleMessage and then onCompleted. Failures are posted through
 * switch2UiThreadOnFailure, which picks between onEmpty, a warning dialog from Utils, and
 * onFailure with its retry dialog or toast. Cached data a subclass accepts marks its action in a
 * set, and the empty, failure and toast paths check that mark to stay quiet. Window mode is chosen
 * at creation, instance state is not saved by default, and the soft keyboard is shown or hidden on
 * request.
 */
package com.mirivel.wowo.view.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.mirivel.wowo.R;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public abstract class BaseNetActivity extends LifeActivity {

    /**
     * Value put in Message.arg1 so isCacheMessage can tell cache-built messages from network
     * replies.
     */
    public final static int ACTION_CACHEDATA = 9008;
    /**
     * Actions whose cached data has already been shown; created on the first record, and
     * isCacheHandled with removeIfTrue consumes entries.
     */
    protected HashSet<Integer> mCacheHandledAction;
    protected InputMethodManager mImm;

    /**
     * Created in onCreate; it refers to the activity only through a WeakReference, so queued
     * replies do not keep a closed screen reachable.
     */
    protected WeakHandler mHandler = null;
    private WowoBar mWowoBar;
    protected String mCurrentUserId;

    public boolean isSupportDragMode() {
        return false;
    }

    /**
     * @return 默认拖动方式
     */
    public int onGetSupportDragMode() {
        return DragDismissLayout.SCROLL_RIGHT;
    }


    private boolean mIsSupportDragMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is stored first because canSetWhileMode reads it when the window mode is
        // applied.
        mIsSupportDragMode = isSupportDragMode();
        if (!mIsSupportDragMode)//不支持拖拽模式,设置正常模式
            setWhileMode();
        else {//支持拖拽模式,设置全屏状态 && 拖拽模式为上/下/左/右
            setFullscreen(true);
            setDragDismissMode(onGetSupportDragMode());
        }
        //not save instance
        super.onCreate((!onNeedSaveInstanceState()) ? null : savedInstanceState);
        mHandler = new WeakHandler(this);
        // The user id is read once here, so a later change of the stored value is not seen by this
        // instance.
        mCurrentUserId = Common.get(this, "commonUserId");
    }

    protected boolean onNeedSaveInstanceState() {
        return false;
    }

    /**
     * Looks the bar up once and caches it; if the layout has no such view, null is returned and
     * the lookup repeats on the next call.
     */
    protected WowoBar findWowoBar() {
        if (mWowoBar == null) {
            mWowoBar = (WowoBar) findViewById(R.id.wowobar);
        }
        return mWowoBar;
    }


    /****
     * 不支持设置拖拽模式时候白色状态栏
     * @return
     */
    @Override
    protected boolean canSetWhileMode() {
        return !mIsSupportDragMode && super.canSetWhileMode();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // By default nothing is saved, which matches onCreate handing null to the superclass.
        if (!onNeedSaveInstanceState())//不做持久化
            return;
        super.onSaveInstanceState(outState);
    }


    public void showDialog(RequestBean request) {
        super.showDialog();
    }

    /**
     * Http request, onFailure doAction
     *
     * @param req request
     */
    public void doHttpRequest(final RequestBean req) {
        // The loading dialog opens only when the request asks for it; the tag set next lets
        // onDestroy cancel every request from this screen.
        if (req.showLoading) {
            showDialog(req);
        }
        req.setTag(getTAG());
        HttpReq.doHttpRequest(req, new HttpReq.ReqResponse() {
            @Override
            public void onFailure(int action, String code, String error, String cacheData) {
                // The action passed on is the request's own action, not the callback argument.
                switch2UiThreadOnFailure(req.action, code, error, cacheData);
            }

            @Override
            public void onSuccess(int action, String data) {
                try {
                    Object dt = parseJson(action, data);
                    // The parsed object goes to mHandler with the action as what, so on the main
                    // thread WeakHandler calls handleMessage and then onCompleted.
                    Message msg = Message.obtain(mHandler, action, dt);
                    msg.sendToTarget();
                    // Queued behind the message, so the cache mark for this action is cleared only
                    // after the real data has been handled.
                    mHandler.post(() -> isCacheHandled(action, true));
                } catch (Exception e) {//客户端数据格式错误
                    e.printStackTrace();
                    // A parse exception is reported as a failure with code "1202", the client
                    // error text and the raw body as cacheData.
                    switch2UiThreadOnFailure(req.action, "1202", ResponeErrorCode.getClientError(), data);
                }
            }

            @Override
            public void onCache(int action, String data) {
                try {
                    Object o = parseJson(action, data);
                    // The action is marked only when the subclass's onCache returns true, making
                    // its cached data count as handled for later callbacks.
                    if (HttpReq.isValidCache(o)) {
                        //缓存数据处理 如果onCache返回true 表示代替真实数据回调
                        mHandler.post(() -> {
                            if (BaseNetActivity.this.onCache(action, o, data)) recordCacheHandled(action);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The default declines cached data, so no mark is recorded.
     */
    protected boolean onCache(int action, Object obj, String cacheData) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages and runnables keeps late replies from reaching the destroyed
        // screen; requests with this screen's tag are then cancelled.
        mHandler.removeCallbacksAndMessages(null);
        dismissDialog();
        HttpReq.cancelByTag(getTAG());
    }

    /**
     * 封装一下,免得{@link #onFailure(int, String, String)} 里面的dialog等回调的时候受生命周期约束issue
     *
     * @param action    http request action
     * @param errorCode error code
     * @param error     error msg
     * @param cacheData cache data
     */
    protected void switch2UiThreadOnFailure(final int action, final String errorCode, final String error, final String cacheData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Code "1009" goes to onEmpty rather than the error path.
                if ("1009".equals(errorCode)) {
                    onEmpty(action);
                } else {
                    // When checkOnFailureWarn returns true it has shown its own warning, so the
                    // action is only completed; otherwise onFailure runs.
                    if (!Utils.checkOnFailureWarn(BaseNetActivity.this, errorCode, error, new DialogFactory.OnSimpleEvent() {
                        @Override
                        public void confirm(BaseStyleDialog dialog) {
                            onHttpFailConfirm(action, errorCode, dialog);
                        }
                    })) {
                        onFailure(action, errorCode, error);
                    } else {//特别情况,直接完成数据加载
                        onCompleted(action);
                    }
                }
            }
        });
    }

    protected void onHttpFailConfirm(int action, String errorCode, BaseStyleDialog dialog) {
        dialog.dismiss();
    }

    /**
     * http onFailure
     *
     * @param action    http request action
     * @param errorCode error code
     * @param error     error msg
     */
    protected void onFailure(int action, String errorCode, String error) {
        // Checks run in order: closing screen, errors that handDateError takes over, cache already
        // shown, then dialog or toast.
        if (isFinishing()) return;//界面关闭,不去处理或弹出其他Dialog
        if (Utils.handDateError(this, errorCode, error)) {
            onCompleted(action);
            return;
        }//如果是登录凭证失效或在其他终端登录本账号之类的错误回调
        if (isCacheHandled(action, true)) {//接口请求失败后是否已处理了缓存数据,如果是可以直接返回
            return;
        }

        // Main-data failures show a retry dialog that outside touches cannot close; confirm
        // reloads the same action and cancel finishes the activity.
        if (isMainDataLoad(action)) {
            DialogFactory.createSimpleConfirmDialog(this, error, new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    //重试
                    loadData(action);
                    dialog.dismiss();
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    BaseNetActivity.this.finish();
                }
            }).setConfirmBtnText(getString(R.string.word_try_again)).setCanceledOnTouchOut(false).setONKeyListener(DisableBackKeyListener.newInstance()).show();
            onCompleted(action);
        } else {
            // Other actions show the error as a toast, skipped when the text is empty.
            if (!TextUtils.isEmpty(error))
                onNotifyToast(action, error);
            onCompleted(action);
        }
    }

    /**
     * 是否加载主要(主要为无法用异常提示的Dialog对话框形式暗示用户)数据失败
     *
     * @param action
     * @return
     */
    protected boolean isMainDataLoad(int action) {
        return false;
    }

    /**
     * http request success
     *
     * @param action request action
     * @param data   请求返回结果
     */
    protected abstract Object parseJson(int action, String data);

    /**
     * No-op by default; the retry dialog in onFailure calls it with the failed action.
     */
    protected void loadData(int action) {
    }


    protected void onEmpty(int action) {
        // An empty reply after cached data was shown is dropped without a toast.
        if (isCacheHandled(action, true)) {
            return;
        }
        onNotifyToast(action, ResponeErrorCode.getErrorMsg("1009"));
        onCompleted(action);
    }


    protected void handleCacheMessage(int action, Object data, boolean completed) {
        // Cache data passes through the normal handleMessage path tagged by genCacheMessage, the
        // action is then marked handled, and completed decides whether onCompleted also runs.
        handleMessage(genCacheMessage(action, data));
        recordCacheHandled(action);
        if (completed) onCompleted(action);
    }

    protected Message genCacheMessage(int action, Object data) {
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = data;
        msg.arg1 = ACTION_CACHEDATA;
        return msg;
    }

    protected boolean isCacheMessage(Message message) {
        return message != null && message.arg1 == ACTION_CACHEDATA;
    }

    protected void recordCacheHandled(int action) {
        if (mCacheHandledAction == null) {
            // The anonymous subclass only adds a log line on each removal.
            mCacheHandledAction = new HashSet<Integer>() {
                @Override
                public boolean remove(Object o) {
                    LogUtils.v(TAG, "remove:" + o);
                    return super.remove(o);
                }
            };
        }
        mCacheHandledAction.add(action);
    }

    protected boolean isCacheHandled(int action, boolean removeIfTrue) {
        // Example: after recordCacheHandled(5), isCacheHandled(5, false) returns true and keeps
        // the mark, while isCacheHandled(5, true) returns true and removes it, so a further call
        // returns false.
        boolean addHandle = mCacheHandledAction != null && mCacheHandledAction.contains(action);
        if (addHandle && removeIfTrue)
            mCacheHandledAction.remove(action);
        return addHandle;
    }

    protected void onNotifyToast(int action, String msg) {
        // Suppressed while the action still has a cache mark, or when the screen is hidden or
        // closing; this check does not consume the mark.
        if (!isCacheHandled(action, false) && isVisible() && !isFinishing()) {
            ToastUtil.refreshToast(msg);
        }
    }

    protected abstract void handleMessage(Message msg);

    /**
     * Every message WeakHandler delivers ends here, so overrides should call super to keep the
     * dialog closing.
     */
    protected void onCompleted(int action) {
        onDismissDialog(action);
    }

    public void onDismissDialog(int action) {
        super.dismissDialog();
    }

    protected boolean setNoStateView() {
        // The fullscreen flag is set only on Lollipop and later; the return value tells the caller
        // whether it was applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return true;
        }
        return false;
    }

    protected void hideSoftInput(View input) {
        // Views without a window token are skipped, since there is no window to hide the keyboard
        // from.
        if (input != null && input.getWindowToken() != null) {
            setUpInputMethodManager().hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    protected InputMethodManager setUpInputMethodManager() {
        if (mImm == null) {
            mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return mImm;
    }

    public void showSoftInput(View et_comment) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        setUpInputMethodManager().showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
    }

    public static class WeakHandler extends Handler {
        private WeakReference<BaseNetActivity> weak;

        private WeakHandler(BaseNetActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when the activity has been collected or is finishing, and on
            // API 17 and later also when it is already destroyed.
            if (weak != null && weak.get() != null && !weak.get().isFinishing()) {
                //android 4.2及以后
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && weak.get().isDestroyed())
                    return;
                weak.get().handleMessage(msg);
                // onCompleted follows each handled message, closing the dialog after the subclass
                // has processed the data.
                weak.get().onCompleted(msg.what);
            }
        }
    }
}
