/*
 * Adds a load-state section after the real sections of a sectioned RecyclerView adapter.
 * Subclasses report their real sections and rows through the methods ending in 2. The adapter then
 * appends one last section whose header type is TYPE_MORE, with no items and no footer. Requests
 * for TYPE_MORE are answered with one LoadMoreHolder, created lazily and then reused. Callers
 * drive it through setLoading, setLoadError, setLoadMore, setLoadNotMore and setEmpty. Each stores
 * the state in mCurrentState, shows the matching one of five views and writes a tip text. Binding
 * the holder reapplies the stored state and tip.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

/**
 * 带有分组的上拉加载更多
 */
public abstract class SectionedLoadMoreAdapter<HE, VHE, FE> extends SectionedRecyclerViewAdapter<BaseHolder<HE>, BaseHolder<VHE>, BaseHolder<FE>> {

    /**
     * View type given to the header and to item requests of the appended last section;
     * onCreateItemViewHolder answers it with the cached LoadMoreHolder.
     */
    public static final int TYPE_MORE = -4;

    protected Context mContext;
    /**
     * Single shared holder, created on first demand by onCreateItemViewHolder or getMoreHolder;
     * while it is null the state setters only store the state and the tip.
     */
    protected SectionedLoadMoreAdapter<HE, VHE, FE>.LoadMoreHolder mMoreHolder;
    /**
     * Any value outside 0 to 4 hides all five state views and leaves every tip text untouched.
     */
    protected int mCurrentState = 0;//0 加载中，1加载失败，2加载更多，3没有更多,4数据为空
    private LoadMoreAdapter.OnLoadErrorTryAgainListen mAgainListen;
    /**
     * Last tip passed to a setter, kept as given, null included, so bindView can reapply it; null
     * means the default string of the current state.
     */
    private String mLoadStateTip;

    /**
     * Read only when LoadMoreHolder is constructed, so setLoadMoreLayout must be called before the
     * holder is first created to have any effect.
     */
    private int mMoreLayout = R.layout.listview_foot;

    public SectionedLoadMoreAdapter(Context context) {
        this.mContext = context;
    }

    public void setLoadMoreLayout(int R_layout_id) {
        mMoreLayout = R_layout_id;
    }

    @Override
    protected int getSectionCount() {
        // One more than the subclass count, and the extra section is always the last one; with 3
        // real sections this returns 4 and section 3 is the more section.
        return getSectionCount2() + 1;
    }

    //获取分组数量
    abstract public int getSectionCount2();

    /**
     * True only for the appended section, whose index equals getSectionCount2().
     */
    protected boolean isMoreSection(int section) {
        return section == (getSectionCount() - 1);
    }

    @Override
    protected int  getSectionHeaderViewType(int section) {
        // Only the last section's header gets TYPE_MORE; every real section keeps the base class
        // header type.
        return isMoreSection(section) ? TYPE_MORE : super.getSectionHeaderViewType(section);
    }

    @Override
    final protected int getItemCountForSection(int section) {
        // The more section holds zero items, so with no footer it consists of its header alone;
        // final so subclasses cannot give it rows.
        return isMoreSection(section) ? 0 : getItemCountForSection2(section);
    }

    //获取每个分组有多少属类型为 TYPE_NORMAL 的item
    abstract protected int getItemCountForSection2(int section);

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every real section has a footer; only the more section has none.
        return isMoreSection(section) ? false : true;
    }

    @Override
    final protected int getSectionItemViewType(int section, int position) {
        return isMoreSection(section) ?  TYPE_MORE : getSectionItemViewType2(section, position);
    }

    //获取某个item的View类型
    abstract protected int getSectionItemViewType2(int section, int position);

    @Override
    final protected BaseHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE)
        {
            // Reuses one holder for every TYPE_MORE request, so the state views exist once and the
            // setters can update them directly.
            if (mMoreHolder == null)
            {
                mMoreHolder = new LoadMoreHolder(parent);
            }
            return mMoreHolder;
        } else
        {
            return onCreateItemViewHolder2(parent, viewType);
        }
    }

    abstract protected BaseHolder onCreateItemViewHolder2(ViewGroup parent, int viewType);

    /**
     * Same lazy creation as onCreateItemViewHolder, sharing the cached instance.
     */
    protected SectionedLoadMoreAdapter<HE, VHE, FE>.LoadMoreHolder getMoreHolder(ViewGroup parent) {
        if (mMoreHolder == null)
        {
            mMoreHolder = new LoadMoreHolder(parent);
        }
        return mMoreHolder;
    }

    /**
     * Only toggles visibility; tip text is left as it is.
     */
    public void updateLoadState() {
        if (mMoreHolder != null) {
            mMoreHolder.updateLoadState();
        }
    }


    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Stores the tip before defaulting it, so a null tip stays null in mLoadStateTip and the
     * default string is looked up again on each bind. Example: after setLoadError(null), state 1
     * selects errorTv and writes the listview_load_error string into it.
     */
    private void updateLoadStateTip(String tip) {
        mLoadStateTip = tip;
        if (mMoreHolder != null) {
            TextView textView = null;
            // Picks the text view of the current state and fills a null tip with that state's
            // default string.
            switch (mCurrentState) {
                case 0: {
                    textView = mMoreHolder.loadingTv;
                    if (tip == null) {
                        tip = getString(R.string.listview_loadding);
                    }
                    break;
                }
                case 1: {
                    textView = mMoreHolder.errorTv;
                    if (tip == null) {
                        tip = getString(R.string.listview_load_error);
                    }
                    break;
                }
                case 2: {
                    textView = mMoreHolder.moreTv;
                    if (tip == null) {
                        tip = getString(R.string.listview_load_more);
                    }
                    break;
                }
                case 3: {
                    textView = mMoreHolder.notMoreTv;
                    if (tip == null) {
                        tip = getString(R.string.listview_load_not_more);
                    }
                    break;
                }
                case 4: {
                    textView = mMoreHolder.emptyTv;
                    if (tip == null) {
                        tip = getString(R.string.listview_load_empty);
                    }
                    break;
                }
            }
            if (textView != null) {
                textView.setText(tip);
            }
        }
    }

    /**
     * The no-argument setters pass null, so each state shows its default string.
     */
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

    /**
     * Each setter stores the state first, because both update steps that follow read
     * mCurrentState.
     */
    public void setLoading(String tip) {
        mCurrentState = 0;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setLoadError(String tip) {
        mCurrentState = 1;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setLoadMore(String tip) {
        mCurrentState = 2;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setEmpty(String tip) {
        mCurrentState = 4;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    public void setLoadNotMore(String tip) {
        mCurrentState = 3;
        updateLoadState();
        updateLoadStateTip(tip);
    }

    /**
     * Only state 2 allows another page to be requested; loading, error, no-more and empty all
     * answer false.
     */
    public boolean canLoadMore()
    {
        return mCurrentState == 2;
    }

    // 加载更多的View
    private final class LoadMoreHolder extends BaseHolder {
        /**
         * Each pair is the container view shown for one state and the text view inside it that
         * receives the tip.
         */
        View loadingV;
        TextView loadingTv;
        View errorV;
        TextView errorTv;
        View moreV;
        TextView moreTv;
        View notMoreV;
        TextView notMoreTv;
        View emptyV;
        TextView emptyTv;

        /**
         * Inflates whatever layout id mMoreLayout holds at this moment, using the adapter's
         * context.
         */
        private LoadMoreHolder(ViewGroup parent) {
            super(mContext, parent, mMoreLayout);
        }

        @Override
        public void bindView(Object data, Object extra) {
            // The extra argument is ignored.
            bindView(data);
        }

        @Override
        public void initView(View view) {
            // Looks up the five state containers and their tip text views by fixed ids.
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
            // Reapplies the stored state and tip, so a freshly bound holder matches the last
            // setter call, even one made before the holder existed.
            updateLoadState();
            updateLoadStateTip(mLoadStateTip);
            // The listener field is read at click time, so setErrorTryAgainListen may be called
            // before or after binding.
            errorV.setOnClickListener(v -> {
                if (mAgainListen != null) {
                    mAgainListen.onLoadErrorTryAgain();
                }
            });
        }

        private void updateLoadState() {
            // For states 0 to 4 exactly one container is VISIBLE and the other four are GONE.
            ViewUtils.setViewVisible(errorV, getVisible(1));
            ViewUtils.setViewVisible(moreV, getVisible(2));
            ViewUtils.setViewVisible(loadingV, getVisible(0));
            ViewUtils.setViewVisible(notMoreV, getVisible(3));
            ViewUtils.setViewVisible(emptyV, getVisible(4));
        }

        private int getVisible(int state) {
            return mCurrentState == state ? View.VISIBLE : View.GONE;
        }
    }

    //设置加载失败时点击重试的监听
    public void setErrorTryAgainListen(LoadMoreAdapter.OnLoadErrorTryAgainListen listen) {
        // Takes the listener type declared on LoadMoreAdapter; it runs when the error view is
        // clicked.
        this.mAgainListen = listen;
    }

    //点击重新加载回调
    public interface OnLoadErrorTryAgainListen {
        void onLoadErrorTryAgain();
    }
}
