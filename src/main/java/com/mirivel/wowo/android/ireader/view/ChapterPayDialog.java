/*
 * Bottom dialog that lists chapter purchase options from a ChapterPayBean in a three-column grid
 * and shows the title and the user's balance. The constructor binds the data at once, so the bean
 * must be non-null when passed in. Pressing the pay button hands the dialog, the adapter's
 * selected item and the balance to the IBuyEvent callback, which has to be set through
 * setIBuyEvent before the press.
 */
package com.mirivel.wowo.android.ireader.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.adapter.ChapterPayAdapter;
import com.mirivel.wowo.android.ireader.model.bean.ChapterPayBean;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.MathUtils;
import com.mirivel.wowo.view.base.BaseDialog;

public class ChapterPayDialog extends BaseDialog implements View.OnClickListener{

    private TextView mTitle1Tv;
    private TextView mTitle2Tv;
    private RecyclerView mContentRecyclerView;
    private RadiusTextView mPayTv;
    private ChapterPayAdapter<ChapterPayBean.PayItem> mAdapter;

    private ChapterPayBean mData;
    private IBuyEvent mIBuyEvent;

    public ChapterPayDialog(Context context, ChapterPayBean mData) {
        super(context, R.layout.book_dialog_chapter_pay,R.style.popwin_bottom_anim_style);
        this.mData = mData;
        initView();
        bindView();
    }

    private void initView(){
        mTitle1Tv = findViewById(R.id.title1_tv);
        mTitle2Tv = findViewById(R.id.title2_tv);
        mContentRecyclerView = findViewById(R.id.content_recycler_view);
        mPayTv = findViewById(R.id.pay_tv);
        mPayTv.setOnClickListener(this);
    }

    private void bindView(){
        mTitle1Tv.setText(mData.getTitle());
        // The balance is formatted without decimals through MathUtils and wrapped as (余额N个罐头).
        mTitle2Tv.setText(String.format("(余额%s个罐头)",MathUtils.formatBalanceWithOutDecimal(mData.getBalance())));
        mAdapter = new ChapterPayAdapter<>(getContext(),mData.getPayList());
        // Each pay item takes one cell of a three-column grid, so six options fill two rows.
        mContentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mContentRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no item is selected or no callback is set. The dialog is not
        // dismissed here; it is passed to the callback so the callback can act on it.
        ChapterPayBean.PayItem payItem = mAdapter.getSelect();
        if (payItem != null && mIBuyEvent != null) {
            mIBuyEvent.onBugGood(this, payItem,mData.getBalance());
        }
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.translucent_allColor;
    }


    public void setIBuyEvent(IBuyEvent IBuyEvent) {
        mIBuyEvent = IBuyEvent;
    }

    public interface IBuyEvent {

        void onBugGood(ChapterPayDialog dialog, ChapterPayBean.PayItem payItem,int balance);
    }
}
