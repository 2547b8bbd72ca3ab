/*
 * Base detail screen for one content item (article, topic or space content) with its replies
 * listed below; subclasses supply the layout, adapter, loading and refresh. On create it reads
 * articleId and type from the intent, registers for event-bus messages and an "updataReplyBean"
 * broadcast, checks that the content is still valid and starts loading. Once a subclass passes the
 * loaded content to setContentData, list requests use its id and type. Replies are written in
 * WriteReplyActivity: onActivityResult posts each submitted reply, and handleMessage routes the
 * server's answer to handleReplyCommend. mToReply, mReplyBean and the draft caches carry state
 * between these steps.
 */
package com.mirivel.wowo.android.timechine.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.db.RecommendContentDbMgr;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.logcollect.UMMobclickAgent;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.BaseContentDetailAdapter;
import com.mirivel.wowo.android.timechine.adapter.TCDetaAdapter;
import com.mirivel.wowo.android.timechine.bean.IContentDetail;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述:时光机详情页面基类
 * <br>功能详细描述:文章详情、超话详情、用户空间内容详情时使用
 */
public abstract class BaseContentDetailActivity<E extends IContentDetail> extends
        BaseListActivity<BroadcastReplyBean> implements TCDetaAdapter.OnMoreClick, IMessageEvent, View.OnClickListener {

    /**
     * Id from the intent; getBroadcastId falls back to it while mData is still null.
     */
    protected String mArticleId;
    protected String mType;
    /**
     * Loaded content, null until setContentData runs. The reply requests, onInitDataLoadRequest
     * and syncMainDataReplyList all dereference it.
     */
    protected E mData;

    /**
     * Request code for replying to a single comment, kept apart from WriteReplyActivity.REQ_CODE,
     * which is used for replies to the content itself.
     */
    public static final int REQ_REPLY_ONE = 2020;
    /**
     * Reply returned by the writer screen, held until the server's answer reaches
     * handleReplyCommend.
     */
    protected BroadcastReplyBean mReplyBean;
    /**
     * Text and images of a cancelled reply to the content; doReply passes them back in as the
     * draft.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;
    /**
     * Draft passed to the writer when replying to one comment; cleared whenever that reply comes
     * back with RESULT_OK.
     */
    private String mToReplyOneCache;
    /**
     * When non-null, handleReplyCommend treats the server answer as a reply to this comment, at
     * the adapter position stored in mToReplyPosition.
     */
    private BroadcastReplyBean mToReply;
    private int mToReplyPosition;
    protected BaseContentDetailAdapter mAdapter;
    /**
     * True when the validity check answered "0"; onCompleted reads it to show the error page.
     */
    private boolean mTheInValid;
    /**
     * Timestamp of the last onResume; onPause measures read time from it, and 0 means this span
     * has already been logged.
     */
    protected long mOnCreateTime;
    protected ErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and mErrorPage must exist before checkValid, because checkValid starts loading
        // and onCompleted later uses mErrorPage.
        setContentView(getContentViewLayout());
        initView();
        // The intent values are read before checkValid, which needs mArticleId while mData is
        // still null.
        mArticleId = getIntentStringValue("articleId");
        mType = getIntentStringValue("type");
        registerEventBus(this);
        // Registered here and unregistered in onDestroy. An intent from which TCUtils extracts no
        // reply is ignored.
        mReplyListen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastReplyBean bean = TCUtils.getTCChangeReplyData(context, intent);
                if (bean != null) {
                    onReplyDataChange(bean);
                }
            }
        };
        registerReceiver(mReplyListen, new IntentFilter("updataReplyBean"));
        checkValid();
    }

    protected abstract int getContentViewLayout();

    /**
     * By default the changed reply is pushed into the adapter, which onInitAdapter creates.
     */
    protected void onReplyDataChange(BroadcastReplyBean bean) {
        mAdapter.updateData(bean);
    }

    protected void initView() {
        mErrorPage = (ErrorPage) findViewById(R.id.data_error);
    }

    protected abstract void beginLoadDataView();

    /**
     * Returning false means pull-to-refresh never starts; initPtrLayout is empty as well.
     */
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    /**
     * Clearing both fields makes the result count as a reply to the content rather than to a
     * comment; the last cancelled draft is prefilled.
     */
    protected void doReply() {
        mToReply = null;
        mReplyBean = null;
        WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(this, mInputCache, mInputImgCache, null), true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs every activity result to complete its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A finishType of 1 means the reply was submitted; any
        // other value, including a missing extra, is treated as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_REPLY_ONE:
                    mReplyBean = (BroadcastReplyBean) data.getSerializableExtra("reply");
                    // On submit the reply is posted against mData's article and type, and mToReply
                    // stays set so the answer updates that comment.
                    if (data.getIntExtra("finishType", 0) == 1) {
                        mToReplyOneCache = null;
                        doHttpRequest(RequestManage.newTCReplyReq(this, mData.getArticleId(), mReplyBean, mData.getType()));
                    } else {
                        mToReplyOneCache = null;
                        mReplyBean = null;
                        mToReply = null;
                    }
                    break;
                // reply to the content itself; on cancel the input is kept for the next attempt
                case WriteReplyActivity.REQ_CODE:
                    mReplyBean = (BroadcastReplyBean) data.getSerializableExtra("reply");
                    if (data.getIntExtra("finishType", 0) == 1) {
                        mInputCache = null;
                        mInputImgCache = null;
                        doHttpRequest(RequestManage.newTCReplyReq(this, mData.getArticleId(), mReplyBean, mData.getType()));
                    } else {
                        // Reading the draft dereferences mReplyBean, so a cancel result also needs
                        // the "reply" extra.
                        mInputCache = mReplyBean.getCommentContent();
                        mInputImgCache = mReplyBean.getMediasList();
                        mReplyBean = null;
                        mToReply = null;
                    }
                    break;
            }
        }
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_DO_CHECK_VALID:
                // Only "0" marks the content invalid; any other string, or null, counts as valid.
                mTheInValid = "0".equals((String) msg.obj);
                break;
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                handleReplyCommend(msg);
                break;
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT:
                // Acts only for space content: it broadcasts DEL_CONTENT with the id, logs the
                // deletion and closes the screen.
                if (mData instanceof SpaceContentBean) {
                    SpaceContentBean bean = (SpaceContentBean) mData;
                    new EventMessage(EventActions.DEL_CONTENT, mData.getArticleId()).post();
                    LogsHelp.dispatchLog(getContext(), LogBuild.delShow(bean.toTimeChineBean()));
                    finish();
                }
                break;
            case RequestAction.REQ_DO_SET_SPACE_CONTENT_QUALITY:
                if (mData instanceof SpaceContentBean) {
                    SpaceContentBean bean = (SpaceContentBean) mData;
                    // Flips the local flag, then posts the new state as "1" or "0" with SPACE_CONTENT_QUALITY.
                    bean.setEssence(!bean.isEssence());
                    ToastUtil.refreshToast(getString(bean.isEssence() ? R.string.word_already : R.string.word_cancel) + getString(R.string.word_set_content_quality));
                    new EventMessage(EventActions.SPACE_CONTENT_QUALITY, new String[]{mData.getArticleId(), bean.isEssence() ? "1" : "0"}).post();
                }
                break;
            case RequestAction.REQ_GET_HAS_DEL_CONTENT_PERMISSION:
                // Permissions used by doForward; until this arrives the field is null and the menu
                // falls back to the owner-or-report choice.
                mSpaceContentMgr = (BaseTimeChineActivity.SpaceContentMgr) msg.obj;
                break;
        }
        // Only the first page of a list load feeds the preview list in mData.
        if (isDatasLoadAction(msg.what) && mCurrentPage == 1) {
            syncMainDataReplyList((List<BroadcastReplyBean>) msg.obj);
        }
    }

    /**
     * Tops up mData's comment preview only when it is empty or holds fewer than six items. Up to
     * the first six non-null replies of the page are appended. For example, 4 existing items and a
     * page of 10 give 4 + 6 = 10, while 6 existing items leave the list unchanged. Needs mData to
     * be set.
     */
    protected void syncMainDataReplyList(List<BroadcastReplyBean> msg) {
        if (Utils.isEmpty(mData.getCommentList()) || mData.getCommentList().size() < 6) {
            if (!Utils.isEmpty(msg)) {
                List<BroadcastReplyBean> beans;
                beans = mData.getCommentList();
                // A missing list is replaced with a new XArrayList before appending.
                if (beans == null) beans = new XArrayList<>();
                for (int i = 0; i < Math.min(6, msg.size()); i++) {
                    BroadcastReplyBean temp = msg.get(i);
                    if (temp != null) {
                        beans.add(temp);
                    }
                }
                mData.setCommentList(beans);
            }
        }
    }

    /**
     * A reply to a comment raises that comment's reply count by one and redraws its row. A reply
     * to the content copies the server-assigned id and floor into the local bean, hands it to the
     * subclass, broadcasts the change, logs it and reloads.
     */
    private void handleReplyCommend(Message msg) {
        if (mToReply != null) {
            ToastUtil.refreshToast(R.string.word_comment_success);
            mToReply.setReplyCount(mToReply.getReplyCount() + 1);
            mAdapter.notifyItemChanged(mToReplyPosition);
        } else {
            ReplyUpdateValue value = (ReplyUpdateValue) msg.obj;
            // A missing bean or parse result returns here, before the two fields below are
            // cleared.
            if (mReplyBean == null || value == null) return;
            mReplyBean.setCommentId(value.getCommentId());
            mReplyBean.setFloorNumStr(value.getFloorNumStr());
            onReplySuccess(mReplyBean, value);
            TCUtils.doTCDataChange(this, mData.toTimeChineBean(), "reply");
            LogsHelp.dispatchLog(this, LogBuild.doReply(mData.toTimeChineBean()));
            refreshData(true);
        }
        // Both are cleared so the next server answer is not routed to a stale target.
        mReplyBean = null;
        mToReply = null;
    }

    /**
     * Asks the server only when an id is known; dev builds send type "10" instead of mType.
     * Loading starts without waiting for the answer, and onCompleted shows the error page later if
     * the content is invalid.
     */
    private void checkValid() {
        String broadcastId = getBroadcastId();
        if (!TextUtil.isEmpty(broadcastId)) {
            doHttpRequest(RequestManage.newCheckTcValidReq(getContext(), broadcastId, Utils.isMeDev() ? "10" : mType));
        }
        beginLoadDataView();
    }

    protected abstract void refreshData(boolean showLoding);

    protected abstract void onReplySuccess(BroadcastReplyBean mReplyBean, ReplyUpdateValue value);

    /**
     * For topic or space content the menu shows set-best and delete per the fetched permissions.
     * The owner also gets edit, and delete if it is not already there; others get report. Without
     * permission data, the owner gets edit and delete and others get report. Copy-link and store
     * follow. For example, an owner with delete permission sees delete once, then edit. Any other
     * content gets report, copy-link and store, plus share-to-space for articles.
     */
    protected void doForward() {
        List datas = new ArrayList<>();
        TimeChineBean temp = mData.toTimeChineBean();
        if (mData.isTopicContent() || mData.isSpaceContent()) {
            boolean self = UserUtils.isSelf(this, temp.getSourceId());
            if (mSpaceContentMgr != null) {
                if (mSpaceContentMgr.hasSetBestPermission()) {
                    datas.add(ShareMenuBean.genSetBestContentMenu(temp.isEssence));
                }
                if (mSpaceContentMgr.hasDelPermission()) {
                    datas.add(ShareMenuBean.genDelContentMenu());
                }
                if (self) {
                    datas.add(ShareMenuBean.genEditContentMenu());
                    if (!mSpaceContentMgr.hasDelPermission()) {
                        datas.add(ShareMenuBean.genDelContentMenu());
                    }
                } else {
                    datas.add(ShareMenuBean.genReportMenu());
                }
            } else {
                if (self) {
                    datas.add(ShareMenuBean.genEditContentMenu());
                    datas.add(ShareMenuBean.genDelContentMenu());
                } else {
                    datas.add(ShareMenuBean.genReportMenu());
                }
            }
            datas.add(ShareMenuBean.genCopyUrlMenu());
            // A stored value of "1" shows the store item in its already-stored state.
            datas.add(ShareMenuBean.genDoStoreMenu("1".equals(temp.getHasStored())));
        } else {
            datas.add(ShareMenuBean.genReportMenu());
            datas.add(ShareMenuBean.genCopyUrlMenu());
            datas.add(ShareMenuBean.genDoStoreMenu("1".equals(temp.getHasStored())));
            if (mData.isArticleContent()) {
                datas.add(ShareMenuBean.genShareSpaceMenu());
            }
        }
        // Copy-link and share platforms go to TCUtils. Store and report first require login.
        // Delete asks for confirmation, and its answer is handled in handleMessage.
        ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu(), datas, (type) -> {
            if (type == ShareMenuBean.PLATFORM_COPY_URL || ShareUtils.isSharePlatform(type)) {
                TCUtils.doFroward(this, temp, type);
                return;
            }
            switch (type) {
                case ShareMenuBean.PLATFORM_STORE:
                    if (Utils.needLoginAlter(getActivity())) return;
                    onReverseCollect();
                    break;
                case ShareMenuBean.PLATFORM_DEL_CONTENT:
                    DialogFactory.createConfirmDialog(getContext(), getString(R.string.tip_confirm_delete),
                            getString(R.string.tip_tc_delete_content_msg),
                            new DialogFactory.OnConfirmEvent() {
                                @Override
                                public void confirm(BaseStyleDialog dialog) {
                                    dialog.dismiss();
                                    doHttpRequest(RequestManage.newDelSpaceContentReq(getContext(), temp.getBroadcastId()));
                                }

                                @Override
                                public void cancel(BaseStyleDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case ShareMenuBean.PLATFORM_EDIT_CONTENT:
                    PublishShowActivity.toNative(getContext(), new PublishShowBean().toPublishShowBean((SpaceContentBean) mData), 1);
                    break;
                case ShareMenuBean.PLATFORM_SET_BEST:
                    doHttpRequest(RequestManage.newSetContentReq(getContext(), temp.getBroadcastId()));
                    break;
                case ShareMenuBean.PLATFORM_REPORT:
                    if (Utils.needLoginAlter(getActivity())) return;
                    ShareUtils.onReport(getActivity(), temp);
                    break;
            }
        });
    }

    /**
     * Hides notices for the permission and statistics requests, which setContentData fires without
     * any user action.
     */
    @Override
    protected void onNotifyToast(int what, String msg) {
        if (what != RequestAction.REQ_GET_HAS_DEL_CONTENT_PERMISSION && RequestAction.REQ_DO_TIMECHINE_STATISTICS != what) {
            super.onNotifyToast(what, msg);
        }
    }

    /**
     * Stores the content. For logged-in users viewing space content it fetches permissions, and
     * for any content with an id it records a view statistic. Each call repeats these requests.
     */
    public void setContentData(E t) {
        mData = t;
        if (mData != null && mData.isSpaceContent() && Utils.isLogin(getContext())) {
            doHttpRequest(RequestManage.newGetHasDelContentPermissionReq(getContext(), mData.getArticleId()));
        }
        if (mData != null && !TextUtils.isEmpty(mData.getArticleId())) {
            doHttpRequest(RequestManage.newStatisticsReq(this, mData.getArticleId()).setAction(RequestAction.REQ_DO_TIMECHINE_STATISTICS));
        }
    }

    @Override
    protected void onListItemClick(View parent, int position, long itemId, BroadcastReplyBean bean) {
        if (bean.getReplyCount() >= 1) {
            TimeChineReplyActivity.toNative(this, bean, mData.toTimeChineBean());
        } else {
            onCommentOne(position, bean);
        }
    }

    @Override
    protected void onCompleted(int what) {
        super.onCompleted(what);
        switch (what) {
            case RequestAction.REQ_DO_CHECK_VALID:
                // Invalid content shows the error message and tells other screens to drop it
                // through a "delBroadcast" broadcast and a DEL_CONTENT event, then removes it from
                // the recommend database.
                if (mTheInValid) {
                    mErrorPage.setMsgWithShowError(getString(R.string.tc_article_unvalid_tip));
                    Intent intent = new Intent("delBroadcast");
                    intent.putExtra("id", getBroadcastId());
                    sendBroadcast(intent);
                    new EventMessage(EventActions.DEL_CONTENT, getBroadcastId()).post();
                    RecommendContentDbMgr.delete(getBroadcastId());
                } else {
                    mErrorPage.close();
                }
                break;
        }
    }

    /**
     * Prefers the loaded content's id and falls back to the intent's id.
     */
    private String getBroadcastId() {
        return mData != null ? mData.getArticleId() : mArticleId;
    }

    /**
     * 刷新和加载更多数据时的url
     *
     * @return request bean
     */
    @Override
    protected RequestBean onInitDataLoadRequest() {
        // Dereferences mData, so list loads need setContentData to have run first.
        return RequestManage.newTCReplyListReq(this, mData.getArticleId(), mData.getType());
    }

    @Override
    protected LoadMoreAdapter<BroadcastReplyBean> onInitAdapter() {
        // A typed reference is kept, and this screen receives the row actions such as onCommentOne
        // and onRemoveItem.
        mAdapter = onInitContentDetailAdapter();
        mAdapter.setOnMoreClick(this);
        return mAdapter;
    }

    abstract BaseContentDetailAdapter onInitContentDetailAdapter();

    @Override
    protected Object parseJson(int action, String response) {
        // List loads parse to replies, a created reply to ReplyUpdateValue and the permission call
        // to SpaceContentMgr. Anything else stays a raw string, which handleMessage casts for the
        // validity check.
        if (isDatasLoadAction(action)) {
            return JSON.parseArray(response, BroadcastReplyBean.class);
        }
        switch (action) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                return JSON.parseObject(response, ReplyUpdateValue.class);
            case RequestAction.REQ_GET_HAS_DEL_CONTENT_PERMISSION:
                return JSON.parseObject(response, BaseTimeChineActivity.SpaceContentMgr.class);
        }
        return response;
    }

    protected abstract void onReverseCollect();

    /**
     * Server answer to a posted reply; handleReplyCommend copies its comment id and floor into the
     * local reply.
     */
    public static class ReplyUpdateValue {
        private String floorNumStr;
        private String commentId;
        private int commentCount;

        public String getFloorNumStr() {
            return floorNumStr;
        }

        public void setFloorNumStr(String floorNumStr) {
            this.floorNumStr = floorNumStr;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }
    }

    @Override
    public void onCommentOne(int pos, BroadcastReplyBean bean) {
        // Asks the user to log in and stops if they are not logged in. The position and target are
        // stored so that handleReplyCommend updates that row; the hint reads as the commend label
        // plus the user name.
        if (checkNeedLogin()) return;
        mToReplyPosition = pos;
        mToReply = bean;
        WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(this, mToReplyOneCache, bean), false,
                getString(R.string.tc_label_word_commend) + bean.getUname(), REQ_REPLY_ONE);
    }

    @Override
    public void onViewMoreComments(int position, BroadcastReplyBean bean) {
        TimeChineReplyActivity.toNative(getContext(), bean, mData.toTimeChineBean());
    }

    @Override
    public void onToReplyAc(int position, BroadcastReplyBean bean) {
        TimeChineReplyActivity.toNative(this, bean, mData.toTimeChineBean());
    }

    @Override
    public void onDoReplyLove(int articleType, BroadcastReplyBean bean) {

    }

    @Override
    public void onNormalItemDoReplyLove(int pos, BroadcastReplyBean bean) {

    }

    @Override
    public void notifyItem(int pos, BroadcastReplyBean bean) {
        mAdapter.notifyItemChanged(pos);
    }

    @Override
    public void onRemoveItem(int pos, BroadcastReplyBean bean) {
        // Removes the row from the adapter and the reply from mData's preview, then reloads,
        // broadcasts the change and logs the deletion.
        mAdapter.removeData((int) mAdapter.getItemId(pos));
        mAdapter.notifyItemRemoved(pos);
        mData.removeReply(bean);
        refreshData(true);
        TimeChineBean tc = mData.toTimeChineBean();
        TCUtils.doTCDataChange(this, tc, "reply");
        LogsHelp.dispatchLog(this, LogBuild.delReply(tc));
    }

    public boolean checkNeedLogin() {
        return Utils.needLoginAlter(getActivity());
    }

    @Override
    public void doFocus(TimeChineBean bean) {

    }

    @Override
    public void onScrollTop() {
        // Waits 500 ms, then scrolls to the first item with zero offset.
        mHandler.postDelayed(() -> {
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new read span for onPause to measure.
        mOnCreateTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the time between resume and pause, for example 12000 ms for a pause 12 seconds
        // after resume. It then resets the timestamp to 0 so the same span is never logged twice.
        if (mData != null && mOnCreateTime > 0 && mData.getArticleId() != null) {
            long useTime = System.currentTimeMillis() - mOnCreateTime;
            LogsHelp.dispatchLog(this, LogBuild.doRead(mData.toTimeChineBean(), useTime));
            UMMobclickAgent.doRead(mData.toTimeChineBean(), useTime);
            mOnCreateTime = 0;
        }
    }

    @Override
    protected void initPtrLayout() {

    }

    private BaseTimeChineActivity.SpaceContentMgr mSpaceContentMgr;
    private BroadcastReceiver mReplyListen;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK and the receiver registered in onCreate.
        UMShareAPI.get(this).release();
        unregisterReceiver(mReplyListen);
    }

}
