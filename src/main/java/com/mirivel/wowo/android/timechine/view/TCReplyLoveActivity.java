/*
 * Lists the users who liked a single reply, using the same fullscreen drag-dismiss list as the
 * broadcast like list but keyed by the reply's commentId. The reply comes in through the intent
 * and supplies both the request and the title count. After each handled message, once every page
 * has loaded and the number of loaded users differs from the reply's stored like count, the reply
 * is corrected from the loaded data, the corrected reply is passed to TCUtils.doTCReplyDataChange,
 * and the title is redrawn.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.LoveAdapter;
import com.mirivel.wowo.android.timechine.bean.LovePersonBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TCReplyLoveActivity extends BaseListActivity<LovePersonBean> {
    /**
     * The reply whose likes are listed; its loveCount drives the title and may be rewritten in
     * handleMessage.
     */
    private BroadcastReplyBean mDatas;
    private TextView mTitle;

    @Override
    public boolean onDragCanScroll(MotionEvent ev) {
        return !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    public boolean onDragAlphaChange(DragDismissLayout dragDismissLayout, float percent) {
        dragDismissLayout.setBackgroundColor(Color.argb((int) (160 * percent), 0xa3, 0xa3, 0xa3));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        setDragDismissMode(DragDismissLayout.SCROLL_BOTTOM).setBackgroundColor(Color.argb(160, 0xa3, 0xa3, 0xa3));
        super.onCreate(savedInstanceState);
        // Read before refreshData and the list setup, both of which dereference mDatas, so the
        // extra must be present.
        mDatas = (BroadcastReplyBean) getIntent().getSerializableExtra("BroadcastReplyBean");
        setContentView(R.layout.ac_reply_love_list);
        mTitle = (TextView) findViewById(R.id.title_tv);
        refreshData();
        initListViewWithLoadDate();
    }

    public static void toNative(Context context, BroadcastReplyBean bean) {
        // The extra key matches the one onCreate reads.
        ActivityUtils.startActivity(context, TCReplyLoveActivity.class, "BroadcastReplyBean", bean);
    }

    private void refreshData() {
        // A loveCount of 7 shows "7人赞过".
        mTitle.setText(mDatas.getLoveCount() + "人赞过");
    }

    @Override
    protected void onListItemClick(View itemView, int position, long id, LovePersonBean item) {
        PersonHomeActivity.toNative(this, item.getUid());
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        List<LovePersonBean> data = mAdapter.getDatas();
        // The correction runs only when no more pages remain, so the loaded list is complete. For
        // example, with a stored count of 5 and only 4 users loaded, the count becomes 4 and the
        // avatar list is rebuilt from those 4. After that the sizes match, so later messages skip
        // this block.
        if (mAdapter.notMore() && data.size() != mDatas.getLoveCount()) {
            ArrayList<TimeChineBean.LovePerson> pds = new ArrayList<>();
            for (LovePersonBean bean : data) {
                // Each loaded user is reduced to an avatar and uid pair for the reply's avatar
                // list.
                pds.add(new TimeChineBean.LovePerson(bean.getAvatar(), bean.getUid()));
            }
            mDatas.setLoveCount(pds.size());
            mDatas.setLoveUidAvatarList(pds);
            TCUtils.doTCReplyDataChange(this, mDatas);
            refreshData();
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // Requests the like list by the reply's commentId, not by a broadcast id.
        return RequestManage.newTcReplyLoveListReq(this, mDatas.getCommentId());
    }

    @Override
    protected LoadMoreAdapter<LovePersonBean> onInitAdapter() {
        return new LoveAdapter(this, null);
    }

    @Override
    protected Object parseJson(int completeAction, String resultData) {
        // Every action is parsed the same way into a LovePersonBean list.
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
