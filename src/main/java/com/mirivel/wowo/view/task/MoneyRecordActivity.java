/*
 * Pages through the user's money change records of one query type and shows them in a sticky list,
 * with an optional title taken from the launching intent. The server returns records grouped by
 * date; parseJson flattens the groups and stamps each record with its group's date. The next page
 * is requested with the last shown record's ctime as the date cursor. Tapping a record that has an
 * id opens MoneyRecordDetaActivty for it.
 */
package com.mirivel.wowo.view.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.MoneyRecordBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.MoneyRecordAdapter;
import com.mirivel.wowo.view.base.BaseStickyListActivity;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordActivity extends BaseStickyListActivity<MoneyRecordBean> {

    private String mType;

    /**
     * Starts this screen with the queryType to send to the server and the title for the bar; a
     * null or empty title keeps the layout's default.
     */
    public static void toNative(Context context, String type, String titleName) {
        Intent intent = new Intent(context, MoneyRecordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("titleName", titleName);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);
        mType = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("titleName");
        initListViewWithLoadDate();
        if (!TextUtils.isEmpty(title)) {
            ((WowoBar) findViewById(R.id.wowobar)).setUpTitle(title);
        }
        mRecyclerView.setBackgroundColor(0xFFF7F7F7);
    }

    /**
     * Records without an id open nothing.
     */
    @Override
    protected void onListItemClick(View view, int position, long id, MoneyRecordBean recordBean) {
        String theme_id = recordBean.getId();
        if (!TextUtils.isEmpty(theme_id)){
            ActivityUtils.startActivity(this, MoneyRecordDetaActivty.class, MoneyRecordDetaActivty.INTENT_ID, theme_id);
        }

    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return new RequestBean()
                .setUrl(Common.GET_USER_MONEY_RECORD)
                .setEntityObj("list")
                .addParams("queryType", mType);

    }

    @Override
    protected LoadMoreAdapter<MoneyRecordBean> onInitAdapter() {
        return new MoneyRecordAdapter(this, null);
    }

    /**
     * Flattens the date groups in order. For example, group A with records r1 and r2 and group B
     * with r3 give r1 and r2 dated A, then r3 dated B. Groups with an empty or missing list add
     * nothing, and non-list actions return null.
     */
    @Override
    protected Object parseJson(int action, String json) {
        if (isDatasLoadAction(action)) {
            List<MoneyRecordBean> datas = new ArrayList<>();
            List<AmountChangeLogList> listList = JSON.parseArray(json, AmountChangeLogList.class);
            if (listList != null && !listList.isEmpty()) {
                for (AmountChangeLogList n : listList) {
                    ArrayList<MoneyRecordBean> list = n.getList();
                    if (list != null && !list.isEmpty()) {
                        for (MoneyRecordBean moneyRecordBean : list) {
                            moneyRecordBean.setDate(n.date);
                            datas.add(moneyRecordBean);
                        }
                    }
                }
            }
            return datas;
        }
        return null;
    }

    /**
     * Advances the page counter and sends the last record's ctime as the date cursor; with no last
     * item only the counter moves.
     */
    @Override
    protected void onAddNextPageParams(RequestBean requestBean, MoneyRecordBean lastItem) {
        mCurrentPage ++;
        if (lastItem != null) {
            requestBean.addParams("date", lastItem.getCtime());
        }
    }

    /**
     * A refresh goes back to page 0 and sends an empty date, so no cursor from an earlier page
     * carries over.
     */
    @Override
    protected void onRemovePageParams(RequestBean requestBean) {
        mCurrentPage = 0;
        requestBean.addParams("date", "");
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_MONEY_RECORD;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_MONEY_RECORD;
    }

    /**
     * One date group as the server sends it; the public no-arg constructor and setters let
     * fastjson fill it.
     */
    static class AmountChangeLogList {
        private String date;
        private ArrayList<MoneyRecordBean> list;

        public AmountChangeLogList() {}

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public ArrayList<MoneyRecordBean> getList() {
            return list;
        }

        public void setList(ArrayList<MoneyRecordBean> list) {
            this.list = list;
        }
    }

}
