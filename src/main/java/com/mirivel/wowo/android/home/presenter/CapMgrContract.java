/*
 * Pairs a presenter that claims and binds a free item by id with a view that shows progress and
 * reports success, or failure with a network-error flag and message.
 */
package com.mirivel.wowo.android.home.presenter;

import com.mirivel.wowo.android.ireader.ui.base.BaseContract;

public interface CapMgrContract extends BaseContract {

  interface Presenter extends BaseContract.BasePresenter<CapMgrContract.View> {
    void  getFreeCapWithBind(String capId);
  }

  interface View extends BaseContract.BaseView {
    void showDialog();
    void dismissDialog();
    void onGetWithBindFreeSuccess();
    void onGetWithBindFreeFailed(boolean netWorkError, String msg);
  }

}
