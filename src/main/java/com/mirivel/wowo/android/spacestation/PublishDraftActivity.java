/*
 * Lists the user's saved drafts in pages of 20 and lets each one be reopened for editing. loadData
 * queries PublishDraftDao from the id of the last loaded draft, appends the result to the adapter
 * and records the new last id. The scroll listener calls loadData again near the end of the list
 * while no load is running and the adapter allows more. A click stores the row position and opens
 * the editor, and the returned result either removes the draft after a publish or replaces it with
 * the edited content. The Rx subscription is kept so that onDestroy can dispose it.
 */
package com.mirivel.wowo.android.spacestation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.RecyclerViewScrollCheckLoadMore;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.android.spacestation.adapter.PublishDraftAdapter;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.db.PublishDraftDao;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.base.WeakHandler;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 1、草稿分页加载（Rx+分页）
 * 2、草稿点击进入编辑，根据返回的编辑内容进行回填
 */
public class PublishDraftActivity extends LifeActivity implements LoadMoreAdapter.OnItemClickListen, WeakHandler.IHandle {

    /**
     * Paging cursor: -1 before the first page, then the id of the last draft loaded, and -2 after
     * a query error.
     */
    private long mLastQueryId = -1;
    private static final int PAGE_SIZE = 20;
    /**
     * True while a query is in flight, so scrolling cannot start a second, overlapping load.
     */
    private boolean mLoading;
    private static final int REQ_RESUME_EDIT = 100;
    private RecyclerView mRecyclerView;
    private PublishDraftAdapter mAdapter;
    private Disposable mDisposable;
    /**
     * Position of the draft being edited, or -1 when none; it ties the editor's result back to one
     * adapter row.
     */
    private int mCurPosition = -1;
    private WeakHandler<PublishDraftActivity> mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_draft);
        // Created before loadData because the adapter receives this handler with each page.
        mHandler = new WeakHandler<>(this);
        initView();
        loadData();
    }

    private void loadData() {
        mLoading = true;
        // 状态变更为loading
        mAdapter.setLoading();
        PublishDraftDao.queryByRx(mLastQueryId, PAGE_SIZE)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(new SingleObserver<List<PublishShowBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<PublishShowBean> beans) {
                        // Read before mLastQueryId moves, so it tells whether this reply is the
                        // first page.
                        boolean isFirst = mLastQueryId == -1;
                        mAdapter.addDataLoadMore(mHandler, beans, PAGE_SIZE, true);
                        if (!Utils.isEmpty(beans)) {
                            // The next query starts from this id; for example, a page of 20 drafts
                            // ending with id 57 makes the next call query from 57. A first page of
                            // only 7 drafts also removes the load-more footer at once.
                            mLastQueryId = beans.get(beans.size() - 1).id;
                            // 首页不足一页时去掉加载更多
                            if (isFirst && beans.size() < PAGE_SIZE) {
                                mAdapter.removeLoadMoreHolder();
                            }
                        }
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 刷新状态，无数据空，有数据时无更多
                        mAdapter.autoSetEmptyOrNotMore();
                        // The cursor is marked as failed only after the list state has been
                        // settled as empty or no-more.
                        mLastQueryId = -2;
                        onComplete();
                    }

                    void onComplete() {
                        mLoading = false;
                    }
                });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollCheckLoadMore(manager) {
            @Override
            public void attemptLoadMore(int lastVisiblePosition) {
                // Loads only when idle, when the last visible row is the adapter's last row, and
                // when the adapter still allows more.
                if (!mLoading &&
                        (lastVisiblePosition + 1) >= mAdapter.getItemCount() &&
                        mAdapter.canLoadMore()) {
                    loadData();
                }
            }
        });
        mAdapter = new PublishDraftAdapter(getContext(), null);
        mAdapter.setOnItemClick(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        PublishShowBean item = mAdapter.getItem(position);
        // A position with no item opens nothing and leaves mCurPosition unchanged.
        if (item != null) {
            mCurPosition = position;
            PublishShowActivity.toNative4Draft(getContext(), item, REQ_RESUME_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_RESUME_EDIT && resultCode == Activity.RESULT_OK) {
            boolean isPublishOk = PublishShowActivity.isPublishOk(data);
            // Without a recorded position there is no row to update, so the result is ignored.
            if (mCurPosition == -1) return;
            if (isPublishOk) {
                // 发布成功，直接删除数据
                mAdapter.removeData(mCurPosition);
                mAdapter.notifyItemRemoved(mCurPosition);
                // 刷新状态
                mAdapter.autoSetEmptyOrNotMore();
            } else {
                // 更新内容
                PublishShowBean content = PublishShowActivity.getEditContent(data);
                // A null edited content leaves the row unchanged.
                if (content != null) {
                    mAdapter.modifyData(mCurPosition, content);
                    mAdapter.notifyItemChanged(mCurPosition);
                }
            }
            // Cleared so that a later result cannot hit the same row again.
            mCurPosition = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending query from updating the adapter after the screen is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
