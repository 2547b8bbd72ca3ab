/*
 * Fragment that shows paged keyword search results in a RecyclerView with pull-to-refresh.
 * onCreateView builds the list and adapter, then creates one search request that later loads
 * reuse, starting at page 0 with caching on. searchData stores the keyword and starts a refresh,
 * and loadData sends the request tagged with REFRESH_ACTION or LOAD_MORE_ACTION. Network results
 * are posted to mHandler, where handleMessage replaces the rows on refresh or appends them on
 * load-more and moves the page forward. Cached responses fill only the first, still empty page.
 * Subclasses pick the search type and may replace the adapter, page size or page bookkeeping.
 */
package com.mirivel.wowo.fragment.timesearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.timechine.adapter.PublicNoHolder;
import com.mirivel.wowo.android.timechine.view.TimeChineSearchActivity;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ImageVIewPtrHandlerImpl;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.adapter.recyclerview.IPublicNoFocusChange;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.timesearch.BaseListAdapter;
import com.mirivel.wowo.view.base.PullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseSearchFragment extends PullRefreshFragment implements ITimeChineSearch,
        LoadMoreAdapter.OnLoadErrorTryAgainListen, IHttpResponse, LoadMoreAdapter.OnItemClickListen, PublicNoHolder.OnEvent, LoginChangeReceiver.OnLoginChange {

    /**
     * Read by the scroll listener to find the last visible position.
     */
    protected LinearLayoutManager mLayoutManager;
    /**
     * Reused for every load: keyword, page and action are changed on it before each send. It is
     * null until onCreateView runs.
     */
    RequestBean mSearchReq;
    /**
     * Built by onInitAdapter. A subclass may also keep its own typed reference to the same object.
     */
    private LoadMoreAdapter mAdapter;
    RecyclerView mRecyclerView;
    /**
     * Each code is set as the request action, comes back in the callbacks and becomes
     * Message.what, which decides between replacing and appending rows.
     */
    final int REFRESH_ACTION = 10099, LOAD_MORE_ACTION = 10100;
    /**
     * Sent as "page". onRemovePageParams resets it to 0 on refresh, and onAddNextPageParams adds
     * one after each non-empty page, so a refresh that returns 10 rows leaves it at 1 for the next
     * load-more.
     */
    int mCurrentPage = 0;
    private BroadcastReceiver receiver;
    private AsyncTask mAsyncTask;

    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);

        // The list and adapter must exist before any request result can arrive.
        initListViewWithLoadDate(layout);

        // Caching is enabled so onCache can show a stored first page before the network answers.
        mSearchReq = RequestManage.newV2SearchTcReq(getContext(), onGetSearchType(), null, onGetPageSize())
                .addParams("page", mCurrentPage)
                .enableCache(true);

        registerBroadcast();
        registerLoginChangeListen(this);
        return layout;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    /**
     * Listens for item updates and public-number focus changes.
     */
    protected void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("commonUpdateLove");
        filter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        // Drops an earlier receiver before making a new one, so a repeated call never leaves two
        // registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        initReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    protected void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "commonUpdateLove":
                        TimeChineBean bean = (TimeChineBean) intent.getSerializableExtra("TimeChineBean");

                        // Forwarded only when the list already has rows. The cast requires the
                        // adapter to implement IPublicNoFocusChange.
                        if (bean != null && mAdapter != null && mAdapter.mDatas.size() != 0) {
                            ((IPublicNoFocusChange) mAdapter).updateData(bean);
                        }

                        break;
                    case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                        String publicNo = intent.getStringExtra("publicNo");
                        String isFocus = intent.getStringExtra("isFocus");

                        // Both extras are passed on as strings, unchecked, for the adapter to
                        // match rows.
                        if (mAdapter != null) {
                            ((IPublicNoFocusChange) mAdapter).notifyFocus(publicNo, isFocus);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver stays null when a subclass overrides registerBroadcast, and then nothing is
        // unregistered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    protected void initListViewWithLoadDate(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Routed through an overridable method so subclasses can change the load-more
                // trigger.
                BaseSearchFragment.this.onRecyclerViewScrollStateChanged(recyclerView, newState);
            }
        });

        mAdapter = onInitAdapter();

        mAdapter.setLoadMoreLayout(R.layout.listview_foot_search);
        mAdapter.setGlideManger(this);
        mAdapter.setErrorTryAgainListen(this);
        mAdapter.setOnItemClick(this);
        mAdapter.setEmpty("");

        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh setup runs after the adapter is attached.
        initPtrLayout(rootView);
    }

    /**
     * Loads the next page when scrolling reaches the end. With getItemCount() at 11 and the last
     * visible position at 10, 10 + 1 >= 11 triggers the load, but only if no load is running and
     * the adapter still allows more.
     */
    protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        int lastVisPos = mLayoutManager.findLastVisibleItemPosition();
        if (!mLoading && (lastVisPos + 1) >= mAdapter.getItemCount()) {
            if (mAdapter.canLoadMore()) {
                loadData(LOAD_MORE_ACTION);
            }
        }
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        return new ImageVIewPtrHandlerImpl(context);
    }

    /**
     * Default adapter, with this fragment receiving its item events.
     */
    protected LoadMoreAdapter onInitAdapter() {
        BaseListAdapter mAdapter = new BaseListAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        return mAdapter;
    }

    protected abstract int onGetSearchType();

    public void onItemClickCallback(final BaseSearchBean data) {
        // Records the clicked result as "user" or "source" together with its source id.
        TimeChineSearchActivity.saveSearch4Click(getContext(), BaseSearchFragment.this, data.isUser() ? "user" : "source", data.getSourceId());
        }

    public String getLastKeyWord() {
        // The keyword is read back from the request, so it is null before onCreateView.
        return mSearchReq != null ? (String) mSearchReq.getParams("keyWord") : null;
    }

    @Override
    public void searchData(String keyWord) {
        // The keyword must be stored first, because onRefresh reads it back from the request.
        mSearchReq.addParams("keyWord", keyWord);

        // When idle and canLoad passes, autoRefresh runs the pull animation, which then reaches
        // onRefresh. Otherwise onRefresh is called directly with a null frame.
        if (!mLoading && canLoad()) {
            mPtrFrameLayout.autoRefresh();
        }else{
            onRefresh(null);
        }
    }

    @Override
    public void cleanData() {

    }

    @Override
    public String getSearchType() {
        return null;
    }

    /**
     * android-Ptr-Frame框架没提供接口判断某些状态，采用反射的方式获得成员变量the value of mStatus
     *
     * @return
     */
    boolean canLoad() {
        // Returns true only when the frame's private mStatus byte equals 1. Any reflection failure
        // returns false, which sends searchData down its direct onRefresh path.
        Class<? extends PtrFrameLayout> clazz = mPtrFrameLayout.getClass();
        try {
            Field privateStringField = clazz.getDeclaredField("mStatus");
            privateStringField.setAccessible(true);
            Byte fieldValue = privateStringField.getByte(mPtrFrameLayout);
            return new Byte((byte) 1).equals(fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void stopLastTask(AsyncTask task) {
        // Cancels only a task that exists and is not already cancelled.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        String key = getLastKeyWord();
        stopLastTask(mAsyncTask);

        // With no keyword the refresh animation ends and no request is sent.
        if (TextUtils.isEmpty(key)) {
            refreshComplete();
        } else {
            loadData(REFRESH_ACTION);
        }
    }

    @Override
    public void onLoadErrorTryAgain() {
        // A retry reloads as load-more, so it keeps the current page.
        loadData(LOAD_MORE_ACTION);
    }

    protected void loadData(int LOAD_ACTION) {
        LogUtils.v(TAG, "loadItem\t" + mSearchReq.getParams("keyWord"));
        // Set before sending so the scroll listener and searchData do not start a second load.
        mLoading = true;
        switch (LOAD_ACTION) {
            case LOAD_MORE_ACTION:
                mAdapter.setLoading();
                break;
            case REFRESH_ACTION:
                // A refresh resets the page to 0 before it is written into the request below.
                onRemovePageParams(mSearchReq);
                break;
        }
        mSearchReq.setAction(LOAD_ACTION).addParams("page", mCurrentPage);

        HttpReq.doHttp(mSearchReq, this);
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Every response is parsed as a BaseSearchBean list. Subclasses intercept their own
        // actions first.
        return JSON.parseArray(json, BaseSearchBean.class);
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
    }

    @Override
    public void onFailure(int action, String code, String msg, String extra) {
        // If cached rows are already shown, the error is not displayed. Instead the page moves
        // past the cached rows, using the last adapter item when the list is not empty.
        if (isCacheHandled(action, true)) {
            if (mAdapter.getDatasSize() != 0) {
                onAddNextPageParams(mSearchReq, (IUnique) mAdapter.getItem(mAdapter.getItemCount() - 1));
            }
        } else {
            // On refresh the old rows are cleared and the empty text is shown. On load-more,
            // paging just stops.
            if ("1009".equals(code)) { // 数据为空
                if (action == REFRESH_ACTION) {
                    mAdapter.clearData();
                    mAdapter.setEmpty(getResString(R.string.search_result_empty));
                } else {
                    mAdapter.setLoadNotMore();
                }
            } else {
                // Any other code shows the server message in the error footer.
                mAdapter.setLoadError(msg);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int action, String json) {
        // The parsed list goes to handleMessage with the action as what. The runnable is posted
        // after it, so handleMessage's isCacheHandled(action, false) check runs first.
        Message.obtain(mHandler, action, parseJson(action, json)).sendToTarget();
        mHandler.post(() -> isCacheHandled(action, true));
    }

    protected void handleCacheListMessage(int action, Object result) {
        List<BaseSearchBean> itemList = (List<BaseSearchBean>) result;
        // Appends the cached page, then ends the refresh animation.
        mAdapter.addDataLoadMore(mHandler, itemList, onGetPageSize(), false);
        onCompleted(action);
    }

    @Override
    public void onCache(int action, String json) {
        // Cache is applied only before any network page has been shown: no rows and page 0.
        if (mAdapter.getDatasSize() == 0 && mCurrentPage == 0) { // 第一页
            if (action == REFRESH_ACTION || action == LOAD_MORE_ACTION) {
                handleCacheListMessage(action, parseJson(action, json));
                onCompleted(action);
                // Marks the cache as shown, so the later network result clears these rows in
                // handleMessage.
                recordCacheHandled(action);
            }
        }
    }

    @Override
    public void onStart(int action) {
        mLoading = true;
    }

    @Override
    public void onCompleted(int action) {
        LogUtils.v(TAG, "onCompleted");
        dismissDialog();
        refreshComplete();
    }

    /**
     * Refresh replaces the rows and load-more appends them. In both cases rows shown from cache
     * are cleared first while still on page 0.
     */
    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == REFRESH_ACTION) {
            if (mCurrentPage == 0 && isCacheHandled(msg.what, false)) {
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
            }
            List<BaseSearchBean> itemList = (List<BaseSearchBean>) msg.obj;
            if (itemList != null) {
                int appendCount = itemList.size();
                // Footer state comes from the page size. With size 10, 0 rows shows empty, 7 stops
                // paging and 10 allows more.
                if (appendCount == 0) {
                    mAdapter.setEmpty();
                } else if (appendCount < onGetPageSize()) {
                    mAdapter.setLoadNotMore();
                } else if (appendCount >= onGetPageSize()) {
                    mAdapter.setLoadMore();
                }

                if (appendCount > 0) {
                    // The page advances only when something arrived, so an empty reply repeats the
                    // same page next time.
                    onAddNextPageParams(mSearchReq, (IUnique) itemList.get(itemList.size() - 1));
                }
                mAdapter.reSetAndNotifyDatas(itemList);
            } else {
                // A null list, from a null parse result, shows the error footer.
                mAdapter.setLoadError();
            }
        }

        if (LOAD_MORE_ACTION == msg.what) {
            if (mCurrentPage == 0 && isCacheHandled(msg.what, false)) {
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
            }
            // Message objects that are not lists are ignored here.
            if (msg.obj == null || msg.obj instanceof List) {
                List<BaseSearchBean> itemList = (List<BaseSearchBean>) msg.obj;

                if (itemList != null) {
                    int appendCount = itemList.size();

                    mAdapter.addData(itemList);
                    // Notifies only the new range. With 10 rows present and 5 added, this is
                    // notifyItemRangeInserted(10, 5).
                    mAdapter.notifyItemRangeInserted(mAdapter.mDatas.size() - appendCount, appendCount);

                    if (mAdapter.mDatas.size() == 0)
                        mAdapter.setEmpty();
                    else {
                        if (appendCount > 0) {
                            onAddNextPageParams(mSearchReq, (IUnique) itemList.get(itemList.size() - 1));
                        }
                        // The footer state is set 500 ms later and skipped if the adapter is gone
                        // by then.
                        mHandler.postDelayed(() -> {
                            if(mAdapter != null){
                                if (appendCount < onGetPageSize()) {
                                    mAdapter.setLoadNotMore();
                                } else if (appendCount >= onGetPageSize()) {
                                    mAdapter.setLoadMore();
                                }
                            }
                        }, 500);
                    }

                } else {
                    mAdapter.setLoadError();
                }
            }
        }
    }

    /**
     * Used when building the request and when deciding whether more pages exist.
     */
    protected int onGetPageSize() {
        return 10;
    }

    protected void onAddNextPageParams(RequestBean req, IUnique data) {
        // The counter is pre-incremented, so the value sent is the next page. The item is the last
        // one of the page just received.
        req.addParams("page", ++mCurrentPage);
    }

    protected void onRemovePageParams(RequestBean req) {
        mCurrentPage = 0;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
            // Null items, as returned for positions without data, are ignored.
            IUnique item = (IUnique) mAdapter.getItem(position);

            if (item != null) {
                onListItemClick(view, position, id, item);
            }
        }

        /**
         * Empty hook for subclasses to handle a list item click.
         */
        protected void onListItemClick(View view, int position, long id, IUnique item) {

    }

    @Override
    public void onLoginChange(Intent intent) {
        if (mSearchReq != null) {
            // Reapplies the base parameters on the request after a login change.
            mSearchReq.addBaseParams(getContext());
        }
    }

}
