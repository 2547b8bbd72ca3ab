/*
 * Feeds a RecyclerView with ProfessionalClassBean rows and picks one of three holders for each
 * position. In isThree mode a made-up header row at position 0 shows the list size, and every
 * other position is shifted down by one before it reaches the underlying data. Beans with tier
 * type "3" get an image card and the rest get a selectable text row. The adapter keeps one shared
 * mFocusPosition: MainHolder reads it to draw the selection and writes it on click, and setData
 * resets it.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.ui.RoundImageView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ProfessionalClassAdapter extends NormalAdapter<ProfessionalClassBean> {

    public final static int TYPE_COUNT = 3;

    public final static int TYPE_THREE = 2;

    private boolean isThree = false;

    /**
     * Adapter position of the selected MainHolder row; it starts at 0 and setData puts it back to
     * 0.
     */
    private int mFocusPosition;

    public ProfessionalClassAdapter(Context context, List<ProfessionalClassBean> datas,boolean isThree) {
        super(context, datas);
        this.isThree = isThree;
        // ThreeHolder loads cover images through mGlideManger, so this runs in the constructor
        // before any row is bound.
        setGlideManger(context);
    }

    public int getFocusPosition(){
        return mFocusPosition;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, so the header never shows on its own.
        int size = super.getItemCount();
        // one extra leading row for the count header
        return size + (size != 0 && isThree ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        // Removes the header offset: in isThree mode, position 3 asks the base for position 2.
        return super.getItemId(position - (isThree ? 1 : 0));
    }

    @Override
    public ProfessionalClassBean getItem(int position) {

        if(isThree ) {
            // The header row has no bean, so a fresh empty bean stands in for it; CountHolder
            // ignores its fields.
            if(position == 0) {
                return new ProfessionalClassBean();
            }
        }

        // The id of the shifted position is used as the list index, so in isThree mode position 1
        // reads the first bean.
        return super.getItem((int)getItemId(position));
    }

    @Override
    public int getItemViewType(int position) {

        if(isThree && position == 0){
            return TYPE_COUNT;
        }

        ProfessionalClassBean item = getItem(position);

        // Tier type "3" picks the image card; a null item or any other tier falls through to the
        // plain text row type 0.
        if(item != null && "3".equals(item.getTierType())){
            return TYPE_THREE;
        }

        return 0;

    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {

        // The keys match getItemViewType: 0, TYPE_THREE and TYPE_COUNT; any other type gives null.
        switch (viewType){

            case 0:
                return new ProfessionalClassAdapter.MainHolder(parent);

            case TYPE_THREE:
                return new ProfessionalClassAdapter.ThreeHolder(parent);

            case TYPE_COUNT:
                return new ProfessionalClassAdapter.CountHolder(parent);
        }

        return null;

    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    class ThreeHolder extends BaseHolder<ProfessionalClassBean> {

        private RoundImageView coverIv;
        private TextView nameTv, countTv;

        public ThreeHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_perfession_class_three);
        }

        @Override
        public void initView(View view) {
            coverIv = (RoundImageView) findViewById(R.id.cover_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            countTv = (TextView) findViewById(R.id.count_tv);
        }

        @Override
        public void bindView(ProfessionalClassBean t) {

            ImageLoaderUtil.displayImage(mGlideManger, t.getCoverUrl(), coverIv);

            nameTv.setText(t.getShowName());
            countTv.setText(Utils.handleBigNumWithZero(t.getSubscriberCount() ) + " 人关注");

            // The position is taken at bind time and passed as both arguments of the click
            // callback.
            final int position = getAdapterPosition();
            itemView.setOnClickListener((v) -> {
                getOnItemClick().onItemClick(itemView, position, position);
            });

        }
    }

    class CountHolder extends BaseHolder<ProfessionalClassBean> {

        private TextView countTv;

        public CountHolder(ViewGroup parent) {
            // Built from a bare TextView instead of a layout, so initView styles it in code.
            super(new TextView(mContext));
        }

        @Override
        public void initView(View view) {

            countTv = (TextView)view;

            countTv.setTextSize(13);
            countTv.setTextColor(DisplayUtil.getTextColor8f8e8e(mContext));

            // Padding is given in dp and converted to pixels: 20 left, 15 top, none right, 10
            // bottom.
            int leftDistance = DisplayUtil.dip2px(mContext, 20);
            int topDistance = DisplayUtil.dip2px(mContext, 15);
            int bottomDistance = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(leftDistance, topDistance, 0, bottomDistance);

        }

        @Override
        public void bindView(ProfessionalClassBean t) {
            // The bean argument is the empty header placeholder and is ignored; the text is
            // getDatasSize() with a 个 suffix.
            countTv.setText(getDatasSize() + "个");
        }

    }

    class MainHolder extends BaseHolder<ProfessionalClassBean> {

        private TextView contentTv;

        @Override
        public void initView(final View view) {
            contentTv = (TextView) findViewById(R.id.content_tv);
        }

        public MainHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_perfession_class);
        }

        @Override
        public void bindView(ProfessionalClassBean t) {

            // The selection is recomputed on every bind so that a recycled view drops an old
            // highlight.
            contentTv.setSelected(mFocusPosition == getAdapterPosition());

            contentTv.setText(t.getShowName());
            contentTv.setOnClickListener((view) -> {

                // Clicking the row that already has focus does nothing and fires no callback.
                if(mFocusPosition == getAdapterPosition()){
                    return;
                }

                int oldPosition = mFocusPosition;
                mFocusPosition = getAdapterPosition();

                // The old row is rebound to clear its highlight, while this row is marked selected
                // directly instead of being rebound.
                notifyItemChanged(oldPosition);
                contentTv.setSelected(true);

                // Unlike ThreeHolder, this click works without a listener set.
                if(getOnItemClick() != null){
                    getOnItemClick().onItemClick(contentTv, mFocusPosition, mFocusPosition);
                }

            });

        }

    }

    @Override
    public void setData(List<? extends ProfessionalClassBean> datas) {
        super.setData(datas);
        // Any new data set moves the focus back to adapter position 0.
        mFocusPosition = 0;
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Item click support is reported only in isThree mode.
        return isThree;
    }
}
