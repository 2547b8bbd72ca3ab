/*
 * Row holder for ISimplyTextItem entries that shows the item's text and a marker for new items.
 * The layout is passed in, so any layout with item_tv and is_new views can reuse it.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class V3SimplyTextItemHolder extends BaseHolder<ISimplyTextItem>{

    private TextView itemTv;
    private View isNewV;

    public V3SimplyTextItemHolder(Context context, ViewGroup parent, int layoutRes) {
        super(context, parent, layoutRes);
    }

    @Override
    public void initView(View itemView) {
        itemTv = (TextView) itemView.findViewById(R.id.item_tv);
        isNewV = itemView.findViewById(R.id.is_new);
    }

    @Override
    public void bindView(ISimplyTextItem t) {
        itemTv.setText(t.getValue(mmContext));
        // INVISIBLE rather than GONE keeps the marker's space, so the text does not shift between
        // new and old items.
        ViewUtils.setViewVisible(isNewV, t.isNew() ? View.VISIBLE : View.INVISIBLE);
    }
}
