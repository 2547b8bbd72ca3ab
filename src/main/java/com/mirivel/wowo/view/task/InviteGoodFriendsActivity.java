/*
 * Shows the invite-friends task screen: it loads the user's invite summary and task list into a
 * pull-to-refresh list, lets the user claim a task reward, and offers several ways to spread an
 * invite link. Invite info requests and reward claims both go through loadData and come back
 * through parseJson, handleMessage and onCompleted, keyed by request action; a finished claim
 * triggers a pull refresh that reloads the list. Sharing first asks ShareUtils for a share action,
 * then either hands it to a platform or uses its media URL here to copy the link, show a QR code
 * or save one. The QR bitmap is built on a ThreadManager thread and cached in mQRImage, with UI
 * work posted back through mHandler.
 */
package com.mirivel.wowo.view.task;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.task.view.TaskInvitationActivity;
import com.mirivel.wowo.bean.InviteFriendInfo;
import com.mirivel.wowo.bean.InviteFriendTaskBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.dialog.SelectItemsDialog;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.InviteFriendTaskAdapter;
import com.mirivel.wowo.view.base.PullRefreshActivity;
import com.mirivel.wowo.view.task.invitefriend.DrawDetaActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteGoodFriendsActivity extends PullRefreshActivity implements View.OnClickListener, InviteFriendTaskAdapter.IClickEvent, ImageLoaderUtil.ISaveFileCallBack {

    private RecyclerView mRecyclerView;
    private InviteFriendTaskAdapter mAdapter;
    private WowoBar mWowoBar;

    /**
     * Media URL of the last share action built by share(); createBitmap encodes this value into
     * the QR image.
     */
    private String shareUrl;
    /**
     * Cached QR image, reused by later show and save requests instead of being rebuilt, so it
     * holds the shareUrl that was current when it was generated.
     */
    private Bitmap mQRImage;

    /**
     * Local action codes passed to share() in place of platform codes; those handled in its switch
     * never reach ShareUtils.share.
     */
    private static final int ACTION_COPY_INK = 102; // 复制链接
    private static final int ACTION_SHOW_QR = 103; // 显示大图
    private static final int ACTION_COPY_SAVE_QR = 104; // 保存二维码图片

    /**
     * Dialog showing the QR image, created on first display and afterwards only shown again.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_invitefriend);
        initView();
        // The first load uses the action that shows a loading indicator; pull refreshes use the
        // refresh action instead.
        loadData(RequestAction.REQ_GET_INVITE_FRIEND_TASK_INFO, null);
    }

    /**
     * Builds and sends one request for either the invite info (first load or refresh) or a reward
     * claim; mLoading stays true until onCompleted clears it, and every request carries uid and
     * accesstoken.
     */
    private void loadData(int action, String activityId) {
        mLoading = true;
        // Only the refresh action hides the loading indicator, since the pull-to-refresh header
        // already shows progress.
        RequestBean bean = new RequestBean()
                .setAction(action)
                .setUrl(Common.GET_INVITE_FRIEND_TASK_INFO)
                .addParams("uid", Utils.getCurrentUserId(this))
                .setEntityObj("data")
                .setShowLoading(action != RequestAction.REQ_REFRESH_INVITE_FRIEND_TASK_INFO)
                .addParams("accesstoken", Utils.getCurrentUserAuthToken(this));
        // A reward claim reuses the same builder but swaps the URL, adds the task's activityId and
        // sets an empty entity key.
        if (RequestAction.REQ_GET_INVITE_GET_INCOME == action) {
            bean.addParams("activityId", activityId)
                    .setUrl(Common.DO_GET_INVITE_FRIEND_INCOME)
                    .setEntityObj("");
        }
        doHttpRequest(bean);
    }

    /**
     * Runs on a worker thread from ThreadManager and builds a square QR image of shareUrl at five
     * thirds of the screen width, e.g. a 1080 px screen gives 1800 x 1800. With showResult set it
     * posts to mHandler to dismiss the progress dialog that share() opened and then shows the
     * image or toasts a failure; without it the caller reads mQRImage itself afterwards.
     */
    void createBitmap(boolean showResult) {
        int width = DisplayUtil.getScreenWidth(this) * 5 / 3;
        int linkWith = width;
        mQRImage = BitmapUtils.createQRImage(shareUrl, width, linkWith, 4);
        if (showResult) {
            if (mQRImage != null) {
                mHandler.post(() -> {
                    dismissDialog();
                    showBitmaoDialog();
                });
            } else {
                mHandler.post(() -> {
                    dismissDialog();
                    ToastUtil.refreshToast(InviteGoodFriendsActivity.this, "二维码图片生成失败");
                });
            }
        }
    }

    /**
     * Does nothing while the dialog is already visible or when no image exists. The image view is
     * filled only when the dialog is first built, so later calls show that same bitmap.
     */
    void showBitmaoDialog() {
        if (mDialog != null && mDialog.isShowing())
            return;
        if (mQRImage != null) {
            if (mDialog == null) {
                mDialog = new Dialog(this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window dialogWindow = mDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Pinned to the top centre so that lp.y works as an offset down from the top edge.
                dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                lp.y = (int) getResources().getDimension(R.dimen.y70);//屏幕上面的那个高度
                dialogWindow.setAttributes(lp);
                View layout = LayoutInflater.from(this).inflate(R.layout.show_my_bitmap, null);
                ImageView imageView = layout.findViewById(R.id.imageview);
                imageView.setImageBitmap(mQRImage);
                mDialog.setContentView(layout);
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.show();
            } else {
                mDialog.show();
            }
        }
    }

    /**
     * For the two info actions it returns a two-element array of the summary bean and the task
     * list parsed from the activity field. If either is missing, or that field can't be read, it
     * returns null so handleMessage reports an error. Other actions get the raw JSON back.
     */
    @Override
    protected Object parseJson(int action, String json) {
        switch (action) {
            case RequestAction.REQ_GET_INVITE_FRIEND_TASK_INFO:
            case RequestAction.REQ_REFRESH_INVITE_FRIEND_TASK_INFO:
                Object[] inviteFriendInfo = new Object[2];
                inviteFriendInfo[0] = JSON.parseObject(json, InviteFriendInfo.class);
                try {
                    JSONObject obj = new JSONObject(json);
                    inviteFriendInfo[1] = JSON.parseArray(obj.getString("activity"), InviteFriendTaskBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (inviteFriendInfo[0] == null || inviteFriendInfo[1] == null) {
                    return null;
                }
                return inviteFriendInfo;
        }
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_INVITE_FRIEND_TASK_INFO:
            case RequestAction.REQ_REFRESH_INVITE_FRIEND_TASK_INFO:
                // Accepts the result only in the exact shape parseJson builds; anything else, null
                // included, falls through to the generic 1009 error.
                if (msg.obj != null && msg.obj instanceof Object[]) {
                    Object[] objects = (Object[]) msg.obj;
                    if (objects.length == 2 && objects[0] instanceof InviteFriendInfo && objects[1] instanceof ArrayList) {
                        InviteFriendInfo baseInfo = (InviteFriendInfo)objects[0];
                        ArrayList<InviteFriendTaskBean> list = (ArrayList)objects[1];
                        mAdapter.reSetAndNotifyDatas(list, baseInfo);
                        return;
                    }
                }
                onFailure(msg.what, "1009", ResponeErrorCode.getErrorMsg("1009"));
                break;
            // A claim only needs a toast here; the list is reloaded from onCompleted.
            case RequestAction.REQ_GET_INVITE_GET_INCOME:
                ToastUtil.refreshToast(this, R.string.task_invite_get_income);
                break;
        }
    }

    @Override
    protected void onCompleted(int action) {
        // Info loads stop the pull-refresh header. After a claim, autoRefresh starts a pull
        // refresh whose onRefresh reloads the list.
        super.onCompleted(action);
        if (action == RequestAction.REQ_GET_INVITE_FRIEND_TASK_INFO || action == RequestAction.REQ_REFRESH_INVITE_FRIEND_TASK_INFO) {
            refreshComplete();
        }
        mLoading = false;
        if (action == RequestAction.REQ_GET_INVITE_GET_INCOME)
            mPtrFrameLayout.autoRefresh();
    }

    private void initView() {
        findViewById(R.id.inviter_btn).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        // The adapter starts with no data; reSetAndNotifyDatas fills it once a load succeeds.
        mAdapter = new InviteFriendTaskAdapter(this, null, null);
        mAdapter.setIClickEvent(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mWowoBar = findViewById(R.id.wowobar);
        // The title bar's right text opens the withdrawal details screen through onClick.
        mWowoBar.mMenuTv.setOnClickListener(this);
        mWowoBar.setRightTvPadding();
        initPtrLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inviter_btn: // 邀请好友
                inviterFriends();
                break;
            case R.id.menu_tv: // 提现明细
                ActivityUtils.startActivity(this, DrawDetaActivity.class);
                break;
        }
    }

    /**
     * When the loaded summary has pullNew "0", the server's message is shown instead of the share
     * options. If nothing has loaded yet, the options still open.
     */
    private void inviterFriends() {
        InviteFriendInfo baseInfo = mAdapter.getBaseInfo();
        if (baseInfo != null && "0".equals(baseInfo.getPullNew())) {
            DialogFactory.createSimpleDialog(this, baseInfo.getMessage(), dialog -> dialog.dismiss()).show();
            return;
        }
        SelectItemsDialog.newInstance(this, (dialog, which, text) -> {
            // Maps the option index from task_invite_type_array to a local action or a platform
            // code, so the array's order must match these cases.
            switch (which) {
                case 0:
                    share(ACTION_SHOW_QR);
                    break;
                case 1:
                    share(ACTION_COPY_SAVE_QR);
                    break;
                case 2:
                    share(ACTION_COPY_INK);
                    break;
                case 3:
                    share(1);
                    break;
                case 4:
                    share(0);
                    break;
            }
        }, getStringArray(R.array.task_invite_type_array)).show();
    }

    /**
     * Takes either a platform code or one of the ACTION_ constants. The install check runs first
     * and ends the call when it fails; then the share action is built for the invite task and
     * handled in onSuccess.
     */
    private void share(int platform) {
        if (!ShareUtils.checkIsInstall(this, ShareUtils.formatPlatform(platform))) {
            return;
        }
        ShareUtils.genShareAction(this, platform, UserUtils.getUserId(this), "invite", "task", new ShareUtils.OnGenShareCallback() {
            @Override
            public void onSuccess(ShareAction action) {
                // Stores the media URL of the built share content; the three local actions stop
                // quietly when it is empty.
                shareUrl = action.getShareContent().mMedia.toUrl();
                switch (platform) {
                    case ACTION_COPY_INK: // 复制链接
                        if (TextUtils.isEmpty(shareUrl)) {
                            return;
                        }
                        ClipboardUtils.copyText(InviteGoodFriendsActivity.this, shareUrl);
                        ToastUtil.refreshToast(InviteGoodFriendsActivity.this, "已复制");
                        break;
                    case ACTION_SHOW_QR: // 显示大图
                        if (TextUtils.isEmpty(shareUrl)) {
                            return;
                        }
                        // A missing or recycled bitmap is rebuilt in the background behind a
                        // progress dialog that createBitmap dismisses; otherwise the cached one is
                        // shown at once.
                        if (mQRImage == null || mQRImage.isRecycled()) {
                            showDialog();
                            ThreadManager.execute(() -> createBitmap(true));
                        } else {
                            showBitmaoDialog();
                        }
                        break;
                    case ACTION_COPY_SAVE_QR: // 保存二维码图片到本地
                        if (TextUtils.isEmpty(shareUrl)) {
                            return;
                        }
                        // Generation and saving both run on the worker thread. The file is named
                        // from the current time in yyyyMMdd_HHmmssSSS form, and the result arrives
                        // through saveState.
                        ThreadManager.execute(() -> {
                            if (mQRImage == null) {
                                createBitmap(false);
                            }
                            ImageLoaderUtil.saveImageToSD(InviteGoodFriendsActivity.this, mQRImage, TimeUtil.formatTime("yyyyMMdd_HHmmssSSS"), InviteGoodFriendsActivity.this);
                        });
                        break;
                    default:
                        // Any value that isn't one of the local actions is treated as a platform
                        // and shared there, with the invite word given to the response adapter.
                        ShareUtils.share(InviteGoodFriendsActivity.this, platform, action, new OnShareRespAdapter(getString(R.string.word_invite)));
                        break;
                }
            }

            @Override
            public void onFailure(String errorCode, String desc) {
                // Build failures only toast the description from ShareUtils.
                ToastUtil.refreshToast(desc);
            }
        });
    }

    int mCurrentPosition = -1;

    /**
     * Sends the claim request, then marks the row as received locally without waiting for the
     * reply. The adapter position is one ahead of the data index, so position 3 updates data item
     * 2 and then refreshes adapter row 3.
     */
    @Override
    public void doGetIncome(int position, String activityId) { // 领取奖励
        loadData(RequestAction.REQ_GET_INVITE_GET_INCOME, activityId);
        mCurrentPosition = position;
        if (mCurrentPosition != -1) {
            InviteFriendTaskBean bean = mAdapter.getItem(mCurrentPosition - 1);
            if (bean != null) {
                bean.setReceived("0");
                mAdapter.modifyData(mCurrentPosition - 1, bean);
                mAdapter.notifyItemChanged(mCurrentPosition);
                mCurrentPosition = -1;
            }
        }
    }

    @Override
    public void doQueryTodayIncome() { // 查询今日收益

    }

    @Override
    public void doQueryTotalIncome() { // 查询累计收益
        TaskInvitationActivity.toNative(this);
    }

    @Override
    public void doQueryFriends() { // 好友列表
        TaskInvitationActivity.toNative(this, 1);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    /**
     * Triggered by pulling the list or by autoRefresh after a claim; it reloads without the
     * loading indicator.
     */
    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        loadData(RequestAction.REQ_REFRESH_INVITE_FRIEND_TASK_INFO, null);
    }

    /**
     * Save result from ImageLoaderUtil. The toast is posted to mHandler after 10 ms, and on
     * failure it shows only the path, without the success prefix.
     */
    @Override
    public void saveState(boolean success, final String path) {
        mHandler.postDelayed(()->{
            ToastUtil.refreshToast(InviteGoodFriendsActivity.this, (success ? getString(R.string.tip_save_image_success_the_path) : "") + path);
        },10);

    }
}
