/*
 * Feeds a looping ViewPager of banner images. For each page, instantiateItem2 creates a new
 * holder, binds the item at basePosition, adds the holder's view to the container and returns that
 * view. Tapping a page's image opens the item's content URL in WebActivity, and the poster image
 * is loaded through the shared Glide manager.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.IndicateBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.LoopPagerAdapter;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.List;

public class IndicateAdapter extends LoopPagerAdapter<IndicateBean>{

    public IndicateAdapter(Context context, ViewPager viewPager, List<IndicateBean> list) {
        super(context, list, viewPager);
        // Turns on the base LoopPagerAdapter's looping mode for this banner.
        setLoop(true);
    }

    @Override
    protected BaseHolder<IndicateBean> onCreateViewHolder(ViewGroup container, int viewType) {
        return new Holder(container);
    }

    @Override
    public void destroyItem2(ViewGroup container, int position, int realPosition, Object object) {
        super.destroyItem2(container, position, realPosition, object);
    }

    @Override
    public Object instantiateItem2(ViewGroup container, int realPosition, int basePosition) {
        // A fresh holder is inflated for every page rather than reused. The item is looked up by
        // basePosition, and the returned view is the object the pager hands back when the page is
        // destroyed.
        Holder holder = (Holder) onCreateViewHolder(container, basePosition);
        holder.bindView(getItem(basePosition), basePosition, realPosition);
        container.addView(holder.itemView);
        return holder.itemView;
    }


    private class Holder extends BaseHolder<IndicateBean> {
        private ImageView photoIv;


        public Holder(ViewGroup viewGroup) {
            super(mContext, viewGroup, R.layout.adapter_indicate_pager_holder);
        }

        @Override
        public void initView(View root) {
            photoIv = findViewById(R.id.photo_iv);
        }


        @Override
        public void bindView(IndicateBean item) {
            // A null item leaves the page without an image or a click listener.
            if (item == null) {
                return;
            }
            // Each bind installs a listener that captures this item, so a tap opens that item's
            // content URL with the flag set to false.
            photoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebActivity.toNative(mContext, item.getContentUrl(), false);
                }
            });
            ImageLoaderUtil.displayImage(mGlideManger, item.getPosterUrl(), photoIv);
        }

        /**
         * Pager-specific entry point; it binds only the bean, and the index and position are not
         * used in binding.
         */
        public void bindView(IndicateBean bean, final int index, final int position) {
            bindView(bean);
        }
    }
}
