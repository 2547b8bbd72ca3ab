/*
 * Drives the detail screen for one time-chain item: mData holds the item, and every action reads
 * it, changes it and sends a request. User actions change mData locally first, redraw through
 * refreshData, and then send a request through loadData or doHttpRequest. Replies come back as
 * parseJson for typed parsing, then handleMessage keyed by the action, and onCompleted or
 * onFailure when a request ends. initDataWithClickStatistics must set mData before any action
 * runs, and initView registers the broadcast receiver that onDestroy later unregisters. On
 * destroy, a changed like state is broadcast so other open screens for the same item can take the
 * new copy.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.CreateSpaceActivity;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.spacestation.view.ShareToSpaceDialog;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Subclasses supply refreshData and the screen itself; the list hooks at the end return null or do
 * nothing here.
 */
public abstract class BaseTimeChineActivity extends BaseListActivity<BroadcastReplyBean>
        implements View.OnClickListener, ShareToSpaceDialog.OnEvent {
    /**
     * The same key names the bean extra in the "commonUpdateLove" broadcast sent by updateAdapter
     * and read by the receiver in initView.
     */
    public static final String INTENT_TIME_CHAIN_DATA = "TimeChineBean";
    /**
     * Most methods dereference mData without a null check; only initDataWithClickStatistics,
     * clickStatistics and the receiver test for null.
     */
    public TimeChineBean mData;
    /**
     * Only doFav sets this; it decides whether onDestroy broadcasts the bean.
     */
    protected boolean mDataChange = false;
    protected boolean mIsPub = false;
    private BroadcastReceiver mRecever;

    /**
     * For space content with a logged-in user, it also asks which manage rights the user has. That
     * reply is stored in mSpaceContentMgr, which decides the extra entries doForward puts in its
     * menu.
     */
    protected void initDataWithClickStatistics(TimeChineBean data) {
        this.mData = data;
        clickStatistics();
        if (mData != null && mData.isSpaceContent() && Utils.isLogin(getContext())) {
            doHttpRequest(RequestManage.newGetHasDelContentPermissionReq(getContext(), mData.getBroadcastId()));
        }
    }

    /**
     * Skipped when the item has no broadcast id; a failure of this request is absorbed in
     * onFailure.
     */
    private void clickStatistics() {
        if (mData != null && !TextUtils.isEmpty(mData.getBroadcastId())) {
            doHttpRequest(RequestManage.newStatisticsReq(this, mData.getBroadcastId()).setAction(RequestAction.REQ_DO_TIMECHINE_STATISTICS));
        }
    }

    /**
     * Listens for the same "commonUpdateLove" broadcast that updateAdapter sends on destroy.
     * Another open detail screen showing the same item then takes the sender's copy and redraws.
     */
    protected void initView() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("commonUpdateLove");
        mRecever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TimeChineBean bean = (TimeChineBean) intent.getSerializableExtra(INTENT_TIME_CHAIN_DATA);
                if (bean == null || mData == null
                        || !Objects.equals(bean.getBroadcastId(), mData.getBroadcastId())) {
                    return;
                }
                // The whole object is replaced, so later actions on this screen start from the
                // sender's state rather than a merge.
                mData = bean;
                refreshData();
            }
        };
        // The export flag is passed only where the platform accepts it; RECEIVER_NOT_EXPORTED
        // admits broadcasts from this app, which is where updateAdapter sends from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRecever, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRecever, myIntentFilter);
        }
    }

    /**
     * Called after every local change to mData, so it must redraw everything shown from it.
     */
    protected abstract void refreshData();

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The like was already flipped locally in doFav, so a successful reply is only logged.
            case RequestAction.REQ_DO_BROADCAST_UPDATE_LOV:
                LogsHelp.dispatchLog(this, LogBuild.doLike(mData));
                break;
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT:
                // A successful delete tells other screens through event DEL_CONTENT with the broadcast
                // id, then closes this one.
                new EventMessage(EventActions.DEL_CONTENT, mData.getBroadcastId()).post();
                LogsHelp.dispatchLog(getContext(), LogBuild.delShow(mData));
                finish();
                break;
            case RequestAction.REQ_DO_SET_SPACE_CONTENT_QUALITY:
                // Flips the local flag, then posts event SPACE_CONTENT_QUALITY with the id and "1" or "0" for the
                // new state.
                mData.isEssence = !mData.isEssence;
                ToastUtil.refreshToast((mData.isEssence ? getString(R.string.word_already) : getString(R.string.word_cancel))
                        + getString(R.string.word_set_content_quality));
                new EventMessage(EventActions.SPACE_CONTENT_QUALITY, new String[]{mData.getBroadcastId(), mData.isEssence ? "1" : "0"}).post();
                break;
            case RequestAction.REQ_GET_HAS_DEL_CONTENT_PERMISSION:
                // msg.obj is the SpaceContentMgr built by parseJson; its fields default to false,
                // so missing keys mean no right.
                mSpaceContentMgr = (SpaceContentMgr) msg.obj;
                break;
            case RequestAction.REQ_SHARE_TO_SPACE_STATION: {
                // mSelectSpaceStation is set in onShareSpace and cleared in onCompleted; an empty
                // reply body also ends here with a client-error toast.
                if (mSelectSpaceStation == null || msg.obj == null) {
                    ToastUtil.refreshToast(ResponeErrorCode.getClientError());
                    return;
                }
                PublishShowBean publishShowBean = new PublishShowBean();
                ParseForwardContent parseForwardContent = (ParseForwardContent) msg.obj;
                publishShowBean.setSelectSpac(mSelectSpaceStation);
                publishShowBean.addData(parseForwardContent.toExtMedia());
                // Request code 2 opens the publish screen for forwarding, while the edit entry in
                // doForward uses 1.
                PublishShowActivity.toNative(getContext(), publishShowBean, 2);
            }
            break;
        }
    }

    /**
     * Null until the rights reply arrives; while it is null, doForward offers edit and delete to
     * the author and report to others.
     */
    private SpaceContentMgr mSpaceContentMgr;

    /**
     * Filled by fastjson through the setters: isDelete grants delete and isEssence grants marking
     * content as best.
     */
    public static class SpaceContentMgr {
        private boolean isDelete;
        private boolean isEssence;

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public void setEssence(boolean essence) {
            isEssence = essence;
        }

        public boolean hasDelPermission() {
            return isDelete;
        }

        public boolean hasSetBestPermission() {
            return isEssence;
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (action == RequestAction.REQ_SHARE_TO_SPACE_STATION) {
            mSelectSpaceStation = null;
        }
    }

    @Override
    protected void onNotifyToast(int action, String message) {
        // The rights check runs in the background, so its error messages are never toasted.
        if (action == RequestAction.REQ_GET_HAS_DEL_CONTENT_PERMISSION) return;
        super.onNotifyToast(action, message);
    }

    @Override
    protected void onFailure(int action, String method, String reason) {
        // A failed statistics request is treated as completed, so the base class's failure
        // handling never runs for it.
        if (action == RequestAction.REQ_DO_TIMECHINE_STATISTICS) {
            onCompleted(action);
        } else {
            super.onFailure(action, method, reason);
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Only these two actions get typed objects; any other reply reaches handleMessage as the
        // raw JSON string.
        switch (action) {
            case RequestAction.REQ_SHARE_TO_SPACE_STATION:
                return JSON.parseObject(json, ParseForwardContent.class);
            case RequestAction.REQ_GET_HAS_DEL_CONTENT_PERMISSION: {
                return JSON.parseObject(json, SpaceContentMgr.class);
            }
        }
        return json;
    }

    /**
     * Built from the share-to-space reply. toExtMedia turns it into a link media item that does
     * not need parsing, using the title and cover from the reply.
     */
    public static class ParseForwardContent {
        private String title;
        private String coverUrl;
        private String contentUrl;

        public ExtMedia toExtMedia() {
            ExtMedia ext = ExtMedia.genLinkExt(contentUrl);
            ext.needParse = false;
            ext.setTitle(title);
            ext.setCoverUrl(coverUrl);
            return ext;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }
    }

    @Override
    public void loadData(int action) {
        // The base runs first. Then the like and focus actions build their requests from the
        // current mData, so callers must change mData before calling.
        super.loadData(action);
        switch (action) {
            case RequestAction.REQ_DO_BROADCAST_UPDATE_LOV:
                doHttpRequest(RequestManage.newTCBodyLoveReq(this, mData.getBroadcastId(), mData.getType()));
                break;
            case RequestAction.REQ_DO_CONNER_PUBLIC_NO:
                doHttpRequest(RequestManage.newTcDoChangeFocusReq(this, mData.getSourceId(), mData.getIsFocus()));
                break;
        }
    }

    /**
     * With isReset the focus is flipped locally first. The request and the TCUtils notice then
     * both carry the current value, flipped or not. Without login nothing changes.
     */
    protected void doFocusChange(boolean isReset) {
        if (Utils.needLoginAlter(this)) {
            return;
        }
        if (isReset) {
            mData.reverseFocus();
        }
        refreshData();
        loadData(RequestAction.REQ_DO_CONNER_PUBLIC_NO);
        TCUtils.doTCDataFocusChange(this, mData.getSourceId(), mData.getIsFocus());
    }

    protected void doFav() {
        if (Utils.needLoginAlter(this)) {
            return;
        }
        // Flip first, then send. The request carries only id and type, and mDataChange makes
        // onDestroy share the new state.
        mData.reverseLike();
        mDataChange = true;
        refreshData();
        loadData(RequestAction.REQ_DO_BROADCAST_UPDATE_LOV);
    }

    private ShareToSpaceDialog mShareToSpaceDialog;

    /**
     * Example for space content with a rights reply of delete true and best false. The author gets
     * delete, edit, copy link and store. Anyone else gets delete, report, copy link and store.
     */
    protected void doForward() {
        final ArrayList<ShareMenuBean> optional = new ArrayList<>();
        if (mData.isSpaceContent()) {
            boolean self = UserUtils.isSelf(this, mData.getSourceId());
            if (mSpaceContentMgr != null) {
                if (mSpaceContentMgr.hasSetBestPermission()) {
                    optional.add(ShareMenuBean.genSetBestContentMenu(mData.isEssence));
                }
                if (mSpaceContentMgr.hasDelPermission()) {
                    optional.add(ShareMenuBean.genDelContentMenu());
                }
                if (self) {
                    optional.add(ShareMenuBean.genEditContentMenu());
                    // Prevents a second delete entry when the author also holds the delete right.
                    if (!mSpaceContentMgr.hasDelPermission()) {
                        optional.add(ShareMenuBean.genDelContentMenu());
                    }
                } else {
                    optional.add(ShareMenuBean.genReportMenu());
                }
            } else {
                if (self) {
                    optional.add(ShareMenuBean.genEditContentMenu());
                    optional.add(ShareMenuBean.genDelContentMenu());
                } else {
                    optional.add(ShareMenuBean.genReportMenu());
                }
            }
            optional.add(ShareMenuBean.genCopyUrlMenu());
            // A stored flag of "1" shows the store entry in its stored state.
            optional.add(ShareMenuBean.genDoStoreMenu(Objects.equals("1", mData.getHasStored())));
        } else {
            optional.add(ShareMenuBean.genReportMenu());
            optional.add(ShareMenuBean.genCopyUrlMenu());
            optional.add(ShareMenuBean.genDoStoreMenu(Objects.equals("1", mData.getHasStored())));
            // Only article items that are not space content offer sharing into a station.
            if (mData.isArticle()) {
                optional.add(ShareMenuBean.genShareSpaceMenu());
            }
        }

        ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu(), optional, menuTag -> {
            // Copy-link and the share platforms are handed to TCUtils as a whole; every other tag
            // is handled in the switch below.
            if (menuTag == ShareMenuBean.PLATFORM_COPY_URL
                    || ShareUtils.isSharePlatform(menuTag)) {
                TCUtils.doFroward(BaseTimeChineActivity.this, mData, menuTag);
                return;
            }
            switch (menuTag) {
                case ShareMenuBean.PLATFORM_STORE: {
                    if (Utils.needLoginAlter(getActivity())) return;
                    // Stored state is flipped locally and announced through TCUtils before
                    // redrawing and sending the store call.
                    mData.reverseHasStore();
                    TCUtils.doTCDataChange(BaseTimeChineActivity.this, mData, "store");
                    refreshData();
                    ShareUtils.onStore(MeiApplication.getContext(), mData);
                }
                break;
                case ShareMenuBean.PLATFORM_REPORT: {
                    if (Utils.needLoginAlter(getActivity())) return;
                    ShareUtils.onReport(getActivity(), mData);
                }
                break;
                case ShareMenuBean.PLATFORM_SET_BEST: {
                    // The reply toggles isEssence in handleMessage; nothing changes locally until
                    // then.
                    doHttpRequest(RequestManage.newSetContentReq(getContext(), mData.getBroadcastId()));
                }
                break;
                case ShareMenuBean.PLATFORM_DEL_CONTENT: {
                    // The delete request goes out only after confirmation; its success reply posts
                    // DEL_CONTENT and closes the screen.
                    DialogFactory.createConfirmDialog(getContext(),
                            getString(R.string.tip_confirm_delete),
                            getString(R.string.tip_tc_delete_content_msg), new DialogFactory.OnConfirmEvent() {
                                @Override
                                public void confirm(BaseStyleDialog dlg) {
                                    dlg.dismiss();
                                    doHttpRequest(RequestManage.newDelSpaceContentReq(getContext(), mData.getBroadcastId()));
                                }

                                @Override
                                public void cancel(BaseStyleDialog dlg) {
                                    dlg.dismiss();
                                }
                            }).show();
                }
                break;
                case ShareMenuBean.PLATFORM_EDIT_CONTENT: {
                    PublishShowActivity.toNative(getContext(), new PublishShowBean().toPublishShowBean(mData), 1);
                }
                break;
                case ShareMenuBean.PLATFORM_SPACE: {
                    if (Utils.needLoginAlter(getActivity())) return;
                    // The dialog calls back into onShareSpace or onCreateSpace on this activity.
                    new ShareToSpaceDialog(getContext(), BaseTimeChineActivity.this).show();
                }
                break;
            }
        });
    }

    /**
     * Carries the chosen station from onShareSpace to the share reply in handleMessage.
     */
    private SpaceStationBean mSelectSpaceStation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result to finish its own share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After a station has been created successfully, the picker is shown again so the new
        // station can be chosen.
        if (resultCode == RESULT_OK && requestCode == CREATE_SPACE) {
            new ShareToSpaceDialog(getContext(), this).show();
        }
    }

    /**
     * The broadcast goes out only after a like change; the receiver in initView accepts it only
     * for the same broadcast id.
     */
    private void updateAdapter() {
        if (mDataChange) {
            Intent intent = new Intent();
            intent.setAction("commonUpdateLove");
            intent.putExtra(INTENT_TIME_CHAIN_DATA, mData);
            BaseTimeChineActivity.this.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
        updateAdapter();
        // mRecever is registered only if initView ran; unregistering one that was never registered
        // throws, and that is ignored.
        try {
            unregisterReceiver(mRecever);
        } catch (Exception e) {
        }
    }

    /**
     * Request code for creating a station; onActivityResult matches on it.
     */
    public static final int CREATE_SPACE = 1001;

    @Override
    public void onShareSpace(ShareToSpaceDialog shareToSpaceDialog, SpaceStationBean stationBean) {
        shareToSpaceDialog.dismiss();
        // The station is stored before the request, because handleMessage needs it when the
        // forward content arrives.
        mSelectSpaceStation = stationBean;
        doHttpRequest(RequestManage.newGetShareToSpaceStationContentReq(this, mData.getBroadcastId(), stationBean.getId(), mData.getType()));
    }

    @Override
    public void onCreateSpace(ShareToSpaceDialog shareToSpaceDialog) {
        shareToSpaceDialog.dismiss();
        CreateSpaceActivity.toNative4Result(getContext(), CREATE_SPACE);
    }

    @Override
    protected int onGetLoadMoreAction() {
        // Load-more may fall back to cache, while refresh always goes to the network.
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected void onListItemClick(View parentView, int position, long itemId, BroadcastReplyBean itemData) {

    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return null;
    }

    @Override
    protected LoadMoreAdapter<BroadcastReplyBean> onInitAdapter() {
        return null;
    }
}
