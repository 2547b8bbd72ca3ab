/*
 * Lists InviteFriendDrawBean rows in a paged recycler view and lets the adapter trigger a remind
 * request for a row. A remind clears the row's remind flag at once and posts DO_NOTIFY_USER_TASK
 * under REQ_DO_NOTIFY_USER_TOTAL. It shows a toast on success and restores the flag on failure,
 * using mCurrentPosition as the state shared between those steps. Subclasses change the load URL,
 * the click target and the fromType of the remind by overriding onInitDataLoadRequest,
 * onListItemClick and loadData.
 */
package com.mirivel.wowo.view.task.invitefriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.FriendDrawDetaListActivity;
import com.mirivel.wowo.bean.InviteFriendDrawBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.InviteFriendDrawAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class InviteFriendDrawActivity extends BaseListActivity<InviteFriendDrawBean> implements InviteFriendDrawAdapter.IOnDoNotifyUser {
    /**
     * Position of the row whose remind request is pending; -1 means none. It is set when a remind
     * starts and reset to -1 only by the failure path.
     */
    int mCurrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusTopColor();
        setContentView(R.layout.acticity_invite_friend_draw);
        initListViewWithLoadDate();
    }

    @Override
    protected void onListItemClick(View view, int position, long id, InviteFriendDrawBean data) {
        // Rows without a uid, or whose status is not "0", ignore taps.
        if (!TextUtils.isEmpty(data.getUid()) && "0".equals(data.getStatus())) {
            Intent intent = new Intent(this, FriendDrawDetaListActivity.class);
            intent.putExtra("uid", data.getUid());
            intent.putExtra("name", data.getUname());
            intent.putExtra("reqUrl", Common.getFriendDrawDetaList);
            startActivity(intent);
        }
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return new RequestBean()
                .setUrl(Common.GET_NVITE_FRIEND_DRAW_URL)
                .setEntityObj("list");
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_INVITE_FRIEND_DRAW;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_INVITE_FRIEND_DRAW;
    }

    @Override
    protected LoadMoreAdapter<InviteFriendDrawBean> onInitAdapter() {
        InviteFriendDrawAdapter adapter = new InviteFriendDrawAdapter(this, null);
        // Registers this activity so the adapter can call doNotifyUserDoTask.
        adapter.setIOnDoNotifyUser(this);
        return adapter;
    }

    @Override
    protected Object parseJson(int action, String json) {
        // List loads parse to bean lists, and the remind response is passed on as its raw string.
        // Any other action yields null.
        if (isDatasLoadAction(action)) {
            return JSON.parseArray(json, InviteFriendDrawBean.class);
        } else if (action == RequestAction.REQ_DO_NOTIFY_USER_TOTAL) {
            return json;
        }
        return null;
    }

    @Override
    public void doNotifyUserDoTask(int position, InviteFriendDrawBean data) {
        // loadData can be overridden, so each subclass sends its own fromType from here.
        loadData(RequestAction.REQ_DO_NOTIFY_USER_TOTAL, data.getUid());
        mCurrentPosition = position;
        // The flag becomes "0" before the server answers, so the row redraws at once. onFailure
        // sets it back to "1" if the request fails.
        data.setShowRemind("0");
        mAdapter.modifyData(position, data);
        mAdapter.notifyItemChanged(mCurrentPosition);
    }

    /**
     * toUerId is sent as toUid. fromType 1 marks this screen; the subclasses override it with 2
     * and 0.
     */
    protected void loadData(int action, String toUerId) {
        RequestBean requestBean = new RequestBean()
                .setUrl(Common.DO_NOTIFY_USER_TASK)
                .setAction(action)
                .setShowLoading(true)
                .addBaseParams(this)
                .addParams("toUid", toUerId)
                .addParams("fromType", 1);
        doHttpRequest(requestBean);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the remind action shows a toast here; other messages are left to the super call.
        if (msg.what == RequestAction.REQ_DO_NOTIFY_USER_TOTAL) {
            ToastUtil.refreshToast(this, R.string.task_invite_notify_success);
        }
    }

    @Override
    protected void onFailure(int action, String status, String message) {
        super.onFailure(action, status, message);
        // The -1 check skips the restore when no remind position is recorded.
        if (action == RequestAction.REQ_DO_NOTIFY_USER_TOTAL && mCurrentPosition != -1) {
            // Reads the row back at the saved position. For example, a failed remind from position
            // 3 sets that row's showRemind to "1" again and redraws position 3.
            InviteFriendDrawBean data = mAdapter.getItem(mCurrentPosition);
            data.setShowRemind("1");
            mAdapter.modifyData(mCurrentPosition, data);
            mAdapter.notifyItemChanged(mCurrentPosition);
            // Reset so that a later failure does not restore the same row a second time.
            mCurrentPosition = -1;
        }
    }
}
