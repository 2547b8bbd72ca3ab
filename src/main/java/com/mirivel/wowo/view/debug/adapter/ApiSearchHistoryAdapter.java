/*
 * Lists saved API search keywords with one extra trailing row for clearing the history, and
 * forwards taps to a single OnEvent listener. getCount adds that extra slot, getItemViewType picks
 * the row kind from whether getItem returns a bean, and getView builds the matching holder, binds
 * it with the row position and returns its view. Holders read mOnEvent only when clicked, so
 * setOnEvent can be called before or after rows are shown; with no listener set, taps do nothing.
 */
package com.mirivel.wowo.view.debug.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.ExpandAdapter;
import com.mirivel.wowo.view.debug.bean.ApiSearchHistoryBean;

import java.util.List;

public class ApiSearchHistoryAdapter extends ExpandAdapter<ApiSearchHistoryBean> {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_CLEAR = 2;
    private OnEvent mOnEvent;

    public ApiSearchHistoryAdapter(Context context, List<ApiSearchHistoryBean> mList) {
        super(context, mList);
    }

    @Override
    public int getCount() {
        // One more than the backing list so a clear-all row follows the keywords; three keywords
        // give a count of 4.
        return super.getCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ApiSearchHistoryBean bean = getItem(position);
        // A null bean selects the clear row, e.g. position 3 of 3 keywords when getItem yields
        // null there; any non-null bean is a keyword row.
        return bean != null ? TYPE_NORMAL : TYPE_CLEAR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NORMAL:
                holder = new Holder(parent);
                break;
            case TYPE_CLEAR:
                holder = new ClearHolder(parent);
                break;
        }
        if (holder != null) {
            holder.initView(holder.itemView);
            // The position travels through the Object argument, which Holder.bindView casts back
            // to Integer.
            holder.bindView(getItem(position), position);
            return holder.itemView;
        }
        return null;
    }

    class Holder extends BaseHolder<ApiSearchHistoryBean> {

        private TextView content_tv;
        private View remove_iv;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_debug_api_search);
        }

        @Override
        public void initView(View convertView) {
            content_tv = (TextView) findViewById(R.id.content_tv);
            remove_iv = findViewById(R.id.remove_iv);
        }

        @Override
        public void bindView(ApiSearchHistoryBean bean) {

        }

        @Override
        public void bindView(ApiSearchHistoryBean item, Object object) {
            // The position is fixed at bind time, so onRemove receives the index the row had when
            // it was drawn.
            Integer position = (Integer) object;
            content_tv.setText(item.keyword);
            remove_iv.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onRemove(position, item);
                }
            });
            itemView.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onHistoryItemClick(item);
                }
            });
        }
    }

    class ClearHolder extends BaseHolder<ApiSearchHistoryBean> {
        public ClearHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_debug_api_search_clear);
        }

        @Override
        public void initView(View convertView) {

        }

        @Override
        public void bindView(ApiSearchHistoryBean item, Object object) {
            bindView(item);
        }

        @Override
        public void bindView(ApiSearchHistoryBean item) {
            // The bean argument is not used; this row only reports onClearAll.
            itemView.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onClearAll();
                }
            });
        }
    }

    public interface OnEvent {
        void onRemove(int position, ApiSearchHistoryBean item);

        void onClearAll();

        void onHistoryItemClick(ApiSearchHistoryBean item);
    }

    public void setOnEvent(OnEvent event) {
        this.mOnEvent = event;
    }
}
