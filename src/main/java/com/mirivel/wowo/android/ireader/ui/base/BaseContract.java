/*
 * Declares the presenter and view contracts: a presenter is attached to a view of type T and later
 * detached, and a view reports an error message or completion.
 */
package com.mirivel.wowo.android.ireader.ui.base;

public interface BaseContract {

    interface BasePresenter<T> {
        void attachView(T view);

        void detachView();
    }

    interface BaseView {

        void showError(String msg);

        void complete();
    }
}
