/*
 * Lists the friends who also have a conversation, headed by an OfficalUserPro entry. It reloads on
 * login change and whenever FriendshipInfo notifies observers. The fragment registers as an
 * observer in onCreateView and deregisters in onDestroyView, so updates only arrive while its view
 * exists. Each load runs in an AsyncTask that cancels the previous one, and onPostExecute replaces
 * the adapter's rows.
 */
package com.mirivel.wowo.android.contact.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.timchat.adapters.ContactAdapter;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.bean.OfficalUserPro;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class UsedContactFragment extends BaseContactFrag {

    private static final String TAG = "UsedContactFragment";
    private LinearLayoutManager mLayoutManager;
    private ContactAdapter mAdapter;
    private AsyncTask<Void, Void, List<FriendProfile>> mLoadDataTask;

    public UsedContactFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_used_contact, null);
        initView(view);
        // Registered after initView because update calls loadData, which needs mAdapter to exist.
        FriendshipInfo.getInstance().addObserver(this);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        FriendshipInfo.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    private void loadData() {
        if (!Utils.isLogin(getContext())) {
            // When logged out, only the official entry is shown, set directly without a background
            // task.
            mAdapter.reSetAndNotifyDatas(Collections.singletonList(new OfficalUserPro()));
            return;
        }

        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
        }

        mLoadDataTask = new AsyncTask<Void, Void, List<FriendProfile>>() {
            @Override
            protected List<FriendProfile> doInBackground(Void... voids) {
                Map<String, List<FriendProfile>> data;
                data = FriendshipInfo.getInstance().getFriends();
                // With no friends only the official entry is returned.
                if (data != null && data.size() != 0) {
                    ArrayList<FriendProfile> friendProfiles = new ArrayList<>(20);
                    ArrayList<FriendProfile> temp = new ArrayList<>(20);
                    for (List<FriendProfile> list : data.values()) {
                        if (!Utils.isEmpty(list)) {
                            friendProfiles.addAll(list);
                        }
                    }

                    // Rows follow conversation-list order, and each conversation adds every friend
                    // whose identify equals its peer. For example, conversations [B, A] with
                    // friends A and B give [official, B, A].
                    List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
                    for (TIMConversation item : list) {
                        for (FriendProfile profile : friendProfiles) {
                            if (!TextUtils.isEmpty(profile.getIdentify()) && item != null && profile.getIdentify().equals(item.getPeer())) {
                                temp.add(profile);
                            }
                        }
                    }

                    // The official entry always heads the list.
                    temp.add(0, new OfficalUserPro());
                    return temp;
                }
                return Collections.singletonList(new OfficalUserPro());
            }

            @Override
            protected void onPostExecute(List<FriendProfile> friendProfiles) {
                mAdapter.reSetAndNotifyDatas(friendProfiles);
            }
        };
        mLoadDataTask.execute();
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ContactAdapter(getContext(), null);
        mAdapter.setGlideManger(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns a fresh fragment, not this instance.
     */
    public Fragment newInstance() {
        return new UsedContactFragment();
    }

    @Override
    public void onLoginChange(INewInstance.Event event) {
        loadData();
    }

    /**
     * Left empty: letter-index jumps have no effect on this list.
     */
    @Override
    public void onTouchingLetterChanged(String s) {

    }

    @Override
    public void update(Observable o, Object arg) {
        loadData();
    }
}
