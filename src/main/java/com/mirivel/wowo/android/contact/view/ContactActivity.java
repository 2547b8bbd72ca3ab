/*
 * Shows the user's friends in one list grouped by the first two letters of each name's pinyin,
 * with a letter side bar that jumps to a section. SyncDataTask flattens the friend map, computes
 * each friend's sort key, inserts letter headers, sorts, and drops headers that have no members.
 * It then hands the list to the adapter through the activity's handler. The task holds the
 * activity only weakly and gives up if it is gone. The title-bar icon and the search bar open the
 * add-friend and search screens.
 */
package com.mirivel.wowo.android.contact.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.timchat.adapters.ContactAdapter2;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.FoundFriendActivity;
import com.mirivel.wowo.android.search.view.EverySearchActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.imlea.CharacterParser;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.sortlistview.SideBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人界面
 */

public class ContactActivity extends BaseNetActivity implements View.OnClickListener,
        LoadMoreAdapter.OnItemClickListen, SideBar.OnTouchingLetterChangedListener {

    private LinearLayoutManager mLayoutManager;
    private ContactAdapter2 mAdapter;
    private SideBar mSideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        initView();
        loadContactData();

    }

    private void initView() {
        WowoBar wowoBar = (WowoBar) findViewById(R.id.wowobar);
        wowoBar.setUpRightIv(this);

        // Both the search bar and the title bar's right icon, registered through setUpRightIv, are
        // routed to onClick.
        findViewById(R.id.search_ll).setOnClickListener(this);

        mSideBar = (SideBar) findViewById(R.id.side_bar);
        mSideBar.setTextView((TextView) findViewById(R.id.side_tip));
        mSideBar.setOnTouchingLetterChangedListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The layout manager is kept as a field so that letter jumps can read the first visible
        // row and scroll to an exact position.
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ContactAdapter2(this, null);
        mAdapter.setOnItemClick(this);
        recyclerView.setAdapter(mAdapter);
    }

    private void loadContactData() {

        SyncDataTask task = new SyncDataTask(this);
        task.execute();

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int reqType, String result) {
        return null;
    }

    @Override
    public void onItemClick(View view, int viewType, long data) {
        FriendProfile friend = (FriendProfile) mAdapter.getItem(viewType);
        if (friend != null) {
            PersonHomeActivity.toNative(this, friend.getIdentify());
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position;
        // "↑" jumps to the very top. Any other letter is found by the adapter, starting from the
        // first visible row.
        if ("↑".equals(s)) {
            position = 0;
        } else {
            int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
            position = mAdapter.findPosition(s, firstPosition);
        }
        // An offset of 0 puts the target row at the top edge instead of merely bringing it into
        // view.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    static class SyncDataTask extends AsyncTask<Void, Void, List<FriendProfile>> {

        /**
         * A weak reference, so a running task does not keep a closed activity in memory. The
         * reference is checked again inside the loop, and the task stops if the activity is gone.
         */
        private WeakReference<ContactActivity> host;

        private SyncDataTask(ContactActivity activity) {
            host = new WeakReference<>(activity);
        }

        @Override
        protected List<FriendProfile> doInBackground(Void... params) {
            if (host ==null || host.get() == null) return null;
            //获取好友
            FriendshipInfo friendshipInfo = FriendshipInfo.getInstance();
            Map<String, List<FriendProfile>> friends = friendshipInfo.getFriends();
            // With no friends the task returns null, and that null is what goes to the adapter.
            if (friends == null || friends.size() == 0) {
                return null;
            }
            // Iterates over a copy of the map, not the live map returned by FriendshipInfo.
            Map<String, List<FriendProfile>> temp = new HashMap<>(friends);
            ArrayList<FriendProfile> profiles = new ArrayList<>(20);
            ArrayList<FriendProfile> list = new ArrayList<>(20);
            for (List<FriendProfile> fris : temp.values()) {
                if (!Utils.isEmpty(fris)) {
                    profiles.addAll(fris);
                }
            }

            //增加索引字段
            for (FriendProfile profile : profiles) {
                String py = CharacterParser.getInstance().getSelling(profile.getName());
                ContactActivity activity = host.get();
                if (activity == null) return null;
                // Names whose pinyin is empty, marked unknown, shorter than two characters, or not
                // two leading letters all get the key "]a". Because ']' comes after 'Z' and '[',
                // these names sort after every letter section.
                if (TextUtils.isEmpty(py) || py.startsWith("unknown")) {
                    profile.firstLets = "]a";
                } else if (py.length() >= 2 && activity.isABC(py)) {
                    profile.firstLets = py.substring(0, 2).toUpperCase();
                }else{
                    profile.firstLets = "]a";
                }
            }

            // Adds 28 header rows, one per character from '@' to '[' in order: '@', A to Z, then
            // '['.
            for (char c = '@'; c <= '['; c++) {
                profiles.add(new FriendProfile(true, c + ""));
            }

            //排序
            Collections.sort(profiles, new Comparator<FriendProfile>() {
                @Override
                public int compare(FriendProfile o1, FriendProfile o2) {
                    return o1.firstLets.compareTo(o2.firstLets);
                }
            });

            // A header is kept only when the next row exists and is a friend, so empty sections
            // and a header at the very end are dropped. Example: with "A", "AN", "B", "C", "CH",
            // the "B" header is removed.
            for (int i = 0; i < profiles.size(); i++) {
                FriendProfile bean = profiles.get(i);
                if (bean.isFrag) {
                    if (i + 1 < profiles.size() && !profiles.get(i+1).isFrag) {
                        list.add(bean);
                    }
                } else {
                    list.add(bean);
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<FriendProfile> friendProfiles) {
            if (host ==null || host.get() == null || host.get().mAdapter == null) return;
            host.get().mAdapter.addDataRefresh(host.get().mHandler, friendProfiles, 1000);
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_iv://跳转到添加好友页面
                ActivityUtils.startActivity(getContext(), FoundFriendActivity.class);
                break;
            case R.id.search_ll://跳转到搜索页面
                EverySearchActivity.toNative(this.getContext(), 0, null);
                break;
        }
    }

    /**
     * Uppercases the first two characters and requires both to be A to Z. The caller guarantees a
     * length of at least 2, which substring(1, 2) needs.
     */
    boolean isABC(String py){
        String c1 = py.substring(0, 1).toUpperCase();
        String c2 = py.substring(1, 2).toUpperCase();

        return c1.matches("[A-Z]") && c2.matches("[A-Z]");
    }
}
