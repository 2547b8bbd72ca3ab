/*
 * Shows daily knowledge items in a sticky-header list that pages by time as well as by page
 * number. Each next-page request carries the push time of the given item as endTime. A refresh
 * resets the page counter and drops endTime, so the request goes out again with no time cursor.
 * Tapping an item opens TimeChineActivity for that item's id.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.adapter.KnowDailyAdapter;
import com.mirivel.wowo.android.know.bean.KnowDailyBean;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseStickyListActivity;

/**
 * 知识日报
 *
 */
public class KnowDailyListActivity extends BaseStickyListActivity<KnowDailyBean>{

    public static void toNative(Context context){
        ActivityUtils.startActivity(context,KnowDailyListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        findWowoBar().setTitleTvText("知识日报");
        initListViewWithLoadDate();
    }

    @Override
    protected void onAddNextPageParams(RequestBean bean, KnowDailyBean knowDailyBean) {
        // The page counter advances on every next-page call. With a null item the request carries
        // no endTime. Example: if the item given was pushed at time T, the next request sends
        // endTime=T.
        mCurrentPage ++;
        if (knowDailyBean != null) {
            bean.addParams("endTime", knowDailyBean.getPushTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean bean) {
        // Resetting the counter to 0 and removing endTime sends the next request without a cursor,
        // the same as the first load.
        mCurrentPage = 0;
        bean.removeParams("endTime");
    }

    @Override
    protected void onListItemClick(View view, int i, long l, KnowDailyBean knowDailyBean) {
        TimeChineActivity.toNative(this,knowDailyBean.getId());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // setEntityObj returns the request, so the "list" entity setting is applied before the
        // request is handed back.
        return RequestManage.newLoadKnowDailyReq(getContext()).setEntityObj("list");
    }

    @Override
    protected LoadMoreAdapter<KnowDailyBean> onInitAdapter() {
        return new KnowDailyAdapter(this,null);
    }

    @Override
    protected Object parseJson(int i, String s) {
        // The body is parsed as a JSON array of KnowDailyBean, the same way for refresh and
        // load-more.
        return JSON.parseArray(s,KnowDailyBean.class);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_KNOW_DAILY_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_KNOW_DAILY;
    }
}
