/*
 * Base activity for a paged list with pull-to-refresh. initListViewWithLoadDate wires the
 * RecyclerView, its scroll listener and the subclass adapter, then starts the first load. loadData
 * fills a RequestBean with page and count and sends it. Results return through handleMessage keyed
 * by action: a refresh replaces the rows, and a load-more appends them with optional
 * de-duplication. Each non-empty page advances mCurrentPage. The shared mLoading flag blocks
 * refresh and scroll-triggered loads until onCompleted clears it. Subclasses supply the action
 * codes, adapter, request and item-click handling.
 */
package com.mirivel.wowo.view.base;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseListActivity<E extends IUnique>
        extends PullRefreshActivity implements LoadMoreAdapter.OnLoadErrorTryAgainListen
        , LoadMoreAdapter.OnItemClickListen {
    protected RecyclerView mRecyclerView;
    protected LoadMoreAdapter<E> mAdapter;
    protected LinearLayoutManager mLayoutManager;

    /**
     * This request is built once and reused while userReqCache is true, so parameters accumulate
     * on the same object across loads.
     */
    protected volatile RequestBean mDataRequest;
    /**
     * 当前页码
     */
    protected int mCurrentPage = 0;

    /**
     * 初始化列表并加载数据
     */
    protected void initListViewWithLoadDate() {
        // The content view must already be set, or findViewById finds no list.
        mRecyclerView = (RecyclerView) findViewById(onFindRecyclerViewId());
        //创建默认的线性LayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BaseListActivity.this.onRecyclerViewScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BaseListActivity.this.onRecyclerViewScrolled(recyclerView, dx, dy);
            }

        });
        mAdapter = onInitAdapter();
        mAdapter.setGlideManger(this);
        mAdapter.setOnItemClick(this);
        mAdapter.setErrorTryAgainListen(this);
        // The setRecyclerView hook runs before the adapter is attached.
        setRecyclerView();
        mRecyclerView.setAdapter(mAdapter);
        initPtrLayout();
        if (justLoadData()) {
            // The first load uses the load-more action, so it shows the adapter's loading footer
            // and asks for the current page, initially 0.
            this.loadData(onGetLoadMoreAction());
        }
    }

    protected void setRecyclerView() {

    }

    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Runs on every scroll state change. For example, with 16 adapter items and the last
        // visible position 15, 15 + 1 >= 16 allows a load if none is running and the adapter can
        // load more.
        if (checkCanLoadMore(mLayoutManager.findLastVisibleItemPosition())) {
            loadData(onGetLoadMoreAction());
        }
    }

    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * 检查是否可以执行加载分页
     *
     * @param lastPostion 最后可见的position
     * @return 是否可以执行加载分页
     */
    protected boolean checkCanLoadMore(int lastPostion) {
        return !mLoading && (lastPostion + 1 >= mAdapter.getItemCount()) && mAdapter.canLoadMore();
    }


    protected boolean justLoadData(){
        return true;
    }

    @Override
    protected void loadData(int action) {
        // Actions other than refresh and load-more are ignored here.
        if (!isDatasLoadAction(action)) {
            return;
        }
        mLoading = true;
        if (mDataRequest == null ||!userReqCache()) {
            mDataRequest = onInitDataLoadRequest();
        }
        // 清除page参数
        if(action == onGetRefreshAction()) {
            onRemovePageParams(mDataRequest);
        }else {
            mAdapter.setLoading();
        }
        mDataRequest.addBaseParams(this)
                .addParams("page", mCurrentPage)
                .addParams("count", onGetPageSize())
                .setAction(action);
        doHttpRequest(mDataRequest);
    }

    protected int onGetPageSize() {
        return 15;
    }

    protected boolean isDatasLoadAction(int action) {
        return action == onGetRefreshAction() || action == onGetLoadMoreAction();
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is refused while any list load is in flight.
        return !mLoading && super.checkCanDoRefresh(frame, content, header);
    }

    /**
     * 数据为空
     *
     * @param action
     */
    @Override
    protected void onEmpty(int action) {
        if (isDatasLoadAction(action)) {
            // An empty refresh clears the old rows; either way, the adapter then chooses between
            // its empty and no-more states, and the load is finished.
            if (action == onGetRefreshAction()) {
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.autoSetEmptyOrNotMore();
            onCompleted(action);
        } else {
            super.onEmpty(action);
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // Loads stay blocked until this runs, so every path that ends a list load has to reach
        // onCompleted.
        mLoading = false;
        if (action == onGetRefreshAction()) {
            refreshComplete();
        }

    }


    @Override
    protected void onFailure(int action, String error, String msg) {
        // When cached rows were already shown for this action, the error is not surfaced; the page
        // advances from the last shown item so the next load-more asks for the following page.
        if(isCacheHandled(action, true)){
            // 已使用缓存数据时，按缓存数据推进页码
            if (isDatasLoadAction(action)) {
                if (mAdapter!= null && mAdapter.getDatasSize()!= 0){
                    onAddNextPageParams(mDataRequest, mAdapter.getItem(mAdapter.getItemCount()-1));
                }
            }
            onCompleted(action);
            return;
        }
        super.onFailure(action, error, msg);
        if (isDatasLoadAction(action)) {
            mAdapter.setLoadError(msg);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (isDatasLoadAction(msg.what)) {
            // 刷新
            if (msg.what == onGetRefreshAction()) {
                List<E> result = (List<E>) msg.obj;
                if (result != null) {
                    int size = result.size();
                    // The footer state is set before the rows are replaced, and the page advances
                    // only when the refresh returned items.
                    if (size == 0) {
                        mAdapter.setEmpty();
                    } else {
                        onSetAdapterLoadmoreOrNot(size);
                    }
                    if (size != 0) {
                        onAddNextPageParams(mDataRequest, result.get(result.size()-1));
                    }
                    mAdapter.reSetAndNotifyDatas(result);

                } else {
                    // A null result from a refresh shows the adapter's error state.
                    mAdapter.setLoadError();
                }
            }
            // 加载更多
            if (onGetLoadMoreAction() == msg.what) {
                if (isCacheHandled(msg.what,true)){
                    // Cached rows shown for this load-more are cleared (by default all rows)
                    // before the network page is appended.
                    onCleanCacheData(mCurrentPage, mDataRequest);
                }

                Object o = msg.obj;
                if (o == null || !(o instanceof List)) {
                    return;
                }
                List<E> result = (List<E>) o;
                int dataSize = result.size();
                int distinctSize = 0;
                // De-duplication removes items from result in place; dataSize is captured first.
                // For example, 15 returned with 3 already shown inserts 12 rows, while the footer
                // decision below still uses 15.
                if (needDistinctData()) {
                    distinctSize = distinctData(mAdapter.mDatas, result);
                }
                mAdapter.addData(result);
                mAdapter.notifyItemRangeInserted(mAdapter.getLoadMoreStateInsert(), dataSize - distinctSize);
                if (mAdapter.mDatas.size() == 0) {
                    mAdapter.setEmpty();
                } else {
                    // The page advances only if at least one item remains after de-duplication.
                    if (result.size() != 0) {
                        onAddNextPageParams(mDataRequest, result.get(result.size()-1));
                    }
                    // The footer state changes 500 ms later, and the null check covers an adapter
                    // cleared in the meantime.
                    mHandler.postDelayed(() -> {
                                if (mAdapter != null) {
                                    onSetAdapterLoadmoreOrNot(dataSize);
                                }
                            }
                            , 500);

                }

            }
        }
    }

    protected void onCleanCacheData(int currentPage, RequestBean requestBean){
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
    }


    protected boolean userReqCache() {
        return true;
    }

    protected void handleCacheListMessage(int action, Object obj, boolean complete) {
        List<E> result = (List<E>) obj;
        // Cached rows are appended through the adapter, and the action is recorded so the later
        // network result or failure knows cache was shown.
        mAdapter.addDataLoadMore(mHandler, result, onGetPageSize(),false);
        recordCacheHandled(action);
        if(complete) {
            onCompleted(action);
        }
    }

    /**
     * 返回数量达到半页时继续加载更多，否则标记没有更多
     *
     * @param size
     */
    protected void onSetAdapterLoadmoreOrNot(int size) {
        // With the default page size of 15, integer division gives 7; a page of 7 or more keeps
        // load-more on, and 6 or fewer marks no more.
        if (size >= onGetPageSize()/2) {
            mAdapter.setLoadMore();
        } else {
            mAdapter.setLoadNotMore();
        }

    }

    protected void autoRefresh() {
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        loadData(onGetRefreshAction());
    }

    protected abstract int onGetRefreshAction();

    protected abstract int onGetLoadMoreAction();

    protected abstract LoadMoreAdapter<E> onInitAdapter();

    protected abstract RequestBean onInitDataLoadRequest();

    /**
     * 添加下一页的参数
     *
     * @param mDataRequest
     */
    protected void onAddNextPageParams(RequestBean mDataRequest, E e) {
        if(mDataRequest != null) {
            // Pre-increment, so the first non-empty page moves the counter from 0 to 1. Overrides
            // receive the page's last item.
            mDataRequest.addParams("page", ++mCurrentPage);
        }
    }

    protected void onRemovePageParams(RequestBean mDataRequest) {
        mCurrentPage = 0;
    }

    /**
     * 需要去重
     *
     * @return
     */
    protected boolean needDistinctData() {
        return false;
    }

    /**
     * 新数据去重后插入旧数据
     *
     * @param mDatas
     * @param results
     */
    protected int distinctData(List<E> mDatas, List<E> results) {
        int size = 0;
        // Nothing is removed when either list is empty, and old items with an empty unique id
        // never match.
        if (mDatas.isEmpty() || results.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < results.size(); i++) {
            E mBaseBean = results.get(i);
            for (E headBean : mDatas) {
                if (!TextUtils.isEmpty(headBean.getUniqueId())) {
                    if (headBean.getUniqueId().equals(mBaseBean.getUniqueId())) {
                        // Removing shifts later items left, so i is stepped back to revisit the
                        // same index; the returned count is the number removed.
                        results.remove(i);
                        i--;
                        size++;
                        break;
                    }
                }
            }
        }
        return size;
    }

    /**
     * 插入数据刷新
     *
     * @param positionStart
     * @param itemCount
     */
    protected void notifyAdapterInsertItem(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onLoadErrorTryAgain() {
        // With rows shown but the page counter reset, the failed request was a refresh, so it is
        // retried as a refresh; otherwise the retry reloads as load-more.
        if (mCurrentPage == 0 && mAdapter.getDatasSize() != 0) {
            loadData(onGetRefreshAction());
        } else {
            loadData(onGetLoadMoreAction());
        }
    }

    protected int onFindRecyclerViewId() {
        return R.id.recycler_view;
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        E e = mAdapter.getItem(position);
        // A position with no item is ignored, so onListItemClick always gets a non-null item.
        if (e != null) {
            onListItemClick(view, position, id, e);
        }
    }

    protected abstract void onListItemClick(View view, int position, long id, E e);

}
