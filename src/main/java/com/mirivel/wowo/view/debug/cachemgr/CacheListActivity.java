/*
 * Screen that lists the non-empty cache sources found by CacheDataHelp, with an entry count for
 * each. onCreate sets up the title bar and a RecyclerView, then loads data in an AsyncTask. The
 * task shows a progress dialog while the queries run and gives the result to the adapter on the
 * main thread. Tapping a row opens a table viewer or a SharedPreferences viewer, depending on the
 * source type. The screen listens on the event bus and reloads the whole list when a
 * debug_remove_cache message arrives.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CacheListActivity extends LifeActivity implements LoadMoreAdapter.OnItemClickListen, IMessageEvent {
    private CacheListAdapter mAdapter;

    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, CacheListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        initView();
        loadData();
        registerEventBus(this);
    }

    private void initView() {
        WowoBar wowoBar = (WowoBar) findViewById(R.id.wowobar);
        ViewCompat.setElevation(wowoBar, DisplayUtil.dip2px(getContext(), 1));
        wowoBar.setTitleTvText("缓存管理");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; loadData fills it once the background query finishes.
        mAdapter = new CacheListAdapter(getContext(), null);
        mAdapter.setOnItemClick(this);
        recyclerView.setAdapter(mAdapter);


    }


    private void loadData() {
        // doInBackground runs CacheDataHelp.getAll off the main thread. onPreExecute and
        // onPostExecute run on the main thread, so the dialog and the adapter are touched only
        // there.
        new AsyncTask<Void, Void, List<CacheBean>>() {
            @Override
            protected List<CacheBean> doInBackground(Void... params) {
                return CacheDataHelp.getAll();
            }

            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected void onPostExecute(List<CacheBean> cacheBeen) {
                dismissDialog();
                // Replaces the whole list instead of appending, so a reload after a removal drops
                // sources that are now empty.
                mAdapter.reSetAndNotifyDatas(cacheBeen);
            }
        }.execute();

    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        CacheBean bean = mAdapter.getItem(position);
        if (bean == null) return;
        // Database sources open TableViewActivity and SharedPreferences sources open
        // SpViewActivity; each screen receives the tapped bean.
        switch (bean.fromType) {
            case CacheBean.FROM_TYPE_DB:
                TableViewActivity.toNative(getContext(), bean);
                break;
            case CacheBean.FROM_TYPE_SP:
                SpViewActivity.toNative(getContext(), bean);
                break;
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so loadData creates and starts its
     * AsyncTask from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage message) {
        if (message == null) return;
        // All other actions on the bus are ignored.
        if ("debug_remove_cache".equals(message.action)) {
            loadData();
        }
    }
}
