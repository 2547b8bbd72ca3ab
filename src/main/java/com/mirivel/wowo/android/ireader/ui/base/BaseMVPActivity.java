/*
 * Pairs an activity with a presenter: onCreate runs the setup hooks in a fixed order, and
 * onDestroy releases the presenter and the view bindings. The presenter exists from initData on,
 * so initToolbar, initWidget, initClick and processLogic can all use mPresenter.
 */
package com.mirivel.wowo.android.ireader.ui.base;

import android.os.Bundle;

import com.mirivel.wowo.view.base.LifeActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP 页面基类。onCreate 中依次：设置布局（getContentId）、绑定 @BindView 控件、initData（此时创建并关联
 * Presenter）、initToolbar、initWidget、initClick、processLogic。onDestroy 时解除 Presenter 与控件绑定。
 */
public abstract class BaseMVPActivity<T extends BaseContract.BasePresenter> extends LifeActivity {
    protected T mPresenter;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        mUnbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
        initToolbar();
        initWidget();
        initClick();
        processLogic();
    }

    protected abstract int getContentId();

    protected abstract T bindPresenter();

    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
    }

    protected void initToolbar() {
    }

    protected void initWidget() {
    }

    protected void initClick() {
    }

    protected void processLogic() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initData never ran or was overridden without calling super.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
