/*
 * Shows a calendar marked with every day on which the user's joined posters run, plus a list of
 * the posters for the selected day. Startup requests the joined-poster dates. parseJson expands
 * each poster's begin-to-end span into "yyyy-MM-dd" day strings. handleMessage puts those days on
 * the calendar as points and, when any exist, refreshes the list for today or for a day saved by
 * an attend event. Later selections query only marked days and show the empty state for the rest.
 * A failed date request sets a flag so the retry action repeats that request instead of loading
 * more.
 */
package com.mirivel.wowo.android.poster.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.poster.adapter.PosterListAdapter;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class MyCalendarListActivity extends BaseListActivity<PosterBean> implements View.OnClickListener,
        OnCalendarChangedListener, NCalendar.OnCalendarChangeListen, IMessageEvent {

    private NCalendar mNCalendar;
    private TextView mMonthTv;
    private View mCalendarLine;
    private DateTime mLastQueryDate;//上次查询的 详细日期
    private boolean myDateLoadError = false;//我的日期列表断网后错乱处理
    /**
     * Sorted, de-duplicated day strings from the last date response. They drive both the calendar
     * points and whether a picked day is queried at all.
     */
    private ArrayList<String> mMarkDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_my_calendar);
        initView();
        initListViewWithLoadDate();
        mMarkDatas = new ArrayList<>();
        // Starts equal to the one state value onStateChange treats specially, so the divider line
        // begins visible and only a real state change touches it.
        mState = 100;
        doHttpRequest(RequestManage.newGetMyJoinPosterDateReq(this));
        registerEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage msg) {
        if (msg == null) return;
        if (EventActions.ATTEND_OR_NO_POSTER.equals(msg.action)) {
            // Keeps the selected day so that, once the date list reloads, handleMessage queries
            // that day instead of today.
            mLastQueryDate = mNCalendar.getSelectDateTime();
            doHttpRequest(RequestManage.newGetMyJoinPosterDateReq(this));
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == RequestAction.REQ_GET_MY_JOIN_POSTER_DATE) {
            mMarkDatas.clear();
            // parseJson returns an ArrayList<String> for this action, which is what this cast
            // expects.
            mMarkDatas.addAll((ArrayList<String>) msg.obj);
            mNCalendar.setPoint(mMarkDatas);
            myDateLoadError = false;
            if (!Utils.isEmpty(mMarkDatas)) {
                // A fresh request is built each time, so its "date" param is today's date from
                // onInitDataLoadRequest unless it is replaced just below.
                mDataRequest = onInitDataLoadRequest();
                if (mLastQueryDate != null) {
                    String s = TimeUtil.formatTime("yyyy-MM-dd", new Date(mLastQueryDate.getMillis()));
                    mDataRequest.addParams("date", s);
                    // Cleared after one use so a later reload falls back to today.
                    mLastQueryDate = null;
                }
                loadData(onGetRefreshAction());
            } else {
                mAdapter.setEmpty();
            }
        }
    }

    @Override
    protected void loadData(int action) {
        if (mDataRequest != null) {
            // Only list loads are changed here: a refresh shows the loading indicator, while a
            // load-more runs without it.
            if (isDatasLoadAction(action))
                mDataRequest.setShowLoading(action == onGetRefreshAction());
        }
        super.loadData(action);
    }

    @Override
    protected void refreshComplete() {
        // Replaces the base completion step entirely; only the loading flag is reset.
        mLoading = false;
    }

    private void initView() {
        mNCalendar = (NCalendar) findViewById(R.id.calendar);
        mMonthTv = (TextView) findViewById(R.id.month_tv);
        mCalendarLine = findViewById(R.id.calendar_line);
        findViewById(R.id.last_month).setOnClickListener(this);
        findViewById(R.id.next_month).setOnClickListener(this);
        mNCalendar.setOnCalendarChangedListener(this);
        mNCalendar.setCalendarChangeListen(this);
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh never starts; the list reloads only through the date request and
        // calendar selection.
        return false;
    }

    @Override
    protected void initPtrLayout() {
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected void onListItemClick(View parent, int position, long id, PosterBean data) {
        PosterDetailActivity.toNative(this, data.getId());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetMyCalendarPosterReq(this, TimeUtil.getSystemDataTime()).setShowLoading(false);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_POSTER_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_POSTER_LIST;
    }

    @Override
    protected LoadMoreAdapter<PosterBean> onInitAdapter() {
        return new PosterListAdapter(getContext(), null, 0);
    }

    @Override
    public void onLoadErrorTryAgain() {
        // After a date-request failure the retry repeats that request; otherwise it retries as a
        // load-more.
        if (myDateLoadError) doHttpRequest(RequestManage.newGetMyJoinPosterDateReq(this));
        else loadData(onGetLoadMoreAction());
    }

    @Override
    protected void onFailure(int requestType, String handleMsg, String errorMsg) {
        super.onFailure(requestType, handleMsg, errorMsg);
        if (requestType == RequestAction.REQ_GET_MY_JOIN_POSTER_DATE) {
            myDateLoadError = true;
            // Shows the error inside the list, which is where onLoadErrorTryAgain is reached from.
            mAdapter.setLoadError(errorMsg);
        }
    }

    @Override
    protected void onNotifyToast(int requestType, String msg) {
        // The date request gets no toast; its failures show in the list through onFailure instead.
        if (requestType == RequestAction.REQ_GET_MY_JOIN_POSTER_DATE) return;
        super.onNotifyToast(requestType, msg);
    }

    @Override
    protected void onEmpty(int requestType) {
        super.onEmpty(requestType);
        if (isDatasLoadAction(requestType)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mAdapter.setEmpty();
        }
        // An empty date response clears the points and the error flag, and a list refresh still
        // runs through loadData.
        if (requestType == RequestAction.REQ_GET_MY_JOIN_POSTER_DATE) {
            myDateLoadError = false;
            mMarkDatas.clear();
            mNCalendar.setPoint(mMarkDatas);
            loadData(onGetRefreshAction());
        }
    }

    @Override
    protected Object parseJson(int requestType, String json) {
        if (isDatasLoadAction(requestType)) {
            return JSON.parseArray(json, PosterBean.class);
        } else if (requestType == RequestAction.REQ_GET_MY_JOIN_POSTER_DATE) {
            ArrayList<String> datas = new ArrayList<>();
            HashSet<String> dateSet = new HashSet<>();
            // Only each poster's begin and end times are used; the set drops days shared by
            // overlapping posters.
            List<PosterBean> posterBeans = JSON.parseArray(json, PosterBean.class);
            if (!Utils.isEmpty(posterBeans)) {
                long startTime, endTime;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                for (PosterBean p : posterBeans) {
                    startTime = p.getBeginTime();
                    endTime = p.getEndTime();
                    // Both ends are cut to local midnight so the day walk includes the end day,
                    // even when the end time of day is earlier than the start time of day.
                    getDDString(dateSet, dateFormat, formatTimeIgnoreHHMMSS(startTime),
                            formatTimeIgnoreHHMMSS(endTime));
                }
            }
            datas.addAll(dateSet);
            // Sorting "yyyy-MM-dd" strings as text gives chronological order.
            Collections.sort(datas);
            LogUtils.v(TAG, datas.toString());
            return datas;
        }
        return json;
    }

    /**
     * Returns 00:00 of the local day (default time zone) that contains time; for example, 18:30 on
     * some day becomes midnight of that same day.
     */
    private long formatTimeIgnoreHHMMSS(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private long getNextDayMills(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Calendar is lenient by default, so the last day of a year plus one rolls into the next
        // year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds one "yyyy-MM-dd" string per day from startTime to endTime inclusive, recursing one day
     * at a time, so recursion depth equals the number of days. For example, midnight of day D to
     * midnight of D+2 adds D, D+1 and D+2; a start after the end adds nothing. The return value is
     * always null.
     */
    private String getDDString(Set<String> datas, SimpleDateFormat dateFormat,
                               long startTime, long endTime) {
        if (startTime <= endTime) {
            datas.add(dateFormat.format(new Date(startTime)));
            return getDDString(datas, dateFormat, getNextDayMills(startTime), endTime);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_month:
                mNCalendar.toLastPager();
                break;
            case R.id.next_month:
                mNCalendar.toNextPager();
                break;
        }
    }

    @Override
    public void onCalendarChanged(DateTime dateTime, boolean isAll) {
        // The month label updates on every change, even when isAll is false.
        mMonthTv.setText(dateTime.getMonthOfYear() + "月");
        if (!isAll) return;
        // mDataRequest stays null until a date response with at least one day arrives, so
        // selections before that only change the label.
        if (mDataRequest != null) {
            String s = TimeUtil.formatTime("yyyy-MM-dd", new Date(dateTime.getMillis()));
            // Unmarked days skip the network and go straight to the empty state.
            if (mMarkDatas.contains(s)) {
                mDataRequest.addParams("date", s);
                loadData(onGetRefreshAction());
            } else {
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
                mAdapter.setEmpty();
            }
        }
    }

    private int mState;

    @Override
    public void onStateChange(NCalendar calendar, int state) {
        if (state != mState) {
            mState = state;
            // The line is visible only in state 100; any other state hides it while keeping its
            // space.
            mCalendarLine.setVisibility(mState == 100 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
