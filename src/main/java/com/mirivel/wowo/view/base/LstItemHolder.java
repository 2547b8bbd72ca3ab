/*
 * Row holder that shows a ListItem through a LineControllerView, binding only its name, content
 * and canNav fields; the other ListItem flags are not applied here.
 */
package com.mirivel.wowo.view.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class LstItemHolder extends BaseHolder<ListItem> {

    private LineControllerView mLineControllerView;

    public LstItemHolder(Context context, ViewGroup viewGroup) {
        // The default layout is adapter_line_controllerview; any layout passed to the other
        // constructor must also have a LineControllerView as its root.
        this(context, viewGroup, R.layout.adapter_line_controllerview);
    }

    public LstItemHolder(Context context, ViewGroup viewGroup, int layoutId) {
        super(context, viewGroup, layoutId);
    }

    @Override
    public void initView(View itemView) {
        // The cast requires the inflated root to be a LineControllerView, otherwise a
        // ClassCastException is thrown when the view is initialised.
        mLineControllerView = (LineControllerView) itemView;
    }

    @Override
    public void bindView(ListItem item) {
        mLineControllerView.setName(item.name);
        mLineControllerView.setContent(item.content);
        mLineControllerView.setCanNav(item.canNav);
    }
}
