/*
 * Base network activity that gets its presenter from bindPresenter in onCreate, attaches itself as
 * the presenter's view, and detaches it in onDestroy.
 */
package com.mirivel.wowo.android.ireader.ui.base;

import android.os.Bundle;

import com.mirivel.wowo.view.base.BaseNetActivity;

public abstract class BaseNetMVPActivity<T extends BaseContract.BasePresenter> extends BaseNetActivity {
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, and bindPresenter must return a non-null presenter, or
        // attachView fails.
        attachView(bindPresenter());
    }

    private void attachView(T presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    protected abstract T bindPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
