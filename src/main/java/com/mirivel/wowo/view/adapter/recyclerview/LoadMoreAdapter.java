/*
 * Base RecyclerView adapter that appends one footer row showing the paging state: loading, load
 * error, more available, no more, or empty. Subclasses create and bind the ordinary rows. The
 * footer holder is built once and cached, so the state setters can update its child views directly
 * as well as through a later bind. mCurrentState, the stored tip and mShowLoadMore are shared by
 * the adapter and the footer holder. Callers feed pages through addDataRefresh or addDataLoadMore,
 * which then call setFootState to pick the next footer state from the page size.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

abstract public class LoadMoreAdapter<E> extends BaseAdapter<E> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_UN_KNOW = TYPE_NORMAL - 1;

    /**
     * 正在加载更多
     */
    public static final int STATE_LOADING = 0;
    /**
     * 加载失败（点击重试）
     */
    public static final int STATE_LOAD_ERROR = 1;
    /**
     * 可以加载更多
     */
    public static final int STATE_LOAD_MORE = 2;
    /**
     * 没有更多
     */
    public static final int STATE_LOAD_NOT_MORE = 3;
    /**
     * 没有数据加载
     */
    public static final int STATE_LOAD_EMPTY = 4;


    /**
     * Whether the footer row counts in getItemCount and getItemViewType; changing it through
     * setShowLoadMore alone does not notify the RecyclerView.
     */
    protected boolean mShowLoadMore = true;
    private OnLoadErrorTryAgainListen mAgainListen;
    /**
     * Last tip passed to a state setter, with null meaning the per-state default; the footer's
     * bindView reapplies it.
     */
    private String mLoadStateTip;
    /**
     * Starts as loading, so a footer shown before any setter call displays the loading view.
     */
    public int mCurrentState = STATE_LOADING;
    /**
     * Footer layout, read only when the cached footer holder is first created, so
     * setLoadMoreLayout has to be called before that.
     */
    private int mMoreLayout = R.layout.listview_foot;
    private LoadMoreHolder mMoreHolder;
    protected OnItemClickListen mOnItemClick;

    public LoadMoreAdapter(Context mContext, List<E> mData) {
        super(mContext, mData);
        setGlideManger(mContext);
    }

    public void setLoadMoreLayout(int loadMoreLayout) {
        this.mMoreLayout = loadMoreLayout;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with the footer shown give 11 rows.
        return mDatas.size() + (mShowLoadMore ? 1 : 0);
    }

    public boolean isShowLoadMore() {
        return mShowLoadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items the count is 11 and position 10 is the footer; with the footer hidden,
        // every position is normal.
        if (mShowLoadMore && position >= getItemCount() - 1) {
            return TYPE_MORE;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Equals the footer's position while it is shown, which is also the index where the next
     * page's rows start.
     */
    public int getLoadMoreStateInsert() {
        return mDatas.size();
    }

    protected abstract RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return createLoadMoreView(parent, viewType);
        } else {
            return createNormalViewHolder(parent, viewType);
        }
    }

    /**
     * Returns the same holder every time; that instance is the one updateLoadState and
     * updateLoadStateTip write to.
     */
    protected RecyclerView.ViewHolder createLoadMoreView(ViewGroup parent, int viewType) {
        if (mMoreHolder == null)
            mMoreHolder = new LoadMoreHolder(parent);
        return mMoreHolder;
    }

    protected boolean isStaggeredGridLayout() {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This class's getItemViewType returns only NORMAL or MORE, so the last branch is reached
        // only when a subclass returns other types.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_NORMAL) {
            if (canSetItemClickEvent()) {
                //为item设置点击事件
                holder.itemView.setOnClickListener(v -> {
                    if (mOnItemClick != null)
                        mOnItemClick.onItemClick(v, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
                });
            }
            onBindNormalViewHolder(holder, position);
        } else if (viewType == TYPE_MORE) {
            // The cached holder is bound, not the passed one; the two are the same object when
            // built by createLoadMoreView.
            if (mMoreHolder != null)
                mMoreHolder.bindView(null);
        } else {
            onBindOtherViewHolder(holder, position);
        }
    }

    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindNormalViewHolder(holder, position);
    }

    protected abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In staggered grids the footer spans all columns; subclasses opt in by returning true
        // from isStaggeredGridLayout.
        if (isStaggeredGridLayout() && holder instanceof LoadMoreAdapter.LoadMoreHolder) {//为瀑布流处理
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null)
                return;
            if (params instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    //更新加载状态
    public void updateLoadState() {
        // Before the footer holder exists there are no views to change, but mCurrentState is still
        // kept for its first bind.
        if (mMoreHolder != null)
            mMoreHolder.updateLoadState();
    }

    public String getString(int resId){
        // Falls back to the application context when the adapter has none.
        if (mContext == null){
            return MeiApplication.getContext().getString(resId);
        }
        return mContext.getString(resId);
    }

    public String getString(int resId,Object... formatArgs){
        if (mContext == null){
            return MeiApplication.getContext().getString(resId,formatArgs);
        }
        return mContext.getString(resId,formatArgs);
    }

    /**
     * A null tip uses the default string for the current state. LOAD_MORE writes moreTv and
     * LOAD_NOT_MORE writes notMoreTv. An unknown state sets no text.
     */
    public void updateLoadStateTip(String tip) {
        // The tip is stored before the default is substituted, so a null stays null and a later
        // bind in another state uses that state's default.
        mLoadStateTip = tip;
        if (mMoreHolder != null) {
            TextView tv = null;
            switch (mCurrentState) {
                case STATE_LOADING:
                    tv = mMoreHolder.loadingTv;
                    if (tip == null)
                        tip = getString(R.string.listview_loadding);
                    break;
                case STATE_LOAD_ERROR:
                    tv = mMoreHolder.errorTv;
                    if (tip == null)
                        tip = getString(R.string.listview_load_error);
                    break;
                case STATE_LOAD_MORE:
                    tv = mMoreHolder.moreTv;
                    if (tip == null)
                        tip = getString(R.string.listview_load_more);
                    break;
                case STATE_LOAD_NOT_MORE:
                    tv = mMoreHolder.notMoreTv;
                    if (tip == null)
                        tip = getString(R.string.listview_load_not_more);
                    break;
                case STATE_LOAD_EMPTY:
                    tv = mMoreHolder.emptyTv;
                    if (tip == null)
                        tip = getString(R.string.listview_load_empty);
                    break;
            }
            if(tv != null){
                tv.setText(tip);
            }
        }
    }

    public void setLoading() {
        setLoading(null);
    }

    public void setLoadError() {
        setLoadError(null);
    }

    public void setLoadMore() {
        setLoadMore(null);
    }

    public void setEmpty() {
        setEmpty(null);
    }

    public void setLoadNotMore() {
        setLoadNotMore(null);
    }

    public boolean isLoadError() {
        return mCurrentState == STATE_LOAD_ERROR;
    }

    public boolean isLoadEmpty() {
        return mCurrentState == STATE_LOAD_EMPTY;
    }

    /**
     * The state is set first so that both the visibility and the default tip follow the new state.
     * The no-argument forms pass null and so replace any custom tip with the default.
     */
    public void setLoading(String tip) {
        mCurrentState = STATE_LOADING;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setLoadError(String tip) {
        mCurrentState = STATE_LOAD_ERROR;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setLoadMore(String tip) {
        mCurrentState = STATE_LOAD_MORE;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setEmpty(String tip) {
        mCurrentState = STATE_LOAD_EMPTY;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setLoadNotMore(String tip) {
        mCurrentState = STATE_LOAD_NOT_MORE;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    /**
     * For when paging has finished: empty when there are no rows, otherwise no more.
     */
    public void autoSetEmptyOrNotMore() {
        if (mDatas.size() == 0) {
            setEmpty();
        } else {
            setLoadNotMore();
        }
    }

    /**
     * With rows present, this only leaves the empty state, switching it to load more; any other
     * state is kept.
     */
    public void autoSetEmpty() {
        if (mDatas.size() == 0) {
            setEmpty();
        } else {
            if (mCurrentState == STATE_LOAD_EMPTY)
                setLoadMore();
        }
    }


    public int getLoadState() {
        return mCurrentState;
    }

    /**
     * Error and empty count as loadable so a retry or a first load can start; loading and no-more
     * block loading.
     */
    public boolean canLoad() {
        return mCurrentState == STATE_LOAD_ERROR || mCurrentState == STATE_LOAD_MORE || mCurrentState == STATE_LOAD_EMPTY;
    }

    public boolean canLoadMore() {
        return mCurrentState == STATE_LOAD_MORE;
    }

    public boolean notMore() {
        return mCurrentState == STATE_LOAD_NOT_MORE;
    }

    public void setShowLoadMore(boolean showLoadMore) {
        mShowLoadMore = showLoadMore;
    }

    public void removeLoadMoreHolder() {
        // The removal is notified at count minus one while the footer still counts. The flag is
        // cleared only after that, and getItemCount then drops by one.
        if (mShowLoadMore)
            notifyItemRemoved(getItemCount() - 1);
        mShowLoadMore = false;
    }

    protected boolean canSetItemClickEvent() {
        return true;
    }

    public OnItemClickListen getOnItemClick() {
        return mOnItemClick;
    }

    public void setOnItemClick(OnItemClickListen onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setErrorTryAgainListen(OnLoadErrorTryAgainListen loadErrorTryAgainListen) {
        mAgainListen = loadErrorTryAgainListen;
    }

    public void addDataRefresh(Handler handler, List<? extends E> data, int pageSize) {
        // Clearing and notifying first empties the list on screen; an empty page then shows the
        // empty footer and returns without calling setFootState.
        clearData();
        notifyDataSetChanged();
        if (Utils.isEmpty(data)) {
            setEmpty();
            notifyDataSetChanged();
            return;
        }
        reSetAndNotifyDatas(data);

        setFootState(handler, data, pageSize);
    }

    public void addDataLoadMore(Handler handler, List<? extends E> data, int pageSize, boolean online) {
        // An empty page ends paging without inserting anything.
        if (Utils.isEmpty(data)) {
            setLoadNotMore();
            return;
        }
        int start = getLoadMoreStateInsert();
        addData(data);
        // The start index is taken before addData, so it is the old size. 10 existing
        // plus 5 new gives start 10.
        notifyItemRangeInserted(start, data.size());
        setFootState(handler, data, pageSize);
    }

    public void addDataLoadMore(Handler handler, List<? extends E> data, int pageSize) {
        addDataLoadMore(handler, data, pageSize, true);
    }

    public void setFootState(Handler handler, List<? extends E> data, int pageSize) {
        // Empty is decided at once from the total rows, with no delay and without using handler.
        if (getDatas().size() == 0) {
            setEmpty();
            return;
        }
        // After 500 ms, this page's size, not the total, is compared with pageSize. For example,
        // pageSize 20 and a page of 12 give no more, while a page of 20 gives load more.
        handler.postDelayed(() -> {
            int size = data.size();
            if (size < pageSize)
                setLoadNotMore();
            else if (size >= pageSize)
                setLoadMore();
        }, 500);
    }

    public final class LoadMoreHolder extends BaseHolder {
        View loadingV;
        View errorV;
        View moreV;
        View notMoreV;
        View emptyV;

        TextView emptyTv;
        TextView errorTv;
        TextView notMoreTv;
        TextView moreTv;
        TextView loadingTv;

        private LoadMoreHolder(ViewGroup itemView) {
            // Built with the adapter's context, the parent and whatever mMoreLayout holds at that
            // moment.
            super(LoadMoreAdapter.this.mContext, itemView, LoadMoreAdapter.this.mMoreLayout);
        }

        @Override
        public void initView(View view) {
            loadingV = findViewById(R.id.load_more_loading);
            errorV = findViewById(R.id.load_more_error);
            moreV = findViewById(R.id.load_more_more);
            notMoreV = findViewById(R.id.load_more_not_more);
            emptyV = findViewById(R.id.load_more_empty);

            emptyTv = (TextView) findViewById(R.id.empty_tv);
            errorTv = (TextView) findViewById(R.id.error_tv);
            notMoreTv = (TextView) findViewById(R.id.not_more_tv);
            moreTv = (TextView) findViewById(R.id.more_tv);
            loadingTv = (TextView) findViewById(R.id.loading_tv);
        }

        @Override
        public void bindView(Object data) {
            // Each bind refreshes child visibility and tip from mCurrentState and sets the retry
            // click on the error view.
            updateLoadState();
            // Inside the holder, updateLoadState resolves to its own private method below, while
            // updateLoadStateTip is the adapter's.
            updateLoadStateTip(mLoadStateTip);
            errorV.setOnClickListener((view) -> {
                if (mAgainListen != null) {
                    mAgainListen.onLoadErrorTryAgain();
                }
            });
        }

        private void updateLoadState() {
            // For each of the five known states exactly one child view becomes VISIBLE and the
            // rest GONE.
            ViewUtils.setViewVisible(errorV, getVisible(STATE_LOAD_ERROR));
            ViewUtils.setViewVisible(moreV, getVisible(STATE_LOAD_MORE));
            ViewUtils.setViewVisible(loadingV, getVisible(STATE_LOADING));
            ViewUtils.setViewVisible(notMoreV, getVisible(STATE_LOAD_NOT_MORE));
            ViewUtils.setViewVisible(emptyV, getVisible(STATE_LOAD_EMPTY));
        }

        private int getVisible(int state) {
            return mCurrentState == state ? View.VISIBLE : View.GONE;
        }

    }

    /**
     * Called when the error footer view is clicked, if one has been set through
     * setErrorTryAgainListen.
     */
    public interface OnLoadErrorTryAgainListen {
        void onLoadErrorTryAgain();
    }

    /**
     * The same retry callback under the name some callers use; tryAgain is onLoadErrorTryAgain.
     */
    public interface ErrorTryAgainListen extends OnLoadErrorTryAgainListen {
        void tryAgain();

        @Override
        default void onLoadErrorTryAgain() {
            tryAgain();
        }
    }

    public interface OnItemClickListen {
        void onItemClick(View view, int position, long itemId);
    }
}
