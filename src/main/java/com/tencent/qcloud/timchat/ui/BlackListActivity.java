/*
 * Shows the account's black list and removes an entry after confirmation. loadData fetches the
 * list from TIMFriendshipManager, rebuilds mList as FriendProfile summaries and toggles the empty
 * view. remove deletes one id and reloads on success. mList is shared with the adapter, so it is
 * changed in place and followed by notifyDataSetChanged.
 */
package com.tencent.qcloud.timchat.ui;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.timchat.adapters.ProfileSummaryAdapter;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.ProfileSummary;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 黑名单：点击一项可移出黑名单
 */
public class BlackListActivity extends LifeActivity {

    /**
     * The same list instance is held by the adapter, so it is never reassigned.
     */
    private final List<ProfileSummary> mList = new ArrayList<>();
    private ProfileSummaryAdapter mAdapter;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_black_list);
        setWowoBarTitle(getString(R.string.im_black_list_title));
        ListView listView = findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_tv);
        mAdapter = new ProfileSummaryAdapter(this, R.layout.im_item_profile_summary, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The item is taken when clicked, so the dialog acts on that id even if the list
            // reloads meanwhile.
            final ProfileSummary item = mList.get(position);
            new AlertDialog.Builder(this)
                    .setMessage(R.string.im_black_list_remove_confirm)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> remove(item.getIdentify()))
                    .show();
        });
        loadData();
    }

    private void loadData() {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                // On error the list is emptied and the empty view shown, so a failure looks the
                // same as an empty black list.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                mList.clear();
                for (TIMFriend friend : friends) {
                    mList.add(new FriendProfile(friend.getTimUserProfile()));
                }
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void remove(String identify) {
        TIMFriendshipManager.getInstance().deleteBlackList(Collections.singletonList(identify),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // On failure the list is left unchanged.
                        ToastUtil.refreshToast(getString(R.string.im_profile_operate_fail));
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        // The whole list is fetched again instead of removing the row locally.
                        loadData();
                    }
                });
    }
}
