/*
 * Lists the users who liked a broadcast, in a fullscreen list that can be dragged down to dismiss.
 * toNative passes the broadcast id and a like count. onCreate reads both, sets the title from the
 * count and starts the list. BaseListActivity then loads pages with newTcLoveListReq, and
 * parseJson turns each response into LovePersonBean items. Tapping a user opens that user's home
 * page.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.adapter.LoveAdapter;
import com.mirivel.wowo.android.timechine.bean.LovePersonBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class TCLoveListActivity extends BaseListActivity<LovePersonBean> {
    private TextView mTitle;
    private String mBroadcastId;
    /**
     * The like count given by the caller; the title shows only this value and is not recalculated
     * from the loaded list.
     */
    private int mCount;

    @Override
    public boolean onDragCanScroll(MotionEvent ev) {
        // Dragging dismisses the screen only when the list is at its top.
        return !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    public boolean onDragAlphaChange(DragDismissLayout dragDismissLayout, float percent) {
        // Scales the 160 alpha from onCreate by the drag percent; for example, percent 0.25 gives
        // alpha 40.
        dragDismissLayout.setBackgroundColor(Color.argb((int) (160 * percent), 0xa3, 0xa3, 0xa3));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        setDragDismissMode(DragDismissLayout.SCROLL_BOTTOM).setBackgroundColor(Color.argb(160, 0xa3, 0xa3, 0xa3));
        super.onCreate(savedInstanceState);
        mBroadcastId = getIntent().getStringExtra("broadcastId");
        // Defaults to 0 when the caller passes no count.
        mCount = getIntent().getIntExtra("count", 0);
        setContentView(R.layout.ac_reply_love_list);
        mTitle = (TextView) findViewById(R.id.title_tv);
        // Must run after findViewById, because refreshData writes into mTitle.
        refreshData();
        initListViewWithLoadDate();
    }

    public static void toNative(Context context, String id, int count) {
        Intent intent = new Intent(context, TCLoveListActivity.class);
        intent.putExtra("broadcastId", id);
        intent.putExtra("count", count);
        ActivityUtils.startActivity(context, intent);
    }

    private void refreshData() {
        // A count of 12 shows "12人赞过".
        mTitle.setText(mCount + "人赞过");
    }

    @Override
    protected void onListItemClick(View itemView, int position, long id, LovePersonBean item) {
        PersonHomeActivity.toNative(this, item.getUid());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newTcLoveListReq(this, mBroadcastId);
    }

    @Override
    protected LoadMoreAdapter<LovePersonBean> onInitAdapter() {
        return new LoveAdapter(this, null);
    }

    @Override
    protected Object parseJson(int completeAction, String resultData) {
        // Every action, whether refresh or load more, is parsed the same way into a LovePersonBean
        // list.
        return JSON.parseArray(resultData, LovePersonBean.class);
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false turns off pull-to-refresh.
        return false;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_TC_LOVE_LIST;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_TC_LOVE_LIST;
    }

}
