/*
 * Shows a String array as a vertical list in a dialog created with R.style.transDialogStyle. Taps
 * are reported through OnDialogItemClick with the dialog, the position and the item text.
 * LineAdapter binds each string into a simple_text row, and the RecyclerView is the root view of
 * the inflated layout.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.BaseAdapter;

public class SettingDialog extends BaseDialog {
    private RecyclerView mRecyclerView;
    private OnDialogItemClick mOnDialogItemClick;

    public SettingDialog(Context context, String[] items) {
        super(context, R.style.transDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.recyclerview_noscrobar,null);
        setContentView(contentView);
        initView(contentView,context, items);
    }
    private void initView(View contentView,Context context,String[] items) {
        // This cast only works while the root of recyclerview_noscrobar is a RecyclerView.
        mRecyclerView = (RecyclerView) contentView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        LineAdapter adapter = new LineAdapter(context,items);
        mRecyclerView.setAdapter(adapter);
    }
    public void setOnDialogItemClick(SettingDialog.OnDialogItemClick mOnDialogItemClick) {
        this.mOnDialogItemClick = mOnDialogItemClick;
    }
    class LineAdapter extends BaseAdapter<String> {
        public LineAdapter(Context context, String[] data) {
            super(context, data);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout attributes on the row's root element are not
            // honoured.
            View view = LayoutInflater.from(mContext).inflate(R.layout.simple_text,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is fixed at bind time. The position comes from getAdapterPosition at click
            // time and can be -1 (NO_POSITION) during a removal.
            final String item = getItem(position);
            ((ViewHolder) holder).text.setText(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setOnDialogItemClick supplies a listener, which can
                    // be done at any time after construction.
                    if (mOnDialogItemClick != null) {
                        mOnDialogItemClick.onDialogItemClick(
                                SettingDialog.this,
                                holder.getAdapterPosition(), item);
                    }
                }
            });
        }
        /**
         * Holds the row's TextView, found by R.id.text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            public ViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }

    public interface OnDialogItemClick {
        void onDialogItemClick(SettingDialog dialog, int position, String item);
    }
}
