/*
 * Lists the devices the current account has logged in on and lets the user remove one. loadData
 * builds both requests, each carrying the current user's token and id. parseJson turns the list
 * reply into HistoryLoginBeans and keeps the delete reply as a raw string. Tapping a row asks for
 * confirmation, stores the row in mCurrentPosition and sends the delete. handleMessage removes
 * that row on success, and onFailure clears the position on error. A failed or empty load shows an
 * error panel with a reload link.
 */
package com.mirivel.wowo.view.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.HistoryLoginBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.ShowHistoryLoginAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.List;

public class ShowHistoryLoginActivity extends BaseNetActivity implements LoadMoreAdapter.OnItemClickListen, View.OnClickListener {

    private View mReloadV;
    private ShowHistoryLoginAdapter mAdapter;
    /**
     * -1 means no delete is pending. It is set when a delete is confirmed and reset after its
     * reply or failure.
     */
    int mCurrentPosition = -1;
    private TextView mErrorDescTv;
    private View mErrorPageLl;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusTopColor();
        setContentView(R.layout.activity_show_login_devices);
        initView();
        // The first load starts as soon as the views exist. Later loads come only from the reload
        // link.
        loadData(RequestAction.REQ_GET_LOGIN_DEVICES, null);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without data and is filled by handleMessage.
        mAdapter = new ShowHistoryLoginAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        mErrorPageLl = findViewById(R.id.error_page_ll);
        mErrorPageLl.setVisibility(View.GONE);
        mErrorDescTv = findViewById(R.id.desc_tv);
        findViewById(R.id.reload_tv).setOnClickListener(this);
    }

    @Override
    protected Object parseJson(int what, String json) {
        switch (what) {
            case RequestAction.REQ_DO_DELETE_LOGIN_DEVICES:
                return json;
            case RequestAction.REQ_GET_LOGIN_DEVICES:
                return JSON.parseArray(json, HistoryLoginBean.class);
        }
        // Codes not listed here parse to null.
        return null;
    }


    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case RequestAction.REQ_DO_DELETE_LOGIN_DEVICES:
                ToastUtil.refreshToast(this, R.string.tip_delete_success);
                // The guard stops a delete reply with no stored row from removing anything.
                if (mCurrentPosition != -1){
                    // Removes only the stored row. The position was captured at tap time, so it
                    // must still point at the same row when the reply arrives.
                    mAdapter.removeData(mCurrentPosition);
                    mAdapter.notifyItemRemoved(mCurrentPosition);
                    mCurrentPosition = -1;
                }
                break;
            case RequestAction.REQ_GET_LOGIN_DEVICES:
                // Anything that is not a List, including null, counts as a load failure. It is
                // routed through onFailure with code "-1", which shows the error panel.
                List data = msg.obj == null ? null :
                        msg.obj instanceof List ? (List) msg.obj : null;
                if (data != null) {
                    // A successful reload hides the panel left by an earlier failure.
                    if (mErrorPageLl.getVisibility() == View.VISIBLE) {
                        mErrorPageLl.setVisibility(View.GONE);
                    }
                    mAdapter.reSetAndNotifyDatas(data);
                } else {
                    onFailure(msg.what, "-1", "数据载入错误");
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onFailure(int what, String errorCode, String errorMessage) {
        // The parent's handling runs first, then the per-request cleanup below.
        super.onFailure(what, errorCode, errorMessage);
        switch (what) {
            case RequestAction.REQ_DO_DELETE_LOGIN_DEVICES:
                mCurrentPosition = -1;
                break;
            case RequestAction.REQ_GET_LOGIN_DEVICES:
                // The panel shows the failure message, and the list keeps whatever rows it already
                // had.
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDescTv.setText(errorMessage);
                break;
        }
    }

    @Override
    protected void onEmpty(int what) {
        // An empty result completes the request and shows the panel with the message that
        // ResponeErrorCode returns for "1009".
        onCompleted(what);
        switch (what) {
            case RequestAction.REQ_GET_LOGIN_DEVICES:
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDescTv.setText(ResponeErrorCode.getErrorMsg("1009"));
                break;
        }
    }


    @Override
    public void onItemClick(View view, final int position, long id) {
        final HistoryLoginBean bean = mAdapter.getItem(position);
        if (bean != null) {
            // position and bean are final so that the confirm callback uses the row that was
            // tapped, even though it runs later.
            DialogFactory.createConfirmDialog(this, "确认删除", "删除后,当前账户要求在该设备上重新登录需要验证账户。", new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    mCurrentPosition = position;
                    loadData(RequestAction.REQ_DO_DELETE_LOGIN_DEVICES, bean.getDeviceToken());
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    dialog.dismiss();
                }
            }).setConfirmBtnText("删除设备").show();
        }
    }

    private void loadData(int action, String dataCode) {
        switch (action) {
            case RequestAction.REQ_DO_DELETE_LOGIN_DEVICES:
                // Without a device token, a delete-failed toast is shown and no request is sent.
                if (TextUtils.isEmpty(dataCode)) {
                    ToastUtil.refreshToast(this, R.string.tip_delete_failed);
                    return;
                }
                // The delete request identifies the device by its token and carries the current
                // user's token and id, with a loading indicator shown.
                doHttpRequest(new RequestBean()
                        .setUrl("/wowoapi/user/deleteHistoryDevice.json", RequestBean.API.NEW_API)
                        .setAction(action).setShowLoading(true)
                        .addParams("deviceToken", dataCode)
                        .addParams("accesstoken", Utils.getCurrentUserAuthToken(this))
                        .addParams("uid", Utils.getCurrentUserId(this)));
                break;
            case RequestAction.REQ_GET_LOGIN_DEVICES:
                doHttpRequest(new RequestBean()
                        .setUrl("/wowoapi/user/getHistoryDeviceList.json", RequestBean.API.NEW_API)
                        .setAction(action).setShowLoading(true).setEntityObj("list")
                        .addParams("accesstoken", Utils.getCurrentUserAuthToken(this))
                        .addParams("uid", Utils.getCurrentUserId(this)));
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_tv:
                // Reload sends the same list request as the first load, and it ends in
                // handleMessage or onFailure as before.
                loadData(RequestAction.REQ_GET_LOGIN_DEVICES, null);
                break;
        }
    }


}
