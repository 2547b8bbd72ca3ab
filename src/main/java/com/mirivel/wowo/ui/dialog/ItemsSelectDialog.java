/*
 * A list dialog whose root view is a RecyclerView. Its rows are, in order, a 7dp spacer head, one
 * row per string, an optional cancel row, and a spacer foot. Because of the head, adapter position
 * p holds data index p - 1. LineAdapter.getItem, addItem and modifyItem all apply that offset.
 * Clicks on item and cancel rows are sent to OnDialogItemClick with the adapter position, not the
 * data index. Setters return this so calls can be chained.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.adapter.recyclerview.BaseAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.BaseDialog;

import java.util.Arrays;
import java.util.List;

public class ItemsSelectDialog extends BaseDialog {

    private RecyclerView mRecyclerView;

    private LineAdapter mLineAdapter;

    private ItemsSelectDialog(Context context, List<String> itemTextList, boolean showCancel) {
        super(context, R.layout.recyclerview_noscrobar, -1);
        setContentView(mRootView);
        initView(mRootView, context, itemTextList, showCancel);
    }

    private void initView(View rootView, Context context, List<String> itemTextList, boolean showCancel) {
        // The layout root itself is cast, so R.layout.recyclerview_noscrobar must have a
        // RecyclerView as its root.
        mRecyclerView = (RecyclerView) rootView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLineAdapter = new LineAdapter(context, itemTextList, showCancel);
        mRecyclerView.setAdapter(mLineAdapter);
    }

    public ItemsSelectDialog addItem(String itemText) {
        mLineAdapter.addDataToFirst(itemText);
        // Position 1 is where data index 0 appears, just below the head spacer at position 0.
        mLineAdapter.notifyItemInserted(1);
        return this;
    }

    public ItemsSelectDialog modifyItem(int position, String newItemText) {
        mLineAdapter.modifyData(position, newItemText);
        // position is a data index, and the row shown is one further down; for example,
        // modifyItem(0, text) refreshes adapter row 1.
        mLineAdapter.notifyItemChanged(position + 1);
        return this;
    }

    /**
     * This field is read at click time, so a listener set after the rows are bound still takes
     * effect.
     */
    private OnDialogItemClick mOnDialogItemClick;

    public ItemsSelectDialog setOnDialogItemClick(OnDialogItemClick onDialogItemClick) {
        this.mOnDialogItemClick = onDialogItemClick;
        return this;
    }

    public static ItemsSelectDialog newInstance(Context context, boolean showCancel, List<String> itemTextList) {
        return new ItemsSelectDialog(context, itemTextList, showCancel);
    }

    /**
     * The varargs overload always shows the cancel row.
     */
    public static ItemsSelectDialog newInstance(Context context, String... items) {
        return newInstance(context, true, Arrays.asList(items));
    }

    public interface OnDialogItemClick {
        void onDialogItemClick(ItemsSelectDialog dialog, int position, String item);
    }

    class LineAdapter extends BaseAdapter<String> {

        private boolean showCancel = false;

        final int TYPE_NORMAL = 1;
        final int TYPE_CANCEL = 2;
        final int TYPE_HEAD = 3;
        final int TYPE_FOOT = 4;

        public LineAdapter(Context context, List<String> lists, boolean showCancel) {
            super(context, lists);
            this.showCancel = showCancel;
        }


        @Override
        public int getItemCount() {
            // The count adds head and foot, plus the cancel row when it is shown; for example, 3
            // items with cancel give 6 rows: 0 head, 1 to 3 items, 4 cancel, 5 foot.
            return super.getItemCount() + 2 + (showCancel ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            } else {
                int itemCount = getItemCount();
                // The foot is checked before the cancel row; with 6 rows, position 5 is the foot
                // and position 4 is the cancel row.
                if (position == itemCount - 1) {
                    return TYPE_FOOT;
                } else {
                    if (showCancel) {
                        return position != itemCount - 2 ? TYPE_NORMAL : TYPE_CANCEL;
                    } else {
                        return TYPE_NORMAL;
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_NORMAL:
                    return new ViewHolder(mContext, R.layout.simple_text4);
                case TYPE_CANCEL:
                    return new ViewHolder(mContext, R.layout.simple_cancel_text);
                case TYPE_HEAD:
                case TYPE_FOOT:
                    // Head and foot share one holder type, which is a plain spacer.
                    return new HeadHolder();
            }
            // getItemViewType only returns the four types handled above.
            return null;
        }

        @Override
        public String getItem(int position) {
            return super.getItem(position - 1);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BaseHolder) {
                BaseHolder baseViewHolder = (BaseHolder) holder;
                // Every row goes through getItem, including head, foot and cancel, so they map to
                // data index -1 or past the end. ViewHolder keeps its layout's own text when the
                // item is null or empty.
                baseViewHolder.bindView(getItem(position));
            } else {
                LogUtils.e(TAG, "未绑定ViewHolder");
            }

        }


        /**
         * An empty TextView fixed at 7dp high is used as top and bottom padding; its bindView
         * ignores the item.
         */
        private class HeadHolder extends BaseHolder<String> {

            public HeadHolder() {
                super(new TextView(mContext));
            }

            @Override
            public void initView(View itemView) {
                ((TextView) itemView).setHeight(DisplayUtil.dip2px(mContext, 7));
            }

            @Override
            public void bindView(String item) {
            }
        }

        class ViewHolder extends BaseHolder<String> {

            TextView text;

            public ViewHolder(Context context, int rootViewId) {
                super(context, rootViewId);
            }

            @Override
            public void initView(View view) {
                text = view.findViewById(R.id.text);
            }

            @Override
            public void bindView(String item) {
                if (!TextUtils.isEmpty(item)) {
                    text.setText(item);
                }
                // The listener is replaced on each bind. The position passed on is
                // getAdapterPosition, so the first item reports 1, and the cancel row reports
                // itemCount - 2.
                itemView.setOnClickListener(v -> {
                    if (mOnDialogItemClick != null) {
                        mOnDialogItemClick.onDialogItemClick(ItemsSelectDialog.this, getAdapterPosition(), item);
                    }
                });
            }
        }
    }
}
