/*
 * Loads audio book data for a view that implements IView. It wraps HttpReq calls in RxJava
 * Singles, applies RxUtils.toSimpleSingle, and stores each subscription in a CompositeDisposable
 * created on first use. detachView clears mView and disposes the stored subscriptions, which stops
 * results from reaching observers that are gone. loadChapterAudio fetches one chapter's audio.
 * loadAudioBook can first refresh the collected flag, then fetches the chapter list and attaches
 * audio data to chapters by id. Results and errors go back through IView, and every outcome
 * dismisses the dialog.
 */
package com.mirivel.wowo.android.ireader.audioplay;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.model.bean.BookChapterBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterInfoBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class BookAudioLoaderPresenter {
    private String TAG = BookAudioLoaderPresenter.class.getSimpleName();
    private IView mView;

    public BookAudioLoaderPresenter(IView view) {
        this.mView = view;
        // TAG starts as the presenter's class name but is replaced by the view's class name. It is
        // set as the tag on the chapter list request.
        this.TAG = view.getClass().getSimpleName();
    }

    private Object obj;
    /**
     * Unchecked cast: the caller's target type decides T. A wrong type therefore fails with
     * ClassCastException where the caller assigns the result, not inside this method.
     */
    public <T> T  getCastObj(){
        return (T) obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    protected CompositeDisposable mDisposable;//管理RxJava
    protected void unSubscribe() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    protected void addDisposable(Disposable d){
        // The container is created on first use. unSubscribe disposes it but does not set it to
        // null, so anything added after that goes into a disposed CompositeDisposable, which
        // disposes it at once.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(d);
    }

    public void detachView() {
        mView = null;
        unSubscribe();
    }

    public void loadChapterAudio(final String bookId , final String chapterId){
        // The dialog is shown before subscribing. Both onSuccess and onError dismiss it.
        mView.showDialog();
        Single.create(new SingleOnSubscribe<ChapterInfoBean.Audio>() {
            @Override
            public void subscribe(SingleEmitter<ChapterInfoBean.Audio> e) throws Exception {
                RequestBean req = RequestManage.newGetBookChapterInfoReq(MeiApplication.getContext(),
                        bookId, chapterId);
                ChapterInfoBean bookChapter = HttpReq.doHttpReqForObject2(req, ChapterInfoBean.class);
                // A null response and a response with no audio both become an error with the
                // client error text, so onError handles both cases.
                if(bookChapter != null && bookChapter.getAudio() != null){
                    e.onSuccess(bookChapter.getAudio());
                } else {
                    e.onError(new NullPointerException(ResponeErrorCode.getClientError()));
                }
            }
        }).compose(RxUtils::toSimpleSingle).subscribe(new SingleObserver<ChapterInfoBean.Audio>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(ChapterInfoBean.Audio bookChapterBean) {
                mView.onLoadAudioSuccess(bookChapterBean);
                mView.dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                // When no throwable is given, the message falls back to the generic client error
                // text.
                mView.showError(e!=null?e.getMessage():ResponeErrorCode.getClientError());
                mView.dismissDialog();
            }
        });
    }

    public void loadAudioBook(CollBookBean book, final boolean loadMainData, boolean showDialog, final int action) {
        if(showDialog) {
            mView.showDialog();
        }
        Single.create(new SingleOnSubscribe<CollBookBean>() {
            @Override
            public void subscribe(SingleEmitter<CollBookBean> e) throws Exception {
                String id = book.getId();
                // When loadMainData is true, a book info request runs first. It only changes a
                // local collected flag that is false, so a true value is never cleared by the
                // server.
                if(loadMainData) {
                    RequestBean req = RequestManage.newGetBookInfoReq(MeiApplication.getContext(), id);
                    CollBookBean b = HttpReq.doHttpReqForObject2(req, CollBookBean.class);
                    if (b != null && !book.isCollected()) {
                        book.setCollected(b.isCollected());
                    }
                }

                // The chapter list request is required: if it throws, the outer catch sends the
                // error to onError.
                RequestBean req = RequestManage.newBookChapterListReq(MeiApplication.getContext(), book.getId())
                    .setTag(TAG);
                try {
                    List<BookChapterBean> list = HttpReq.doHttpReqForArray(req, BookChapterBean.class);
                    // Audio is merged only when chapters exist. For each audio entry, the first
                    // chapter with the same non-empty id gets its audio and the inner loop stops.
                    // Entries that match no chapter are dropped, and if chapter ids repeat, only
                    // the first of them gets audio.
                    if(!Utils.isEmpty(list)){
                        for (BookChapterBean bookChapterBean: list) {
                            bookChapterBean.setBookId(id);
                        }
                        RequestBean audioListReq = RequestManage.newGetBookAudioListReq(MeiApplication.getContext(), id);
                        // A failure of the audio list request is swallowed, so the book still
                        // loads with chapters that have no audio.
                        try {
                            List<ChapterInfoBean> listChapter = HttpReq.doHttpReqForArray(audioListReq, ChapterInfoBean.class);
                            if(!Utils.isEmpty(listChapter)){
                                for (ChapterInfoBean chapterInfoBean: listChapter) {
                                    for (BookChapterBean bookChapterBean : list) {
                                        if(!TextUtil.isEmpty(chapterInfoBean.getId()) &&
                                                chapterInfoBean.getId().equals(bookChapterBean.getId())){
                                            bookChapterBean.setAudio(chapterInfoBean.getAudio());
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception exception) {

                        }

                    }
                    // A null or empty chapter list is still set on the book and reported as
                    // success.
                    book.setBookChapters(list);
                    e.onSuccess(book);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        }).compose(RxUtils::toSimpleSingle).subscribe(new SingleObserver<CollBookBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(CollBookBean bookChapterBean) {
                // action is passed through unchanged, so the view can tell which caller started
                // the load.
                mView.onAudioBookLoadCompleted(bookChapterBean, action);
                mView.dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.showError(e!=null?e.getMessage():ResponeErrorCode.getClientError());
                mView.dismissDialog();
            }
        });
    }
    public interface IView {
        void showError(String msg);

        void showDialog();

        void dismissDialog();

        void onLoadAudioSuccess(ChapterInfoBean.Audio audio);

        void onAudioBookLoadCompleted(CollBookBean book, int action);
    }
}
