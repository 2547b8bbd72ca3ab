/*
 * Connects ReadActivity's view fields to the views in its layout and clears them again. The
 * constructor looks up six views by id, starting from the window's decor view unless a source view
 * is given, and stores each in the matching activity field. unbind nulls the same six fields and
 * forgets the activity.
 */
package com.mirivel.wowo.android.ireader.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.widget.page.PageView;

public class ReadActivity_ViewBinding implements Unbinder {
  private ReadActivity target;

  public ReadActivity_ViewBinding(ReadActivity target) {
    // Without an explicit source, lookups search the whole window, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing view or a view of another type makes binding fail, with
    // the quoted field name in the message.
    target.mDlSlide = Utils.findRequiredViewAsType(source, R.id.read_dl_slide, "field 'mDlSlide'", DrawerLayout.class);
    target.mAblTopMenu = Utils.findRequiredViewAsType(source, R.id.read_abl_top_menu, "field 'mAblTopMenu'", AppBarLayout.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mTvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
    target.mLlBottomMenu = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
    target.mLvCategory = Utils.findRequiredViewAsType(source, R.id.read_iv_category, "field 'mLvCategory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReadActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDlSlide = null;
    target.mAblTopMenu = null;
    target.mPvPage = null;
    target.mTvPageTip = null;
    target.mLlBottomMenu = null;
    target.mLvCategory = null;
  }
}
