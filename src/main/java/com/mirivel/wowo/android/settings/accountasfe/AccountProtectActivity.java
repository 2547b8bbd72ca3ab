/*
 * Lists the user's login-history devices and lets the user delete one, on top of the phone-binding
 * flows inherited from BaseBindPhoneActivity. initView builds an adapter whose row 0 is a blank
 * placeholder bean, then starts the first list request. parseJson turns list responses into
 * HistoryLoginBean lists, and handleMessage hands them to the adapter. onFailure and onEmpty
 * switch the adapter to its error or empty state. A delete goes through a confirm dialog, records
 * the row in mCurrentPosition, and removes that row only when the delete action succeeds.
 */
package com.mirivel.wowo.android.settings.accountasfe;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.HistoryLoginBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.ShowHistoryLoginAdapter;

import java.util.List;

public class AccountProtectActivity extends BaseBindPhoneActivity implements ShowHistoryLoginAdapter.onEvent, LoadMoreAdapter.OnItemClickListen, LoadMoreAdapter.OnLoadErrorTryAgainListen {

    /**
     * Adapter row awaiting a delete response; -1 means none. It is set on confirm and reset to -1
     * on both success and failure of the delete request, so a later success without a new confirm
     * removes nothing.
     */
    private int mCurrentPosition = -1;
    protected RecyclerView mRecyclerView;
    protected ShowHistoryLoginAdapter mAdapter;
    protected int mCurrentPage = 0;
    /**
     * Created lazily on the first list load and then reused; page, count and action are added
     * again on every load.
     */
    protected volatile RequestBean mDataRequest;
    boolean loadError = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_protect);
        initView();
    }

    private void initView() {

        this.mRecyclerView = findViewById(R.id.recycler_view);

        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.mAdapter = onInitAdapter();
        mAdapter.setGlideManger(this);
        mAdapter.setOnItemClick(this);
        mAdapter.setErrorTryAgainListen(this);
        this.mRecyclerView.setAdapter(mAdapter);

        // The first load uses the load-more action, which is the only list action whose result
        // handleMessage consumes.
        loadData(onGetLoadMoreAction());

    }

    @Override
    protected Object parseJson(int action, String json) {
        // handleMessage casts msg.obj to List<HistoryLoginBean>, so list actions must be parsed
        // here; every other response stays as raw JSON.
        if (isDatasLoadAction(action)) {
            return JSON.parseArray(json, HistoryLoginBean.class);
        }
        return json;
    }

    @Override
    protected void loadData(int action) {

        // Non-list actions do nothing here; deletes go through the private two-argument overload.
        if (isDatasLoadAction(action)) {
            if (this.mDataRequest == null) {
                mDataRequest = onInitDataLoadRequest();
            }
            mAdapter.setLoading();

            // mCurrentPage is not advanced in this class and the page size is 100, so each load
            // asks for page 0 with count 100.
            mDataRequest
                    .addBaseParams(this)
                    .addParams("page", this.mCurrentPage)
                    .addParams("count", onGetPageSize())
                    .setAction(action);

            doHttpRequest(mDataRequest);
        }

        if (isDatasLoadAction(action)) {
            loadError = false;
        }
    }

    /**
     * 判断是否是加载数据的Action
     */
    protected boolean isDatasLoadAction(int action) {
        return action == onGetRefreshAction() || action == onGetLoadMoreAction();
    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) return;
        if (msg.what == onGetLoadMoreAction()) {
            List<HistoryLoginBean> data = (List<HistoryLoginBean>) msg.obj;
            if (data != null) {
                // An empty list switches the adapter to its empty view, and a non-empty one drops
                // the load-more footer. In both cases the list then replaces the adapter data. A
                // null result shows the error state instead.
                if (data.size() == 0) {
                    mAdapter.setEmpty();
                } else {
                    mAdapter.removeLoadMoreHolder();
                }
                mAdapter.reSetAndNotifyDatas(data);
            } else {
                mAdapter.setLoadError();
            }
        }

        if (msg.what == RequestAction.REQ_DO_DELETE_LOGIN_DEVICES) {
            ToastUtil.refreshToast(this, R.string.tip_delete_success);
            if (mCurrentPosition != -1) {
                mAdapter.removeData(mCurrentPosition);
                // removeData changes the backing list and notifyItemRemoved redraws just that row,
                // both using the index recorded at confirm time.
                mAdapter.notifyItemRemoved(mCurrentPosition);
                mCurrentPosition = -1;
            }
        }
    }


    @Override
    protected void onFailure(int action, String message, String issuecode) {
        // Only list loads change the adapter's error state; every failure is then also passed to
        // the base class.
        if (isDatasLoadAction(action)) {
            this.loadError = true;
            mAdapter.setLoadError();
        }
        super.onFailure(action, message, issuecode);

        if (action == RequestAction.REQ_DO_DELETE_LOGIN_DEVICES) {
            mCurrentPosition = -1;
        }
    }

    /**
     * Sends the delete request for one device. An empty token ends with a failure toast and no
     * request.
     */
    private void loadData(int action, String deviceToken) {
        if (action == RequestAction.REQ_DO_DELETE_LOGIN_DEVICES) {
            if (TextUtils.isEmpty(deviceToken)) {
                ToastUtil.refreshToast(this, R.string.tip_delete_failed);
                return;
            }
            RequestBean requestBean = new RequestBean().setUrl("/wowoapi/user/deleteHistoryDevice.json", RequestBean.API.NEW_API).setAction(action).setShowLoading(true).
                    addParams("deviceToken", deviceToken).
                    addParams("accesstoken", Utils.getCurrentUserAuthToken(this)).
                    addParams("uid", Utils.getCurrentUserId(this));
            doHttpRequest(requestBean);
        }
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        if (isDatasLoadAction(action)) {
            mAdapter.setEmpty();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化请求数据请求
     */
    protected RequestBean onInitDataLoadRequest() {
        return new RequestBean().setUrl("/wowoapi/user/getHistoryDeviceList.json", RequestBean.API.NEW_API).setEntityObj("list");
    }


    protected ShowHistoryLoginAdapter onInitAdapter() {
        ShowHistoryLoginAdapter adapter = new ShowHistoryLoginAdapter(this, null);
        // Seeds one blank bean so row 0 exists before any device arrives; setBindPhoneState
        // redraws only that row.
        adapter.addData(new HistoryLoginBean());
        adapter.setOnEvent(this);
        return adapter;
    }


    @Override
    public void doBindPhone() {
        bindPhone();
    }

    @Override
    public void doUnBindPhone() {
        // doUnBindPhone starts the change-phone flow, which first verifies the current number by
        // SMS.
        changeBindPhone();
    }

    @Override
    protected void setBindPhoneState() {
        mAdapter.notifyItemChanged(0);
    }


    @Override
    public void onItemClick(View v, int pos, long id) {
        HistoryLoginBean item = mAdapter.getItem(pos);
        if (item == null) return;
        DialogFactory.createConfirmDialog(this, getString(R.string.tip_confirm_delete), getString(R.string.tip_confirm_delete_msg), new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                // The position is recorded only on confirm, so cancelling leaves no pending
                // delete.
                mCurrentPosition = pos;
                loadData(RequestAction.REQ_DO_DELETE_LOGIN_DEVICES, item.getDeviceToken());
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
            }
        }).setConfirmBtnText(getString(R.string.tip_delete_devices)).show();


    }


    @Override
    public void onLoadErrorTryAgain() {

        // Retry starts again from page 0 with an empty adapter, then reloads with the load-more
        // action.
        mCurrentPage = 0;
        mAdapter.reSetAndNotifyDatas(null);
        loadData(onGetLoadMoreAction());

    }

    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    protected int onGetPageSize() {
        return 100;
    }

    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }
}
