/*
 * Footer row of a paged list that shows exactly one of five panels: loading, error, more, no more
 * or empty. Each set method stores a state code in mCurrentState and calls setLoadState, which
 * shows the matching panel and hides the rest. canLoadMore lets the list ask whether another page
 * may be requested. Tapping the error panel forwards to a TryAgainEvent callback, if one is set,
 * without changing state. bindView ignores its data, so only these calls drive the footer.
 */
package com.mirivel.wowo.view.adapter.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;

/**
 * 加载更多的底部holder
 */
public class LoadMoreHolder extends BaseHolder {
    private static final String TAG = "LoadMoreHolder";

    public final int STATE_LOADING = 0;
    public final int STATE_LOAD_ERROR = 1;
    public final int STATE_LOAD_MORE = 2;
    public final int STATE_LOAD_NOT_MORE = 3;
    public final int STATE_LOAD_EMPTY = 4;

    /**
     * Starts as loading. initView already runs setLoadState during the base constructor, when the
     * field still holds its default 0, which is the same loading code.
     */
    public int mCurrentState = STATE_LOADING;

    public View mLoding;
    public View mLoadError;
    public View mLoadMore;
    public View mLoadNotMore;
    public View mLoadEmpty;
    public TextView mEmptyTv;
    public TextView mErrorTv;

    public LoadMoreHolder(Context context) {
        // With a null root, the footer layout's root layout params are not applied.
        super(LayoutInflater.from(context).inflate(R.layout.listview_foot_search, null));
    }

    @Override
    public void initView(View itemView) {
        mLoding = itemView.findViewById(R.id.load_more_loading);
        mLoadError = itemView.findViewById(R.id.load_more_error);
        mLoadMore = itemView.findViewById(R.id.load_more_more);
        mLoadNotMore = itemView.findViewById(R.id.load_more_not_more);
        mLoadEmpty = itemView.findViewById(R.id.load_more_empty);
        mEmptyTv = (TextView) itemView.findViewById(R.id.empty_tv);
        mErrorTv = (TextView) itemView.findViewById(R.id.error_tv);
        setLoadState();
        // The listener reads mTryAgainEvent at click time, so a callback set after construction
        // still takes effect.
        mLoadError.setOnClickListener(view -> {
            if (mTryAgainEvent != null) {
                mTryAgainEvent.onLoadErrorTryAgain();
            }
        });
    }

    public void setLoadState() {
        // If any panel is missing, the caller has already stored the new state but no visibility
        // changes. The two text views are not checked here.
        if (mLoadError == null || mLoding == null || mLoadMore == null
                || mLoadNotMore == null || mLoadEmpty == null) {
            LogUtils.e(TAG, "loadMore view is null");
            return ;
        }
        mLoadError.setVisibility(mCurrentState == STATE_LOAD_ERROR ? View.VISIBLE : View.GONE);
        mLoding.setVisibility(mCurrentState == STATE_LOADING ? View.VISIBLE : View.GONE);
        mLoadMore.setVisibility(mCurrentState == STATE_LOAD_MORE ? View.VISIBLE : View.GONE);
        mLoadNotMore.setVisibility(mCurrentState == STATE_LOAD_NOT_MORE ? View.VISIBLE : View.GONE);
        mLoadEmpty.setVisibility(mCurrentState == STATE_LOAD_EMPTY ? View.VISIBLE : View.GONE);
    }

    /**
     * @param content 为空时不设置文字
     */
    public void setLoadError(String content) {
        mCurrentState = STATE_LOAD_ERROR;
        // Null or empty content leaves the previous error text in place.
        if (mErrorTv != null && !TextUtils.isEmpty(content)) {
            mErrorTv.setText(content);
        }
        setLoadState();
    }

    /**
     * @param content 为null时不设置文字
     */
    public void setEmpty(String content) {
        mCurrentState = STATE_LOAD_EMPTY;
        // Only null keeps the previous text; an empty string clears it, unlike setLoadError.
        if (mEmptyTv != null && content != null) {
            mEmptyTv.setText(content);
        }
        setLoadState();
    }

    public void setLoading() {
        mCurrentState = STATE_LOADING;
        setLoadState();
    }

    public void setLoadMore() {
        mCurrentState = STATE_LOAD_MORE;
        setLoadState();
    }

    public void setLoadNotMore() {
        mCurrentState = STATE_LOAD_NOT_MORE;
        setLoadState();
    }

    public void autoSetEmptyOrNotMore(int size, String emptyContent) {
        // Size 0 shows the empty panel with emptyContent. Any other size, e.g. 5 or even a
        // negative value, shows the no-more panel.
        if (size == 0) {
            setEmpty(emptyContent);
        } else {
            setLoadNotMore();
        }
    }

    @Override
    public void bindView(Object data) {

    }

    public boolean canLoadMore() {
        // True only in the more state, so loading, error, empty and no-more all block a further
        // request.
        return mCurrentState == STATE_LOAD_MORE;
    }


    private TryAgainEvent mTryAgainEvent;

    public void setTryAgainEvent(TryAgainEvent event) {
        mTryAgainEvent = event;
    }

    public interface TryAgainEvent {
        void onLoadErrorTryAgain();
    }
}
