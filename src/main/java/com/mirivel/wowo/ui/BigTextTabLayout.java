/*
 * Shows tab titles in a horizontal RecyclerView that follows a ViewPager. bindViewpager registers
 * this view as the pager's page-change listener, takes the selected index from the pager's current
 * item and loads the titles into the inner adapter. Each page selection reaches
 * Adapter.onPageSelected, which stores the new index and rebinds the rows. The ITabView callback
 * supplies the row layout and styles each row, so it must be set before any row is created.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * 切换tab
 */

public class BigTextTabLayout extends RecyclerView implements ViewPager.OnPageChangeListener {


    private BigTextTabLayout.Adapter mAdapter;
    private ITabView mITabView;

    public BigTextTabLayout(Context context,
                            AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BigTextTabLayout(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A horizontal, non-reversed linear layout puts the tabs in a single left-to-right row.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The adapter starts with no data, so no rows exist until bindViewpager supplies the
        // titles.
        mAdapter = new BigTextTabLayout.Adapter(getContext(), null);
        setAdapter(mAdapter);
    }

    /**
     * The callback and the selected index are stored before reSetAndNotifyDatas, so the first bind
     * already has the layout and the highlighted tab. Each call adds one more listener to the
     * pager.
     */
    public void bindViewpager(ViewPager viewPager, List<String> tabs, ITabView tabView) {
        viewPager.addOnPageChangeListener(this);
        mITabView = tabView;
        mAdapter.mSelectPosition = viewPager.getCurrentItem();
        mAdapter.reSetAndNotifyDatas(tabs);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        mAdapter.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    class Adapter extends NormalAdapter<String> {
        /**
         * Index of the highlighted tab, which ITabView compares against each row's adapter
         * position.
         */
        private int mSelectPosition = 0;

        public Adapter(Context context,
                       List<String> datas) {
            super(context, datas);
        }


        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent,
                                                                 int viewType) {
            return new Adapter.Holder(parent);
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder,
                                              int position) {
            super.bindBaseHolder(holder, position);
        }

        public void onPageSelected(int i) {
            // Selecting the index that is already highlighted returns early and skips a full
            // rebind.
            if (mSelectPosition == i) {
                return;
            }
            mSelectPosition = i;
            // A full notify rebinds every row, so the old tab and the new tab both change look;
            // moving from 0 to 2 redraws rows 0, 1 and 2.
            notifyDataSetChanged();
        }

        class Holder extends BaseHolder<String> {
            private TextView tabView;

            public Holder(ViewGroup parent) {
                // The layout id comes from ITabView, so mITabView must be non-null when the first
                // holder is built.
                super(Adapter.this.mContext, parent, mITabView.getTabViewLayout());
            }

            @Override
            public void initView(View view) {
                // Any layout returned by getTabViewLayout must contain a TextView with id tab_tv.
                tabView = (TextView) findViewById(R.id.tab_tv);
            }

            @Override
            public void bindView(String title) {
                // Both indices are passed so the callback picks the style itself; selectPosition 2
                // with adapterPosition 2 marks this row as the current page.
                mITabView.bindTabView(tabView, title, mSelectPosition, getAdapterPosition());
            }
        }
    }

    /**
     * Callback from the caller: the layout id for each tab row, and how to style a row from its
     * title, the selected index and its own position.
     */
    public interface ITabView {
        void bindTabView(TextView tabView, String title, int selectPosition, int adapterPosition);

        int getTabViewLayout();
    }

}
