/*
 * Presenter for the book player screen that runs its server calls and reports each result to the
 * view through a callback. Most methods wrap blocking HttpReq calls in Single.create, emit exactly
 * one success or error, pass the Single through RxUtils.toSimpleSingle and register the
 * subscription with addDisposable so RxPresenter can dispose it. loadGoodInfo instead uses the
 * callback-style HttpReq.doHttp, whose start and completion events drive the progress dialog.
 * Buying chains two requests, generating an order and then paying for the order ids it returns.
 */
package com.mirivel.wowo.android.ireader.presenter;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.audioplay.bean.VoiceTypeBean;
import com.mirivel.wowo.android.ireader.model.GenOrderData;
import com.mirivel.wowo.android.ireader.model.bean.ChapterPayBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.presenter.contract.BookPlayerContract;
import com.mirivel.wowo.android.ireader.ui.base.RxPresenter;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.RespStringData;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.util.List;

public class BookPlayerPresenter extends RxPresenter<BookPlayerContract.View> implements BookPlayerContract.Presenter {

    @Override
    public void loadRecommend(String bookId, int page) {
        // A null response becomes a SocketException, and a code other than "0" or a blank list
        // string becomes the server's msg. A list that parses to nothing becomes the message for
        // code "1009"; only a non-empty list reaches onSuccess.
        Single.create((SingleOnSubscribe<List<CollBookBean>>) emitter -> {
            RecommendCollBookRespBean res = HttpReq.doHttpReqForObject2(RequestManage.newLoadBookPlayerRecommendReq(MeiApplication.getContext(), bookId)
                    .addPageCountParams(page, 6),
                    RecommendCollBookRespBean.class);
            if (res != null) {
                if ("0".equals(res.getCode()) && !TextUtil.isEmpty(res.getList())) {
                    // The server returns the list as a JSON array in string form, so it is parsed
                    // into CollBookBean objects here rather than by the HTTP layer.
                    List list = JSON.parseArray(res.getList(), CollBookBean.class);
                    if (!Utils.isEmpty(list)) {
                        emitter.onSuccess(list);
                    } else {
                        emitter.onError(new Exception(ResponeErrorCode.getErrorMsg("1009")));
                    }
                } else {
                    emitter.onError(new Exception(res.getMsg()));
                }
            } else {
                emitter.onError(new SocketException(ResponeErrorCode.getErrorMsg("1200")));
            }
        }).compose(RxUtils::toSimpleSingle)
                .subscribe(new SingleObserver<List<CollBookBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets the presenter cancel this request when
                        // it is torn down.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(List<CollBookBean> list) {
                        mView.onLoadRecommendCompleted(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to the generic client error text when no throwable is given.
                        mView.showError(e != null ? e.getMessage() : ResponeErrorCode.getClientError());
                    }
                });
    }

    @Override
    public void loadGoodInfo(String itemId, String bookId) {
        HttpReq.doHttp(RequestManage.newGetGoodInfoReq(MeiApplication.getContext(), itemId, bookId)
                .setTag("BookPlayerActivity"), new IHttpResponse() {
            @Override
            public void onStart(int event) {
                // Start and completion events toggle the progress dialog only while a view is
                // attached.
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onCompleted(int event) {
                if (mView != null) {
                    mView.dismissDialog();
                }
            }

            @Override
            public void onFailure(int event, String errCode, String errMessage, String jsonData) {
                if (mView != null) {
                    mView.showError(errMessage);
                }
            }

            @Override
            public void onSuccess(int event, String jsonData) {
                ChapterPayBean payBean = JSON.parseObject(jsonData, ChapterPayBean.class);
                // A response without a payList counts as a failure and shows a cannot-buy message
                // instead of calling the view.
                if (payBean != null && payBean.getPayList() != null) {
                    mView.onLoadGoodInfoCallBack(payBean);
                } else {
                    mView.showError("无法购买");
                }
            }

            @Override
            public void onCache(int event, String jsonData) {

            }
        });
    }

    @Override
    public void doBugGood(String orderId) {
        // Emits at most once: success only when both order generation and payment succeed,
        // otherwise one error built from whichever response came last.
        Single.create((SingleOnSubscribe<RespData>) emitter -> {
            // The dialog is shown when the Single is subscribed, not when doBugGood is called.
            mView.showDialog();
                    boolean emitted = false;
                    GenOrderData genOrderData = HttpReq.doHttpReqForObject(RequestManage.newGenBuyOrderReq(MeiApplication.getContext(), orderId),
                            GenOrderData.class);
                    // payResp starts as the generation response, so if generation fails its msg
                    // becomes the error text.
                    RespData payResp = genOrderData;
                    if (genOrderData != null && genOrderData.isSuccess() &&
                            genOrderData.getData() != null && genOrderData.getData().getOrderIds()!=null) {
                        payResp = HttpReq.doHttpReqForObject(RequestManage.newPayOrderReq(MeiApplication.getContext(), genOrderData.getData().getOrderIds()),
                                RespData.class);
                        if (payResp!=null&&payResp.isSuccess()) {
                            emitter.onSuccess(payResp);
                            emitted = true;
                        }
                    }
                    // The flag keeps the error from firing after a success has already been
                    // emitted. Example: generation succeeds but the payment request returns null,
                    // so emitted stays false and the error uses the client error text.
                    if(!emitted){
                        emitter.onError(new Throwable(payResp != null ? payResp.getMsg() : ResponeErrorCode.getClientError()));
                    }
        }).compose(RxUtils::toSimpleSingle)
                .subscribe(new SingleObserver<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(RespData resp) {
                        // The dialog is dismissed after the view has handled the result on both
                        // the success and error paths.
                        mView.onBuyGoodSuccess(resp);
                        mView.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError(e != null ? e.getMessage() : ResponeErrorCode.getClientError());
                        mView.dismissDialog();
                    }
                });
    }

    @Override
    public void setVoiceType(String bookId, VoiceTypeBean voiceTypeBean) {
        // The dialog is shown before the Single is built, so it is visible for the whole request.
        mView.showDialog();
        Single.create((SingleOnSubscribe<VoiceTypeBean>) emitter -> {
            RespData resp = HttpReq
                    .doHttpReqForObject(RequestManage.newSetVoiceTypeReq(MeiApplication.getContext(),bookId, voiceTypeBean.getValue()), RespData.class);
            if (resp != null) {
                if (resp.isSuccess()) {
                    // The same VoiceTypeBean passed in is marked as set by the user and handed
                    // back, so the caller's object is changed in place.
                    voiceTypeBean.setUserSet(true);
                    emitter.onSuccess(voiceTypeBean);
                } else {
                    emitter.onError(new Exception(resp.getMsg()));
                }
            } else {
                // A null response is reported as a network failure, with a message asking the user
                // to check the network settings.
                emitter.onError(new UnknownError("无法连接到网络，请检查网络设置"));
            }
        })
                .compose(RxUtils::toSimpleSingle)
                .subscribe(new SingleObserver<VoiceTypeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(VoiceTypeBean voiceTypeBean) {
                        mView.onSetVoiceSuccess(voiceTypeBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissDialog();
                        // getNotNullValue receives the network message as the alternative to the
                        // exception's own message.
                        mView.showError(Utils.getNotNullValue(e.getMessage(), "无法连接到网络，请检查网络设置"));
                    }
                });
    }

    /**
     * Loads the voice types available for a book. showSettingDialog is not used by the request; it
     * is only passed through to onGetVoiceTypeSuccess.
     */
    public void getVoiceType(String bookId,boolean showSettingDialog) {
        mView.showDialog();
        Single.create((SingleOnSubscribe<List<VoiceTypeBean>>) emitter -> {
            RespStringData resp = HttpReq
                    .doHttpReqForObject2(RequestManage.newGetBookVoiceTypeReq(MeiApplication.getContext(),bookId), RespStringData.class);
            if (resp != null) {
                if (resp.isSuccess()) {
                    // As with recommendations, the types arrive as a JSON array string in the list
                    // field, and an empty result becomes the "1009" error.
                    List voiceTypeList = JSON.parseArray(resp.getList(), VoiceTypeBean.class);
                    if (!Utils.isEmpty(voiceTypeList)) {
                        emitter.onSuccess(voiceTypeList);
                    } else {
                        emitter.onError(new Exception(ResponeErrorCode.getErrorMsg("1009")));
                    }
                } else {
                    emitter.onError(new Exception(resp.getMsg()));
                }
            } else {
                emitter.onError(new UnknownError("无法连接到网络，请检查网络设置"));
            }
        })
                .compose(RxUtils::toSimpleSingle)
                .subscribe(new SingleObserver<List<VoiceTypeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(List<VoiceTypeBean> voiceTypeBeanList) {
                        mView.dismissDialog();
                        // Dismisses the dialog first, then delivers the list together with the
                        // caller's flag.
                        mView.onGetVoiceTypeSuccess(voiceTypeBeanList,showSettingDialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissDialog();
                        mView.showError(Utils.getNotNullValue(e.getMessage(), "无法连接到网络，请检查网络设置"));
                    }
                });
    }

    /**
     * Fetches the book's entry for the space station view without showing a dialog.
     */
    public void getSpaceInfo(String bookId){
        Single.create((SingleOnSubscribe<SpaceStationBean>) emitter -> {
            RespStringData resp = HttpReq
                    .doHttpReqForObject2(RequestManage.newGetBookInSpaceInfoReq(MeiApplication.getContext(),bookId), RespStringData.class);
            if (resp != null) {
                if (resp.isSuccess()) {
                    // Unlike the list calls, this payload is read from the data field and parsed
                    // as one object.
                    SpaceStationBean bean = JSON.parseObject(resp.getData(), SpaceStationBean.class);
                    if (bean != null) {
                        emitter.onSuccess(bean);
                    } else {
                        emitter.onError(new Exception(ResponeErrorCode.getErrorMsg("1009")));
                    }
                } else {
                    emitter.onError(new Exception(resp.getMsg()));
                }
            } else {
                emitter.onError(new UnknownError("无法连接到网络，请检查网络设置"));
            }
        })
                .compose(RxUtils::toSimpleSingle)
                .subscribe(new SingleObserver<SpaceStationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(SpaceStationBean bean) {
                        // bookId is passed back with the bean so the view can match the result to
                        // the book it asked about.
                        mView.onGetSpaceInfoSuccess(bookId,bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError(Utils.getNotNullValue(e.getMessage(), "无法连接到网络，请检查网络设置"));
                    }
                });
    }

    /**
     * Shape of the recommendation response: code "0" means success, msg carries the server's error
     * text and list holds the items as a JSON array string.
     */
    public static class RecommendCollBookRespBean {
        private String code;
        private String msg;
        private String list;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }
    }
}
