/*
 * Shows a bottom dialog whose rows are string resource ids, with an optional title above and an
 * optional cancel row at the end. Callers go through newInstance, which runs the private
 * constructor. The superclass takes the layout and style, then initView attaches a LineAdapter to
 * the RecyclerView. The adapter reads mSupportTitle and STRING_CANCEL from the enclosing dialog.
 * Each row tap reports the dialog, the row's adapter position and a resource id to the listener
 * given to setOnDialogItemClick.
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
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.adapter.recyclerview.BaseAdapter;

import java.util.List;

public class BottomSelectDialogV2 extends com.mirivel.wowo.view.base.BaseDialog {
    private boolean mSupportTitle = false;
    private RecyclerView mRecyclerView;
    private LineAdapter mLineAdapter;
    /**
     * Serves both as the cancel row's text and as the id reported when the cancel row is tapped.
     */
    private int STRING_CANCEL = R.string.word_cancel;

    private BottomSelectDialogV2(Context context, List<Integer> lines, boolean showCancel, String title) {
        super(context, R.layout.dialog_setting_with_title, R.style.popwin_bottom_anim_style);
        // mRootView belongs to the base dialog and is read only after super has been given the
        // layout id.
        initView(mRootView, context, lines, showCancel, title);
    }

    private BottomSelectDialogV2(Context context, List<Integer> lines, boolean showCancel) {
        this(context, lines, showCancel, null);
    }


    private void initView(View rootView, Context context, List<Integer> lines, boolean showCancel, String title) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLineAdapter = new LineAdapter(context, lines, showCancel);
        mRecyclerView.setAdapter(mLineAdapter);

        // This flag does two things: it decides whether the title views are shown, and in
        // onBindViewHolder whether the first row gets the rounded top background. It is set right
        // after the adapter is attached, ahead of the first layout pass.
        mSupportTitle = !TextUtil.isEmpty(title);

        if (mSupportTitle) {
            // These lookups use the dialog's own findViewById, not rootView.
            TextView titleTv = findViewById(R.id.title_tv);
            View titleBottomLine = findViewById(R.id.title_bottom_line);
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
            titleBottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.translucent_allColor;
    }

    private OnDialogItemClick mOnDialogItemClick;

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public BottomSelectDialogV2 setOnDialogItemClick(OnDialogItemClick onDialogItemClick) {
        mOnDialogItemClick = onDialogItemClick;
        return this;
    }

    /**
     * Each list item is a string resource id. With showCancel a cancel row follows them.
     */
    class LineAdapter extends BaseAdapter<Integer> {
        final int TYPE_NORMAL = 1;
        final int TYPE_CANCEL = 2;
        private final boolean mShowCancel;

        public LineAdapter(Context context, List<Integer> lines, boolean showCancel) {
            super(context, lines);
            mShowCancel = showCancel;
        }

        @Override
        public int getItemCount() {
            // With showCancel the extra row is the cancel row. For example, 3 ids give 4 rows, with
            // the cancel row at position 3. An empty list still shows the cancel row.
            return super.getItemCount() + (mShowCancel ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the final position is the cancel row, and only with showCancel. For example, 3
            // ids give normal rows at 0 to 2 and the cancel row at 3.
            return mShowCancel && position == getItemCount() - 1 ? TYPE_CANCEL : TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_NORMAL:
                    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_text6, parent, false));
                case TYPE_CANCEL:
                    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_cancel_text_2, parent, false));
            }
            // getItemViewType only yields the two types handled above, so this return is not
            // reached.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            // For the cancel row the text comes from STRING_CANCEL, so getItem is not used for
            // that position when the label is picked.
            String stringRes = mContext.getString(viewType == TYPE_CANCEL ? STRING_CANCEL : getItem(position));

            // Only the first data row gets the rounded top, and only when no title sits above it.
            // With no ids and showCancel, position 0 is the cancel row and gets the selector
            // instead.
            if (!mSupportTitle && position == 0 && viewType == TYPE_NORMAL) {
                holder.itemView.setBackgroundResource(R.drawable.while_top_corners_5dp_shape);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.white_gray_selector_bg2);
            }

            ((ViewHolder) holder).text.setText(stringRes);
            holder.itemView.setOnClickListener(v -> {
                if (mOnDialogItemClick != null) {
                    // A null from getItem is taken as the cancel row. The id comes from the
                    // position captured at bind time, while the reported position is read from the
                    // holder when the tap happens.
                    int stringResId = getItem(position) == null ? STRING_CANCEL: getItem(position);
                    mOnDialogItemClick.onDialogItemClick(BottomSelectDialogV2.this, holder.getAdapterPosition(), stringResId);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            public ViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.text);
            }
        }
    }

    /**
     * Same as the four-argument form with a null title, so no title views are turned on.
     */
    public static BottomSelectDialogV2 newInstance(Context context, boolean showCancel, List<Integer> lines) {
        return newInstance(context, showCancel, lines, null);
    }

    public static BottomSelectDialogV2 newInstance(Context context, boolean showCancel, List<Integer> lines, String title) {
        return new BottomSelectDialogV2(context, lines, showCancel, title);
    }

    public interface OnDialogItemClick {
        /**
         * dialogString is a string resource id: the row's own id, or STRING_CANCEL for the cancel
         * row.
         */
        void onDialogItemClick(BottomSelectDialogV2 dialog, int position, Integer dialogString);
    }

}
