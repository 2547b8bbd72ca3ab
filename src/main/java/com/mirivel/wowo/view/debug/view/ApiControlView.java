/*
 * A floating debug panel that lists API request logs, newest first, and filters them by keyword.
 * Matching can use the tag, the response, and the two parts that ApiLogDetailActivity.subString
 * returns for the URL split at "?", with an optional case-sensitive mode. showLog stores every log
 * in mDatas but puts it in the adapter only if it passes the current filter; matchKeyword rebuilds
 * the adapter contents through an RxJava Single. A keyword left unchanged for two seconds is saved
 * to ApiSearchDB by a Timer task, which then calls back onCompleted to add it to the
 * search-history spinner. Dragging, dismissal and input focus are delegated to an OnEvent host,
 * which must be set through setOnEvent before any touch or click, since those paths call it
 * without a null check.
 */
package com.mirivel.wowo.view.debug.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.ICompletedExecute;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.debug.ApiControlService;
import com.mirivel.wowo.view.debug.ApiLogDetailActivity;
import com.mirivel.wowo.view.debug.adapter.ApiControlAdapter;
import com.mirivel.wowo.view.debug.adapter.ApiSearchHistoryAdapter;
import com.mirivel.wowo.view.debug.bean.ApiSearchHistoryBean;
import com.mirivel.wowo.view.debug.dao.ApiSearchDB;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is its own click, check-change, history-adapter and completion listener, so the delayed
 * history task reports back to this same instance.
 */
public class ApiControlView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ApiSearchHistoryAdapter.OnEvent,
        ICompletedExecute<String, Void> {

    public static final String TAG = "ApiControlView";
    /**
     * Set from the local (view-relative) coordinates of ACTION_DOWN; onTouchEvent subtracts them
     * from raw screen coordinates.
     */
    private int downX;
    private int downY;

    /**
     * Host callbacks. updateFocusView reads isFocusAble right after each onInoutDone call, so the
     * host should reflect the new state at once.
     */
    public interface OnEvent {
        void onDismiss();

        void onLocalChange(int dx, int dy);

        boolean isFocusAble();

        void onInoutDone(boolean focused);
    }

    private int actionEndY;
    /**
     * Raw screen Y at ACTION_DOWN; onInterceptTouchEvent measures drag distance from it against
     * touchSlop.
     */
    private int actionDownY;

    /**
     * Total logs received since the last clear, whatever the filter; it can exceed the adapter
     * size.
     */
    private int count = 0;
    /**
     * True while the full panel is shown, false while it is collapsed to the small counter view.
     */
    private boolean maxMode = true;
    /**
     * Flips only when the options animation ends; isConfigModeAnim blocks new toggles while it
     * runs.
     */
    private boolean configMode = false;
    private boolean isConfigModeAnim = false;
    /**
     * Every received log, newest at index 0; the adapter holds only the subset that passes the
     * current filter.
     */
    private List<ApiReqLog> mDatas = new ArrayList<>();
    protected CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Height cap applied in onMeasure. getContext() is usable here because field initializers run
     * after the super constructor.
     */
    private int mMaxHeight = DisplayUtil.dip2px(getContext(), 200);
    private final ApiControlAdapter mAdapter;
    private final LinearLayoutManager mLayout;
    private final RecyclerView mRecyclerView;
    private final TextView mClearTv;
    private final TextView mLockTv;
    private final TextView mMinTv;
    private final TextView mExitTv;
    private View mMinViewLlTv;
    private View mMaxViewLlTv;
    private TextView mMinViewTv;
    private View mConfigTv;
    private final EditText mFilterEd;
    private View mConfigLl;
    private View mMaskV;
    private ImageView mFocusIv;
    private CheckBox mMatchCbTag;
    private CheckBox mMatchCbUrl;
    private CheckBox mMatchCbResp;
    private CheckBox mMatchCbArgs;
    private CheckBox mMatchCbCase;
    private final ApiSearchHistoryAdapter mSearchHistoryAdapter;
    private final Spinner mSpinner;

    /**
     * Inflates debug_api_control into this layout, wires all listeners, and loads saved search
     * history from ApiSearchDB synchronously.
     */
    public ApiControlView(Context context) {
        super(context);
        mRecyclerView = (RecyclerView) LayoutInflater.from(getContext())
                .inflate(R.layout.debug_api_control,this)
                .findViewById(R.id.recycler_view);
        mLayout = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayout);
        mAdapter = new ApiControlAdapter(getContext(),null);
        mRecyclerView.setAdapter(mAdapter);

        mClearTv = findViewById(R.id.clear_tv);
        mLockTv = findViewById(R.id.lock_tv);
        mMinTv = findViewById(R.id.min_tv);
        mExitTv = findViewById(R.id.exit_tv);

        mClearTv.setOnClickListener(this);
        mLockTv.setOnClickListener(this);
        mMinTv.setOnClickListener(this);
        mExitTv.setOnClickListener(this);

        mMinViewLlTv = findViewById(R.id.min_view_ll);
        mMaxViewLlTv = findViewById(R.id.max_view_ll);
        mMinViewTv = findViewById(R.id.min_view_tv);
        mMinViewTv.setOnClickListener(this);

        mConfigTv = findViewById(R.id.config_tv);
        mFilterEd = findViewById(R.id.filter_ed);
        mFilterEd.setOnClickListener(this);
        mConfigTv.setOnClickListener(this);
        mConfigLl = findViewById(R.id.config_ll);
        mMaskV = findViewById(R.id.mask_v);
        mFocusIv = findViewById(R.id.focus_iv);
        mFocusIv.setOnClickListener(this);

        mMatchCbTag = findViewById(R.id.match_cb_tag);
        mMatchCbUrl = findViewById(R.id.match_cb_url);
        mMatchCbResp = findViewById(R.id.match_cb_resp);
        mMatchCbArgs = findViewById(R.id.match_cb_args);
        mMatchCbCase = findViewById(R.id.match_cb_case);
        mMatchCbTag.setOnCheckedChangeListener(this);
        mMatchCbUrl.setOnCheckedChangeListener(this);
        mMatchCbResp.setOnCheckedChangeListener(this);
        mMatchCbArgs.setOnCheckedChangeListener(this);
        mMatchCbCase.setOnCheckedChangeListener(this);

        // Every text change re-runs the filter, so typing updates the list live.
        mFilterEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = ViewUtils.getText4TextView(mFilterEd);
                matchKeyword(value);
            }
        });
        mFilterEd.setOnEditorActionListener((v, actionId, event) -> {
            // The search action or IME_NULL (hardware enter) hides the keyboard, releases host
            // focus and filters once more.
            if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){
                clearFocus(v);

                String keyword = ViewUtils.getSafeTextViewText(mFilterEd);
                matchKeyword(keyword);

                return true;
            }
            return false;
        });

        mSpinner = findViewById(R.id.spinner);
        mSpinner.setDropDownVerticalOffset(DisplayUtil.dip2px(getContext(),30));
        mSpinner.setDropDownHorizontalOffset(-DisplayUtil.dip2px(getContext(),30));

        List<ApiSearchHistoryBean> all = ApiSearchDB.getAll();
        mSearchHistoryAdapter = new ApiSearchHistoryAdapter(getContext(),all);
        mSearchHistoryAdapter.setOnEvent(this);
        mSpinner.setAdapter(mSearchHistoryAdapter);
    }

    /**
     * Hides the keyboard, tells the host that input is finished, then refreshes the focus icon; it
     * needs mOnEvent to be set.
     */
    private void clearFocus(TextView v) {
        ViewUtils.hideSoftInput(getContext(),v);
        mOnEvent.onInoutDone(false);
        updateFocusView();
    }

    /**
     * At most one pending history save; each non-empty keyword cancels it and schedules a new one.
     */
    private Timer mHistoryTimer;
    /**
     * The latest filter subscription. Removing it from the CompositeDisposable also disposes it,
     * so an older, slower result can never overwrite a newer one.
     */
    private Disposable mFilterDisposable;

    /**
     * For an empty keyword it restores the full list only when the sizes differ: with mDatas at 10
     * and the adapter at 4, it resets to all 10. Otherwise it restarts the two-second history
     * timer and filters mDatas in order, so the newest log stays on top.
     */
    private void matchKeyword(String value) {
        if(TextUtil.isEmpty(value)){
            if(mAdapter.getDatasSize() != mDatas.size()){
                mAdapter.reSetAndNotifyDatas(mDatas);
                updateCountTv();
            }
        }else{
            if(mHistoryTimer != null){
                mHistoryTimer.cancel();
            }
            mHistoryTimer = new Timer();
            mHistoryTimer.schedule(new DelayInsertHistory(value, mFilterEd, this), 2000);

            if(mFilterDisposable != null) mDisposable.remove(mFilterDisposable);

            Disposable subscribe = Single.create((SingleOnSubscribe<List<ApiReqLog>>) emitter -> {
                List<ApiReqLog> datas = new ArrayList<>();
                for (ApiReqLog data : mDatas) {
                    ApiReqLog filter = filter(value, data);
                    if(filter != null){
                        datas.add(data);
                    }
                }

                emitter.onSuccess(datas);
            })
            .compose(RxUtils::toSimpleSingle)
            .subscribe(bean -> {
                mAdapter.reSetAndNotifyDatas(bean);
                updateCountTv();
            });
            mFilterDisposable = subscribe;
            mDisposable.add(subscribe);
        }
    }

    /**
     * Called from the Timer's thread by DelayInsertHistory. The keyword goes through a Single
     * composed with RxUtils.toSimpleSingle before it touches the adapter. The duplicate check
     * relies on ApiSearchHistoryBean equality, and new entries go to the top. The success flag is
     * not read.
     */
    @Override
    public void onCompleted(boolean success, String param, Void unused) {
        Disposable subscribe = Single.create((SingleOnSubscribe<String>) emitter -> emitter.onSuccess(param))
                .compose(RxUtils::toSimpleSingle)
                .subscribe(object -> {
                    if(object != null){
                        if(!mSearchHistoryAdapter.getDatas().contains(new ApiSearchHistoryBean(object))){
                            mSearchHistoryAdapter.addData(0,new ApiSearchHistoryBean(object));
                            mSearchHistoryAdapter.notifyDataSetChanged();
                        }
                    }
                });

        mDisposable.add(subscribe);
    }

    /**
     * Runs on the Timer thread two seconds after scheduling. It saves the keyword only if the edit
     * text still holds exactly that keyword. For example, typing "abc" and then clearing the field
     * within two seconds leaves the timer running (an empty keyword does not cancel it), but run
     * then sees "" rather than "abc" and saves nothing.
     */
    class DelayInsertHistory extends TimerTask {

        String keyword;
        /**
         * A weak reference, so a pending task does not keep the edit text alive; once it is gone,
         * nothing is saved.
         */
        WeakReference<TextView> textView;
        private ICompletedExecute<String, Void> mExecute;

        private DelayInsertHistory(String keyword, TextView textView, ICompletedExecute<String, Void> execute) {
            this.keyword = keyword;
            this.textView = new WeakReference<>(textView);
            mExecute = execute;
        }

        @Override
        public void run() {
            if(textView != null && textView.get() != null
                    && keyword != null
                    && keyword.equals(ViewUtils.getSafeTextViewText(textView.get())) ){
                ApiSearchDB.insert(keyword);

                if(mExecute != null) mExecute.onCompleted(true, keyword, null);
            }
        }
    }

    /**
     * Null content never matches. With the case box checked it is a plain substring test;
     * otherwise both sides are lowercased with the default locale first.
     */
    private boolean isMatch(String value, @Nullable String content){
        if(content != null){
            if(mMatchCbCase.isChecked()){
                return content.contains(value);
            }else{
                return content.toLowerCase().contains(value.toLowerCase());
            }
        }
        return false;
    }

    /**
     * Returns the log if any checked field contains the keyword, trying the URL's first part, tag,
     * response and the URL's second part in that order. It returns null when nothing matches or no
     * box is checked.
     */
    private ApiReqLog filter(String value, ApiReqLog data) {
        if(mMatchCbUrl.isChecked()){
            if(isMatch(value, ApiLogDetailActivity.subString(data.getUrl(), "?")[0])){
                return data;
            }
        }
        if(mMatchCbTag.isChecked()){
            if(isMatch(value, data.getTag())){
                return data;
            }
        }
        if(mMatchCbResp.isChecked()){
            if(isMatch(value, data.getResp())){
                return data;
            }
        }
        if(mMatchCbArgs.isChecked()){
            if(isMatch(value, ApiLogDetailActivity.subString(data.getUrl(), "?")[1])){
                return data;
            }
        }
        return null;
    }

    /**
     * Always records the log and increments count, but adds it to the adapter only if it passes
     * the current filter. This filter runs synchronously on the caller's thread.
     */
    public void showLog(ApiReqLog data) {
        mDatas.add(0, data);
        String value = ViewUtils.getText4TextView(mFilterEd);
        if(!TextUtil.isEmpty(value)){
            // A null result here hides the log from the list only; it is already stored in mDatas,
            // so clearing the keyword brings it back.
            data = filter(value,data);
        }
        if(data != null){
            mAdapter.addData(0,data);
            mAdapter.notifyItemRangeInserted(0,1);

            // 将新的数据滑动到顶部
            mLayout.scrollToPositionWithOffset(0,0);
        }
        count++;
        updateCountTv();
    }

    /**
     * Shows "shown/total" when they differ, for example count 12 with 3 visible gives "3/12", and
     * just "12" otherwise. The same text follows the clear label.
     */
    private void updateCountTv() {
        String value = String.valueOf(count);
        if(count != mAdapter.getDatasSize()){
            value = String.format("%s/%s",mAdapter.getDatasSize(),value);
        }

        mMinViewTv.setText(value);
        mClearTv.setText("清空 "+value);
    }

    // 判断是否在view内
    private boolean isTouchPointInView(View view, int x, int y) {
        // Compares raw screen coordinates with the view's on-screen bounds from its measured size,
        // edges included; a null view never contains the point.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left
                && x <= right;
    }

    private int actionDownX;
    /**
     * The system's scaled slop, read in the instance initializer, which runs after super(context)
     * and before the constructor body.
     */
    private final int touchSlop;

    {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is never intercepted, so children still get taps. ACTION_MOVE is taken over
        // once the pointer moves past the slop, unless the panel is expanded and the pointer is
        // over the RecyclerView, so the list keeps its own scrolling while drags elsewhere move
        // the panel.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:{
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                actionDownY  = (int) ev.getRawY();
                actionDownX  = (int) ev.getRawX();
                // If the host is focusable and the touch lies outside this view's bounds, input
                // focus is released.
                if(mOnEvent.isFocusAble()
                        && !isTouchPointInView(this,(int)ev.getRawX(),(int)ev.getRawY())){
                    clearFocus(mFilterEd);
                    return super.onInterceptTouchEvent(ev);
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE:{
                int dy = (int)(ev.getRawY()-actionDownY);
                int dx = (int)(ev.getRawX()-actionDownX);

                boolean isRv =maxMode && isTouchPointInView(mRecyclerView,(int)ev.getRawX(),(int)ev.getRawY());
                if(!isRv && Math.max(Math.abs(dy),Math.abs(dx)) > touchSlop){
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // dx and dy are the raw pointer position minus its offset inside the view, which is where
        // the view's top-left must sit to keep the finger on the same spot. For example, a touch
        // at local x 20 on a view at screen x 100, moved to raw 150, gives dx 130. This is an
        // absolute position, not a step.
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            int dx = x - downX;
            int dy = y - downY;
            mOnEvent.onLocalChange(dx, dy);
        }else if(event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL){
            actionEndY = y - downY;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Used without null checks in touch, click and focus paths.
     */
    private OnEvent mOnEvent;

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clear_tv:// 清空
                // Clears the visible list, the stored logs and the counter.
                mDatas.clear();
                mAdapter.reSetAndNotifyDatas((List<ApiReqLog>) null);
                count = 0;
                updateCountTv();
                break;
            case R.id.lock_tv: {// 锁定
                // Flips the lock in ApiControlService; updateLockState treats sViewMode 2 as
                // locked.
                ApiControlService.switchLock();
                updateLockState();
                break;
            }
            case R.id.min_tv:// 收起
            case R.id.min_view_tv:
                switchViewMode();
                break;
            case R.id.exit_tv:// 退出
                // Turns off LogUtils.CONTROL_API_REQ, stores 0 under the "apiControl" env
                // preference, then asks the host to dismiss.
                LogUtils.CONTROL_API_REQ = false;
                SharePreferenceUtil.putEnvInt(getContext(),"apiControl",0);
                mOnEvent.onDismiss();
                break;
            case R.id.config_tv:
                // Animates the options panel width between 30dp and its full measured width over
                // 400 ms. At density 3 with a 240 px panel, opening runs from 90 to 240 px.
                // configMode is flipped only in onAnimationEnd.
                if(isConfigModeAnim) return;
                int width = ViewUtils.measureView(mConfigLl)[0];
                int dip2px = DisplayUtil.dip2px(getContext(), 30);
                ValueAnimator ani;
                if(!configMode){
                    ani = ObjectAnimator.ofFloat(dip2px, width);
                }else{
                    ani = ObjectAnimator.ofFloat(width, dip2px);
                }
                ani.setDuration(400);
                ani.setRepeatCount(0);
                ani.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    mConfigLl.getLayoutParams().width = (int) value;
                    mConfigLl.setLayoutParams(mConfigLl.getLayoutParams());
                });
                ani.setInterpolator(new AccelerateDecelerateInterpolator());
                ani.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isConfigModeAnim = true;
                        float oldDegree = mConfigTv.getRotation();
                        // configMode still holds the old state here: opening rotates the icon to
                        // 180 and fades the mask in, closing does the reverse.
                        float toDegree = configMode ? 0f : 180f;
                        AnimationsUtil.rotate(mConfigTv,300,null
                                ,new float[]{oldDegree,toDegree});

                        AnimationsUtil.alpha(mMaskV, 300,null
                                ,mMaskV.getAlpha(),!configMode ? 1f : 0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        configMode = !configMode;
                        isConfigModeAnim = false;
                    }
                });

                ani.start();
                break;
            case R.id.filter_ed:
                // Ignored while the options panel is open.
                if(configMode) return;
                boolean has = mOnEvent.isFocusAble();
                mOnEvent.onInoutDone(true);
                updateFocusView();
                ViewUtils.showSoftInput(getContext(),mFilterEd);
                // If the window was not focusable before, the click is fired again. That second
                // pass sees isFocusAble true and so does not repeat.
                if(!has){
                    view.performClick();
                }
                break;
            case R.id.focus_iv:
                // Toggles host focusability and mirrors it on the icon.
                mOnEvent.onInoutDone(!mOnEvent.isFocusAble());
                updateFocusView();
                break;
        }
    }

    private void updateFocusView() {
        // The icon's selected state mirrors host focusability.
        mFocusIv.setSelected(mOnEvent.isFocusAble());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the height spec at mMaxHeight in each of the three modes and keeps the mode. For
        // example, AT_MOST 1500 becomes AT_MOST 600 at density 3.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if(mode == MeasureSpec.EXACTLY){
            size = size > mMaxHeight ? mMaxHeight : size;
        }
        if(mode == MeasureSpec.UNSPECIFIED){
            size = size > mMaxHeight ? mMaxHeight : size;
        }
        if(mode == MeasureSpec.AT_MOST){
            size = size > mMaxHeight ? mMaxHeight : size;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size,mode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void updateLockState() {
        // Also callable from outside after the lock state changes elsewhere.
        if(mLockTv != null){
            mLockTv.setText(ApiControlService.sViewMode == 2
                        ? "已锁定"
                        : "锁定");
        }
    }

    public void switchMin() {
        // Only collapses; it never expands an already collapsed panel.
        if(!maxMode) return;
        switchViewMode();
    }

    /**
     * Collapsing releases focus first. sViewMode becomes 1 when expanded and -1 when collapsed.
     */
    private void switchViewMode() {
        maxMode = !maxMode;
        if(!maxMode) clearFocus(mFilterEd);
        ViewUtils.setViewVisible(mMaxViewLlTv,maxMode ? VISIBLE : GONE);
        ViewUtils.setViewVisible(mMinViewLlTv,maxMode ? GONE : VISIBLE);
        // 锁定状态下不改变窗口模式
        if(ApiControlService.sViewMode != 2){
            ApiControlService.sViewMode = maxMode ? 1 : -1;
        }
    }

    /**
     * After dispose, the composite disposes anything added later, so later filter or history
     * results are dropped. Cancelling the Timer stops pending saves but not a task already
     * running.
     */
    public void onDestroy() {
        if(mDisposable!=null) mDisposable.dispose();
        if(mHistoryTimer != null){
            mHistoryTimer.cancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any checkbox change re-filters with the current text; empty text restores the full list.
        String value = ViewUtils.getSafeTextViewText(mFilterEd);
        matchKeyword(value);
    }

    @Override
    public void onClearAll() {
        // Empties both the stored history and the spinner list, then closes the popup.
        ApiSearchDB.clearAll();
        mSearchHistoryAdapter.clearData();
        mSearchHistoryAdapter.notifyDataSetChanged();
        packUpSpinnerPopup();
    }

    @Override
    public void onRemove(int position, ApiSearchHistoryBean bean) {
        ApiSearchDB.remove(bean);
        mSearchHistoryAdapter.removeData(bean);
        mSearchHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHistoryItemClick(ApiSearchHistoryBean bean) {
        // setText fires the text watcher, so the list is filtered and the two-second save is
        // scheduled again.
        mFilterEd.setText(bean.keyword);
        packUpSpinnerPopup();
    }

    public void packUpSpinnerPopup() {
        // Closes the spinner popup by invoking its onDetachedFromWindow through reflection.
        // getDeclaredMethod searches only the runtime class itself, and any failure is caught and
        // just printed.
        try {
        Method method = mSpinner.getClass().getDeclaredMethod("onDetachedFromWindow");
        method.setAccessible(true);
        method.invoke(mSpinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
