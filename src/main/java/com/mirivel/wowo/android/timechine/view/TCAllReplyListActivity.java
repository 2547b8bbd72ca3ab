/*
 * Shows every reply to one TimeChineBean in a fullscreen list that the user can drag down to
 * dismiss, and lets the user post new replies or answer an existing one. toNative passes the bean
 * in the intent, and onCreate reads it. BaseListActivity then loads pages through
 * onInitDataLoadRequest and parseJson. Posting a reply goes through several steps: onClick or
 * onCommentOne opens WriteReplyActivity, onActivityResult receives the reply and either posts it
 * or keeps it as a draft, and handleMessage or onFailure handle the result. mToReply decides
 * whether a result counts as a top-level reply or an answer to an existing one. A broadcast
 * receiver updates list rows that changed on other screens.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.TCAllReplyAdapter;
import com.mirivel.wowo.android.timechine.adapter.TCDetaAdapter;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCAllReplyListActivity extends BaseListActivity<BroadcastReplyBean> implements View.OnClickListener, TCDetaAdapter.OnMoreClick {
    private TextView mTitleTv;
    private TCAllReplyAdapter mAdapter;
    /**
     * Read from the intent in onCreate; supplies the broadcast id and type for every request and
     * is updated when replies are added or removed.
     */
    private TimeChineBean mTimeChineBean;
    /**
     * The reply being posted, taken from the WriteReplyActivity result; handleMessage clears it
     * after a successful post.
     */
    protected BroadcastReplyBean mReplyBean;
    /**
     * The existing reply being answered; null means the next posted reply is a new top-level
     * reply, which handleMessage handles differently.
     */
    private BroadcastReplyBean mToReply;

    /**
     * Draft text and images from an unsent reply, passed back into the editor so they reappear;
     * cleared once a reply is actually sent.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;
    /**
     * Adapter position of mToReply, so handleMessage can redraw just that row after its reply
     * count grows.
     */
    private int mToReplyPosition;
    private BroadcastReceiver mReplyListen;//监听评论点赞

    public static void toNative(Context context, TimeChineBean mTimeChineBean) {
        Intent intent = new Intent(context, TCAllReplyListActivity.class);
        intent.putExtra("TimeChineBean", mTimeChineBean);
        // The enter animation pair here is matched by the exit pair set in finish.
        ActivityUtils.startActivity(context, intent, 0L, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }

    @Override
    public boolean onDragCanScroll(MotionEvent ev) {
        // Drag-to-dismiss is allowed only when the list cannot scroll further up, that is, when it
        // sits at its top; otherwise the gesture scrolls the list.
        return !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    public boolean onDragAlphaChange(DragDismissLayout dragDismissLayout, float percent) {
        // The 160 alpha from onCreate is scaled by the drag percent, so percent 0.5 gives alpha
        // 80; the int cast truncates.
        dragDismissLayout.setBackgroundColor(Color.argb((int) (160 * percent), 0xa3, 0xa3, 0xa3));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        setDragDismissMode(DragDismissLayout.SCROLL_BOTTOM).setBackgroundColor(Color.argb(160, 0xa3, 0xa3, 0xa3));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_chine_reply_list);
        // Read before initView, because onInitDataLoadRequest and the other request builders
        // dereference mTimeChineBean.
        mTimeChineBean = (TimeChineBean) getIntent().getSerializableExtra("TimeChineBean");
        initView();

        mReplyListen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastReplyBean reply = TCUtils.getTCChangeReplyData(context, intent);
                // Broadcasts whose parsed reply is null or has an empty commentId are ignored.
                if (reply != null && !TextUtils.isEmpty(reply.getCommentId())) {
                    mAdapter.updateData(reply);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("updataReplyBean");
        // Unregistered in onDestroy.
        registerReceiver(mReplyListen, filter);
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.add_reply_tv).setOnClickListener(this);
        initListViewWithLoadDate();
        refreshData();
    }

    private void refreshData() {

    }

    @Override
    protected Object parseJson(int completeAction, String resultData) {
        // Both the refresh and the load-more actions return a list of BroadcastReplyBean. The
        // create-reply action returns only the commentId string, which handleMessage reads as
        // msg.obj; for {"commentId":"abc"} the result is "abc". Bad JSON or a missing key falls
        // through to the raw resultData.
        switch (completeAction) {
            case RequestAction.REQ_REFRESH_BROADCAST_REPLY:
            case RequestAction.REQ_GET_TC_REPLY_LIST: //评论列表
                return JSON.parseArray(resultData, BroadcastReplyBean.class);
            case RequestAction.REQ_GET_RELATED_WXPUBLICNO: //查看更多关注列表
                return JSON.parseArray(resultData, TCBodyHeadBean.MoreFocus.class);

            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY: //发表评论，返回 commentId
                try {
                    JSONObject obj = new JSONObject(resultData);
                    if (obj.has("commentId")) {
                        return obj.getString("commentId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return resultData;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY: {
                // A non-null mToReply means an existing reply was answered, so only its count
                // changes (for example 2 becomes 3) and its row is redrawn.
                if (mToReply != null) {
                    ToastUtil.refreshToast(R.string.word_comment_success);
                    mToReply.setReplyCount(mToReply.getReplyCount() + 1);
                    mAdapter.notifyItemChanged(mToReplyPosition);
                } else {
                    ToastUtil.refreshToast(R.string.word_reply_success);
                    if (mReplyBean != null) {
                        // The new top-level reply gets the server's commentId, is inserted at
                        // position 0, and the list scrolls to it.
                        mReplyBean.setCommentId((String) msg.obj);
                        mAdapter.addData(0, mReplyBean);
                        mAdapter.notifyItemInserted(0);
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                    }

                    // The parent bean records the reply, and the change is sent out through
                    // TCUtils.doTCDataChange with the "reply" tag.
                    mTimeChineBean.addReply(mReplyBean);
                    TCUtils.doTCDataChange(this, mTimeChineBean, "reply");
                }
                // Both fields are cleared so the next post starts with no target and no pending
                // reply.
                mReplyBean = null;
                mToReply = null;
                break;
            }
        }
    }

    @Override
    protected void loadData(int completeAction) {
        super.loadData(completeAction);
        switch (completeAction) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                // Sends mReplyBean, which onActivityResult must set before calling this.
                doHttpRequest(RequestManage.newTCReplyReq(this, mTimeChineBean.getBroadcastId(), mReplyBean, mTimeChineBean.getType()));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK before handling this screen's own request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case WriteReplyActivity.REQ_CODE: {
                if (resultCode == RESULT_OK) {
                    mReplyBean = (BroadcastReplyBean) data.getSerializableExtra("reply");
                    int type = data.getIntExtra("finishType", 0);
                    // finishType 1 clears the draft and posts the reply. Any other value,
                    // including the default 0 when the extra is absent, keeps the content and
                    // media as a draft and drops the pending reply.
                    if (type == 1) {
                        mInputCache = null;
                        mInputImgCache = null;
                        loadData(RequestAction.REQ_DO_BROADCAST_CREATE_REPLY);
                    } else {
                        mInputCache = mReplyBean.getCommentContent();
                        mInputImgCache = mReplyBean.getMediasList();
                        mReplyBean = null;
                        mToReply = null;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onFailure(int completeAction, String HttpErrMessage, String errMessage) {
        super.onFailure(completeAction, HttpErrMessage, errMessage);
        switch (completeAction) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                // On a failed post, the unsent reply's text and media become the draft so the
                // editor shows them again; mReplyBean itself is not cleared here.
                if (mReplyBean != null) {
                    mInputCache = mReplyBean.getCommentContent();
                } else {
                    mInputCache = null;
                }
                if (mReplyBean != null) {
                    mInputImgCache = mReplyBean.getMediasList();
                } else {
                    mInputImgCache = null;
                }
                break;
        }
    }

    @Override
    public RequestBean onInitDataLoadRequest() {
        return RequestManage.newTCReplyListReq(this, mTimeChineBean.getBroadcastId(), mTimeChineBean.getType());
    }

    @Override
    protected void onListItemClick(View itemView, int position, long id, BroadcastReplyBean item) {
        // A reply with one or more answers opens the thread screen; a reply with none goes
        // straight to the editor through onCommentOne.
        if (item.getReplyCount() >= 1) {
            TimeChineReplyActivity.toNative(this, item, mTimeChineBean);
        } else {
            onCommentOne(position, item);
        }
    }

    @Override
    protected LoadMoreAdapter<BroadcastReplyBean> onInitAdapter() {
        // The adapter starts with no data and is kept in mAdapter so the receiver and callbacks
        // can update rows.
        mAdapter = new TCAllReplyAdapter(this, null);
        mAdapter.setOnMoreClick(this);
        return mAdapter;
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_reply_tv: //添加评论
                // Stops here when Utils.needLoginAlter returns true.
                if (Utils.needLoginAlter(this)) return;
                // Clearing the target makes handleMessage treat the result as a new top-level
                // reply.
                mToReply = null;
                WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(this, mInputCache, mInputImgCache, null), null);
                break;

        }
    }

    @Override
    public void doFocus(TimeChineBean timeChineBean) {

    }

    @Override
    public void onDoReplyLove(int position, BroadcastReplyBean item) {
        // The tapped reply's change is broadcast.
        TCUtils.doTCReplyDataChange(this, item);
        refreshData();
    }

    @Override
    public void onNormalItemDoReplyLove(int position, BroadcastReplyBean item) {

    }

    @Override
    public void onCommentOne(int position, BroadcastReplyBean item) {
        if (Utils.needLoginAlter(this)) return;
        // The position and item are stored so handleMessage can raise this reply's count after
        // posting; the editor hint is the label followed by the author's name.
        mToReplyPosition = position;
        mToReply = item;
        WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(this, mInputCache, mInputImgCache, item), getString(R.string.tc_label_word_commend) + item.getUname());
    }

    @Override
    public void onViewMoreComments(int position, BroadcastReplyBean item) {

    }

    @Override
    public void onToReplyAc(int position, BroadcastReplyBean item) {
        TimeChineReplyActivity.toNative(this, item, mTimeChineBean);
    }

    @Override
    public void notifyItem(int position, BroadcastReplyBean item) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean supportSetCommentTop() {
        return false;
    }

    @Override
    public void onSetCommentTop(int position, String commentId) {

    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onCancelSetCommentTop(int position, String commentId) {

    }

    @Override
    protected void initPtrLayout() {
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false turns off pull-to-refresh on this screen.
        return false;
    }

    @Override
    protected int onGetRefreshAction() {
        // These two action codes are the list cases that parseJson turns into BroadcastReplyBean
        // lists.
        return RequestAction.REQ_REFRESH_BROADCAST_REPLY;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_TC_REPLY_LIST;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation that matches the one used in toNative.
        overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mReplyListen);
    }

    @Override
    public void onRemoveItem(int position, BroadcastReplyBean item) {
        // Removes the item from the list, then from the parent bean, then sends the change with
        // the same "reply" tag used when replies are added.
        mAdapter.removeData(item);
        mAdapter.notifyItemRemoved(position);
        mTimeChineBean.removeReply(item);
        TCUtils.doTCDataChange(this, mTimeChineBean, "reply");
        refreshData();
    }
}
