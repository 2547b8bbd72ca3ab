/*
 * Feeds a looping ViewPager banner with KnowledgeRaysBanner items and builds one IndicateHolder
 * per page. A space-station banner shows a cover, title, avatar, name and hit count, and a tap
 * opens the station home. Any other banner shows a single cover image, and a tap opens its URL in
 * WebActivity. A tap on a station page also raises its hit count one second later, saves the count
 * through SpaceStationHitCacheHelp and redraws the visible number.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.bean.KnowledgeRaysBanner;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.LoopPagerAdapter;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.List;

public class SpaceStationLoopAdapter extends LoopPagerAdapter<KnowledgeRaysBanner> {

    public SpaceStationLoopAdapter(Context context, List<KnowledgeRaysBanner> banners, ViewPager viewPager) {
        super(context, banners, viewPager);
    }

    @Override
    protected BaseHolder<KnowledgeRaysBanner> onCreateViewHolder(ViewGroup container, int position) {
        // Every page uses IndicateHolder, whatever its position.
        return new IndicateHolder(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no existing page keeps its position. After
        // notifyDataSetChanged, every page is therefore destroyed and rebuilt from the current
        // banners.
        return POSITION_NONE;
    }

    /**
     * Single-image banner holder whose tap opens the banner URL in WebActivity without the extra
     * option (false).
     */
    class ActivityHolder extends BaseHolder<KnowledgeRaysBanner> {
        private ImageView coverIv;

        private ActivityHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_indicate_content);
        }

        @Override
        public void initView(View rootView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
        }

        /**
         * Payload binds fall through to the full bindView, so a partial update redraws the whole
         * page.
         */
        @Override
        public void bindView(KnowledgeRaysBanner bean, Object payload) {
            bindView(bean);
        }

        @Override
        public void bindView(KnowledgeRaysBanner bean) {
            ImageLoaderUtil.displayImage(mGlideManger, bean.getCoverUrl(), coverIv);
            itemView.setOnClickListener(view -> WebActivity.toNative(mContext, bean.getUrl(), false));
        }

    }

    class IndicateHolder extends BaseHolder<KnowledgeRaysBanner> {
        private ImageView coverIv;
        private RadiusTextView titleTv;
        private ImageView activity_cover_iv;
        private CircleImageView avatarIv;
        private TextView nameTv;
        private TextView hitTv;
        private CardView cardView;

        private IndicateHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_indicate_content);
        }

        @Override
        public void initView(View rootView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            titleTv = (RadiusTextView) findViewById(R.id.title_tv);
            avatarIv = (CircleImageView) findViewById(R.id.avatar_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            hitTv = (TextView) findViewById(R.id.hit_tv);
            cardView = (CardView) findViewById(R.id.cardView);
            activity_cover_iv = (ImageView) findViewById(R.id.activity_cover_iv);

        }

        @Override
        public void bindView(KnowledgeRaysBanner bean, Object payload) {
            bindView(bean);
        }

        @Override
        public void bindView(KnowledgeRaysBanner bean) {
            // activity_cover_iv is hidden for station banners and shown for other banners, which
            // load only their cover into it.
            ViewUtils.setViewVisible(activity_cover_iv, bean.isSpaceStation() ? View.GONE : View.VISIBLE);
            if (bean.isSpaceStation()) {
                // titleTv and nameTv both show the banner name, and hitTv uses the same count
                // formatter as the station member counts.
                titleTv.setText(bean.getName());
                ImageLoaderUtil.displayImage(mGlideManger, bean.getUserAvatarUrl(), avatarIv);
                nameTv.setText(bean.getName());
                hitTv.setText(NumberUtils.formatSpacePeopleCount(bean.getHits(), "0"));
                ImageLoaderUtil.displayImage(mGlideManger, bean.getCoverUrl(), coverIv);
            } else {
                ImageLoaderUtil.displayImage(mGlideManger, bean.getCoverUrl(), activity_cover_iv);
            }

            // The listener reads isSpaceStation on the bound bean when the tap happens, then picks
            // the station page or the web page.
            itemView.setOnClickListener(view -> {
                if (bean.isSpaceStation()) {
                    SpaceStationHomeActivity.toNative(mContext, bean.getId());
                    // One second after the station page is started, addHit updates the bean. The
                    // count read back afterwards is the one written to the hit cache under the
                    // station id and the one shown in hitTv, so the cache and the label always
                    // match.
                    handler.postDelayed(() -> {
                        bean.addHit();
                        SpaceStationHitCacheHelp.get().save(bean.getId(), bean.getHits());
                        hitTv.setText(NumberUtils.formatSpacePeopleCount(bean.getHits(), "0"));
                    }, 1000);
                } else {
                    WebActivity.toNative(mContext, bean.getUrl(), false);
                }
            });
        }
    }

}
