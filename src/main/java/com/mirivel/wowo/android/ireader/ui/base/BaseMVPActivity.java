package com.mirivel.wowo.android.ireader.ui.base;
// SKELETON featb
public abstract class BaseMVPActivity<T extends BaseContract.BasePresenter> extends com.mirivel.wowo.view.base.BaseNetActivity { protected T mPresenter; }
