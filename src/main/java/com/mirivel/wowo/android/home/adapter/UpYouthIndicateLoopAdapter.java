/*
 * Supplies the pages of the home banner's looping ViewPager, where each page shows a banner cover
 * image and opens a target when tapped. The loop base class maps pager positions to real indexes.
 * instantiateItem2 then builds, binds and attaches a fresh page holder for that real index.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.bean.UpYouthBanner;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.LoopPagerAdapter;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.List;

public class UpYouthIndicateLoopAdapter extends LoopPagerAdapter<UpYouthBanner> {
    public UpYouthIndicateLoopAdapter(Context context, List<UpYouthBanner> datas, ViewPager mViewPager) {
        super(context, datas, mViewPager);
    }

    @Override
    protected BaseHolder<UpYouthBanner> onCreateViewHolder(ViewGroup container, int viewType) {
        return new IndicateHolder(container);
    }

    @Override
    public Object instantiateItem2(ViewGroup container, int position, int realPosition) {
        // A new holder is made for every page. realPosition is passed as the view type, but
        // onCreateViewHolder does not use it.
        BaseHolder<UpYouthBanner> viewHolder = onCreateViewHolder(container, realPosition);
        viewHolder.bindView(getItem(realPosition), realPosition);
        container.addView(viewHolder.itemView);
        // The attached page view is returned as the page object for the pager.
        return viewHolder.itemView;
    }

    class IndicateHolder extends BaseHolder<UpYouthBanner> {

        private ImageView coverIv;

        public IndicateHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_indicate_content);
        }

        @Override
        public void initView(View itemView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
        }

        /**
         * The extra value is ignored, and binding falls back to the single-argument form.
         */
        @Override
        public void bindView(UpYouthBanner data, Object extra) {
            bindView(data);
        }

        @Override
        public void bindView(UpYouthBanner data) {
            ImageLoaderUtil.displayImage(mGlideManger, data.getCoverUrl(), coverIv);
            itemView.setOnClickListener(view -> {
                // A banner without a content id opens its URL in the web screen. Otherwise its
                // content id and type open the content screen.
                if (TextUtil.isEmpty(data.getContentId())) {
                    WebActivity.toNative(mContext, data.getUrl(), false);
                } else {
                    TimeChineActivity.toNative4SpaceContent(mContext, data.getContentId(), data.getType());
                }
            });
        }
    }
}
