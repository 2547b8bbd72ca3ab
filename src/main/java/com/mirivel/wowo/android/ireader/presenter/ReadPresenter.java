/*
 * Runs the reading screen's network and storage work and reports each outcome to the attached
 * ReadContract.View. Chapter lists, read records, purchase info and shelf pushes go through
 * HttpReq callbacks. Chapter bodies are fetched one by one on an AsyncTask and saved through
 * BookRepository. A purchase runs two blocking requests inside an RxJava Single. Requests carry
 * one of three tags, so a new category or chapter load can cancel the previous one, and detachView
 * cancels the task and all three tags; several callbacks use mView directly and so assume the view
 * is still attached when they run.
 */
package com.mirivel.wowo.android.ireader.presenter;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.model.GenOrderData;
import com.mirivel.wowo.android.ireader.model.bean.BookChapterBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterInfoBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterPayBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.ireader.model.remote.RemoteRepository;
import com.mirivel.wowo.android.ireader.presenter.contract.ReadContract;
import com.mirivel.wowo.android.ireader.ui.base.RxPresenter;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.android.ireader.widget.page.TxtChapter;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ReadPresenter extends RxPresenter<ReadContract.View>
        implements ReadContract.Presenter {
    private static final String TAG = "ReadPresenter";

    /**
     * Tag for category requests; loadCategory and detachView cancel by it so only the latest list
     * request stays in flight.
     */
    private static final String loadCategorYTAG="loadCategoryReq";
    /**
     * Tag passed to every per-chapter request in loadChapter, letting a newer batch or detachView
     * cancel the pending ones.
     */
    private static final String loadChapterTAG="loadChapterReq";

    /**
     * Tag shared by the shelf, record and purchase-info requests; only detachView cancels it.
     */
    private static final String reqTag = "ReadPresenter";
    /**
     * The running chapter download, kept so a newer loadChapter call or detachView can cancel it.
     */
    private AsyncTask mAsyncTask;

    /**
     * Reused read-history request: recordHistory builds it once and overwrites its three
     * parameters on each later call.
     */
    private RequestBean mRecordHistoryReq;

    @Override
    public void loadCategory(final String bookId) {
        // Drops any earlier category request so a slow reply for another book cannot reach the
        // view after this one.
        HttpReq.cancelByTag(loadCategorYTAG);
        RemoteRepository.getBookChapters(loadCategorYTAG,bookId,new HttpReq.ReqResponse(){
            @Override
            public void onCache(int reqCode, String cacheString) {

            }

            @Override
            public void onSuccess(int reqCode, String respobseString) {
                List<BookChapterBean> chapters = JSON.parseArray(respobseString, BookChapterBean.class);
                // Each parsed chapter is stamped with the requested bookId before the list goes to
                // showCategory.
                for (BookChapterBean chapter : chapters) {
                    chapter.setBookId(bookId);
                }
                mView.showCategory(chapters);
            }

            @Override
            public void onFailure(int reqCode, String errorCode, String errorMsg, String respString) {
                mView.errorChapter();
            }
        });

    }

    @Override
    public void loadChapter(final String bookId, List<TxtChapter> bookChapters) {
        // The chapter count is taken on the calling thread, before the task starts, and bounds the
        // loop below.
        final int size=bookChapters.size();
        HttpReq.cancelByTag(loadChapterTAG);
        // Asks the previous batch to stop, both its pending requests by tag and its task by
        // interrupt.
        if(mAsyncTask!=null){
            mAsyncTask.cancel(true);
        }
        mAsyncTask= new AsyncTask<Void,Void, List<ChapterInfoBean>> (){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected List<ChapterInfoBean> doInBackground(Void... voids) {
                // A task cancelled before it begins returns at once with no result.
                if(isCancelled()) return null;
                List<ChapterInfoBean> chapters =new ArrayList<>(bookChapters.size());
                for(int x=0;x<size;x++){
                    TxtChapter bookChapter=bookChapters.get(x);
                    // Chapters are fetched synchronously on the worker thread, in list order, one
                    // request at a time.
                    ChapterInfoBean info=RemoteRepository.getChapterInfo(loadChapterTAG,bookId,bookChapter.getChaperId());
                    // A fetched body is saved locally before the next fetch; the first null reply
                    // discards the whole list and ends the loop. For example, with 5 chapters and
                    // the 3rd failing, chapters 1 and 2 stay saved but onPostExecute gets null and
                    // shows errorChapter.
                    if(info!=null){
                        BookRepository.getInstance().saveChapterInfo(bookId,bookChapter.getTitle(),info.getBody());
                        chapters.add(info);
                    }else{
                        chapters=null;
                        break;
                    }
                }
                return chapters;
            }

            @Override
            protected void onPostExecute(List<ChapterInfoBean> beans) {
                // A cancelled task reports nothing to the view.
                if(isCancelled()) return;
                if(beans==null){
                    mView.errorChapter();
                }else{
                    mView.finishChapter();
                }
            }
        }.execute();

    }

    @Override
    public void pushMyShelReq(boolean secellAndRemove, String bookid) {
        // secellAndRemove is not sent with the request; it is only handed back to the view on
        // success.
        HttpReq.doHttp(RequestManage.newPushMyShelReq(MeiApplication.getContext(),bookid).setTag(reqTag),new IHttpResponse(){
            @Override
            public void onStart(int reqCode) {
                // The dialog opened here is closed in onCompleted, whatever the outcome.
                mView.showDialog();
            }

            @Override
            public void onCache(int reqCode, String cacheString) {

            }

            @Override
            public void onSuccess(int reqCode, String respobseString) {
                mView.onPushMyShelSuccess(secellAndRemove);
            }

            @Override
            public void onFailure(int reqCode, String errorCode, String errorMsg, String respString) {
                mView.showError(errorMsg);
            }

            @Override
            public void onCompleted(int reqCode) {
                mView.dismissDialog();
            }
        });

    }

    @Override
    public void recordHistory(int chapterNumber,TxtChapter chapter) {
        // The request is created once with empty values; each call then fills in the book, chapter
        // and chapter number.
        if(mRecordHistoryReq==null) mRecordHistoryReq = RequestManage.newAddReadHistoryReq(MeiApplication.getContext(),null,null,0);

        mRecordHistoryReq.addParams("bookId",chapter.getBookId())
        .addParams("chapterId",chapter.getChaperId())
        .addParams("chapterNumber",chapterNumber);
        // All three callbacks are empty, so a failed history record is silent and the reader is
        // not interrupted.
        HttpReq.doHttp(mRecordHistoryReq, new HttpReq.ReqResponse() {
            @Override
            public void onCache(int reqCode, String cacheString) {

            }

            @Override
            public void onSuccess(int reqCode, String respobseString) {

            }

            @Override
            public void onFailure(int reqCode, String errorCode, String errorMsg, String respString) {

            }
        });
    }

    @Override
    public void loadRecord(String bookid) {
        HttpReq.doHttp(RequestManage.newGetReadRecordReq(MeiApplication.getContext(), bookid).setTag(reqTag), new IHttpResponse() {
            @Override
            public void onStart(int reqCode) {
                if (mView != null)
                    mView.showDialog();
            }

            @Override
            public void onCache(int reqCode, String cacheString) {

            }

            @Override
            public void onSuccess(int reqCode, String respobseString) {
                // The body is parsed into a CollBookBean; on failure the view gets null through
                // the same callback instead.
                mView.onRecordLoadCallBack(JSON.parseObject(respobseString, CollBookBean.class));
            }

            @Override
            public void onFailure(int reqCode, String errorCode, String errorMsg, String respString) {
                if (mView != null)
                    mView.onRecordLoadCallBack(null);
            }

            @Override
            public void onCompleted(int reqCode) {
                if (mView != null)
                    mView.dismissDialog();
            }
        });
    }

    @Override
    public void loadGoodInfo(String bookId, String chapterId) {
        HttpReq.doHttp(RequestManage.newGetGoodInfoReq(MeiApplication.getContext(), bookId, chapterId).setTag(reqTag), new IHttpResponse() {
            @Override
            public void onStart(int reqCode) {
                if (mView != null)
                    mView.showDialog();
            }

            @Override
            public void onCache(int reqCode, String cacheString) {

            }

            @Override
            public void onSuccess(int reqCode, String respobseString) {
                ChapterPayBean chapterPayBean = JSON.parseObject(respobseString, ChapterPayBean.class);
                // A missing body or a null pay list counts as not purchasable and shows an error
                // instead of the info callback.
                if(chapterPayBean==null||chapterPayBean.getPayList()==null){
                    mView.showError("无法购买");
                }else {
                    mView.onLoadGoodInfoCallBack(chapterPayBean);
                }
            }

            @Override
            public void onFailure(int reqCode, String errorCode, String errorMsg, String respString) {
                if (mView != null)
                    mView.showError(errorMsg);
            }

            @Override
            public void onCompleted(int reqCode) {
                if (mView != null)
                    mView.dismissDialog();
            }
        });
    }

    @Override
    public void doBugGood(String goodId) {
        // Two requests run back to back: the first creates an order for goodId, the second pays
        // the order ids it returns. The do-while(false) serves as a block that any failed check
        // leaves by break, with isSuccesss still false.
        Single.create((SingleEmitter<RespData> e) -> {
            // The dialog shown here is dismissed in both observer branches.
            mView.showDialog();

            RequestBean genOrderRequestBean = RequestManage.newGenBuyOrderReq(MeiApplication.getContext(), goodId);
            GenOrderData resData = HttpReq.doHttpReqForObject(genOrderRequestBean, GenOrderData.class);
            // respData starts as the order response, so a failure at the order step reports that
            // response's message.
            RespData respData = resData;
            boolean isSuccesss = false;
            do {
                if (resData == null || !resData.isSuccess() || resData.getData() == null || resData.getData().getOrderIds() == null)
                    break;
                RequestBean payOrderRequestBean = RequestManage.newPayOrderReq(MeiApplication.getContext(), resData.getData().getOrderIds());
                respData = HttpReq.doHttpReqForObject(payOrderRequestBean, RespData.class);
                if (respData == null || !respData.isSuccess())
                    break;
                e.onSuccess(respData);
                isSuccesss = true;
            } while (false);

            // The error carries the message of the last response received, or the generic client
            // error when that response is null, e.g. when the pay request returns nothing.
            if (!isSuccesss)
                e.onError(new Throwable(respData == null ? ResponeErrorCode.getClientError() : respData.getMsg()));
        }).compose(RxUtils::toSimpleSingle)
                .subscribe(new SingleObserver<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to addDisposable from RxPresenter.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(RespData data) {
                        mView.onBuyGoodSuccess(data);
                        mView.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError(e == null ? ResponeErrorCode.getClientError() : e.getMessage());
                        mView.dismissDialog();
                    }
                });
    }

    @Override
    public void detachView() {
        // Stops the chapter task and cancels all three request tags before handing off to the base
        // detachView.
        if (mAsyncTask!=null){
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }

        HttpReq.cancelByTag(loadCategorYTAG);
        HttpReq.cancelByTag(loadChapterTAG);
        HttpReq.cancelByTag(reqTag);
        super.detachView();
    }
}
