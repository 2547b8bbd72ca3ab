/*
 * Lists schools in a load-more RecyclerView and shows items flagged isFirst with a separate
 * layout. getItemViewType leaves type 1 unchanged and turns other flagged positions into
 * TYPE_FIRST_SCHOOL. createNormalViewHolder then picks FirstHolder or NormalHolder from that type.
 * Binding goes through bindBaseHolder, which skips positions without an item.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.CheckSchoolBean;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class BindMySchoolAdapter extends LoadMoreAdapter<CheckSchoolBean> {
    public static final int TYPE_FIRST_SCHOOL = 3;

    public BindMySchoolAdapter(Context context, List<CheckSchoolBean> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // 1 为底部加载项
        if (type != 1 && getItem(position).isFirst) {
            type = TYPE_FIRST_SCHOOL;
        }
        return type;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Only types 3 and 0 get a holder; any other type reaching this method yields null.
        switch (viewType) {
            case TYPE_FIRST_SCHOOL:
                return new FirstHolder(parent);
            case 0:
                return new NormalHolder(parent);
            default:
                return null;
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }


    /**
     * Row for the flagged school: its name plus two controls, one to pick it and one to ask for
     * relocation.
     */
    private class FirstHolder extends BaseHolder<CheckSchoolBean> {
        private TextView schoolName;
        private View reloc_ll;
        private View locname_ll;

        public FirstHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_bind_school_first, parent, false));
        }

        @Override
        public void initView(View rootView) {
            schoolName = rootView.findViewById(R.id.content_tv);
            reloc_ll = rootView.findViewById(R.id.reloc_ll);
            locname_ll = rootView.findViewById(R.id.locname_ll);
        }

        @Override
        public void bindView(CheckSchoolBean data) {
            if (data == null)
                return;
            schoolName.setText(data.getSchoolName());
            // Tapping the school name reports this holder's current adapter position to the
            // item-click listener, with -1 as the id.
            locname_ll.setOnClickListener(v -> mOnItemClick.onItemClick(itemView, getAdapterPosition(), -1L));
            // The relocate control calls reLocClick only when setOnEvent has supplied a listener.
            reloc_ll.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.reLocClick();
                }
            });
        }
    }

    private class NormalHolder extends BaseHolder<CheckSchoolBean> {
        private TextView textV;

        public NormalHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.simple_text3_r, parent, false));
        }

        @Override
        public void initView(View rootView) {
            textV = rootView.findViewById(R.id.text);
        }

        @Override
        public void bindView(CheckSchoolBean data) {
            // A null item leaves the row's text as it was, which on a reused row is the previous
            // school's name.
            if (data != null) {
                textV.setText(data.getSchoolName());
            }
        }
    }

    private OnEvent mOnEvent;


    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface OnEvent {
        void reLocClick();
    }
}
