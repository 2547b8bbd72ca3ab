/*
 * Pairs the reading screen's callbacks with the presenter calls that drive them. Each Presenter
 * load ends in a View callback, such as showCategory, finishChapter or errorChapter,
 * onRecordLoadCallBack, onLoadGoodInfoCallBack or onBuyGoodSuccess, while showDialog and
 * dismissDialog bracket the longer requests.
 */
package com.mirivel.wowo.android.ireader.presenter.contract;

import com.mirivel.wowo.android.ireader.model.bean.BookChapterBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterPayBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.ui.base.BaseContract;
import com.mirivel.wowo.android.ireader.widget.page.TxtChapter;
import com.mirivel.wowo.net.RespData;

import java.util.List;

public interface ReadContract extends BaseContract {

    interface View extends BaseContract.BaseView{
        void showCategory(List<BookChapterBean> beans);
        void onPushMyShelSuccess(boolean secellAndRemove);
        void dismissDialog();
        void showDialog();

        void onLoadGoodInfoCallBack(ChapterPayBean data);

        void onBuyGoodSuccess(RespData data);

        /**
         * finishChapter and errorChapter are the two outcomes of loadChapter; errorChapter also
         * reports a failed loadCategory.
         */
        void finishChapter();

        void errorChapter();

        void onRecordLoadCallBack(CollBookBean record);
    }

    interface Presenter extends BaseContract.BasePresenter<View>{
        void loadCategory(String bookId);
        void loadChapter(String bookId, List<TxtChapter> bookChapters);
        void pushMyShelReq(boolean secellAndRemove, String bookid);

        void recordHistory(int chapterNumber,TxtChapter chapter);

        void loadRecord(String bookId);

        void loadGoodInfo(String bookId, String chapterId);

        /**
         * ReadPresenter passes this value to the order request as the goods id.
         */
        void doBugGood(String chapterId);
    }
}
