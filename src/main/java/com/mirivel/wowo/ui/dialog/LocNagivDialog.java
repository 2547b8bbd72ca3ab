/*
 * A list dialog shown with a bottom animation over a translucent background. Its RecyclerView
 * holds a header row at position 0, then one row per string, then a cancel row last. Because of
 * the header, adapter position p holds data index p - 1 through getItem. Each row, header and
 * cancel included, gets a click listener that sends the adapter position and getItem(position) to
 * OnDialogItemClick.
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
import com.mirivel.wowo.view.base.BaseDialog;

import java.util.List;

public class LocNagivDialog extends BaseDialog {

    private RecyclerView mRecyclerView;

    private LineAdapter mLineAdapter;

    private LocNagivDialog(Context context, List<String> itemTextList) {
        // The root of R.layout.dialog_setting is cast to RecyclerView in initView, so it must be
        // one.
        super(context, R.layout.dialog_setting, R.style.popwin_bottom_anim_style);
        initView(mRootView, context, itemTextList);
    }


    private void initView(View rootView, Context context, List<String> itemTextList) {
        mRecyclerView = (RecyclerView) rootView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLineAdapter = new LineAdapter(context, itemTextList);
        mRecyclerView.setAdapter(mLineAdapter);
    }


    @Override
    protected int getBackgroundColor() {
        return R.color.translucent_allColor;
    }

    private OnDialogItemClick mOnDialogItemClick;

    public LocNagivDialog setOnDialogItemClick(OnDialogItemClick onDialogItemClick) {
        this.mOnDialogItemClick = onDialogItemClick;
        return this;
    }

    public static LocNagivDialog newInstance(Context context, List<String> itemTextList) {
        return new LocNagivDialog(context, itemTextList);
    }


    public interface OnDialogItemClick {
        void onDialogItemClick(LocNagivDialog dialog, int position, String item);
    }

    class LineAdapter extends BaseAdapter<String> {

        final int TYPE_HEAD = 1;
        final int TYPE_NORMAL = 2;
        final int TYPE_CANCEL = 3;



        public LineAdapter(Context context, List<String> lists) {
            super(context, lists);
        }

        @Override
        public int getItemCount() {
            // One header plus one cancel row; for example, 2 items give 4 rows: 0 header, 1 and 2
            // items, 3 cancel.
            return super.getItemCount() + 2;
        }

        @Override
        public String getItem(int position) {
            // Adapter position 1 maps to data index 0; the header and cancel rows map to -1 and
            // one past the end.
            return super.getItem(position - 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            } else {
                return position == getItemCount() - 1 ? TYPE_CANCEL : TYPE_NORMAL;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEAD: {
                    return  new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_nagiv_head, parent, false));
                }
                case TYPE_NORMAL: {
                    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_text6, parent, false));
                }
                case TYPE_CANCEL: {
                    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_cancel_text_2, parent, false));
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only normal rows read text, so the header and cancel layouts do not need an
            // R.id.text view. Normal rows also get the selector background on every bind.
            if(getItemViewType(position) == TYPE_NORMAL){
                ViewHolder viewHolder = (ViewHolder)holder;
                viewHolder.text.setText(getItem(position));
                viewHolder.itemView.setBackgroundResource(R.drawable.white_gray_selector_bg2);
            }

            // The reported position is the live adapter position, but the item is looked up with
            // the position from bind time. With 2 items, a tap on the header reports 0 and a tap
            // on cancel reports 3.
            holder.itemView.setOnClickListener(v -> {
                if (mOnDialogItemClick != null) {
                    mOnDialogItemClick.onDialogItemClick(LocNagivDialog.this, holder.getAdapterPosition(), getItem(position));
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            TextView text;

            public ViewHolder(View view) {
                super(view);
                text = view.findViewById(R.id.text);

            }

        }
    }
}
