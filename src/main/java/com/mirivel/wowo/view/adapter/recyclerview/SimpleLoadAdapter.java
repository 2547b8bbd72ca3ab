/*
 * A load-more adapter that builds each row holder by reflection from a holder class given at
 * construction. It binds rows through the base class's bindBaseHolder.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.lang.reflect.Constructor;
import java.util.List;

public class SimpleLoadAdapter<E, VH extends BaseHolder<E>>  extends LoadMoreAdapter<E> {

    private Class<VH> mHolderClass;
    private Class<?>[] parameterTypes;

    public SimpleLoadAdapter(Context context, List<E> list, Class<VH> hodlerClass, Class<?>... parameterTypes)
    {
        super(context, list);
        this.mHolderClass=hodlerClass;
        this.parameterTypes=parameterTypes;
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType)
    {
        try {
            // parameterTypes must name a public constructor taking exactly a context and a parent,
            // in that order, because newInstance always passes (mContext, parent). A missing or
            // mismatched constructor is rethrown as a RuntimeException carrying only the message.
            // The lookup runs again for every holder created.
            Constructor<VH> constructor=mHolderClass.getConstructor(parameterTypes);
            return constructor.newInstance(mContext,parent);
        }catch (Exception e)
        {
           e.printStackTrace();
           throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.bindBaseHolder(holder,position);
    }
}
