/*
 * Displays a ranked list of questions in a load-more RecyclerView and picks one of two row layouts
 * per item. getItemViewType keeps type 0 (cover layout, Holder) only for items whose content view
 * type is 23; every other data row becomes TYPE_NO_COVER (HolderForNoCover). Both holders share
 * one bindView, which fills the rank number and its colour, the title, the tag and the read count.
 * The no-cover subclass then hides the cover and wires row taps to mOnItemClick.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.ui.RoundImageView;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class HotRankAdapter extends LoadMoreAdapter<KnowBean> {
    public HotRankAdapter(Context context, List<KnowBean> data) {
        super(context, data);
        setGlideManger(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter decides first; only its type 0 (a normal data row) is refined here, and
        // any other type it returns is passed through unchanged.
        int type = super.getItemViewType(position);
        if (type == 0) {
            KnowBean bean = getItem(position);
            if (bean != null) {
                // Only content view type 23 keeps type 0 and the cover layout; any other value, or
                // a null bean, falls through to TYPE_NO_COVER.
                if (bean.getContentViewType(bean.getQuestionMediasList()) == 23) {
                    return 0;
                }
            }
            return TYPE_NO_COVER;
        }
        return type;
    }

    /**
     * createNormalViewHolder checks only for this value; any other normal view type gets the cover
     * layout.
     */
    public static final int TYPE_NO_COVER = 0x02;

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_COVER) {
            return new HolderForNoCover(parent);
        }
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Row holder for the cover layout; its fields are package-visible or private but filled in
     * initView, so HolderForNoCover reuses them through super.bindView.
     */
    class Holder extends BaseHolder<KnowBean> {
        private TextView indexTv;
        RoundImageView coverIv;
        private TextView titleTv;
        private RadiusTextView tagTv;
        private TextView readCountTv;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_hot_rank);
        }

        /**
         * Lets a subclass supply its own layout; inflating with attachToRoot false leaves
         * attaching the row to the RecyclerView.
         */
        public Holder(Context context, ViewGroup parent, int layout) {
            super(LayoutInflater.from(context).inflate(layout, parent, false));
        }

        @Override
        public void initView(View root) {
            indexTv = findViewById(R.id.index_tv);
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            tagTv = findViewById(R.id.tag_tv);
            readCountTv = findViewById(R.id.read_count_tv);
        }

        @Override
        public void bindView(KnowBean bean) {
            // The rank is derived from the adapter position, so position 0 shows "1" and position
            // 2 shows "3". Positions 0 to 2 get the highlight colour, and position 3 and later get
            // grey.
            int position = getAdapterPosition();
            indexTv.setText(String.valueOf(position + 1));
            int color = 0xFFF6E24B;
            if (position >= 3) {
                color = 0xFFCCCCCC;
            }
            indexTv.setTextColor(color);

            // Set visible first so an override can hide it again after calling super.bindView.
            coverIv.setVisibility(View.VISIBLE);
            List<ExtMedia> medias = bean.getQuestionMediasList();
            // Only the first question media is used as the cover image; with a null or empty list
            // no image load is started.
            if (!Utils.isEmpty(medias)) {
                ImageLoaderUtil.displayImage(mGlideManger, medias.get(0).getMediaUrl(), coverIv);
            }
            titleTv.setText(bean.getQuestionTitle());
            bean.bindTag(mContext, tagTv);
            readCountTv.setText(Utils.handleBigNumWithZero(bean.getQuestionHits()) + "阅读量");
        }
    }

    /**
     * Row holder for non-23 items; it inflates the no-cover layout but binds the same fields as
     * Holder.
     */
    class HolderForNoCover extends Holder {
        public HolderForNoCover(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_hot_rank_for_nocover);
        }

        @Override
        public void bindView(KnowBean bean) {
            super.bindView(bean);
            // Must come after super.bindView, which has just made the cover visible.
            coverIv.setVisibility(View.GONE);
            // The position is read when the tap happens, not when the row is bound, so it matches
            // the row's current place; the same value is passed as both position arguments.
            itemView.setOnClickListener(v -> {
                if (mOnItemClick != null) {
                    int position = getAdapterPosition();
                    mOnItemClick.onItemClick(itemView, position, position);
                }
            });
        }
    }
}
