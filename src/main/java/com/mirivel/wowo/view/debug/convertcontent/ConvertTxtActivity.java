/*
 * Debug screen that loads every content item of one space station, five per page, and writes the
 * text of the checked items to a .txt file. The list starts with each loaded item checked, and
 * after each page arrives another page is requested automatically, so the whole list fills without
 * scrolling. Paging works as a cursor: the next request's endTime is the data time of the last
 * item shown, and a refresh clears it. Export copies the adapter's list and writes the file on an
 * AsyncTask, then shows a toast for success or failure.
 */
package com.mirivel.wowo.view.debug.convertcontent;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SpaceItemDecoration;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConvertTxtActivity extends BaseListActivity<SpaceContentBean> implements View.OnClickListener {
    /**
     * Kept as its own concrete type so the delayed page loader and the export can reach the
     * adapter's data and its canLoadMore state.
     */
    private ConvertTxtAdapter mAdapter;
    private String spaceStationId;
    private String title;

    /**
     * The extra keys must match the ones read in onCreate, or the title and station id arrive as
     * missing values.
     */
    public static void toNative(Context from, String title, String spaceStationId) {
        from.startActivity(new Intent(from, ConvertTxtActivity.class)
                .putExtra("title", title)
                .putExtra("spaceStationId", spaceStationId)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_space_content_convert);
        // Both extras must be read before initListViewWithLoadDate, because the bar title and the
        // first request use these fields.
        spaceStationId = getIntentStringValue("spaceStationId");
        title = getIntentStringValue("title");
        initListViewWithLoadDate();
    }

    @Override
    protected void initListViewWithLoadDate() {
        super.initListViewWithLoadDate();
        findWowoBar().setReturnTv(title);
        findWowoBar().setUpRight2Tv("全选", this);
        TextView menuTv = findWowoBar().mMenuTv;
        menuTv.setText("导出");
        menuTv.setOnClickListener(this);
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
    }

    @Override
    protected void onListItemClick(View view, int position, long id, SpaceContentBean item) {

    }

    @Override
    protected void onAddNextPageParams(RequestBean req, SpaceContentBean loadMoreItem) {
        super.onAddNextPageParams(req, loadMoreItem);
        if (req != null) {
            // The last item's data time becomes the cursor for the next page; with no such item,
            // null is passed in its place.
            req.replaceParams("endTime", loadMoreItem != null ? loadMoreItem.getDataTime() : null);
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean req) {
        super.onRemovePageParams(req);
        if (req != null) {
            // Removing the cursor makes a refresh request start again rather than continue from
            // the last page loaded.
            req.removeParams("endTime");
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // This chains the page loads. When a load finishes and none is running, it waits 600 ms
        // and requests the next page, as long as the adapter can still load more. mLoading is
        // checked again inside the callback because a load may have started during the delay.
        if (isDatasLoadAction(action) && !mLoading) {
            mHandler.postDelayed(() -> {
                if (mAdapter.canLoadMore() && !mLoading) {
                    loadData(onGetLoadMoreAction());
                }
            }, 600);
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newSpacContentRecommendReq(getContext())
                .setUrl("/time-machine/v2/space-contents/space-news", RequestBean.API.NEW_API)
                .addParams("spaceStationId", spaceStationId)
                ;
    }

    @Override
    protected LoadMoreAdapter<SpaceContentBean> onInitAdapter() {
        mAdapter = new ConvertTxtAdapter(getContext(), null);
        return mAdapter;
    }

    @Override
    protected Object parseJson(int action, String result) {
        // Each parsed item is marked as collected, so every item goes into the export unless its
        // box is unchecked.
        List<SpaceContentBean> beans = JSON.parseArray(result, SpaceContentBean.class);
        if (!Utils.isEmpty(beans)) {
            for (SpaceContentBean bean : beans) {
                bean.setCollect(true);
            }
        }
        return beans;
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        showDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_tv:
                startExport();
                break;
        }
    }

    private void startExport() {
        // The copy lets the background thread walk a list that paging, which may still run, cannot
        // change in the middle of the export.
        final List<SpaceContentBean> snapshot = new ArrayList<>(mAdapter.getDatas());
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // The file is named after the screen title and placed in the API log directory. An
                // earlier export with the same title is replaced.
                File file = new File(FileUtils.getApiLogDir(), title + ".txt");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Passing false for append clears the file and starts it with the title line.
                    // If this write fails, the export still goes on.
                    IoUtils.writeContent("<<" + title + ">>", file, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                List<SpaceContentBean> datas = snapshot;
                // The loop runs from the last index down to the first, so the file is in reverse
                // list order. For items [a, b, c] it writes c, then b, then a, each between
                // newlines.
                for (int i = datas.size() - 1; i > -1; i--) {
                    LogUtils.v(TAG, "forEach:" + i + "/" + datas.size());
                    SpaceContentBean item = datas.get(i);
                    if (item != null && item.isCollect) {
                        try {
                            IoUtils.writeContent("\n" + item.getContent() + "\n", file, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The first failed item write stops the export and shows the failure
                            // toast. Items already written stay in the file.
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                dismissDialog();
                ToastUtil.refreshToast(success ? "成功" : "失败");
            }
        }.execute();
    }

    @Override
    protected int onGetLoadMoreAction() {
        // Action codes passed to loadData and returned in onCompleted. This one marks a next-page
        // load.
        return 4000;
    }

    @Override
    protected int onGetPageSize() {
        // The page size is small, so the list fills in steps of five items, each step 600 ms after
        // the last one finishes.
        return 5;
    }

    @Override
    protected int onGetRefreshAction() {
        // Action code for a refresh, kept separate from the load-more code.
        return 4001;
    }
}
