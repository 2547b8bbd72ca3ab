/*
 * A bottom-sheet dialog whose root view is a RecyclerView listing one text per row and reporting
 * taps to an optional listener. It can only be created through newInstance, and the varargs form
 * always adds the cancel row. The cancel row is not part of the data list; the adapter adds it
 * through its count and view type. After creation, addItem inserts at the top and modifyItem
 * replaces a row, each followed by the matching adapter notification.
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

import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet listing text rows optionally followed by a cancel row. A tap reports the row's position and
 * text.
 */
public class BottomSelectDialog extends com.mirivel.wowo.view.base.BaseDialog {
    /**
     * Starts as a literal default and is replaced in the constructor by the R.string.word_cancel
     * string.
     */
    public String STRING_CANCEL = "取消";

    private RecyclerView mRecyclerView;
    private LineAdapter mLineAdapter;
    private OnDialogItemClick mOnDialogItemClick;

    private BottomSelectDialog(Context context, List<String> texts, boolean hasCancel) {
        super(context, R.layout.dialog_setting, R.style.popwin_bottom_anim_style);
        STRING_CANCEL = context.getString(R.string.word_cancel);
        // mRootView is inherited, and initView casts it straight to RecyclerView, so the root view
        // has to be one or the cast throws.
        initView(mRootView, context, texts,hasCancel);
    }

    private void initView(View view, Context context, List<String> texts, boolean hasCancel) {
        mRecyclerView = (RecyclerView) view;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLineAdapter = new LineAdapter(context, texts,hasCancel);
        mRecyclerView.setAdapter(mLineAdapter);
    }

    public BottomSelectDialog addItem(String text) {
        mLineAdapter.addDataToFirst(text);
        // Notifying an insert at position 0 shifts the existing rows down without rebinding them.
        mLineAdapter.notifyItemInserted(0);

        return this;
    }

    public BottomSelectDialog modifyItem(int index, String text) {
        mLineAdapter.modifyData(index,text);
        // index is a data index; it matches the row position because the cancel row, when present,
        // is always last.
        mLineAdapter.notifyItemChanged(index);

        return this;
    }

    public BottomSelectDialog setOnDialogItemClick(OnDialogItemClick onDialogItemClick) {
        mOnDialogItemClick = onDialogItemClick;
        return this;
    }

    public interface OnDialogItemClick {
        void onDialogItemClick(BottomSelectDialog selectDialog, int position, String data);
    }

    class LineAdapter extends BaseAdapter<String> {
        final int TYPE_NORMAL = 1, TYPE_CANCEL = 2;
        private final boolean mHasCancel;

        public LineAdapter(Context context, List<String> strings, boolean hasCancel) {
            super(context, strings);
            mHasCancel = hasCancel;
        }

        @Override
        public int getItemCount() {
            // When enabled, one extra row at the end for cancel, whose index equals the data size.
            return super.getItemCount() + (mHasCancel ? 1 : 0);//加入“取消”的布局
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 texts and cancel enabled, the count is 4 and position 3 is the cancel row;
            // without cancel, every position is a normal row.
            return mHasCancel && position == getItemCount() - 1 ? TYPE_CANCEL : TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_NORMAL:
                    return new LineAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_text6, parent, false));

                case TYPE_CANCEL:
                    return new LineAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_cancel_text_2, parent, false));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
            int viewType = getItemViewType(i);
            // The cancel row shows STRING_CANCEL and never reads the data list, since its position
            // equals the data size.
            final String d = viewType == TYPE_CANCEL ? STRING_CANCEL : getItem(i);
            // Only a normal row at position 0 gets the top-rounded shape. With no texts, the
            // cancel row sits at position 0 and gets the selector.
            if (i == 0 && viewType == TYPE_NORMAL) {
                holder.itemView.setBackgroundResource(R.drawable.while_top_corners_5dp_shape);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.white_gray_selector_bg2);
            }

            ((ViewHolder) holder).text.setText(d);

            holder.itemView.setOnClickListener(v -> {
                if (mOnDialogItemClick != null) {
                    // Reports the holder's position at click time rather than the bind-time index,
                    // so rows shifted by addItem report where they now are; the text was captured
                    // at bind.
                    mOnDialogItemClick.onDialogItemClick(BottomSelectDialog.this, holder.getAdapterPosition(), d);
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

    public static BottomSelectDialog newInstance(Context context,boolean hasCancel, List<String> texts) {
        return new BottomSelectDialog(context, texts,hasCancel);
    }

    public static BottomSelectDialog newInstance(Context context, String... texts) {
        // Varargs convenience that always shows the cancel row.
        return newInstance(context, true,Arrays.asList(texts));
    }

    @Override
    protected int getBackgroundColor() {
        // Returns a color resource id, not a color value.
        return R.color.translucent_allColor;
    }
}
