/*
 * Lists schools near the user's location, page by page, and binds the school the user taps.
 * Loading runs loadData, then the HTTP request, then parseJson, then handleMessage. Before
 * fetching, a stale location leads to reLoc, which asks for location permission, starts a location
 * server and reloads once a fix arrives. When a school is already bound, parseJson puts it first
 * and removes its duplicate from the server list. Tapping a row either saves the school locally
 * or, for a logged-in user, confirms it with the server first. bindSuccess then stores the school,
 * broadcasts a login change and closes the screen.
 */
package com.mirivel.wowo.view.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.CheckSchoolBean;
import com.mirivel.wowo.broadcast.SimpleLocServer;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.BindMySchoolAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.util.List;

public class BindMySchoolActivity extends BaseListActivity<CheckSchoolBean> implements EasyPermission.PermissionCallback{

    protected TextView mSearchEd;


    private BindMySchoolAdapter mBindMySchoolAdapter;
    private SimpleLocServer mLocServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK is initialized with the application context before the layout is set
        // and before any location work starts.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_bind_my_school);
        // initView assigns mSearchEd, which cleanSearchEd and the scroll listener in
        // setRecyclerView dereference.
        initView();
        initListViewWithLoadDate();

    }

    @Override
    protected void loadData(int action) {
        if (!isDatasLoadAction(action)) {
            return;
        }
        mLoading = true;

        // The previous request, with its lng, lat and page params, is kept unless none exists or
        // userReqCache returns false.
        if (mDataRequest == null || !userReqCache())
            mDataRequest = onInitDataLoadRequest();

        if (action == onGetRefreshAction()) {
            mCurrentPage = 0;
        } else {
            mAdapter.setLoading();
        }
        // Only a request without searchKey waits for a fresh location; reLoc calls loadData again
        // with the refresh action once a fix arrives, so this call ends here.
        if (mDataRequest.getParams("searchKey") == null && Utils.needReLoc(this)) {
            reLoc();
            return;
        }
        mDataRequest.addBaseParams(this)
                .addParams("page", mCurrentPage)
                .addParams("count", onGetPageSize())
                .setAction(action);
        doHttpRequest(mDataRequest);
    }

    protected void initView() {
        mSearchEd = (TextView) findViewById(R.id.search_ed);
        mSearchEd.setOnClickListener(view -> {
            // Request code 1000 is matched in onActivityResult; a RESULT_OK from the search screen
            // closes this screen as well.
            startActivityForResult(new Intent(this, SearchSchoolActivity.class), 1000);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            finish();
        }
    }

    @Override
    protected Object parseJson(int action, String result) {
        // Every action except the bind request is parsed as a page of schools; the bind response
        // is passed on as the raw string.
        if (action != RequestAction.REQ_DO_BIND_SCHOOL) {
            List<CheckSchoolBean> schoolBeans = JSON.parseArray(result, CheckSchoolBean.class);
            String schoolId = hasBindSchool();
            if (!TextUtils.isEmpty(schoolId)) {
                // The bound school is rebuilt from the stored user fields and added only to the
                // first page of a non-search load, flagged isFirst so the loop below skips it.
                if (0 == mCurrentPage && !mDataRequest.containsParamsKey("searchKey")) {
                    CheckSchoolBean schoolBean = new CheckSchoolBean();
                    schoolBean.setSchoolId(schoolId);
                    schoolBean.setSchoolCity(UserUtils.getUserSchoolCity(this));
                    schoolBean.setSchoolName(UserUtils.getUserSchoolName(this));
                    schoolBean.setSchoolProvince(UserUtils.getUserSchoolProvince(this));
                    schoolBean.isFirst = true;
                    schoolBeans.add(0, schoolBean);
                }
                if (!mDataRequest.containsParamsKey("searchKey")) {
                    // Only the first server entry whose id matches the bound school is removed.
                    // For example, with bound id A and page 0 returning B, A, C, the result is A
                    // (isFirst), B, C. On later pages the duplicate is still removed, but nothing
                    // is prepended.
                    for (int i = 0; i < schoolBeans.size(); i++) {
                        CheckSchoolBean bean = schoolBeans.get(i);
                        if (!bean.isFirst && schoolId.equals(bean.getSchoolId())) {
                            schoolBeans.remove(i);
                            break;
                        }
                    }
                }
            }
            return schoolBeans;
        }
        return result;
    }

    String hasBindSchool() {
        // Returns null when the user is not logged in, which skips both the prepend and the
        // duplicate removal.
        return Utils.isLogin(this) ? Utils.getCurrentUserSchoolid(BindMySchoolActivity.this) : null;
    }

    //region loc
    void reLoc() {
            // When permission is not yet granted, the request dialog is shown and
            // onPermissionGranted calls reLoc again.
            if (EasyPermission.autoReqPermissions(this, PermissionCode.ACCESS_COARSE_LOCATION,
                    getString(R.string.do_permission_notify, getString(R.string.permission_location)),
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                mLocServer = new SimpleLocServer.Builder(this)
                        .setDBLbsEvent(new SimpleLocServer.DBLbsEvent() {
                            @Override
                            public void onLocReceiveSuccess(SimpleLocServer locServer, int action, BDLocation bdLocation) {
                                // Stops the server and clears its callback first, so this handler
                                // fires only once per reLoc.
                                locServer.stopWithClearCallback();
                                // Coordinates are read back through Utils rather than from the
                                // bdLocation argument, and searchKey is removed so the reload is a
                                // nearby search.
                                mDataRequest.removeParams("searchKey")
                                        .addParams("lng", Utils.getLocLongitude(BindMySchoolActivity.this))
                                        .addParams("lat", Utils.getLocLatitude(BindMySchoolActivity.this));
                                loadData(RequestAction.REQ_REFRESH_NEAR_SCHOOL);
                            }

                            @Override
                            public void onLocReceiveFailed(SimpleLocServer locServer, int action, String error) {
                                locServer.stopWithClearCallback();
                                ToastUtil.refreshToast(BindMySchoolActivity.this, R.string.tip_get_loc_failed);
                                // Puts the list footer into its error state so it no longer shows
                                // loading.
                                mAdapter.setLoadError();
                            }
                        }).build().start();
        }
    }
 //endregion
    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_NEAR_SCHOOL;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_NEAR_SCHOOL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocServer != null) {
            // Stops any location server still running so it does not outlive the activity.
            mLocServer.stop();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (!isDatasLoadAction(msg.what)) {
            return;
        }

        if (msg.what == onGetRefreshAction()) {
            // This branch replaces the whole list; a null result from parseJson marks a load
            // error.
            List<CheckSchoolBean> beans = (List<CheckSchoolBean>) msg.obj;
            if (beans == null) {
                mAdapter.setLoadError();
            } else {
                int num = beans.size();
                if (num == 0) { //返回空
                    mAdapter.setEmpty();
                } else if ((++num) < onGetPageSize()) {
                    mAdapter.setLoadNotMore();
                } else if (num >= onGetPageSize()) {
                    mAdapter.setLoadMore();
                }
                // The page param is advanced for the next load-more, including after an empty
                // result.
                mDataRequest.addParams("page", ++mCurrentPage);
                mAdapter.reSetAndNotifyDatas(beans);
            }
        }

        if (onGetLoadMoreAction() == msg.what && msg.obj != null) {
            if (!(msg.obj instanceof List)) {
                return;
            }
            List<CheckSchoolBean> beans = (List<CheckSchoolBean>) msg.obj;
            if (null != beans) {
                final int addSize = beans.size();
                mAdapter.addData(beans);
                // The inserted range starts at the old end of the data: with 20 rows and 10 added,
                // rows 20 to 29 are announced.
                mAdapter.notifyItemRangeInserted(mAdapter.mDatas.size() - addSize, addSize);
                if (mAdapter.mDatas.size() == 0) {
                    mAdapter.setEmpty();
                } else {
                    mDataRequest.addParams("page", ++mCurrentPage);
                    // The footer state is set 500 ms later and re-checks mAdapter, using the same
                    // addSize + 1 rule against the page size as the refresh branch.
                    mHandler.postDelayed(() -> {
                        if (mAdapter == null)
                            return;
                        if ((addSize + 1) < onGetPageSize()) {
                            mAdapter.setLoadNotMore();
                        } else if ((addSize + 1) >= onGetPageSize()) {
                            mAdapter.setLoadMore();
                        }
                    }, 500);
                }
            } else {
                mAdapter.setLoadError();
            }
        }

    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        // On an empty refresh the adapter is emptied and redrawn, then its footer is set by the
        // adapter itself.
        if (action == RequestAction.REQ_REFRESH_NEAR_SCHOOL) {   //刷新数据为空时清空
            mBindMySchoolAdapter.clearData();
            mBindMySchoolAdapter.notifyDataSetChanged();
            mBindMySchoolAdapter.autoSetEmptyOrNotMore();
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long id, CheckSchoolBean data) {
        // A user who is not logged in has the school saved locally only, without any server call.
        if (!Utils.isLogin(this)) {
            bindSuccess(data);
            return;
        }
        RequestBean requestBean = RequestManage.newBindSchoolReq(this, data.getSchoolId(), data.getSchoolName());
        HttpReq.doHttp(requestBean, new HttpReq.ReqResponse() {
            @Override
            public void onFailure(int errorNo, String jsonResult, String strMsg, String exceptionMsg) {
                ToastUtil.refreshToast(BindMySchoolActivity.this, strMsg);
            }

            @Override
            public void onSuccess(int action, String result) {
                // The login state is set before bindSuccess, which broadcasts the change and syncs
                // the profile.
                Utils.setLoginState(BindMySchoolActivity.this, "2");
                bindSuccess(data);
            }
            @Override
            public void onCache(int action, String cache) {
            }
        });
    }

    private void bindSuccess(CheckSchoolBean data) {
        ToastUtil.refreshToast(BindMySchoolActivity.this, R.string.tip_bind_success);
        UserUtils.saveUserSchoolName(BindMySchoolActivity.this, data.getSchoolName());
        UserUtils.saveUserSchoolId(BindMySchoolActivity.this, data.getSchoolId());
        UserUtils.saveUserSchoolProvince(BindMySchoolActivity.this, data.getSchoolProvince());
        UserUtils.saveUserSchoolCity(BindMySchoolActivity.this, data.getSchoolCity());

        // Other screens listening for this action can react to the new school; the profile is then
        // synced with the application context, since this activity finishes right after.
        sendBroadcast(new Intent("login_change_action"));
        Utils.syncSelfProfile(MeiApplication.getContext());

        finish();
    }


    @Override
    protected RequestBean onInitDataLoadRequest() {
        // entityObj "list" names the response field that holds the school array; lng and lat are
        // read from stored location values when the request is built.
        return new RequestBean().setUrl(Common.SEARCH_NEAR_SCHOOL)
                .setEntityObj("list")
                .addParams("lng", Utils.getLocLongitude(this))
                .addParams("lat", Utils.getLocLatitude(this));
    }


    @Override
    protected LoadMoreAdapter<CheckSchoolBean> onInitAdapter() {
        mBindMySchoolAdapter = new BindMySchoolAdapter(this, null);
        // The adapter's event shows a dialog, clears any search text and starts a fresh location
        // lookup.
        mBindMySchoolAdapter.setOnEvent(() -> {
            showDialog();
            cleanSearchEd();
            reLoc();
        });
        return mBindMySchoolAdapter;
    }

    private void cleanSearchEd() {
        // Only non-empty search text is cleared and unfocused.
        if (!Utils.isEmpty(new String[]{mSearchEd.getText().toString()})) {
            mSearchEd.setText("");
            mSearchEd.clearFocus();
        }
    }

    @Override
    protected void setRecyclerView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical scroll hides the soft keyboard and removes focus from the search
                // field.
                if (dy != 0) {
                    hideSoftInput(mSearchEd);
                    mSearchEd.clearFocus();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermission, which calls onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        if (requestCode == PermissionCode.ACCESS_COARSE_LOCATION) {
            reLoc();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == PermissionCode.ACCESS_COARSE_LOCATION) {
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_location)));
            // Denial puts the list into its error state instead of leaving it loading.
            mAdapter.setLoadError();
        }
    }

}
