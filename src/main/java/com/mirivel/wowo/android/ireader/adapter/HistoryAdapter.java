/*
 * Lists reading history in a load-more RecyclerView. Each row shows a book's cover, its title, the
 * share of chapters read followed by the current chapter title, and the last read time formatted
 * for display. The base holder's binding calls HistoryHolder.bindView with the book. All progress
 * data comes from the book's read record, so every book in the list needs one.
 */
package com.mirivel.wowo.android.ireader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.model.bean.BookRecordBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class HistoryAdapter extends LoadMoreAdapter< CollBookBean> {

    public HistoryAdapter(Context context, List<CollBookBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected HistoryHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        super.bindBaseHolder(recyclerHolder, position);
    }

    class HistoryHolder extends BaseHolder<CollBookBean> {

        private TextView titleTv;
        private TextView infoTv;
        private TextView timeTv;
        private ImageView coverIv;

        private HistoryHolder(ViewGroup itemView) {
            super(mContext, itemView, R.layout.book_adapter_history);
        }

        @Override
        public void initView(View view) {
            titleTv = findViewById(R.id.title_tv);
            infoTv = findViewById(R.id.info_tv);
            timeTv = findViewById(R.id.time_tv);
            coverIv = findViewById(R.id.cover_iv);
        }

        @Override
        public void bindView(CollBookBean collBookBean) {
            // The record is used below without a null check, so a book with no read record cannot
            // be bound.
            BookRecordBean r = collBookBean.getReadRecord();
            ImageLoaderUtil.displayImage(mGlideManger, collBookBean.getCover(), coverIv);
            titleTv.setText(collBookBean.getTitle());
            String progressInfo;
            int chapterSize = collBookBean.getChaptersCount();
            // Progress is last chapter number divided by chapter count, times 100, with one
            // decimal place. Example: chapter 3 of 8 gives 37.5, shown as "已读37.5% ". A zero
            // chapter count skips the float division, which would otherwise print Infinity or NaN,
            // and shows 0%.
            if(chapterSize != 0){
                progressInfo = "已读" + String.format("%.1f", 100f * (r.getLastChapterNumber() * 1f / (chapterSize * 1f))) + "% ";
            }else{
                progressInfo = "已读0% ";
            }
            // The trailing space in the progress text separates it from the chapter title.
            infoTv.setText(progressInfo + r.getChapterTitle());
            timeTv.setText(TimeUtil.formatDateForShow(mContext,r.getLastReadTime()));
        }
    }
}
