/*
 * Lets the user filter their contacts by a typed keyword. When opened with the "select" extra, it
 * returns the tapped contact's identify string as the activity result. On create, loadData builds
 * a contact list in the background from the friendship cache plus one-to-one conversation peers,
 * puts an OfficalUserPro entry first, and stores the list in mDatas. Each text change runs search
 * against mDatas, which fills the ContactAdapter with matches and toggles the empty tip. Until the
 * load finishes, mDatas is null and typing filters nothing.
 */
package com.mirivel.wowo.android.contact.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.adapters.ContactAdapter;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.chat.bean.OfficalUserPro;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.util.StatusBarUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchContactActivity extends LifeActivity implements View.OnClickListener, LoadMoreAdapter.OnItemClickListen {

    private TextView mSearchEd;
    private TextView mTipTv;
    private RecyclerView mRecyclerView;
    private ContactAdapter mAdapter;
    private ImageView mClearIv;
    private View mTipLl;
    /**
     * Full contact list from the last finished load. It is null until onPostExecute runs, which is
     * why the text watcher checks it before searching.
     */
    private List<FriendProfile> mDatas;
    /**
     * Kept so that a later loadData can cancel this task before starting a new one.
     */
    private AsyncTask<Void, Void, List<FriendProfile>> mLoadDataTask;
    /**
     * Read once from the "select" extra. It switches the adapter to mode 2, wires item clicks, and
     * makes a click return a result.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window colour is only set when the transparent status bar call reports success, and
        // this happens before super.onCreate.
        if (StatusBarUtil.setTransparencyBarWithColorStateBar(this)) {
            setWindowStatusBarColor(getResources().getColor(R.color.ac_bg));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        isSelect = getIntent().getBooleanExtra("select", false);
        initView();
        loadData();
    }

    private void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        mTipTv = findViewById(R.id.tip_tv);
        mTipLl = findViewById(R.id.tip_ll);
        mClearIv = findViewById(R.id.clear_iv);
        mClearIv.setOnClickListener(this);
        findViewById(R.id.return_iv).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ContactAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setSearch(true);
        mAdapter.setGlideManger(this);
        // No rows are passed at start; rows only come from search once a keyword is typed.
        mAdapter.reSetAndNotifyDatas(null);

        if (isSelect) {
            // Mode 2 and the click listener are only set in selection mode. In plain search mode,
            // item clicks are not wired here.
            mAdapter.setMode(2);
            mAdapter.setOnItemClick(this);
        }

        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is re-read from mSearchEd rather than taken from s.
                String keyword = ViewUtils.getTrimText4TextView(mSearchEd);
                // Searching is skipped while mDatas is null or empty. When the load later
                // finishes, nothing reruns search, so text typed earlier is only filtered on the
                // next change.
                if (!Utils.isEmpty(mDatas)) {
                    search(keyword);
                }
                // The clear button shows only while the keyword is non-empty.
                ViewUtils.setViewVisible(mClearIv, !TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void updateTip(boolean isEmpty) {
        if (isEmpty) {
            ViewUtils.setViewVisible(mTipLl, View.VISIBLE);
        } else {
            ViewUtils.setViewVisible(mTipLl, View.GONE);
        }
    }

    /**
     * An empty keyword clears the adapter and hides the tip. Any other keyword keeps the profiles
     * whose name contains it (case-sensitive String.contains), in mDatas order; for example, "an"
     * matches "Dana" but not "ANNA". The tip shows only when nothing matched.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            updateTip(false);
        } else {
            ArrayList<FriendProfile> datas = new ArrayList<>();
            for (FriendProfile profile : mDatas) {
                if (profile.getName() == null) {
                    continue;
                }
                if (profile.getName().contains(keyword)) {
                    datas.add(profile);
                }
            }
            mAdapter.setSearchKey(keyword);
            mAdapter.reSetAndNotifyDatas(datas);
            updateTip(Utils.isEmpty(datas));
        }
    }

    /**
     * When logged out, mDatas stays null, so search never runs for this screen.
     */
    private void loadData() {
        if (!Utils.isLogin(getContext())) {
            mAdapter.reSetAndNotifyDatas(null);
            return;
        }

        // A still-running earlier task is cancelled before being replaced; cancel(true) allows its
        // thread to be interrupted.
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
        }

        mLoadDataTask = new AsyncTask<Void, Void, List<FriendProfile>>() {
            @Override
            protected List<FriendProfile> doInBackground(Void... voids) {
                Map<String, List<FriendProfile>> data;
                data = FriendshipInfo.getInstance().getFriends();
                // The HashSet merges entries according to FriendProfile's equals and hashCode,
                // both across the friend map's lists and against conversation entries. Iteration
                // order is not stable.
                Set<FriendProfile> friendProfiles = new HashSet<>(20);
                if (data != null && data.size() != 0) {
                    for (List<FriendProfile> ls : data.values()) {
                        if (!Utils.isEmpty(ls)) {
                            friendProfiles.addAll(ls);
                        }
                    }
                }

                // Each one-to-one (C2C) conversation peer is added too. Admin identities and peers
                // with no cached IMUserProfile are skipped, so chat partners outside the friend
                // map still become searchable.
                List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
                if (!Utils.isEmpty(list)) {
                    for (TIMConversation item : list) {
                        if (item.getType() == TIMConversationType.C2C) {
                            UserInfo userInfo = new UserInfo();
                            String target = item.getPeer();
                            userInfo.setUid(target);
                            if (ChatUtils.isAdminIdentify(target)) {
                                continue;
                            }
                            IMUserProfile profile = UserProfileMgr.getInstance().getIMUserProfile(target);
                            if (profile == null) {
                                continue;
                            }

                            userInfo.setAvatar(profile.getFaceUrl());
                            userInfo.setUname(profile.getNickName());
                            // Concatenating with "" turns the gender value into its string form.
                            userInfo.setSex(profile.getGender() + "");
                            friendProfiles.add(new FriendProfile(userInfo));
                        }
                    }
                }

                ArrayList<FriendProfile> result = new ArrayList<>(friendProfiles);
                // The official entry is inserted at index 0, ahead of the set's unordered
                // contents, so it leads any search result it matches.
                result.add(0, new OfficalUserPro());
                return result;
            }

            @Override
            protected void onPostExecute(List<FriendProfile> friendProfiles) {
                // Only stores the list; visible rows change on the next text change.
                mDatas = friendProfiles;
            }
        };
        mLoadDataTask.execute();
    }

    /**
     * Starts the screen in select mode for a result. The caller reads "identify" from the result
     * intent when it gets RESULT_OK.
     */
    public static void toNativeForSelect(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchContactActivity.class);
        intent.putExtra("select", true);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(-1, -1);
    }

    /**
     * Opens plain search mode, where no result is returned.
     */
    public static void toNative(Activity activity) {
        Intent intent = new Intent(activity, SearchContactActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(-1, -1);
    }

    @Override
    public void finish() {
        super.finish();
        // Passes -1 for both animations on close, as both launchers do on open.
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.return_iv:
                // The keyboard is hidden before the activity finishes.
                ViewUtils.hideSoftInput(this, mSearchEd);
                finish();
                break;
            case R.id.clear_iv: {
                // Setting empty text fires onTextChanged. Once data is loaded, this clears the
                // results and hides this button.
                mSearchEd.setText("");
            }
            break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // Clicks only act in select mode. A null item at the position is ignored, and the activity
        // stays open.
        if (isSelect) {
            FriendProfile profile = mAdapter.getItem(position);
            if (profile != null) {
                setResult(RESULT_OK, new Intent().putExtra("identify", profile.getIdentify()));
                finish();
            }
        }
    }
}
