/*
 * Shows pay options as a single-choice RecyclerView list. Each row shows an item's content and
 * info text, and the row at the selected index is drawn in the highlighted style. The index lives
 * in the adapter and starts at the first row. A click on another row moves the index and restyles
 * the clicked row at once, then asks the old row to rebind with a "selectChange" payload, which
 * onBindViewHolder handles by refreshing colours only.
 */
package com.mirivel.wowo.android.ireader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.model.bean.IBookPaySelect;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ChapterPayAdapter<E extends IBookPaySelect> extends NormalAdapter<E> {

    /**
     * Shared by all holders; each holder compares its own adapter position with it to decide its
     * style.
     */
    private int mSelectIndex = 0;//默认选中第一个

    public ChapterPayAdapter(Context context, List<E> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        super.bindBaseHolder(recyclerHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A bind without payloads is a full bind. A payload bind only refreshes the selection
        // colours and leaves the text as it was.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object pay : payloads) {
                if ("selectChange".equals(pay)) {
                    ((Holder) holder).bindSelectState();
                }
            }
        }
    }

    /**
     * Before any click this returns the first item, because the index starts at 0.
     */
    public E getSelect() {
        return getItem(mSelectIndex);
    }

    class Holder extends BaseHolder<IBookPaySelect> {

        private RadiusLinearLayout radLl;
        private TextView contentTv;
        private TextView priceTv;

        public Holder(ViewGroup itemView) {
            super(mContext, itemView, R.layout.book_adapter_chapter_pay, true);
        }

        @Override
        public void initView(View view) {
            this.radLl = findViewById(R.id.root_radLl);
            this.contentTv = findViewById(R.id.content_tv);
            this.priceTv = findViewById(R.id.price_tv);
        }

        @Override
        public void bindView(IBookPaySelect o) {
            contentTv.setText(o.getContent());
            priceTv.setText(o.getInfo());
            bindSelectState();
        }

        private void bindSelectState() {
            // Exactly one row, the one at mSelectIndex, gets the first colour pair; every other
            // row gets the second.
            boolean isSelect = getAdapterPosition() == mSelectIndex;
            radLl.getDelegate().setBackgroundColor(isSelect ? 0xFFF7DE24 : 0xFFFFFFFF);
            priceTv.setTextColor(isSelect ? 0xff000000 : 0xffa7a7a7);
        }

        @Override
        public void onClick(View v, IBookPaySelect o) {
            // Tapping the row that is already selected changes nothing, so no rebind is sent.
            if (mSelectIndex == getAdapterPosition()) {
                return;
            }
            int lastSelect = mSelectIndex;
            mSelectIndex = getAdapterPosition();
            bindSelectState();
            // Only the old row needs a notify, since the clicked row was restyled just above.
            // Example: selection 0, click row 2: the index becomes 2, row 2 redraws now, and row 0
            // gets the payload and turns back to the unselected style.
            notifyItemChanged(lastSelect, "selectChange");
        }
    }
}
