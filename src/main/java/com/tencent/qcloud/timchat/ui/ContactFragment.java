/*
 * Shows the contact list: a recommendation slot at the top, then friends sorted into two-letter
 * pinyin sections with header rows. The fragment observes FriendshipInfo from onCreateView until
 * onDestroy. Each update or login change calls syncData, which may request recommendations on a
 * worker thread and runs SyncDataTask. The task copies the cached friend map and gives each friend
 * a firstLets key. It adds one OfficalUserPro entry and 28 headers from '@' to '[', sorts by key,
 * drops headers not directly followed by a non-header, then hands the list to the adapter.
 */
package com.tencent.qcloud.timchat.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.timchat.adapters.ContactAdapter;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.bean.OfficalUserPro;
import com.mirivel.wowo.android.contact.bean.RecommendBean;
import com.mirivel.wowo.android.contact.view.BaseContactFrag;
import com.mirivel.wowo.asyn.ContactsLoader;
import com.mirivel.wowo.imlea.CharacterParser;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpRespAdapter;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 通讯录界面。
 */
public class ContactFragment extends BaseContactFrag {

    private static final String TAG = "ContactFragment";

    private ContactAdapter mAdapter;
    private View view;

    /**
     * Assigned by SyncDataTask on its background thread from the FriendshipInfo cache.
     */
    Map<String, List<FriendProfile>> friends;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private List<RecommendBean> mRecommendData;

    /**
     * Set before the request goes out and never reset to false, so loadRecommendData sends at most
     * one request per fragment instance.
     */
    boolean mLoadRecommend = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.v(TAG, "onCreateView savedInstanceState:" + savedInstanceState);
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        initView();
        // Registered after initView so update finds the adapter; removed again in onDestroy.
        FriendshipInfo.getInstance().addObserver(this);
        return view;
    }

    @Override
    public void onDestroy() {
        FriendshipInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void initView() {
        // 初始化列表
        mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mAdapter = new ContactAdapter(getActivity(), null);
        mAdapter.setGlideManger(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
		// Placeholder at index 0 marked isRecommend; a recommendation response later refreshes
		// item 0.
		FriendProfile profile = new FriendProfile(false, "@");
		profile.isRecommend = true;
		mAdapter.addData(0, profile);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.v(TAG, "onActivityCreated" + savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	private void loadRecommendData(String mobile){
    	// Skips when a request was already made, when the phone string is empty, or when not
    	// logged in.
    	if(!mLoadRecommend && !TextUtils.isEmpty(mobile)
				&& Utils.isLogin(getContext())) {
			mLoadRecommend = true;
			// Requests the first page with 15 entries.
			HttpReq.doHttp(RequestManage.newRecommendReq(getContext(), mobile).addParams("page", 0).addParams("count", 15),
					new IHttpRespAdapter() {
						@Override
						public void onCompleted(int taskId) {
							mLoadRecommend = true;
						}

						@Override
						public void onSuccess(int taskId, String result) {
							// Recommendations already in the friend cache are dropped; item 0
							// refreshes only if some remain, so an empty or all-friend result
							// leaves it unchanged.
							List<RecommendBean> data = JSON.parseArray(result, RecommendBean.class);
							mRecommendData = new ArrayList<>();
							if (!Utils.isEmpty(data)) {
								for (RecommendBean bean : data) {
									if(!FriendshipInfo.getInstance().isFriend(bean.getUid())){
										mRecommendData.add(bean);
									}
								}
							}
							if (!Utils.isEmpty(mRecommendData)) {
								mAdapter.setIsRecommend(mRecommendData);
								mAdapter.notifyItemChanged(0);
							}
						}

						@Override
						public void onFailure(int taskId, String code, String msg, String result) {
						}
					});
		}
	}

    private void syncData() {
		if(!Utils.isLogin(getContext())){
			// Logged out, the list is first reset to a single OfficalUserPro entry; the friend
			// task below still runs.
			mAdapter.reSetAndNotifyDatas(Collections.singletonList(new OfficalUserPro()));
		}
		// The phone string is built on a ThreadManager thread and passed to loadRecommendData
		// there, apart from the AsyncTask.
		ThreadManager.execute(() -> loadRecommendData(ContactsLoader.appendPhone(MeiApplication.getContext())));
        new SyncDataTask(this).execute();
    }

    boolean isABC(String str){
		// Needs at least two characters; true only when both of the first two are ASCII letters,
		// e.g. "zhang" yes, "z1" no.
		return str.substring(0,1).toUpperCase().matches("[A-Z]") && str.substring(1,2).toUpperCase().matches("[A-Z]");
	}

    /**
     * 直接从缓存获取好友信息，分组排序，更新列表
     */
	static class SyncDataTask extends AsyncTask<Void, Void, List<FriendProfile>> {

        /**
         * A weak reference, so a pending task does not keep the fragment reachable; each step
         * re-checks get().
         */
        private WeakReference<ContactFragment> host;
        private SyncDataTask(ContactFragment fragment){
            host = new WeakReference<>(fragment);
        }

        @Override
        protected List<FriendProfile> doInBackground(Void... voids) {
            if(host == null || host.get() == null) return null;
            host.get().friends = FriendshipInfo.getInstance().getFriends();
			// No cached friends returns null, and onPostExecute passes that null to the adapter.
			if(host.get().friends == null || host.get().friends.size() == 0 ) return null;
			// Iterates a new HashMap built from the cache map; it is a shallow copy, so the inner
			// lists are shared.
			Map<String, List<FriendProfile>> fs = new HashMap<>(host.get().friends);
			List<FriendProfile> profiles = new ArrayList<>(20);
			List<FriendProfile> newProfiles = new ArrayList<>(20);
			for (List<FriendProfile> friendProfiles : fs.values()) {
				if (!Utils.isEmpty(friendProfiles)) {
					profiles.addAll(friendProfiles);
				}
			}
			for (FriendProfile profile : profiles) {
				// A spelling starting with two ASCII letters keys on those two letters uppercased,
				// e.g. "zhangsan" gives "ZH". Empty, "unknown…" or other spellings get "]a", which
				// sorts after the '[' header because ']' is above '['.
				String name = CharacterParser.getInstance().getSelling(profile.getName());
				ContactFragment fragment = host.get();
				if (fragment == null) return null;
				if (!TextUtils.isEmpty(name) && !name.startsWith("unknown")) {
					if (name.length() >= 2 && fragment.isABC(name)) {
						profile.firstLets = name.substring(0, 2).toUpperCase();
					} else {
						profile.firstLets = "]a";
					}
				} else {
					profile.firstLets = "]a";
				}
			}
			profiles.add(new OfficalUserPro());
			// One header per char from '@' (64) to '[' (91); a one-char key sorts before any
			// longer key with the same first char, so each header lands just ahead of its section,
			// e.g. "Z" before "ZH".
			for (char c = 64; c <= 91; c++) {
				profiles.add(new FriendProfile(true, c + ""));
			}
			// Collections.sort is stable, so entries with equal keys keep the order they were
			// gathered in.
			Collections.sort(profiles, (o1, o2) -> o1.firstLets.compareTo(o2.firstLets));
			for (int i = 0; i < profiles.size(); i++) {
				FriendProfile profile = profiles.get(i);
				// A header survives only when the next entry is a non-header, so empty sections
				// vanish and a header in last place is dropped.
				if (profile.isFrag) {
					if (profiles.size() > (i + 1) && !profiles.get(i + 1).isFrag) {
						newProfiles.add(profile);
					}
				} else {
					newProfiles.add(profile);
				}
			}
            return newProfiles;
        }

        @Override
        protected void onPostExecute(List<FriendProfile> profiles) {
            // Nothing happens if the fragment or its adapter is gone by the time the task
            // finishes.
            if(host == null || host.get() == null
                    || host.get().mAdapter == null) return;
            host.get().mAdapter.reSetAndNotifyDatas(profiles);
        }
    }

    /**
     * 监听者模式，如果FriendshipInfo更新了，则会收到消息
     *
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only FriendshipInfo notifications trigger a rebuild.
        if (observable instanceof FriendshipInfo) {
            syncData();
        }
    }

    public Fragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public void onLoginChange(INewInstance.Event event) {
        // Before onCreateView has run there is no view yet; onCreateView sets up the list and the
        // observer itself.
        if(view == null) {
            return;
        }
        // With a view but no adapter, the list and the observer are set up here before syncing.
        if(mAdapter == null) {
            initView();
            FriendshipInfo.getInstance().addObserver(this);
        }
        syncData();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
		int position;
    	// The "↑" index entry jumps to the top; any other letter asks the adapter for a position,
    	// starting from the first visible item.
    	if("↑".equals(s)){
    		position = 0;
		} else {
			position = mAdapter.findPosition(s, mLayoutManager.findFirstVisibleItemPosition());
		}

		// An offset of -1 puts the target item's top one pixel above the list's top edge.
		mLayoutManager.scrollToPositionWithOffset(position, -1);
    }
}
