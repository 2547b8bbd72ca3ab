/*
 * Lists strings in a vertical RecyclerView inside a dialog. Each tap is reported to an
 * OnDialogItemClick listener with the dialog, the position and the text. The layout's root view is
 * the RecyclerView itself, and the inner LineAdapter binds each string into a row with one
 * TextView.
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

import java.util.ArrayList;

public class SelectDialog extends BaseDialog {
    private RecyclerView mRecyclerView;
    private OnDialogItemClick mOnDialogItemClick;

    /**
     * The raw list is passed on as a list of strings, so every element must be a String or binding
     * fails with a ClassCastException.
     */
    public SelectDialog(Context context, ArrayList list) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.recyclerview_noscrobar,null);
        setContentView(contentView);
        initView(contentView,context, list);
    }
    private void initView(View contentView,Context context,ArrayList<String> list) {
        // This cast only works while the root element of the inflated layout is a RecyclerView.
        mRecyclerView = (RecyclerView) contentView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        LineAdapter adapter = new LineAdapter(context,list);
        mRecyclerView.setAdapter(adapter);
    }
    public void setOnDialogItemClick(OnDialogItemClick mOnDialogItemClick) {
        this.mOnDialogItemClick = mOnDialogItemClick;
    }
    class LineAdapter extends BaseAdapter<String> {
        public LineAdapter(Context context, ArrayList<String> data) {
            super(context, data);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so layout attributes on the row's root element
            // in XML are not applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.simple_text3,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is captured at bind time. The position is read on click through
            // getAdapterPosition, which can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            final String item = getItem(position);
            ((ViewHolder) holder).text.setText(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after construction.
                    // With no listener set, taps do nothing.
                    if (mOnDialogItemClick != null) {
                        mOnDialogItemClick.onDialogItemClick(
                                SelectDialog.this,
                                holder.getAdapterPosition(),
                                item);
                    }
                }
            });
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            public ViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }

    public interface OnDialogItemClick {
        void onDialogItemClick(SelectDialog dialog, int position, String item);
    }
}
