/*
 * Declares a list fragment for TCNotifyBean items in which each list hook returns null or zero and
 * the item-click handler has an empty body, so the base list gets no adapter, no request and no
 * parsed data from it.
 */
package com.mirivel.wowo.android.home.fragment;

import android.view.View;

import com.mirivel.wowo.android.chat.bean.TCNotifyBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

public class ReplyNotifyFragment extends BaseListFragment<TCNotifyBean> {

    @Override
    protected LoadMoreAdapter<TCNotifyBean> onInitAdapter() {
        return null;
    }

    @Override
    protected int onGetRefreshAction() {
        return 0;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return 0;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return null;
    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, TCNotifyBean item) {

    }
}
