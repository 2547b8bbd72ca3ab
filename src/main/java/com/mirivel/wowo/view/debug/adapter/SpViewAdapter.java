/*
 * Shows one row per SpValueBean with its key, value text and class name, and lets the user copy a
 * row or ask a listener to edit or remove it. The adapter changes no data itself: edit and remove
 * only hand the row's current position and bean to OnEvent, which is read at click time and may be
 * unset, in which case those taps do nothing.
 */
package com.mirivel.wowo.view.debug.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.radius.RadiusFrameLayout;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SpViewAdapter extends NormalAdapter<SpValueBean> {
    private OnEvent mOnEvent;

    /**
     * mList is a raw List, so its elements are used as SpValueBean without a compile-time check.
     */
    public SpViewAdapter(Context context, List mList) {
        super(context, mList);
    }



    public void setOnEvent(OnEvent event) {
        this.mOnEvent = event;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new SpViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class SpViewHolder extends BaseHolder<SpValueBean> {

        private TextView keyTv;
        private TextView valueTv;
        private TextView clzTv;
        private ClickImageView copyIv;
        private TextView editTv;
        private TextView delTv;
        private RadiusFrameLayout valueFl;

        public SpViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_debug_sp_view);
        }

        @Override
        public void initView(View convertView) {
            keyTv = (TextView) findViewById(R.id.key_tv);
            valueFl = (RadiusFrameLayout) findViewById(R.id.value_fl);
            valueTv = (TextView) findViewById(R.id.value_tv);
            clzTv = (TextView) findViewById(R.id.clz_tv);
            copyIv = (ClickImageView) findViewById(R.id.copy_iv);
            editTv = (TextView) findViewById(R.id.edit_tv);
            delTv = (TextView) findViewById(R.id.remove_tv);
        }

        @Override
        public void bindView(SpValueBean item) {
            keyTv.setText(item.key);
            // String.valueOf turns a null value into the text "null" instead of failing.
            valueTv.setText(String.valueOf(item.value));
            clzTv.setText(item.clz);
            copyIv.setOnClickListener(v -> {
                // Copies key and value joined by "=", e.g. key "a" with value 1 gives "a=1", and
                // shows the same text in a toast.
                ClipboardUtils.copyText(mContext, String.format("%s=%s", item.key, item.value));
                ToastUtil.refreshToast(String.format("复制%s=%s", item.key, item.value));
            });
            editTv.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    // The position is taken at click time, so rows shifted by earlier changes
                    // report their current index, and the bean is looked up again from it.
                    int position = getAdapterPosition();
                    mOnEvent.onEdit(position, getItem(position));
                }
            });
            delTv.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    int position = getAdapterPosition();
                    mOnEvent.onRemove(position, getItem(position));
                }
            });
        }
    }

    public interface OnEvent {
        void onRemove(int position, SpValueBean item);

        void onEdit(int position, SpValueBean bean);
    }
}
