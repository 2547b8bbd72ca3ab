/*
 * Base RecyclerView adapter that keeps its items in its own list and hands each row to an
 * IViewHolder. onCreateViewHolder wraps the IViewHolder's view in a BaseViewHolder,
 * onBindViewHolder unwraps it to bind the item, and refreshItems replaces the whole list.
 */
package com.mirivel.wowo.android.ireader.ui.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：条目视图由 IViewHolder 提供（createViewHolder），点击条目时先调用 onItemClick，再通知
 * OnItemClickListener。
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> mList = new ArrayList<>();
    private OnItemClickListener mClickListener;

    protected abstract IViewHolder<T> createViewHolder(int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder<T> viewHolder = createViewHolder(viewType);
        View view = viewHolder.createItemView(parent);
        return new BaseViewHolder<>(view, viewHolder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BaseViewHolder instances.
        IViewHolder<T> iHolder = ((BaseViewHolder<T>) holder).holder;
        iHolder.onBind(getItem(position), position);
        // The listener is set again on every bind and reads the position when the click happens,
        // since the bound position can be stale after items move; NO_POSITION, seen while a row is
        // being removed, drops the click.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            iHolder.onClick();
            onItemClick(v, pos);
        });
    }

    /**
     * 条目被点击；子类覆盖时调用 super 以通知监听。
     */
    protected void onItemClick(View v, int pos) {
        if (mClickListener != null) {
            mClickListener.onItemClick(v, pos);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 替换全部数据并刷新。
     */
    public void refreshItems(List<T> list) {
        // Items are copied into the adapter's own list, so later changes to the argument list do
        // not show here; null just empties it.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
