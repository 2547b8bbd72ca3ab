/*
 * Shows the profile of the user whose id arrives in the "identify" extra and offers chat, chat
 * history, chat pictures, add friend, blacklist and delete friend. bindView fills the page from
 * the cached profile in UserProfileMgr and the friendship state in FriendshipInfo. It reruns
 * whenever either of the two observables registered in onCreate notifies, and those observers are
 * removed in onDestroy. Blacklisting and deleting first ask for confirmation and then call the IM
 * SDK, and ResultCallBack turns the SDK result into a toast, closing the page on success.
 */
package com.tencent.qcloud.timchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMDelFriendType;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友资料：发消息、查聊天记录和图片、加入黑名单、删除好友
 */
public class ProfileActivity extends LifeActivity implements View.OnClickListener, Observer {

    /**
     * Id of the displayed user, taken from the intent extra; every lookup, navigation and SDK call
     * uses it.
     */
    private String identify;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mDescTv;
    private View mAddTv;
    private View mDeleteTv;

    /**
     * The extra key here must match the one read by getIntentStringValue in onCreate.
     */
    public static void navToProfile(Context context, String identify) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_profile);
        setWowoBarTitle(getString(R.string.im_profile_title));
        identify = getIntentStringValue("identify");
        mAvatarIv = findViewById(R.id.avatar_iv);
        mNameTv = findViewById(R.id.name_tv);
        mDescTv = findViewById(R.id.desc_tv);
        mAddTv = findViewById(R.id.add_friend_tv);
        mDeleteTv = findViewById(R.id.delete_friend_tv);
        findViewById(R.id.chat_tv).setOnClickListener(this);
        findViewById(R.id.chat_history_tv).setOnClickListener(this);
        findViewById(R.id.chat_picture_tv).setOnClickListener(this);
        findViewById(R.id.add_black_tv).setOnClickListener(this);
        mAddTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        // Registered before the first bind so later friendship or refresh events rebind the page;
        // these must be paired with deleteObserver in onDestroy or the singletons keep a reference
        // to this activity.
        FriendshipInfo.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        bindView();
    }

    private void bindView() {
        // The profile may be null when it is not cached, so each text field below falls back to
        // the raw id.
        IMUserProfile profile = UserProfileMgr.getInstance().getIMUserProfile(identify);
        String name = profile == null ? null : profile.getNickName();
        // For example, a null profile or an empty nickname shows identify as the name.
        mNameTv.setText(TextUtils.isEmpty(name) ? identify : name);
        String school = profile == null ? null : profile.getSchoolName();
        mDescTv.setText(TextUtils.isEmpty(school) ? identify : school);
        if (profile != null) {
            ImageLoaderUtil.displayUserIcon(profile.getFaceUrl(), mAvatarIv);
        }
        // Exactly one of the add and delete entries is visible, and this is re-evaluated on every
        // rebind.
        boolean isFriend = FriendshipInfo.getInstance().isFriend(identify);
        mAddTv.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        mDeleteTv.setVisibility(isFriend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called for any notification from either observable; the payload is ignored and the whole
        // page is rebound.
        bindView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_tv:
                ChatActivity.navToChat(this, identify, TIMConversationType.C2C);
                break;
            case R.id.chat_history_tv:
                ChatHistoryActivity.toNative(this, identify);
                break;
            case R.id.chat_picture_tv:
                ChatPictureActivity.toNative(this, identify);
                break;
            case R.id.add_friend_tv:
                // Passes the displayed name, which may be the id fallback set in bindView.
                AddFriendActivity.toNative(this, identify, mNameTv.getText().toString());
                break;
            case R.id.add_black_tv:
                // The method reference runs only if the user presses OK in the dialog.
                confirm(R.string.im_profile_add_black_confirm, this::addBlackList);
                break;
            case R.id.delete_friend_tv:
                confirm(R.string.im_profile_delete_confirm, this::deleteFriend);
                break;
        }
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog and the action never runs.
     */
    private void confirm(int messageRes, Runnable action) {
        new AlertDialog.Builder(this)
                .setMessage(messageRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> action.run())
                .show();
    }

    private void addBlackList() {
        // A single-element list is sent, which is why ResultCallBack inspects only the first
        // result.
        TIMFriendshipManager.getInstance().addBlackList(Collections.singletonList(identify), new ResultCallBack(R.string.im_profile_add_black_succ));
    }

    private void deleteFriend() {
        // Deletes with the TIM_FRIEND_DEL_BOTH type, again for just this one id.
        TIMFriendshipManager.getInstance().deleteFriends(Collections.singletonList(identify),
                TIMDelFriendType.TIM_FRIEND_DEL_BOTH, new ResultCallBack(R.string.im_profile_delete_succ));
    }

    /**
     * 单个用户的操作结果：成功提示后关闭资料页
     */
    private class ResultCallBack implements TIMValueCallBack<List<TIMFriendResult>> {
        /**
         * String resource shown when the operation succeeds.
         */
        private final int succRes;

        ResultCallBack(int succRes) {
            this.succRes = succRes;
        }

        @Override
        public void onError(int code, String desc) {
            // The error code and description are ignored; a generic failure toast is shown and the
            // page stays open.
            ToastUtil.refreshToast(getString(R.string.im_profile_operate_fail));
        }

        @Override
        public void onSuccess(List<TIMFriendResult> results) {
            // Success requires a non-empty list whose first entry has result code 0; an empty list
            // or a non-zero code counts as failure.
            if (!results.isEmpty() && results.get(0).getResultCode() == 0) {
                ToastUtil.refreshToast(getString(succRes));
                // Closes the profile page only after a successful operation.
                finish();
            } else {
                ToastUtil.refreshToast(getString(R.string.im_profile_operate_fail));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendshipInfo.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }
}
