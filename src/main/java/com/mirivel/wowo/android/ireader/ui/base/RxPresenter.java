/*
 * Base presenter that holds its view between attachView and detachView, and collects the request
 * subscriptions added through addDisposable so that detachView can cancel them all at once.
 */
package com.mirivel.wowo.android.ireader.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：持有视图，并管理请求的订阅；detachView 时放开视图并取消仍在进行的订阅。
 */
public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {
    protected T mView;
    protected CompositeDisposable mDisposable;

    protected void unSubscribe() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    protected void addDisposable(Disposable subscription) {
        // Created on first use. Once detachView has disposed it, RxJava disposes any subscription
        // added later straight away, because the composite is not recreated.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(subscription);
    }

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
        unSubscribe();
    }
}
