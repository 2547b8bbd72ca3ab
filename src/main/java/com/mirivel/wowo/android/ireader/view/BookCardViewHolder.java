/*
 * Fills a book card view from a CollBookBean with the cover, title, read-button text and price,
 * and sets a click action that either adds the book to the user's shelf or opens the reader.
 * initView must run first to find the child views under the root. bindView then hides the root if
 * the bean is null or the views were never found. On a shelf-push card whose book is not yet
 * collected, a click checks login and sends the shelf request. On success it marks the bean
 * collected, so later clicks open the reader. The optional listener is called with a null view
 * after either successful action.
 */
package com.mirivel.wowo.android.ireader.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.libaray.beiing.roundimage.RoundImageView2;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;

/**
 * 卡片
 */

public class BookCardViewHolder {

    private RadiusLinearLayout mBookCardRll;
    private RoundImageView2 mCardCoverIv;
    private TextView mCardNameTv;
    private RelativeLayout mPriceRl;
    private TextView mPriceTv;
    private RadiusTextView mCardReadTv;
    private View mRootView;
    private View price_line;

    /**
     * A null root leaves every field null, so a later bindView takes its early-return path instead
     * of binding.
     */
    public void initView(View rootView) {
        if (rootView != null) {
            mBookCardRll = rootView.findViewById(R.id.book_card_rll);
            mCardCoverIv = rootView.findViewById(R.id.card_cover_iv);
            mCardNameTv = rootView.findViewById(R.id.card_name_tv);
            mPriceRl = rootView.findViewById(R.id.price_rl);
            mPriceTv = rootView.findViewById(R.id.price_tv);
            mCardReadTv = rootView.findViewById(R.id.card_read_tv);
            price_line = rootView.findViewById(R.id.price_line);
            this.mRootView = rootView;
        }
    }

    public void bindView(Context context, boolean isPushShelf, CollBookBean bookBean, String statistics,
                         RequestManager mRequestManager, boolean clickable, View.OnClickListener listener) {
        // A null mBookCardRll means initView never found the views, so the card is hidden rather
        // than bound.
        if (bookBean == null || mBookCardRll == null) {
            ViewUtils.setViewVisible(mRootView, View.GONE);
            return;
        }
        ImageLoaderUtil.displayImage(mRequestManager, bookBean.getCover(), mCardCoverIv);
        mCardNameTv.setText(bookBean.getTitle());
        String text;
        // Shelf-push cards choose the button label from the collected state. Other cards use the
        // bean's own label, with 阅读全文 as the default passed to Utils.getNotNullValue.
        if (isPushShelf) {
            if (bookBean.isCollected()) {
                text = bookBean.getAlreadyCollectReadBtnText();
            } else {
                text = bookBean.getUnCollectReadBtnText();
            }
        } else {
            text = Utils.getNotNullValue(bookBean.getReadBtnText(), "阅读全文");
        }
        mCardReadTv.setText(text);
        // The listener is attached only when clickable. The checks inside run at click time, so a
        // bean collected after binding opens the reader on the next click.
        if (clickable) {
            mBookCardRll.setOnClickListener(v -> {
                if (isPushShelf && !bookBean.isCollected()) {
                    // A true result ends the click here. The context is cast to Activity, so this
                    // path needs an Activity context.
                    if (Utils.needLoginAlter((Activity) context)) {
                        return;
                    }
                    HttpReq.loadData(RequestManage.newPushMyShelReq(context,
                            bookBean.getId()), RespData.class, (isSuccess, object, msg) -> {
                        if (isSuccess) {
                            // Marking the bean collected means the next click opens the reader.
                            // The BOOK_ADD_SHELF event carries the same bean to other listeners.
                            bookBean.setCollected(true);
                            new EventMessage(EventActions.BOOK_ADD_SHELF, bookBean).post();
                            ToastUtil.refreshToast(R.string.word_push_self_success);
                            if (listener != null) {
                                listener.onClick(null);
                            }
                        } else {
                            // On failure the bean stays uncollected and the server message is
                            // shown, so the next click sends the shelf request again.
                            ToastUtil.refreshToast(msg);
                        }
                    });
                }else {
                    ReadActivity.startActivity(context, bookBean, statistics);
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }
            });
        }

        ViewUtils.setViewVisible(mRootView, View.VISIBLE);
        // Bought books show 已购买 and hide price_line. Otherwise price_line shows only when the
        // original price exceeds the current one: oriTin 500 with tin 300 shows it, and equal
        // values hide it.
        if (bookBean.isAlreadyPay()) {
            mPriceTv.setText("已购买");
            ViewUtils.setViewVisible(price_line,View.GONE);
        } else {
            if(bookBean.getOriTin() > bookBean.getTin()){
                ViewUtils.setViewVisible(price_line,View.VISIBLE);
            }else {
                ViewUtils.setViewVisible(price_line,View.GONE);
            }
            // The shown price is tin divided by 100, printed with two decimals and followed by the
            // unit text 罐头.
            mPriceTv.setText(String.format("%.2f", (bookBean.getTin()/100) * 1.0f) + "罐头");
        }
    }
}
