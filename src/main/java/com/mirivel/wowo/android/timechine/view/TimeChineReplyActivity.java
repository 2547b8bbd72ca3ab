/*
 * Shows a full-screen, drag-to-dismiss list of replies under one comment. The comment itself is
 * row 0, a split marker is row 1, and the replies loaded by the base list activity follow. Writing
 * a reply goes through WriteReplyActivity, whose result is either posted with
 * REQ_DO_BROADCAST_CREATE_REPLY or kept as draft text and images for the next editor launch. A
 * successful post updates reply counts and list rows and, for top-level replies, sends the changed
 * comment out through TCUtils. A receiver for "updataReplyBean" applies changes made elsewhere to
 * the adapter. mReplyBean and mToReply carry one pending reply from onActivityResult through
 * loadData to handleMessage.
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
import com.mirivel.wowo.android.timechine.adapter.ReplyAdapter;
import com.mirivel.wowo.android.timechine.adapter.TCDetaAdapter;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 时间链评论
 */

public class TimeChineReplyActivity extends BaseListActivity<BroadcastReplyBean> implements View.OnClickListener, TCDetaAdapter.OnMoreClick {
    /**
     * Comment whose replies are shown, read from the "reply" extra; initView, onInitAdapter and
     * onInitDataLoadRequest dereference it, so the extra must be present.
     */
    protected BroadcastReplyBean mData;
    private ReplyAdapter mAdapter;
    /**
     * Reply returned by the editor and waiting to be posted; loadData sends it and handleMessage
     * inserts it on success.
     */
    protected BroadcastReplyBean mReplyBean;
    /**
     * Draft text and media of an unsent reply, passed to BroadcastReplyBean.addReply so the next
     * editor opens prefilled.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;
    public static final String BROADCAST_ID = "itemId";
    private TextView mTitleTv;
    /**
     * Supplies the broadcast id and type used by every request built here.
     */
    private TimeChineBean mTimeChineBean;
    public static final String BROADCAST_REPLY = "TimeChineReplyNotify";
    private BroadcastReceiver mReplyListen;
    /**
     * Target of a second-level reply; when non-null, a successful post only raises that row's
     * reply count instead of inserting a row.
     */
    private BroadcastReplyBean mToReply;
    private int mToReplyPosition;

    /**
     * Passes the comment and its parent item as serializable extras and uses vertical slide
     * animations; finish() plays the matching exit animations.
     */
    public static void toNative(Context context, BroadcastReplyBean bean,
                                TimeChineBean timeChineBean) {
        Intent intent = new Intent(context, TimeChineReplyActivity.class);
        intent.putExtra("reply", bean);
        intent.putExtra("TimeChineBean",timeChineBean);
        ActivityUtils.startActivity(context, intent, 0L, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }


    @Override
    public boolean onDragCanScroll(MotionEvent event) {
        // 检测列表是否在顶部
        return !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    public boolean onDragAlphaChange(DragDismissLayout mDragDismissLayout, float dragPercent) {
        // Background alpha grows with the drag, e.g. dragPercent 0.5 gives alpha 80, up to the 160
        // set in onCreate.
        mDragDismissLayout.setBackgroundColor(Color.argb((int) (dragPercent * 160), 163, 163, 163));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        setDragDismissMode(DragDismissLayout.SCROLL_BOTTOM)
                .setBackgroundColor(Color.argb(160, 163, 163, 163));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_chine_reply);
        // Extras are read before initView because initView and the adapter setup use mData.
        mData = (BroadcastReplyBean) getIntent().getSerializableExtra("reply");
        mTimeChineBean = (TimeChineBean) getIntent().getSerializableExtra("TimeChineBean");
        initView();

        mReplyListen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastReplyBean tcData = TCUtils.getTCChangeReplyData(context, intent);
                // Updates without a comment id are ignored, so the adapter never receives a bean
                // it cannot match.
                if (tcData != null && !TextUtils.isEmpty(tcData.getCommentId())) {
                    mAdapter.updateData(tcData);
                }
            }
        };
        // Unregistered in onDestroy.
        registerReceiver(mReplyListen, new IntentFilter("updataReplyBean"));
    }


    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        TextView addReply = (TextView) findViewById(R.id.add_reply_tv);
        addReply.setOnClickListener(this);
        initListViewWithLoadDate();
        // Same label text is passed to the editor as its hint in onClick.
        addReply.setText(getString(R.string.tc_label_word_commend) + mData.getUname());
        refreshData();

    }

    private void refreshData() {
        int replyCount = mData.getReplyCount();
        String replyCountStr = Utils.handleBigNum(replyCount);
        // Falls back to "0" when the formatted count is empty, e.g. giving "0条回复".
        if (TextUtils.isEmpty(replyCountStr)) {
            replyCountStr = "0";
        }
        mTitleTv.setText(replyCountStr + "条回复");
    }

    @Override
    protected Object parseJson(int action, String result) {
        // Maps each request action to its result type; any other action returns the raw string
        // unchanged.
        if (action == RequestAction.REQ_GET_RELATED_WXPUBLICNO) {
            return JSON.parseArray(result, TCBodyHeadBean.MoreFocus.class);
        } else if (action == RequestAction.REQ_REFRESH_BROADCAST_REPLY || action == RequestAction.REQ_GET_TC_REPLY_LIST) {
            return JSON.parseArray(result, BroadcastReplyBean.class);
        } else if (action == RequestAction.REQ_DO_BROADCAST_CREATE_REPLY) {
            return JSON.parseObject(result, BaseContentDetailActivity.ReplyUpdateValue.class);
        }
        return result;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == RequestAction.REQ_DO_BROADCAST_CREATE_REPLY) {
            BaseContentDetailActivity.ReplyUpdateValue valueModifyBean = (BaseContentDetailActivity.ReplyUpdateValue) msg.obj;
            // The new reply belongs to a nested comment, so it is not inserted here; only the
            // target row's counter changes.
            if (mToReply != null) {//是二级回复
                ToastUtil.refreshToast(R.string.word_comment_success);
                mToReply.setReplyCount(mToReply.getReplyCount() + 1);
                mAdapter.notifyItemChanged(mToReplyPosition);

            } else {
                ToastUtil.refreshToast(R.string.word_comment_success);
                if (mReplyBean!=null) {
                    // Copies the server-assigned comment id into the local bean so later updates
                    // can match it by id.
                    if (valueModifyBean != null) {
                        mReplyBean.setCommentId(valueModifyBean.getCommentId());
                    }
                    int position = mAdapter.addReplyWithRefresh(mReplyBean);
                    // Scrolls the inserted row into view, shifted by a negative 21dp offset.
                    mLayoutManager.scrollToPositionWithOffset(position, -DisplayUtil.dip2px(this, 21));
                }
                // The count is raised locally rather than refetched, then broadcast so other
                // screens show the same number.
                mData.setReplyCount(mData.getReplyCount() + 1);
                refreshData();
                TCUtils.doTCReplyDataChange(this, mData);
            }
            // Cleared after both branches so the next reply starts with no pending state.
            mReplyBean = null;
            mToReply = null;
        }
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        if (action == RequestAction.REQ_DO_BROADCAST_CREATE_REPLY) {
            // Posts mReplyBean, which onActivityResult sets just before calling this, under the
            // broadcast id and type.
            doHttpRequest(RequestManage.newTCReplyReq(this,
                    mTimeChineBean.getBroadcastId(),
                    mReplyBean,mTimeChineBean.getType()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so its own flows complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == WriteReplyActivity.REQ_CODE) {
                mReplyBean = (BroadcastReplyBean) data.getSerializableExtra("reply");
                int finishType = data.getIntExtra("finishType", 0);
                // finishType 1 means send and discard the draft; any other value, including the
                // default 0, saves the text and media as a draft and drops the pending reply.
                if (finishType == 1) {//完成
                    mInputCache = null;
                    mInputImgCache = null;
                    loadData(RequestAction.REQ_DO_BROADCAST_CREATE_REPLY);
                } else {//保存
                    mInputCache = mReplyBean.getCommentContent();
                    mInputImgCache = mReplyBean.getMediasList();
                    mReplyBean = null;
                    mToReply = null;
                }
            }
        }

    }

    @Override
    protected void onFailure(int action, String code, String msg) {
        super.onFailure(action, code, msg);
        if (RequestAction.REQ_DO_BROADCAST_CREATE_REPLY == action) {
            // Restores the failed reply's text and media as the draft so the next editor launch
            // can retry it.
            mInputCache = mReplyBean != null ? mReplyBean.getCommentContent() : null;
            mInputImgCache = mReplyBean != null ? mReplyBean.getMediasList() : null;
        }
    }

    @Override
    public RequestBean onInitDataLoadRequest() {
        // First page is requested by the shown comment's id and the parent item's type.
        return RequestManage.newTCCommentListReq(this, mData.getCommentId(),mTimeChineBean.getType());
    }

    @Override
    public void onRemoveItem(int position, BroadcastReplyBean value) {
        // Removes the row, lowers the count, and broadcasts the changed comment before updating
        // the title.
        mAdapter.removeData(value);
        mAdapter.notifyItemRemoved(position);
        mData.setReplyCount(mData.getReplyCount() - 1);
        TCUtils.doTCReplyDataChange(this, mData);
        refreshData();
    }

    @Override
    protected LoadMoreAdapter<BroadcastReplyBean> onInitAdapter() {
        // Seeds row 0 with the comment and row 1 with a split marker; doReplyLove relies on the
        // comment staying at position 0.
        mAdapter = new ReplyAdapter(this, null);
        mAdapter.addData(mData);
        BroadcastReplyBean bean = new BroadcastReplyBean();
        bean.isSplit = true;
        mAdapter.addData(bean);
        mAdapter.setOnMoreClick(this);
        return mAdapter;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_reply_tv:
                if(Utils.needLoginAlter(this)){
                    return;
                }
                // Top-level reply, so mToReply is cleared and handleMessage takes the insert
                // branch.
                mToReply = null;
                BroadcastReplyBean replyBean = BroadcastReplyBean.addReply(this, mInputCache,
                        mInputImgCache, mData);
                WriteReplyActivity.toNative(this, replyBean, false,
                        getString(R.string.tc_label_word_commend) + mData.getUname());
                break;
        }
    }

    @Override
    public void onScrollTop() {
    }

    @Override
    public void onDoReplyLove(int position, BroadcastReplyBean value) {//正常回复点赞
        // Copies like state from the clicked item into mData and broadcasts it so other screens
        // match.
        mData.setIsLove(value.getIsLove());
        mData.setLoveCount(value.getLoveCount());
        mData.setLoveUidAvatarList(value.getLoveUidAvatarList());
        TCUtils.doTCReplyDataChange(this, mData);
        refreshData();
    }

    /**
     * Toggles the like locally first, refreshes row 0, then sends the request with a null
     * callback, so the response is not handled here.
     */
    private void doReplyLove() {
        if(Utils.needLoginAlter(this)){
            return;
        }
        mData.reverseLove(this);
        TCUtils.doTCReplyDataChange(this, mData);
        refreshData();
        mAdapter.modifyData(0, mData);
        mAdapter.notifyItemChanged(0);

        RequestBean requestBean = RequestManage.newTCReplyLoveReq(this, mData.getCommentId());
        HttpReq.doHttpRequest(requestBean, null);
    }

    @Override
    public void doFocus(TimeChineBean value) {
    }

    @Override
    public void onViewMoreComments(int position, BroadcastReplyBean value) {
    }

    @Override
    public void onToReplyAc(int position, BroadcastReplyBean value) {//跳转二级详情
        // Opens another instance of this screen for the chosen reply, keeping the same parent
        // item.
        toNative(this, value,mTimeChineBean);
    }

    @Override
    public void onNormalItemDoReplyLove(int position, BroadcastReplyBean value) {//评论列表里其他回复点赞
    }

    @Override
    protected void onListItemClick(View view, int position, long id, BroadcastReplyBean data) {
    }


    /**
     * Returns false to decline the base list activity's option behind this hook.
     */
    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected void initPtrLayout() {
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is disabled; the list only grows through load-more.
        return false;
    }

    @Override
    public boolean supportSetCommentTop() {
        return false;
    }

    @Override
    public void onSetCommentTop(int position, String commentId) {
    }

    @Override
    public void onCancelSetCommentTop(int position, String commentId) {

    }

    @Override
    protected int onGetLoadMoreAction() {
        // Load-more uses REQ_GET_TC_REPLY_LIST while refresh uses REQ_REFRESH_BROADCAST_REPLY;
        // parseJson reads both as reply lists.
        return RequestAction.REQ_GET_TC_REPLY_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_BROADCAST_REPLY;
    }

    @Override
    public void finish() {
        super.finish();
        // Matches the enter animations given in toNative.
        overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
    }

    @Override
    public void onCommentOne(int position, BroadcastReplyBean data) {
        if(Utils.needLoginAlter(this)){
            return;
        }
        // Records the target and its position so handleMessage can update that row's count after
        // the post succeeds.
        mToReplyPosition = position;
        mToReply = data;
        BroadcastReplyBean replyBean = BroadcastReplyBean.addReply(this, mInputCache, mInputImgCache, data);
        WriteReplyActivity.toNative(this, replyBean, getString(R.string.tc_label_word_commend) + data.getUname());
    }

    @Override
    public void notifyItem(int position, BroadcastReplyBean value) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(mReplyListen);
    }
}
