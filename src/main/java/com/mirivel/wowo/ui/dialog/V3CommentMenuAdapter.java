/*
 * RecyclerView adapter for a menu of ReplyClickMenuBean rows, where each item picks its own row
 * layout through adapterType. Binding is left to the base class's bindBaseHolder.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.ReplyClickMenuBean;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;

import java.util.List;

/**
 * {@link V3CommentMenuDialog} 菜单的适配器 {@link com.mirivel.wowo.bean.ReplyClickMenuBean#adapterType}
 */
public class V3CommentMenuAdapter extends NormalAdapter<ReplyClickMenuBean> {

    /**
     * adapterType value that renders a row with the cancel layout.
     */
    public static final int TYPE_CANCEL = 2;

    public V3CommentMenuAdapter(Context context, List<ReplyClickMenuBean> data) {
        super(context, data);
    }

    /**
     * Only a base type of 0 on a non-null item is replaced, so any other type from NormalAdapter
     * passes through unchanged; an item with adapterType 2 yields TYPE_CANCEL.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        if(itemViewType == 0 && getItem(position)!=null){
            itemViewType = getItem(position).adapterType;
        }
        return itemViewType;
    }

    /**
     * Types 0 and TYPE_CANCEL share V3SimplyTextItemHolder and differ only in layout; any other
     * type, such as adapterType 1, gets a NoneHolder.
     */
    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new V3SimplyTextItemHolder(mContext, parent, R.layout.adapter_v3dialog_simply_text);
            case TYPE_CANCEL:
                return new V3SimplyTextItemHolder(mContext, parent, R.layout.adapter_v3dialog_cancel_text);
        }
        return new NoneHolder<>(mContext,parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }


}
