/*
 * Base fragment that runs HTTP requests through HttpReq and delivers the results to the UI through
 * a WeakHandler. doHttpRequest turns each cache or network payload into an object with the
 * subclass's parseJson. That object is passed to handleMessage and then onCompleted, while
 * failures go to onEmpty, onFailure or a plain onCompleted. A cached result the subclass accepts
 * is recorded in mCacheHandledAction; that entry suppresses later failure toasts for the action
 * until a result that checks it consumes it. The fragment also keeps a lazily built loading
 * dialog, keyboard helpers and optional receivers, all released in onDestroy.
 */
package com.mirivel.wowo.view.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.listen.IFragmentLife;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseNetFragment extends BaseFragment implements IFragmentLife{
    private InputMethodManager mImm;
    /**
     * Used by findViewById, so setRootView must run before any lookup; onCreateView detaches it
     * from an old parent so the same view can be returned again.
     */
    protected View mRootView;
    /**
     * Created in onCreate with the looper of the thread running it, so parsed results and posted
     * work run there; it holds the fragment only weakly.
     */
    protected WeakHandler mHandler;
    /**
     * Actions whose cached result was accepted by onCache or handleCacheMessage; null until the
     * first one is recorded.
     */
    protected HashSet<Integer> mCacheHandledAction;
    protected Dialog mBaseFragmentDiaLog;
    protected LoginChangeReceiver mLoginChangeReceiver;
    protected String mCurrentUserId;
    /**
     * Set by registerEventBus so onDestroy knows it must unregister.
     */
    protected boolean mRegisterEventBus = false;

    public void setRootView(View rootView){
        mRootView = rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adding a view that still has a parent throws IllegalStateException, so a reused root
        // view is first removed from its earlier container.
        if(mRootView != null){
            ViewParent parent = mRootView.getParent();
            if(parent != null){
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored state is dropped unless a subclass opts in through onNeedSaveInstanceState,
        // matching onSaveInstanceState, which by default saves nothing.
        super.onCreate(onNeedSaveInstanceState() ? savedInstanceState : null);
        mHandler = new WeakHandler(this);
        // Captures the user id once at creation, read under the key commonUserId.
        mCurrentUserId = Common.get(getContext(),"commonUserId");
        LogUtils.v(getTAG(),"onCreate");
    }

    /**
     * The generic return lets callers assign without a cast; the cast is unchecked, so a wrong
     * target type fails with ClassCastException at the assignment.
     */
    public <T extends View> T findViewById(int viewId){
        if(mRootView != null){
            return mRootView.findViewById(viewId);
        }else{
            throw new NullPointerException("you must call method setRootView(View rootView) before call this");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(onNeedSaveInstanceState()){
            super.onSaveInstanceState(outState);
        }
    }

    protected boolean onNeedSaveInstanceState(){
        return false;
    }

    /**
     * Stored in arg1 of messages built by genCacheMessage so handleMessage can tell replayed cache
     * data from a network message, whose arg1 stays 0.
     */
    public static final int HANDLED_CACHE_ARG1 = 9008;

    /**
     * Runs on the HTTP callback thread for both cached and network payloads; an exception on the
     * success path turns it into a failure with code 1202.
     */
    protected abstract Object parseJson(int action, String json);
    protected abstract void handleMessage(Message msg);


    /**
     * Order of work: the dialog is shown if requested, then the request is tagged with getTAG() so
     * onDestroy can cancel it, and then it is dispatched.
     */
    public void doHttpRequest(final RequestBean req) {
        if (req.showLoading) {
            showDialog();
        }

        req.setTag(getTAG());
        HttpReq.doHttpRequest(req, new HttpReq.ReqResponse() {
            @Override
            public void onFailure(int action, String code, String error, String response) {
                switch2UiThreadOnFailure(req.action, code, error, response);
            }

            @Override
            public void onSuccess(int action, String response) {
                try {
                    Object obj = parseJson(action, response);
                    // The message's what is the action, so WeakHandler calls handleMessage and
                    // then onCompleted with it.
                    Message msg = Message.obtain(mHandler, action, obj);
                    msg.sendToTarget();
                    // Queued behind the message, so the cache flag is still set while
                    // handleMessage runs and toasts stay suppressed; only afterwards is it
                    // consumed.
                    mHandler.post(() -> isCacheHandled(action, true));

                } catch (Exception e) {
                    e.printStackTrace();
                    switch2UiThreadOnFailure(req.action, "1202", ResponeErrorCode.getClientError(), response);
                }
            }

            @Override
            public void onCache(int action, String response) {
                try {
                    Object obj = parseJson(action, response);
                    // An invalid cached object, or one whose parsing throws, is dropped without
                    // any callback.
                    if(HttpReq.isValidCache(obj)){
                        mHandler.post(() -> {
                            // Only a true return from the subclass marks the action as
                            // cache-handled.
                            if(BaseNetFragment.this.onCache(action, obj, response)){
                                recordCacheHandled(action);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Hook run through mHandler for a valid cached object; returning true records the action,
     * which mutes later failure and empty toasts for it. The default ignores the cache.
     */
    protected boolean onCache(int action, Object obj, String response) {
        return false;
    }


    @Override
    public void onPauseToUser() {

    }

    @Override
    public void onResumeToUser() {

    }
    protected void dismissDialog(){
        if(mBaseFragmentDiaLog == null){
            return;
        }
        if(!mBaseFragmentDiaLog.isShowing()){
            return;
        }
        // A thread named main, in any case, touches the dialog directly; any other thread posts
        // the dismiss to mHandler.
        if (Thread.currentThread().getName().equalsIgnoreCase("Main")) {
            mBaseFragmentDiaLog.dismiss();
        } else{
            mHandler.post(() -> mBaseFragmentDiaLog.dismiss());
        }
    }

    /**
     * The dialog is built once and reused; a call while it is already showing does nothing, so
     * overlapping requests share one dialog.
     */
    protected void showDialog() {
        if(mBaseFragmentDiaLog == null){
            mBaseFragmentDiaLog = new Dialog(getContext(), R.style.loadDialogTheme);
            mBaseFragmentDiaLog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_load, null);
            mBaseFragmentDiaLog.setContentView(view);
        }

        if(mBaseFragmentDiaLog.isShowing()){
            return;
        }

        if (Thread.currentThread().getName().equalsIgnoreCase("Main")) {
            mBaseFragmentDiaLog.show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBaseFragmentDiaLog.show();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing queued messages and runnables first keeps results that arrived before
        // destruction from running afterwards.
        mHandler.removeCallbacksAndMessages(null);
        dismissDialog();

        if(mLoginChangeReceiver != null){
            getActivity().unregisterReceiver(mLoginChangeReceiver);
        }
        if(mRegisterEventBus){
            EventBus.getDefault().unregister(this);
        }
        LogUtils.v(getTAG(), "onDestroy");
        // Cancels the requests that doHttpRequest tagged with this same getTAG() value.
        HttpReq.cancelByTag(getTAG());
    }

    /**
     * Holding the fragment weakly lets a queued message outlive the fragment without keeping it in
     * memory.
     */
    public static class WeakHandler extends Handler {

        private WeakReference<BaseNetFragment> weak;

        private WeakHandler(BaseNetFragment weak) {
            this.weak = new WeakReference<>(weak);
        }


        @Override
        public void handleMessage(Message msg) {
            // A message is delivered only while the fragment exists and its activity is present
            // and not finishing, and is otherwise dropped. Runnables passed to post() do not go
            // through this method.
            if(weak != null && weak.get() != null && weak.get().getActivity() != null && !weak.get().getActivity().isFinishing()){
                weak.get().handleMessage(msg);
                weak.get().onCompleted(msg.what);
            }
        }
    }

    /**
     * Returns at once when the fragment has no activity. Otherwise, on the handler, code 1009 goes
     * to onEmpty, a true Utils.checkOnFailureWarn only completes the action, and every other code
     * goes to onFailure.
     */
    protected void switch2UiThreadOnFailure(final int action, final String code, final String error, final String response) {

        if(getActivity() == null){
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("1009".equals(code)) {
                    onEmpty(action);
                }else if (Utils.checkOnFailureWarn(getActivity(), code, error)) {
                     onCompleted(action);
                } else {
                    onFailure(action, code, error, response);
                }
            }
        });
    }

    private void switch2UiThreadOnCompleted(final int action) {

        if(getActivity() == null){
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onCompleted(action);
            }
        });
    }

    protected void onFailure(final int action, final String code, final String error, final String response) {

        FragmentActivity activity = getActivity();
        // When Utils.handDateError reports the error as handled, the action just completes without
        // a toast.
        if (Utils.handDateError(activity, code, error)) {
            onCompleted(action);
            return;
        }

        // When a cached result was already accepted, the flag is consumed and the method returns
        // without a toast and without calling onCompleted.
        if(isCacheHandled(action, true)){
            return;
        }

        // The toast needs non-empty text, a fragment visible to the user and a live activity.
        if (!TextUtils.isEmpty(error) && getUserVisibleHint() && activity != null && !activity.isFinishing()) {
            onNotifyToast(action, error);
        }

        onCompleted(action);
    }

    protected void onEmpty(int action) {
        // As in onFailure, an accepted cache consumes the flag and skips both the toast and
        // onCompleted.
        if(isCacheHandled(action, true)){ 
            return;
        }

        onNotifyToast(action, ResponeErrorCode.getErrorMsg("1009"));

        onCompleted(action);
    }

    protected void recordCacheHandled(int action){
        if(mCacheHandledAction == null){
            mCacheHandledAction = new HashSet<>();
        }
        mCacheHandledAction.add(action);
    }

    /**
     * Lets a subclass push cached data through handleMessage synchronously, marked with
     * HANDLED_CACHE_ARG1, record the action as handled and optionally complete it.
     */
    protected void handleCacheMessage(int action, Object obj, boolean toCompleted){
        Message msg = genCacheMessage(action, obj);
        handleMessage(msg);
        recordCacheHandled(action);
        if(toCompleted){
            onCompleted(action);
        }
    }

    protected Message genCacheMessage(int action, Object obj) {
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = obj;
        msg.arg1 = HANDLED_CACHE_ARG1;
        return msg;
    }

    /**
     * With remove true the check also consumes the flag, so a second call for the same action
     * returns false.
     */
    protected boolean isCacheHandled(int action, boolean remove){
        boolean cacheHandled = mCacheHandledAction != null && mCacheHandledAction.contains(action);
        if(cacheHandled && remove){
            mCacheHandledAction.remove(action);
        }
        return cacheHandled;
    }

    protected void onNotifyToast(int action, String toastMsg){
        // Only checks the flag and leaves it in place, so every toast for the action stays muted
        // until something consumes it.
        if(!isCacheHandled(action, false)){
            ToastUtil.refreshToast(toastMsg);
        }
    }

    /**
     * Called after each delivered network message and at the end of most failure paths; the base
     * only hides the loading dialog, so an override that skips super leaves it showing.
     */
    protected void onCompleted(int action){
        dismissDialog();
    }

    protected String getResString(int res_id) {

        // getString fails with IllegalStateException when the fragment is not attached, so an
        // empty string is returned instead.
        if(getActivity() == null || getContext() == null){
            return "";
        }
        return getString(res_id);
    }

    protected void registerLoginChangeListen(LoginChangeReceiver.OnLoginChange loginChange) {
        // Registers at most once; onDestroy unregisters the receiver from the activity.
        if (mLoginChangeReceiver != null) return;
        mLoginChangeReceiver = new LoginChangeReceiver(loginChange);
        getActivity().registerReceiver(mLoginChangeReceiver, LoginChangeReceiver.getLoginChangeFilter());
    }

    protected void registerEventBus(IMessageEvent event) {
        mRegisterEventBus = true;
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void hideSoftInput(View view){
        InputMethodManager imm = setUpInputMethodManager();
        imm.hideSoftInputFromWindow(view.getWindowToken(),0); //强制隐藏键盘
    }

    protected InputMethodManager setUpInputMethodManager() {
        // Fetched on first use and cached; that first call needs an attached context.
        if(mImm == null){
            mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return mImm;
    }

    public void showSoftInput(View view){
        InputMethodManager imm = setUpInputMethodManager();
        imm.showSoftInput(view,InputMethodManager.SHOW_FORCED);
    }
}
