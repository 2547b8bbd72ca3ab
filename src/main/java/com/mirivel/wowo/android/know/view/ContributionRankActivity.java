/*
 * Lists the people ranked by contribution, using the base list screen for loading, refreshing and
 * paging. The initial request takes no parameters, and every response body is parsed as an array
 * of ContributionPerson, whatever the action. Tapping a row opens that person's home page by user
 * id. The screen has a fixed title and is started by toNative without any intent extras.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.adapter.ContributionAdapter;
import com.mirivel.wowo.android.know.bean.ContributionPerson;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class ContributionRankActivity extends BaseListActivity<ContributionPerson> {
    public static void toNative(Context context){
        ActivityUtils.startActivity(context, ContributionRankActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        // The layout must be set before the list is initialised and its first load started.
        initListViewWithLoadDate();
        WowoBar wowoBar = findWowoBar();
        wowoBar.setUpTitle("贡献榜");
    }

    @Override
    protected void onListItemClick(View view, int position, long id, ContributionPerson item) {
        PersonHomeActivity.toNative(this, item.getUid());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetContributionPersonListReq(this);
    }

    @Override
    protected LoadMoreAdapter<ContributionPerson> onInitAdapter() {
        // The adapter starts with no data; the rows come from the first list response.
        return new ContributionAdapter(this, null);
    }

    @Override
    protected Object parseJson(int what, String json) {
        // The action is not checked because this screen only makes list requests.
        return JSON.parseArray(json, ContributionPerson.class);
    }

    @Override
    protected int onGetLoadMoreAction() {
        // The load-more and refresh actions are separate so the base class can tell appending a
        // page from replacing the list.
        return RequestAction.REQ_LOAD_MORE_CONTRIBUTION_PERSON;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_CONTRIBUTION_PERSON;
    }
}
