package com.mirivel.wowo.android.ireader.ui.base;
// SKELETON featb
public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> { protected T mView; public void attachView(T v){} public void detachView(){} }
