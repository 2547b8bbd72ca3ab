/*
 * Screen that sends a friend request to one user. toNative passes the id and name as extras.
 * onCreate shows a name and avatar, and disables the button when FriendshipInfo already lists the
 * user as a friend. A click sends a TIMFriendRequest, and the result code is mapped to a toast;
 * the screen finishes only on success.
 */
package com.tencent.qcloud.timchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.friendship.TIMFriendStatus;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;

/**
 * 添加好友
 */
public class AddFriendActivity extends LifeActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate and used by onClick.
     */
    private String mId;
    private TextView mAddTv;

    /**
     * @param id   用户id
     * @param name 显示的名字，为空时用其IM昵称
     */
    public static void toNative(Context context, String id, String name) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_add_friend);
        setWowoBarTitle(getString(R.string.im_friend_title));
        mId = getIntentStringValue("id");
        String name = getIntentStringValue("name");
        IMUserProfile profile = UserProfileMgr.getInstance().getIMUserProfile(mId);
        // Name order: the passed name, then the IM nickname, then the id; for example, an empty
        // name with nickname "A" shows "A".
        if (TextUtils.isEmpty(name) && profile != null) {
            name = profile.getNickName();
        }

        ImageView avatarIv = findViewById(R.id.avatar_iv);
        TextView nameTv = findViewById(R.id.name_tv);
        mAddTv = findViewById(R.id.add_friend_tv);
        nameTv.setText(TextUtils.isEmpty(name) ? mId : name);
        if (profile != null) {
            ImageLoaderUtil.displayUserIcon(profile.getFaceUrl(), avatarIv);
        }
        mAddTv.setOnClickListener(this);
        // The listener stays set, but the disabled button takes no clicks.
        if (FriendshipInfo.getInstance().isFriend(mId)) {
            mAddTv.setEnabled(false);
            mAddTv.setText(R.string.im_friend_added);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores other views and a missing id.
        if (v.getId() != R.id.add_friend_tv || TextUtils.isEmpty(mId)) {
            return;
        }
        // Disabled while the request is pending to stop duplicate requests; it is enabled again on
        // an error and on any code other than success.
        mAddTv.setEnabled(false);
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(mId), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                mAddTv.setEnabled(true);
                ToastUtil.refreshToast(getString(R.string.im_friend_add_fail));
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                switch (result.getResultCode()) {
                    case TIMFriendStatus.TIM_FRIEND_STATUS_SUCC:
                        ToastUtil.refreshToast(getString(R.string.im_friend_add_succ));
                        // Returning skips re-enabling, since the screen is closing.
                        finish();
                        return;
                    case TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:
                        ToastUtil.refreshToast(getString(R.string.im_friend_in_self_black_list));
                        break;
                    case TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                        ToastUtil.refreshToast(getString(R.string.im_friend_in_other_black_list));
                        break;
                    default:
                        ToastUtil.refreshToast(getString(R.string.im_friend_add_fail));
                        break;
                }
                // After a black-list or other failure code, the user can try again.
                mAddTv.setEnabled(true);
            }
        });
    }
}
