/*
 * Shows the audio chapters of a book and marks one row as the current chapter. setChapter stores
 * the selected index and asks for two partial rebinds, one for the old row and one for the new
 * row, each tagged with a string payload. onBindViewHolder turns those payloads into
 * setSelectedChapter calls, so only the highlight changes. A full bind goes through bindView,
 * which works out the title, lock, price and highlight again from the item and currentSelected.
 * Items are cast to ChapterInfoBean.Audio, so the list must hold only that type.
 */
package com.mirivel.wowo.android.ireader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.model.bean.ChapterInfoBean;
import com.mirivel.wowo.android.ireader.player.IAudio;
import com.mirivel.wowo.util.MathUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class BookAudioChapterListAdapter extends NormalAdapter<IAudio> {
    /**
     * Index of the row shown as playing. It starts at 0, so the first row is highlighted until
     * setChapter is called.
     */
    private int currentSelected = 0;
    public BookAudioChapterListAdapter(Context context, List<IAudio> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * The old row is notified before the index changes, so it gets "unSelect". If position equals
     * the current index, the same row gets both payloads and ends up selected, because the loop
     * applies them in order.
     */
    public void setChapter(int position){
        notifyItemChanged(currentSelected, "unSelect");
        currentSelected = position;
        notifyItemChanged(currentSelected, "selected");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payload the row is bound in full by the parent adapter. Otherwise only the
        // selection state is applied, and the title, lock and price are left as they are.
        if(Utils.isEmpty(payloads)){
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload: payloads) {
                if("unSelect".equals(payload)){
                    ((CategoryHolder)holder).setSelectedChapter(false);
                } else if("selected".equals(payload)){
                    ((CategoryHolder)holder).setSelectedChapter(true);
                }
            }
        }
    }

    public class CategoryHolder extends BaseHolder<IAudio> {
        private TextView mTvChapter;
        private View lockLl;
        private TextView priceTv;
        private View playingIv;

        public CategoryHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.item_bplayer_category);
        }

        public void setSelectedChapter(boolean selectedChapter) {
            mTvChapter.setSelected(selectedChapter);
            ViewUtils.setViewVisible(playingIv, selectedChapter?View.VISIBLE:View.GONE);
        }

        public void initView(View view){
            mTvChapter = findViewById(R.id.category_tv_chapter);
            lockLl = findViewById(R.id.lock_ll);
            priceTv = findViewById(R.id.price_tv);
            playingIv = findViewById(R.id.playing_iv);
        }

        @Override
        public void bindView(IAudio bean) {
            ChapterInfoBean.Audio chapter = (ChapterInfoBean.Audio) bean;
            mTvChapter.setText(chapter.getTitle());
            boolean canRead = chapter.canRead();
            ViewUtils.setViewVisible(lockLl, canRead?View.GONE:View.VISIBLE);
            // The price is the formatted value of getTin followed by a fixed unit suffix.
            priceTv.setText(MathUtils.formatBalance(chapter.getTin())+"罐头");
            // A full bind compares the holder's adapter position with currentSelected. This way a
            // recycled row picks up the right highlight and never keeps a stale one.
            boolean b = currentSelected == getAdapterPosition();
            ViewUtils.setViewVisible(playingIv, b?View.VISIBLE:View.GONE);
            setSelectedChapter(b);
        }
    }
}
