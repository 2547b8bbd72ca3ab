/*
 * Shows a poster list for the selected city, filtered by three popup menus (classify, area, time)
 * whose options come from a separately fetched menu list cached in mOderMenus. Tapping a filter
 * header opens a shared WherePopup; if the menus are not cached yet, the tapped view and type are
 * parked in menuView/menuType, the menus are fetched, and handleMessage reopens the popup once the
 * response arrives. Picking an option writes it into the list request's parameters and refreshes
 * the list. Choosing a new city through SelectCityActivity resets every filter and re-fetches the
 * menus with a re-init action, after which onCompleted refreshes the list.
 */
package com.mirivel.wowo.android.poster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.adapter.PosterListAdapter;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.bean.PosterOderMenu;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PosterListActivity extends BaseListActivity<PosterBean> implements View.OnClickListener, WherePopup.OnEvent {

    /**
     * These keys are matched against each menu's option name in getQueryWhere and are also used as
     * the request parameter names in onWhereItemClick and initMenus.
     */
    static final String MENU_TYPE = "classify";
    static final String MENU_LOC = "area";
    static final String MENU_TIME = "time";

    /**
     * onActivityResult checks only the result code, not this request code, before reading a city.
     */
    public static final int SELECT_CITY_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_list);
        initView();
        initListViewWithLoadDate();
        // Prefetches the filter menus; parseJson caches the parsed result in mOderMenus so a later
        // header tap can open at once.
        doHttpRequest(RequestManage.newGetPostOderReq(this));
    }

    /**
     * Dimming overlay that fades in while a filter popup is open and fades out when it is
     * dismissed.
     */
    private View mDarkView;
    private View mClassLl;
    private View mTimeLl;
    private View mLocLl;

    private TextView mClassTv;
    private TextView mTimeTv;
    private TextView mLocTv;
    private TextView mSelectcityTv;

    /**
     * Arrow icons whose selected state marks which header's popup is open; setOderSelect keeps at
     * most one of them selected.
     */
    private View mClassIv;
    private View mTimeIv;
    private View mLocIv;

    private void initView() {
        mClassLl = findViewById(R.id.class_ll);
        mTimeLl = findViewById(R.id.time_ll);
        mLocLl = findViewById(R.id.loc_ll);

        mClassIv = findViewById(R.id.class_iv);
        mTimeIv = findViewById(R.id.time_iv);
        mLocIv = findViewById(R.id.loc_iv);

        mClassTv = findViewById(R.id.class_tv);
        mTimeTv = findViewById(R.id.time_tv);
        mLocTv = findViewById(R.id.loc_tv);


        mDarkView = findViewById(R.id.include_view_drak_id);

        findViewById(R.id.return_ll).setOnClickListener(this);
        mClassLl.setOnClickListener(this);
        mTimeLl.setOnClickListener(this);
        mLocLl.setOnClickListener(this);
        findViewById(R.id.select_city_ll).setOnClickListener(this);

        mSelectcityTv = (TextView) findViewById(R.id.city_tv);
        // The saved city is shown in the header and kept in selectCity, which onActivityResult
        // compares against the returned city.
        bindSelectCity(UserUtils.getSelectCity(this));
    }

    private void bindSelectCity(String city) {
        selectCity = city;
        mSelectcityTv.setText(city);
    }

    private String selectCity;

    @Override
    protected void onListItemClick(View v, int position, long id, PosterBean data) {
        PosterDetailActivity.toNative(this, data.getId());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The city parameter is read from the saved preference, so the first page matches the city
        // shown in the header.
        return RequestManage.newGetPosterListReq(this).setShowLoading(false)
                .addParams("city", UserUtils.getSelectCity(this));
    }

    @Override
    protected LoadMoreAdapter<PosterBean> onInitAdapter() {
        return new PosterListAdapter(getContext(), null, 0);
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
    protected Object parseJson(int action, String json) {
        // Poster pages parse into PosterBean lists; both menu actions parse into PosterOderMenu
        // lists that are also cached for showMenu and getQueryWhere; any other action gets the raw
        // json back.
        if (isDatasLoadAction(action))
            return JSON.parseArray(json, PosterBean.class);
        else if (action == RequestAction.REQ_REFRESH_POSTER_LIST_ODER || action == RequestAction.REQ_RE_INIT_POSTER_LIST_ODER) {
            mOderMenus = JSON.parseArray(json, PosterOderMenu.class);
            return mOderMenus;
        }
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Resumes a menu open that showMenu deferred while the menus were loading. The pending
        // fields are cleared before the call, so it runs once; if the menus are still null,
        // showMenu parks the tap again and requests anew.
        if (msg.what == RequestAction.REQ_REFRESH_POSTER_LIST_ODER || msg.what == RequestAction.REQ_RE_INIT_POSTER_LIST_ODER) {
            if (menuView != null && menuType != null) {
                View view = menuView;
                String type = menuType;
                menuView = null;
                menuType = null;
                showMenu(view, type);
            }
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // This action comes only from initMenus after a city change, so the list is refreshed with
        // the new city once the menus are reloaded.
        if (action == RequestAction.REQ_RE_INIT_POSTER_LIST_ODER)
            mPtrFrameLayout.autoRefresh();
    }

    /**
     * Pending menu open set by showMenu while menus load, consumed by handleMessage and cleared by
     * initMenus.
     */
    String menuType;
    View menuView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_ll:
                showMenu(v, MENU_TYPE);
                break;
            case R.id.loc_ll:
                showMenu(v, MENU_LOC);
                break;
            case R.id.return_ll:
                finish();
                break;
            case R.id.select_city_ll:
                SelectCityActivity.toNative4Result(getContext(), SELECT_CITY_CODE);
                break;
            case R.id.time_ll:
                showMenu(v, MENU_TIME);
                break;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuType {
    }

    private WherePopup mWherePopup;

    /**
     * Writes the chosen value onto the list request under the menu's key (time is also sent as
     * timeText), shows it in that header or the header's default label when index is 0, highlights
     * the header, then scrolls to the top and refreshes. Example: picking "x" at index 2 of the
     * time menu sends time=x and timeText=x, sets the time label to "x" and selects it.
     */
    @Override
    public void onWhereItemClick(WherePopup where, @MenuType String type, String data, int index) {
        where.dismiss();

        mDataRequest.addParams(type, data);
        if (MENU_TIME.equals(type))
            mDataRequest.addParams("timeText", data);

        TextView tv = null;
        String text = data;

        switch (type) {
            case MENU_TYPE:
                tv = mClassTv;
                if (index == 0)
                    text = getResources().getString(R.string.poster_menu_class);
                break;
            case MENU_TIME:
                tv = mTimeTv;
                if (index == 0)
                    text = getResources().getString(R.string.poster_menu_date);
                break;
            case MENU_LOC:
                tv = mLocTv;
                if (index == 0)
                    text = getResources().getString(R.string.poster_menu_loc);
                break;
        }

        tv.setText(text);
        List<String> queryWhere = getQueryWhere(type);
        // The header is highlighted only when the chosen value differs from the first entry of
        // that menu's option list.
        if (queryWhere != null)
            tv.setSelected(!data.equals(queryWhere.get(0)));

        // Scrolling to the top first makes the refreshed results start at the head of the list.
        mLayoutManager.scrollToPosition(0);
        mPtrFrameLayout.autoRefresh();
    }


    @Override
    public void onDismiss(WherePopup where, View anchor) {
        // Clears every header arrow and fades the overlay back out.
        setOderSelect(null);
        endAnimation();
    }

    private List<PosterOderMenu> mOderMenus;

    /**
     * Opens the popup for one filter type. Without cached menus it parks the tap, fetches the
     * menus with a loading indicator and returns; handleMessage calls back in later. A type with
     * no options shows a toast and no popup. The popup is created once and reused, with its data
     * replaced on each open.
     */
    private void showMenu(View view, @MenuType String type) {
        if (mOderMenus == null) {
            menuView = view;
            menuType = type;
            doHttpRequest(RequestManage.newGetPostOderReq(this).setShowLoading(true));
            return;
        }

        List<String> data = getQueryWhere(type);
        if (Utils.isEmpty(data)) {
            ToastUtil.refreshToast("没有此项分类");
            return;
        }
        if (mWherePopup == null) {
            mWherePopup = new WherePopup(this);
            mWherePopup.setOnEvent(this);
        }
        mWherePopup.setData(type, data);
        mWherePopup.notifyDataSetChanged();
        mWherePopup.show(view);
        setOderSelect(view);
        startAnimation();
    }

    /**
     * Passing a header view selects only its arrow; passing null clears all three.
     */
    private void setOderSelect(View selected) {
        mClassIv.setSelected(selected == mClassLl);
        mTimeIv.setSelected(selected == mTimeLl);
        mLocIv.setSelected(selected == mLocLl);
    }

    /**
     * Linear search of the cached menus for the option named by type, returning its values or null
     * when none matches; mOderMenus must already be loaded.
     */
    public List<String> getQueryWhere(@MenuType String type) {
        for (PosterOderMenu where : mOderMenus) {
            if (type.equals(where.getOption())) {
                return where.getData();
            }
        }
        return null;
    }

    @Override
    protected void onEmpty(int action) {
        // An empty refresh clears the list, shows the empty state and runs onCompleted so the
        // refresh finishes; empty load-more results go to the base class.
        if (action == onGetRefreshAction()) {
            mAdapter.reSetAndNotifyDatas(null);
            mAdapter.setEmpty();
            onCompleted(action);
        } else
            super.onEmpty(action);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed as the activity is destroyed.
        if (mWherePopup != null && mWherePopup.isShowing())
            mWherePopup.dismiss();
    }

    private void endAnimation() {
        // Fades the overlay from 1 to 0 over 300 ms and hides it once the fade ends.
        AnimationsUtil.alpha(mDarkView, 300L, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDarkView.setVisibility(View.GONE);
            }
        }, 1f, 0f);
    }

    private void startAnimation() {
        // The overlay is made visible as the fade from 0 to 1 starts, so the fade-in can be seen.
        AnimationsUtil.alpha(mDarkView, 300L, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDarkView.setVisibility(View.VISIBLE);
            }
        }, 0, 1f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String pcity = SelectCityActivity.getResult(data);
            // Only a non-empty city that differs from the current one resets the screen; returning
            // the same city keeps the current filters.
            if (!TextUtil.isEmpty(pcity) && !pcity.equals(selectCity)) {
                bindSelectCity(pcity);
                UserUtils.saveSelectCity(this, pcity);
                initMenus();
                // Announces the city change to other listeners of the event bus.
                new EventMessage(EventActions.POSTER_SELECT_CITY_CHANGE, pcity).post();
            }
        }
    }

    /**
     * Drops the cached menus and any pending open, resets arrows, labels and highlights to their
     * defaults, swaps the city parameter and removes all filter parameters, then refetches the
     * menus with the re-init action so onCompleted refreshes the list. With mOderMenus null, a
     * header tapped during the refetch is deferred by showMenu.
     */
    private void initMenus() {
        mOderMenus = null;
        menuType = menuType = null;
        menuView = null;
        setOderSelect(null);

        mLocTv.setText("地点");
        mLocTv.setSelected(false);

        mClassTv.setText("分类");
        mClassTv.setSelected(false);

        mTimeTv.setText("时间");
        mTimeTv.setSelected(false);

        // When the request does not exist yet, nothing needs changing, because
        // onInitDataLoadRequest reads the city just saved in onActivityResult.
        if (mDataRequest != null) {
            mDataRequest.addParams("city", UserUtils.getSelectCity(this))
                    .removeParams(MENU_TYPE)
                    .removeParams(MENU_TIME)
                    .removeParams(MENU_LOC)
                    .removeParams("timeText");
        }

        doHttpRequest(RequestManage.newGetPostOderReq(this).setAction(RequestAction.REQ_RE_INIT_POSTER_LIST_ODER).setShowLoading(true));
    }

}
