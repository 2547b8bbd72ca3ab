/*
 * Binds one chapter row of the reading screen's contents list. The title text carries the selected
 * state. A lock area appears only when the chapter cannot be read. The price, formatted from the
 * chapter's tin value, is followed by a unit suffix.
 */
package com.mirivel.wowo.android.ireader.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.widget.page.TxtChapter;
import com.mirivel.wowo.util.MathUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

/**
 * 阅读界面目录Item
 */
public class CategoryHolder extends BaseHolder<TxtChapter> {
    private View lockLl;
    private TextView priceTv;
    private TextView mTvChapter;

    public CategoryHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_category);
    }

    /**
     * This uses the TextView's selected state and is called both on full binds and on payload
     * updates from CategoryAdapter.
     */
    public void setSelectedChapter(boolean isSelected) {
        mTvChapter.setSelected(isSelected);
    }

    @Override
    public void initView(View view) {
        mTvChapter = (TextView) findViewById(R.id.category_tv_chapter);
        // Views are looked up once here and reused by every later bind of this holder.
        lockLl = findViewById(R.id.lock_ll);
        priceTv = (TextView) findViewById(R.id.price_tv);
    }

    @Override
    public void bindView(TxtChapter data) {
        mTvChapter.setText(data.getTitle());
        boolean preRead = data.canRead();
        // When canRead is true the lock area is hidden; otherwise it is shown.
        ViewUtils.setViewVisible(lockLl, preRead ? View.GONE : View.VISIBLE);
        // The price text is set even when the lock area is hidden.
        priceTv.setText(MathUtils.formatBalance(data.getTin()) + "罐头");
    }
}
