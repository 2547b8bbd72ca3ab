/*
 * Drives a paged RecyclerView list on top of the pull-to-refresh fragment:
 * initListViewWithLoadDate wires the layout manager, scroll listener and subclass adapter, then
 * may fire a first load. Refresh and load-more both go through loadData, which fills one reused
 * RequestBean with page and count params and sends it through doHttpRequest. Parsed results come
 * back in handleMessage keyed by action, where rows are replaced or appended, the page counter
 * advances, and the footer state is set. mLoading blocks new requests and pull gestures until
 * onCompleted clears it, and cache-handled actions cut short the empty, failure and load-more
 * paths.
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

/**
 * Desc:包含RecyclerView列表,RecyclerView方式刷新列表加载更多.
 * and current request page set default is 0
 */
public abstract class BaseListFragment<E extends IUnique> extends PullRefreshFragment implements LoadMoreAdapter.OnLoadErrorTryAgainListen, LoadMoreAdapter.OnItemClickListen {

    protected RecyclerView mRecyclerView;
    public LoadMoreAdapter<E> mAdapter;
    /**
     * Page index sent as the "page" param; onRemovePageParams resets it to 0 on refresh, and
     * onAddNextPageParams raises it by one after each page that had a last row.
     */
    protected int mCurrentPage = 0;//current request page set default is 0
    /**
     * Built lazily on the first loadData call and reused for every later request, so params set on
     * it carry over between calls.
     */
    protected RequestBean mDataRequest;
    protected LinearLayoutManager mLayoutManager;


    /**
     * Must run once the root view exists and before any scroll or load, because checkCanLoadMore
     * and loadData dereference mAdapter and mLayoutManager, which are only assigned here.
     */
    protected void initListViewWithLoadDate(View rootView) {
        mRecyclerView = rootView.findViewById(onFindRecyclerViewId());
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Scroll events are forwarded to overridable methods so subclasses can hook them without
        // losing the load-more trigger.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BaseListFragment.this.onRecyclerViewScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BaseListFragment.this.onRecyclerViewScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter = onInitAdapter();
        mAdapter.setGlideManger(this);
        mAdapter.setOnItemClick(this);
        mAdapter.setErrorTryAgainListen(this);
        mRecyclerView.setAdapter(mAdapter);
        setRecyclerView();

        initPtrLayout(rootView);

        // The first load uses the load-more action rather than refresh, so the page counter is not
        // reset and the adapter footer is switched to loading.
        if (justLoadData())
            loadData(onGetLoadMoreAction());

    }

    protected int onFindRecyclerViewId() {
        return R.id.recycler_view;
    }

    protected void setRecyclerView() {
    }

    /**
     * Runs on every scroll state change, not only on idle; the mLoading check inside
     * checkCanLoadMore keeps repeated calls from sending a second request.
     */
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (checkCanLoadMore(mLayoutManager.findLastVisibleItemPosition())) {
            loadData(onGetLoadMoreAction());
        }
    }

    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    /**
     * 检查加载更多条件
     * 1.mAdapter.getItemCount()为0表示列表还未加载完成,直接回调this.loadData()]
     *
     * @param lastVisibleItem lastVisibleItem
     */
    protected boolean checkCanLoadMore(int lastVisibleItem) {
        // Example: with 15 items and last visible position 14, 14 + 1 >= 15 passes, so a load
        // starts only if no request is in flight and the adapter still allows more.
        return !mLoading && (lastVisibleItem + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore());
    }

    protected void loadData(int what) {
        // Actions other than refresh and load-more are ignored here.
        if (isDatasLoadAction(what)) {
            mLoading = true;
            if (mDataRequest == null)
                mDataRequest = onInitDataLoadRequest();
            // A refresh resets the page to 0 before the params are written; load-more instead
            // switches the adapter footer to its loading state.
            if (what == onGetRefreshAction()) {
                onRemovePageParams(mDataRequest);
            } else {
                mAdapter.setLoading();
            }
            //add base request params
            mDataRequest.addBaseParams(getContext())
                    //list base request params
                    .addParams("page", mCurrentPage).addParams("count", onGetPageSize())
                    .setAction(what);
            doHttpRequest(mDataRequest);
        }
    }

    /**
     * Overridable hook; the base version only resets the counter and leaves the request params as
     * they are, since loadData adds "page" from the counter right afterwards.
     */
    protected void onRemovePageParams(RequestBean mDataRequest) {
        mCurrentPage = 0;
    }

    /**
     * 是否能加载到真实数据的请求,空白数据等装载状态不做处理
     *
     * @param action action
     * @return
     */
    protected boolean isDatasLoadAction(int action) {
        return action == onGetRefreshAction() || action == onGetLoadMoreAction();
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is refused while any list request is still in flight.
        return !mLoading && super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    protected void onEmpty(int what) {
        // If cached rows already stood in for this action, the empty reply is dropped and the
        // cache mark is consumed.
        if (isCacheHandled(what, true)) {
            return;
        }
        if (isDatasLoadAction(what)) {
            // An empty refresh clears the old rows; an empty load-more keeps them, and in both
            // cases the adapter chooses its empty or no-more footer.
            if (what == onGetRefreshAction()) {
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.autoSetEmptyOrNotMore();
            onCompleted(what);
        } else {
            super.onEmpty(what);
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // Clearing mLoading reopens scroll-triggered loads and pull gestures; only a refresh also
        // ends the pull header animation.
        mLoading = false;
        if (action == onGetRefreshAction())
            refreshComplete();
    }

    /**
     * http onFailure
     *
     * @param action    http request action
     * @param code      error code
     * @param error     error msg
     * @param cacheData cache data
     */
    @Override
    protected void onFailure(int action, String code, String error, String cacheData) {
        // When cached rows were shown for this action, the failure is swallowed but the counter
        // still advances, so the next load-more asks for the page after the cached one;
        // onWhenFailureRemoveCacheAction decides whether the mark is consumed.
        if (isCacheHandled(action, onWhenFailureRemoveCacheAction(action))) {
            if (isDatasLoadAction(action) && mAdapter != null && mAdapter.getDatasSize() != 0) {
                onAddNextPageParams(mDataRequest, mAdapter.getItem(mAdapter.getItemCount() - 1));
            }
            return;
        }
        super.onFailure(action, code, error, cacheData);
        if (isDatasLoadAction(action)) {
            // Only list actions put the footer into its error state, which offers a retry through
            // onLoadErrorTryAgain.
            mAdapter.setLoadError(error);
        }
    }

    /**
     * Returning false keeps the cache mark, so later callbacks for the same action still treat it
     * as handled.
     */
    protected boolean onWhenFailureRemoveCacheAction(int action) {
        return true;
    }

    /**
     * 下拉刷新事件
     *
     * @param frame
     */
    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        loadData(onGetRefreshAction());
    }


    /**
     * Subclasses return true when pages can overlap, which turns on distinctData for load-more
     * results.
     */
    protected boolean needDistinctData() {
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {

        if (msg == null) return;
        // A refresh replaces all rows; a null list shows the error footer, and an empty list shows
        // the empty state.
        if (msg.what == onGetRefreshAction()) {//刷新
            List<E> datas = (List<E>) msg.obj;
            if (datas != null) {
                int size = datas.size();
                if (size == 0) {
                    mAdapter.setEmpty();
                } else {
                    onSetAdapterLoadmoreOrNot(msg.what, size);
                }
                if (size != 0)
                    onAddNextPageParams(mDataRequest, datas.get(size - 1));
                mAdapter.reSetAndNotifyDatas(datas);
            } else {
                mAdapter.setLoadError();
            }
        }
        if (onGetLoadMoreAction() == msg.what) {
            // If cached rows filled the list for load-more, the mark is consumed and
            // onCleanCacheData runs before the real page is appended.
            if (isCacheHandled(onGetLoadMoreAction(), true)) {
                onCleanCacheData(mCurrentPage, mDataRequest);
            }
            Object obj = msg.obj;

            if (obj != null && obj instanceof List) {
                List<E> datas = (List<E>) obj;
                int size = datas.size();
                E last = null;
                if (datas.size() != 0)
                    last = datas.get(datas.size() - 1);
                int deleteDatas = 0;
                // Example: existing ids a and b with a new page b, c leave only c, deleteDatas is
                // 1, and since size was taken before filtering, 2 - 1 = 1 inserted row is
                // announced.
                if (needDistinctData()) {//处理后面页会出现前面页的最后一条数据问题
                    deleteDatas = distinctData(mAdapter.mDatas, datas);
                }
                mAdapter.addData(datas);
                mAdapter.notifyItemRangeInserted(mAdapter.getLoadMoreStateInsert(), size - deleteDatas);

                if (mAdapter.mDatas.size() == 0) {//FIXME 过滤后无数据情况处理
                    mAdapter.setEmpty();
                } else {
                    if (last != null)
                        onAddNextPageParams(mDataRequest, last);
                    //延迟一定时间后设置是否还能加载更多
                    mHandler.postDelayed(() -> {
                        if (mAdapter != null)
                            onSetAdapterLoadmoreOrNot(msg.what, size);
                    }, 500);
                }
            }
        }
    }

    /**
     * Overridable hook called before a real load-more page replaces cached rows; the base version
     * drops every row and redraws.
     */
    protected void onCleanCacheData(int currentPage, RequestBean request) {
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
    }

    protected void handleCacheListMessage(int cacheAction, Object data) {
        // Cached rows go to the adapter with the handler and page size, then the action is
        // completed so mLoading clears.
        List<E> datas = (List<E>) data;
        mAdapter.addDataLoadMore(mHandler, datas, onGetPageSize(), false);
        onCompleted(cacheAction);
    }

    protected void onSetAdapterLoadmoreOrNot(int action, int actualSize) {
        // Half the page size in integer division is the threshold: with 15 it is 7, so a page of 8
        // or more keeps load-more on and 7 or fewer ends it.
        if (actualSize > onGetPageSize() / 2) {
            mAdapter.setLoadMore();
        } else {
            mAdapter.setLoadNotMore();
        }
    }

    /**
     * 下一页请求参数
     *
     * @param dataRequest
     * @param last
     */
    protected void onAddNextPageParams(RequestBean dataRequest, E last) {
        if (dataRequest != null) {
            // Pre-increment writes the already-raised value, so after page 0 the request carries
            // 1; the base version does not use last.
            dataRequest.replaceParams("page", ++mCurrentPage);
        }
    }

    /**
     * 从real中移除datas里已有的数据
     *
     * @param datas 已有数据
     * @param real  新数据
     * @return 移除的条数
     */
    protected int distinctData(List<E> datas, List<E> real) {
        // Filters real in place by getUniqueId; existing rows with an empty id never match
        // anything.
        if (datas.isEmpty() || real.isEmpty())
            return 0;
        //过滤掉重复的数据
        int count = 0;
        for (int i = 0; i < real.size(); i++) {
            E e = real.get(i);
            for (E real_e : datas) {
                if (!TextUtils.isEmpty(real_e.getUniqueId()) && real_e.getUniqueId().equals(e.getUniqueId())) {
                    count++;
                    // Stepping i back after the removal keeps the element that moved into index i
                    // from being skipped.
                    real.remove(i);
                    i--;
                    break;
                }
            }
        }
        return count;

    }


    /**
     * 通知列表添加更多数据
     *
     * @param positionStart positionStart
     * @param itemCount     itemCount
     */
    protected void notifyAdapterInsertItem(int positionStart, int itemCount) {
        // Wrapper for subclasses that insert rows into the adapter themselves and need to announce
        // the range.
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * @return 默认进入立即调用loadData()
     */
    protected boolean justLoadData() {
        return true;
    }

    /**
     * 初始化列表Adapter
     *
     * @return
     */
    protected abstract LoadMoreAdapter<E> onInitAdapter();

    /**
     * 列表项条目 Click事件
     *
     * @param itemView view
     * @param position view所在位置
     * @param id       id
     * @param data     数据源
     */
    protected abstract void onListItemClick(View itemView, int position, long id, E data);

    /**
     * 初始化列表数据加载请求,列表数据加载参数统一添加
     *
     * @return
     */
    protected abstract RequestBean onInitDataLoadRequest();

    protected abstract int onGetRefreshAction();//刷新动作

    protected abstract int onGetLoadMoreAction();//加载更多动作

    protected int onGetPageSize() {
        // Sent as the "count" param and also the base of the load-more threshold in
        // onSetAdapterLoadmoreOrNot.
        return 15;
    }

    /**
     * 列表加载更多失败回调,try again
     */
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

    @Override
    public void onItemClick(View itemView, int pos, long id) {
        // Positions for which the adapter returns null are not passed on to onListItemClick.
        E data = mAdapter.getItem(pos);
        if (data != null)
            onListItemClick(itemView, pos, id, data);
    }

}
