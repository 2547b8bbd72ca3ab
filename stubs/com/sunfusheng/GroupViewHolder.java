// Stand-in for GroupRecyclerViewAdapter's holder (com.sunfusheng.GroupViewHolder): a RecyclerView
// holder that finds and caches the views of one row by id.
package com.sunfusheng;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        TextView textView = get(id);
        textView.setText(text);
    }
}
