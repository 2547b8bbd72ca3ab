/*
 * Lets the user find a school by name and take it as their own. Each edit of the search field is
 * debounced by 600 ms into searchData, which puts the text into the shared request as searchKey
 * and starts a refresh. loadData sends a request only while searchKey is present. handleMessage
 * then fills the adapter, sets the footer state and advances the page counter. Tapping a school
 * saves it on the device, binding it on the server first when the user is logged in, then finishes
 * with RESULT_OK.
 */
package com.mirivel.wowo.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.CheckSchoolBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.BindMySchoolAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.util.List;

public class SearchSchoolActivity extends BaseListActivity<CheckSchoolBean> implements View.OnClickListener {

    private EditText mSearchEd;
    private BindMySchoolAdapter mBindMySchoolAdapter;
    /**
     * Clear button, visible only while the trimmed field text is non-empty.
     */
    private View clean_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized with the application context, which outlives this activity,
        // before the layout is set.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_search_school);
        initView();
        initListViewWithLoadDate();
        // The list opens with a blank empty state rather than any results.
        mAdapter.setEmpty("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity comes back to the foreground, the blank empty state is restored after
        // 200 ms if the list still has no items.
        mHandler.postDelayed(() -> {
            if (mAdapter.getDatas().size() == 0) {
                mAdapter.setEmpty("");
            }
        }, 200);
    }

    @Override
    protected void loadData(int dataType) {
        // 为空不加载范围的学校列表
        if(mDataRequest == null || mDataRequest.getParams("searchKey") == null){
            mAdapter.reSetAndNotifyDatas(null);
            mAdapter.setEmpty("");
            refreshComplete();
            return;
        }
        if (isDatasLoadAction(dataType)) {
            mLoading = true;
            // The request holding searchKey is reused unless it is null or userReqCache returns
            // false; otherwise it is replaced by one from onInitDataLoadRequest, which carries
            // only lng and lat.
            if (mDataRequest == null || !userReqCache()) {
                mDataRequest = onInitDataLoadRequest();
            }
            // A refresh restarts at page 0. A load-more keeps mCurrentPage, which handleMessage
            // advanced after the previous page, and shows the loading footer.
            if (dataType == onGetRefreshAction()) {
                mCurrentPage = 0;
            } else {
                mAdapter.setLoading();
            }
            // page and count are rewritten on every call, and setAction tags the response so
            // handleMessage can tell a refresh from a load-more.
            mDataRequest.addBaseParams(this)
                    .addParams("page", mCurrentPage)
                    .addParams("count", onGetPageSize())
                    .setAction(dataType);
            doHttpRequest(mDataRequest);
        }
    }

    private void initView() {
        mSearchEd = (EditText) findViewById(R.id.search_ed);
        clean_iv = findViewById(R.id.clean_iv);
        clean_iv.setOnClickListener(this);
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending search and reschedules it, so a search runs only
                // after a 600 ms pause; three letters typed 200 ms apart send one request.
                mHandler.removeCallbacks(searchDataRunnable);
                mHandler.postDelayed(searchDataRunnable, 600);
                clean_iv.setVisibility(TextUtils.isEmpty(ViewUtils.getTrimText4TextView(mSearchEd)) ? View.GONE : View.VISIBLE);
            }
        });
        // The search key only hides the keyboard and consumes the event; the search itself comes
        // from the text watcher.
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                hideSoftInput(v);
                return true;
            }
            return false;
        });
        mSearchEd.clearFocus();
        findViewById(R.id.return_iv).setOnClickListener(this);
    }

    /**
     * Held in one field so removeCallbacks cancels the same instance that was posted.
     */
    Runnable searchDataRunnable = this::searchData;

    private void searchData() {
        if (mDataRequest == null) {
            mDataRequest = onInitDataLoadRequest();
        }
        // The untrimmed text is used, so a lone space counts as a search key, while the clear
        // button checks the trimmed text.
        final String searchName = mSearchEd.getText().toString();
        if (!TextUtils.isEmpty(searchName)) {
            mDataRequest.addParams("searchKey", searchName);
            loadData(RequestAction.REQ_REFRESH_NEAR_SCHOOL);
        } else {
            // With empty text the key is removed and the location reattached, so the following
            // loadData clears the list instead of sending a request.
            mDataRequest.removeParams("searchKey").addParams("lng", Utils.getLocLongitude(this)).addParams("lat", Utils.getLocLatitude(this));
            loadData(RequestAction.REQ_REFRESH_NEAR_SCHOOL);
        }

    }

    @Override
    protected Object parseJson(int action, String resultData) {
        // The bind action's response is returned as the raw string; every other action is parsed
        // as a JSON array of CheckSchoolBean.
        switch (action) {
            case RequestAction.REQ_DO_BIND_SCHOOL:
                return resultData;
            default:
                List<CheckSchoolBean> datas = JSON.parseArray(resultData, CheckSchoolBean.class);
                return datas;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (isDatasLoadAction(msg.what)) {
            if (msg.what == onGetRefreshAction()) {
                List<CheckSchoolBean> datas = (List<CheckSchoolBean>) msg.obj;
                if (datas != null) {
                    int length = datas.size();
                    // With page size N, a page of fewer than N-1 items ends paging and anything
                    // else offers more; with N = 20, 18 items give no-more, while 19 or 20 give
                    // load-more.
                    if (length == 0) {
                        mAdapter.setEmpty();
                    } else if (length + 1 < onGetPageSize()) {
                        mAdapter.setLoadNotMore();
                    } else if (length + 1 >= onGetPageSize()) {
                        mAdapter.setLoadMore();
                    }
                    // The next page index is stored in both mCurrentPage and the request, so the
                    // next load-more asks for the following page.
                    mCurrentPage = mCurrentPage +1;
                    mDataRequest.addParams("page", mCurrentPage);
                    mAdapter.reSetAndNotifyDatas(datas);
                } else {
                    // A null list shows the error footer.
                    mAdapter.setLoadError();
                }
            }
            if (onGetLoadMoreAction() == msg.what) {
                Object obj = msg.obj;
                if (obj != null && obj instanceof List) {
                    List<CheckSchoolBean> datas = (List<CheckSchoolBean>) obj;
                    if (datas != null) {
                        int size = datas.size();
                        mAdapter.addData(datas);
                        // Only the range appended at the end is notified; 20 existing items plus 7
                        // new ones notify positions 20 to 26.
                        mAdapter.notifyItemRangeInserted(mAdapter.mDatas.size() - size, size);
                        if (mAdapter.mDatas.size() == 0) {
                            mAdapter.setEmpty();
                        } else {
                            mCurrentPage = mCurrentPage +1;
                            mDataRequest.addParams("page", mCurrentPage);
                            // After 500 ms the footer is set by the same N-1 rule as a refresh,
                            // using this page's size only, and the update is skipped if the
                            // adapter is gone.
                            mHandler.postDelayed(() -> {
                                if (mAdapter != null) {
                                    if (size + 1 < onGetPageSize()) {
                                        mAdapter.setLoadNotMore();
                                    } else if (size + 1 >= onGetPageSize()) {
                                        mAdapter.setLoadMore();
                                    }
                                }
                            }, 500);
                        }
                    } else {
                        mAdapter.setLoadError();
                    }
                }
            }
        }
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        // When a refresh comes back empty, the bind adapter is cleared and shows a "no school
        // found" message instead of the blank placeholder.
        if (RequestAction.REQ_REFRESH_NEAR_SCHOOL == action) {
            mBindMySchoolAdapter.clearData();
            mBindMySchoolAdapter.notifyDataSetChanged();
            mBindMySchoolAdapter.setEmpty("未搜索到学校");
        }
    }

    @Override
    protected void onListItemClick(View view, int position, long id, CheckSchoolBean item) {
        // Without login the choice is only saved on the device. With login it is bound on the
        // server first, and only a successful bind saves it and sets the login state to "2"; a
        // failure shows the server's message and leaves the screen open.
        if (!Utils.isLogin(this)) {
            bindSuccess(item);// 未登录直接设置
        } else {
            HttpReq.doHttp(RequestManage.newBindSchoolReq(this, item.getSchoolId(), item.getSchoolName()), new HttpReq.ReqResponse() {
                @Override
                public void onFailure(int action, String error, String errorMsg, String errorInfo) {
                    ToastUtil.refreshToast(SearchSchoolActivity.this, errorMsg);
                }

                @Override
                public void onSuccess(int action, String resultData) {
                    Utils.setLoginState(SearchSchoolActivity.this, "2");
                    bindSuccess(item);
                }

                @Override
                public void onCache(int action, String resultData) {
                }
            });
        }
    }

    /**
     * Saves the school's name, id, province and city to preferences, announces the change with the
     * login_change_action broadcast, resyncs the profile, and returns RESULT_OK to the caller.
     */
    private void bindSuccess(CheckSchoolBean item) {
        ToastUtil.refreshToast(this, R.string.tip_bind_success);
        UserUtils.saveUserSchoolName(this, item.getSchoolName());
        UserUtils.saveUserSchoolId(this, item.getSchoolId());
        UserUtils.saveUserSchoolProvince(this, item.getSchoolProvince());
        UserUtils.saveUserSchoolCity(this, item.getSchoolCity());
        sendBroadcast(new Intent("login_change_action"));
        Utils.syncSelfProfile(MeiApplication.getContext());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_NEAR_SCHOOL;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_NEAR_SCHOOL;
    }
    @Override
    protected boolean justLoadData() {
        return false;
    }


    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The default request targets the nearby-school endpoint, reads results from the list
        // field, and carries the stored longitude and latitude but no searchKey.
        return new RequestBean().setUrl(Common.SEARCH_NEAR_SCHOOL)
                .setEntityObj("list")
                .addParams("lng", Utils.getLocLongitude(this))
                .addParams("lat", Utils.getLocLatitude(this));
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected LoadMoreAdapter<CheckSchoolBean> onInitAdapter() {
        // Kept in its own field so onEmpty can clear it directly; its event callback does nothing.
        mBindMySchoolAdapter = new BindMySchoolAdapter(this, null);
        mBindMySchoolAdapter.setOnEvent(() -> {
        });
        return mBindMySchoolAdapter;
    }

    @Override
    protected void setRecyclerView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical scroll hides the keyboard and takes focus off the search field.
                if (dy != 0) {
                    hideSoftInput(mSearchEd);
                    mSearchEd.clearFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                finish();
                break;
            case R.id.clean_iv:
                // Clearing the text fires the text watcher, which hides this button and, after the
                // debounce, empties the list.
                mSearchEd.setText("");
                break;
        }
    }
}
