/*
 * Lists users recommended from the phone's address book on top of BaseListActivity. onCreate reads
 * the address book once into mPhones and then starts the list, and each load either ends at once
 * with the empty text when there are no phones or lets the base class send the request built by
 * onInitDataLoadRequest. The reply goes through parseJson into RecommendBean items for
 * FoundFriendAdapter. A tap sends the user to a home page or an add-friend screen, depending on
 * the friendship cache.
 */
package com.mirivel.wowo.android.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.ui.AddFriendActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.adapter.FoundFriendAdapter;
import com.mirivel.wowo.android.contact.bean.RecommendBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.asyn.ContactsLoader;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

/**
 * 发现好友：recommends users found through the phone's address book; a tap on "添加" asks to add
 * one as a friend, a tap on a friend opens his page.
 */
public class FoundFriendActivity extends BaseListActivity<RecommendBean> {

    /**
     * Phone numbers from the address book, joined into one string by ContactsLoader and sent in
     * the recommendation request as they are; null or empty means nothing is requested.
     */
    private String mPhones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feata_activity_found_friend);
        setWowoBarTitle(getString(R.string.found_friend_title));
        // Set before the list is started, because loadData and onInitDataLoadRequest both read
        // mPhones.
        mPhones = ContactsLoader.appendPhone(this);
        initListViewWithLoadDate();
    }

    @Override
    protected void loadData(int action) {
        // Recommendations come from the address book; without one there is nothing to ask for.
        if (TextUtils.isEmpty(mPhones)) {
            // Ends the refresh state even though no request goes out, so the list does not stay
            // loading.
            refreshComplete();
            mAdapter.setEmpty(getString(R.string.found_friend_empty));
            return;
        }
        super.loadData(action);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newRecommendReq(this, mPhones);
    }

    @Override
    protected LoadMoreAdapter<RecommendBean> onInitAdapter() {
        return new FoundFriendAdapter(this, null);
    }

    @Override
    protected Object parseJson(int action, String json) {
        // The reply body is a JSON array, and fastjson maps each element onto one RecommendBean.
        return JSON.parseArray(json, RecommendBean.class);
    }

    @Override
    protected void onListItemClick(View view, int position, long id, RecommendBean item) {
        if (item == null) {
            return;
        }
        // Existing friends open their home page; anyone else opens the add-friend screen with uid
        // and name.
        if (FriendshipInfo.getInstance().isFriend(item.getUid())) {
            PersonHomeActivity.toNative(this, item.getUid());
        } else {
            AddFriendActivity.toNative(this, item.getUid(), item.getUname());
        }
    }

    @Override
    protected int onGetRefreshAction() {
        return 129;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return 128;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }
}
