/*
 * A list screen whose hooks return 0 or null, so it defines no load actions, no JSON parser, no
 * first-page request and no adapter. Item clicks do nothing. Any list it shows depends on what
 * BaseListActivity does when these are empty.
 */
package com.mirivel.wowo.android.timechine.view;

import android.view.View;

import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class FocusErsActivity extends BaseListActivity<BaseSearchBean> {


    @Override
    protected int onGetLoadMoreAction() {
        return 0;
    }

    @Override
    protected int onGetRefreshAction() {
        return 0;
    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }

    @Override
    protected void onListItemClick(View parentView, int position, long itemId, BaseSearchBean itemData) {

    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return null;
    }

    @Override
    protected LoadMoreAdapter<BaseSearchBean> onInitAdapter() {
        return null;
    }
}
