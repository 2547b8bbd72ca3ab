/*
 * Lets the user pick one contact and returns its identify string to the caller through setResult.
 * The list is built on a background thread: one-to-one conversation peers with a cached profile
 * come first, then friends not already listed, then the official account. An extra entry is then
 * added at the top on the main thread. Picking the search entry opens SearchContactActivity with
 * SELECT_REQ and forwards its OK result. Picking any other entry returns at once. Callers start
 * this screen with toNative and read the pick with getResult.
 */
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.adapters.SelectContactAdapter;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.chat.bean.OfficalUserPro;
import com.mirivel.wowo.android.contact.view.SearchContactActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人
 */
public class SelectContactActivity extends LifeActivity implements LoadMoreAdapter.OnItemClickListen {
    /**
     * Request code for the search screen; onActivityResult forwards only results that carry it.
     */
    public static final int SELECT_REQ = 100;
    private SelectContactAdapter mAdapter;
    /**
     * Kept so that a later load can cancel a task that is still running.
     */
    private AsyncTask mLoadDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        // initView must run first, because loadData uses mAdapter straight away, including in its
        // logged-out branch.
        initView();
        loadData();
    }

    private void loadData() {
        // When logged out, the list holds only the official account, with no top entry and no
        // background work.
        if (!Utils.isLogin(getContext())) {
            mAdapter.reSetAndNotifyDatas(Collections.singletonList(new OfficalUserPro()));
            return;
        }

        // cancel(true) also asks the old task to interrupt its background work.
        if (mLoadDataTask != null) mLoadDataTask.cancel(true);
        mLoadDataTask = new AsyncTask<Void, Void, List<FriendProfile>>() {
            @Override
            protected List<FriendProfile> doInBackground(Void... voids) {
                // 20 is only the starting capacity; the list grows as needed.
                List<FriendProfile> mList = new ArrayList<>(20);
                List<TIMConversation> imList = TIMManagerExt.getInstance().getConversationList();
                if (!Utils.isEmpty(imList)) {
                    for (TIMConversation conversation : imList) {
                        if (conversation.getType() == TIMConversationType.C2C) {
                            UserInfo userInfo = new UserInfo();
                            final String uid = conversation.getPeer();
                            userInfo.setUid(uid);
                            // Skips peers that are admin accounts but not the official one; the
                            // official uid is kept even if it is also an admin.
                            if (!ChatUtils.isOffical(uid) && ChatUtils.isAdminIdentify(uid)) {
                                continue;
                            }
                            IMUserProfile imUserProfile = UserProfileMgr.getInstance().getIMUserProfile(uid);
                            // Peers with no cached profile are left out, not fetched.
                            if (imUserProfile == null) {
                                continue;
                            }
                            userInfo.setAvatar(imUserProfile.getFaceUrl());
                            userInfo.setUname(imUserProfile.getNickName());
                            // The gender value becomes text by concatenation; for example, 1
                            // becomes "1".
                            userInfo.setSex(imUserProfile.getGender() + "");
                            mList.add(new FriendProfile(userInfo));
                        }

                    }
                }

                Map<String, List<FriendProfile>> map = FriendshipInfo.getInstance().getFriends();
                if (map != null && map.size() != 0) {
                    for (List<FriendProfile> list : map.values()) {
                        if (Utils.isEmpty(list)) {
                            continue;
                        }
                        for (FriendProfile profile : list) {
                            // Deduplication relies on FriendProfile.equals, so a friend already
                            // added from a conversation stays in its earlier place.
                            if (!mList.contains(profile)) {
                                mList.add(profile);
                            }
                        }
                    }
                }

                OfficalUserPro officalUserPro = new OfficalUserPro();
                // Adds the official account last, unless an equal entry is already in the list.
                if (!mList.contains(officalUserPro)) {
                    mList.add(officalUserPro);
                }

                return mList;
            }

            @Override
            protected void onPostExecute(List<FriendProfile> userInfos) {
                // Runs on the main thread. It puts an extra entry at index 0, ahead of every
                // contact, before the adapter receives the list.
                userInfos.add(0, new FriendProfile(true, null));
                mAdapter.reSetAndNotifyDatas(userInfos);
            }
        }.execute();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data until loadData fills it.
        mAdapter = new SelectContactAdapter(this, null);
        mAdapter.setGlideManger(this);
        mAdapter.setOnItemClick(this);
        recyclerView.setAdapter(mAdapter);

        ((WowoBar) findViewById(R.id.wowobar)).setUpRightTv(v -> finish());
    }

    public static void toNative(Activity from, int reqCode) {
        Intent intent = new Intent(from, SelectContactActivity.class);
        from.startActivityForResult(intent, reqCode);
    }

    /**
     * Returns null when the result Intent has no identify extra.
     */
    public static String getResult(Intent data) {
        return data.hasExtra("identify") ? data.getStringExtra("identify") : null;
    }

    @Override
    public void onItemClick(View view, int position, long viewType) {
        FriendProfile item = mAdapter.getItem(position);
        // A position with no item is ignored.
        if (item != null) {
            // The search entry starts a second pick instead of returning; its result comes back
            // through onActivityResult.
            if (item.isFrag) {
                SearchContactActivity.toNativeForSelect(this, SELECT_REQ);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("identify", item.getIdentify()));
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen closes this screen; a cancelled search leaves
        // it open.
        if (resultCode == RESULT_OK && requestCode == SELECT_REQ) {
            // Passes the search screen's Intent through unchanged, so the caller's getResult reads
            // whatever that screen stored under identify.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
