/*
 * Claims a free item by id and then binds it, running both requests in sequence inside an RxJava
 * Single and reporting one combined outcome to the view. The bind request is sent only after the
 * claim succeeds. The view gets success when both steps succeed. It gets failure with netWorkError
 * true when the claim fails or the Single errors, and false when only the bind fails. complete()
 * is called on both observer paths.
 */
package com.mirivel.wowo.android.home.presenter;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.ui.base.RxPresenter;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

public class CapMgrPresenter extends RxPresenter<CapMgrContract.View> implements CapMgrContract.Presenter {

  @Override
  public void getFreeCapWithBind(String capId) {
    // The dialog is shown before the work starts; this method never calls dismissDialog itself.
    mView.showDialog();
    // The emitter always ends with onSuccess; an exception thrown by either request is routed by
    // Single.create to onError instead.
    Single.create((SingleOnSubscribe<GetCapResp>) emitter -> {
      GetCapResp resp = new GetCapResp();
      RespData data = HttpReq.doHttpReqForObject(RequestManage.newGetFreeCap(MeiApplication.getContext(), capId)
              .setTag("CapAvatarTabActivity"), RespData.class);
      if(data != null && data.isSuccess()) {
        resp.getDone = true;
        data =  HttpReq.doHttpReqForObject(RequestManage.newDoBindCapReq(MeiApplication.getContext(), capId, true)
                .setTag("CapAvatarTabActivity"), RespData.class);
        if(data != null && data.isSuccess()) {
          resp.bindDone = true;
        } else {
          // Only bindDone stays false when binding fails, so the view gets netWorkError
          // false.
          resp.bindDone = false;
          resp.msg = Utils.getNotNullValue(data == null ? null : data.getMsg(), ResponeErrorCode.getClientError());
        }
      } else {
        resp.getDone = false;
        // When there is no response, or it carries no message, the client error text is used as
        // the message.
        resp.msg = Utils.getNotNullValue(data == null ? null : data.getMsg(), ResponeErrorCode.getClientError());
      }
      emitter.onSuccess(resp);
    }).compose(RxUtils::toSimpleSingle).subscribe(new SingleObserver<GetCapResp>() {
      @Override
      public void onSubscribe(Disposable d) {
        addDisposable(d);
      }

      @Override
      public void onSuccess(GetCapResp resp) {
        if(resp != null) {
          if(resp.bindDone && resp.getDone) {
            mView.onGetWithBindFreeSuccess();
          } else if(!resp.getDone) {
            mView.onGetWithBindFreeFailed(true, resp.msg);
          } else {
            mView.onGetWithBindFreeFailed(false, resp.msg);
          }
        }
        mView.complete();
      }

      @Override
      public void onError(Throwable e) {
        mView.onGetWithBindFreeFailed(true, ResponeErrorCode.getClientError());
        mView.complete();
      }
    });
  }

  /**
   * Carries the two step flags and the failure message from the worker to the observer. The flags
   * start false, so a step counts as done only if it was reached and succeeded.
   */
  static class GetCapResp  {
    boolean getDone;
    boolean bindDone;
    private String msg;
  }
}
