/*
 * Shows cached debug records as swipeable rows that can be copied, edited, deleted or checked for
 * bulk removal, backed by the inherited mDatas list. Each StringBooleanValue carries its own
 * isSelect and isFull flags, which the row controls write and getSelect and bindFullMode read
 * back. Text height comes from the adapter-wide mode or the row's own isFull flag; a row toggle
 * redraws through the "fullMode" payload, while reverseMode redraws all rows. Single deletes go to
 * the store and post an event, whereas removeSelect only updates the list.
 */
package com.mirivel.wowo.view.debug.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.libaray.swipe_lib.SwipeLayout;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.debug.cachemgr.StringBooleanValue;

import java.util.ArrayList;
import java.util.List;

public class CacheItemAdapter extends LoadMoreAdapter<StringBooleanValue> {

    public static final int MODE_FULL = 1;
    public static final int MODE_LIMIT = 2;
    /**
     * Rows start limited to 10 lines until reverseMode switches the whole list.
     */
    private int mShowMode = MODE_LIMIT;
    private OnEvent mOnEvent;

    public interface OnEvent {
        void onCheck();
        void onEditContent(StringBooleanValue value,int position);
    }

    public CacheItemAdapter(Context mContext, List<StringBooleanValue> mDatas) {
        super(mContext, mDatas);
    }

    public boolean isFillMode() {
        return mShowMode == MODE_FULL;
    }

    public void reverseMode() {
        mShowMode = isFillMode() ? MODE_LIMIT : MODE_FULL;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    public void removeSelect(ArrayList<StringBooleanValue> select) {
        for (StringBooleanValue value : select) {
            // The index is read before removal so notifyItemRemoved reports the row's old
            // position; a value not found in the list redraws everything and ends the loop.
            int postion = mDatas.indexOf(value);
            mDatas.remove(value);
            if (postion == -1) {
                notifyDataSetChanged();
                break;
            } else {
                notifyItemRemoved(postion);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind; otherwise only "fullMode" payloads are handled,
        // resetting the text's line limit without rebinding the listeners or the checkbox.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object item : payloads) {
                if ("fullMode".equals(item)) {
                    StringBooleanValue value = getItem(position);
                    ((TextHolder) holder).bindFullMode(value);
                }
            }

        }

    }

    /**
     * Returns a new list of the checked values in list order, empty when nothing is checked.
     */
    public ArrayList<StringBooleanValue> getSelect() {
        ArrayList<StringBooleanValue> result = new ArrayList<>();
        for (StringBooleanValue value : mDatas) {
            if (value.isSelect) {
                result.add(value);
            }
        }
        return result;
    }

    public class TextHolder extends BaseHolder<StringBooleanValue> {

        private TextView respTv;
        private View edit_tv;
        private View remove_tv;
        private CheckBox select_cb;
        private View copy_tv;
        private SwipeLayout swipe_layout;

        public TextHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_debug_cache_item_view);
        }

        @Override
        public void initView(View convertView) {
            respTv = (TextView) findViewById(R.id.resp_tv);
            edit_tv = findViewById(R.id.edit_tv);
            remove_tv = findViewById(R.id.remove_tv);
            select_cb = (CheckBox) findViewById(R.id.select_cb);
            copy_tv = findViewById(R.id.copy_tv);
            swipe_layout = (SwipeLayout) findViewById(R.id.swipe_layout);
            // Set once per holder, so the item is looked up by the holder's current position when
            // the box changes rather than captured at bind time.
            select_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                StringBooleanValue item = getItem(getAdapterPosition());
                if (item != null) {
                    item.isSelect = isChecked;
                    if (mOnEvent != null) {
                        mOnEvent.onCheck();
                    }
                }
            });
        }

        @Override
        public void bindView(StringBooleanValue item) {
            respTv.setText(item.value);
            copy_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtils.copyText(mmContext, item.value);
                    ToastUtil.refreshToast("已复制");
                    swipe_layout.closeDeleteMenu();
                }
            });
            respTv.setOnClickListener(v -> {
                item.isFull = !item.isFull;
                // The payload makes onBindViewHolder run only bindFullMode for this row.
                notifyItemChanged(getAdapterPosition(), "fullMode");
            });
            remove_tv.setOnClickListener(v -> {
                // Deletes the stored record behind item.obj, removes the entry from the list and
                // notifies the row removal, then posts the debug_remove_cache event.
                MeiApplication.getLiteDB().delete(item.obj);
                // Read at click time so rows deleted above this one since binding are accounted
                // for.
                int position = getAdapterPosition();
                mDatas.remove(item);
                notifyItemRemoved(position);
                new EventMessage("debug_remove_cache").post();
            });
            bindFullMode(item);
            // The check listener is already attached, so a state change here stores the same value
            // back into the item and calls onCheck.
            select_cb.setChecked(item.isSelect);
            edit_tv.setOnClickListener(v -> {
                // The position is taken at click time, and the swipe menu is closed after the
                // listener returns.
                mOnEvent.onEditContent(item,getAdapterPosition());
                swipe_layout.closeDeleteMenu();
            });
        }

        private void bindFullMode(StringBooleanValue item) {
            // A row shows up to 400 lines if its own isFull is set or the adapter is in MODE_FULL;
            // e.g. isFull false in MODE_LIMIT gives 10 lines.
            respTv.setMaxLines(item.isFull || isFillMode() ? 400 : 10);
        }
    }


    public void setOnEvent(OnEvent event) {
        this.mOnEvent = event;
    }
}
