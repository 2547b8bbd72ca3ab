/*
 * Lists FriendDrawDetaBean rows for one user, whose id and name arrive in the launching intent.
 * onCreate reads the id before setting up the list, because onInitDataLoadRequest sends it as
 * toUid. The name, if present, sets the bar title. A row tap opens TaskDetailActivity with that
 * row's submit count and task id plus the same user id.
 */
package com.mirivel.wowo.view.task.invitefriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.adapter.FriendDradDetaAdapter;
import com.mirivel.wowo.bean.FriendDrawDetaBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;
import com.mirivel.wowo.view.task.TaskDetailActivity;

public class FriendDrawTodayDetaListActivity extends BaseListActivity<FriendDrawDetaBean> {
    /**
     * Intent extra keys a caller uses to pass the user id and display name;
     * InviteFriendTodayDrawActivity fills both.
     */
    public static final String INTENT_TO_USER_ID = "intent_to_user_id";
    public static final String INTENT_TO_USER_NAME = "intent_to_user_name";
    /**
     * User id taken from the intent; sent as toUid in the load request and forwarded on row taps.
     * It is null when the extra is missing.
     */
    private String mToUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusTopColor();
        setContentView(R.layout.activity_friend_draw_deta_list);
        // Read before initListViewWithLoadDate, which may build its first request from
        // onInitDataLoadRequest and so needs the id already set.
        mToUserId = getIntent().getStringExtra(INTENT_TO_USER_ID);
        initView();
        initListViewWithLoadDate();
    }

    private void initView() {
        String title = getIntent().getStringExtra(INTENT_TO_USER_NAME);
        // Without a name the bar keeps the layout's title; with one, a fixed suffix is appended
        // after the name.
        if (!TextUtils.isEmpty(title)) {
            WowoBar wowoBar = findViewById(R.id.wowobar);
            wowoBar.setUpTitle(title + "任务明细");
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        return JSON.parseArray(json, FriendDrawDetaBean.class);
    }

    @Override
    protected void onListItemClick(View view, int position, long id, FriendDrawDetaBean data) {
        // Forwards the row's submit count and task id together with this screen's user id.
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("INTENT_SUBMIT_NUM", data.getSubmitNum());
        intent.putExtra("INTENT_TO_USER_ID", mToUserId);
        intent.putExtra("task_id", data.getTaskin_id());
        startActivity(intent);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return new RequestBean()
                .setUrl(Common.getFriendTodayDrawDetaList)
                .setEntityObj("list")
                .addParams("toUid", mToUserId);
    }

    @Override
    protected LoadMoreAdapter<FriendDrawDetaBean> onInitAdapter() {
        return new FriendDradDetaAdapter(this, null);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOADMORE_FRIEND_DRAW_DETAIL_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_FRIEND_DRAW_DETAIL_LIST;
    }

    @Override
    protected int onGetPageSize() {
        // Page size for this list: 200 rows per request.
        return 200;
    }
}
