/*
 * Builds a home feed list where six fixed header slots come before a pageable list of
 * space-station rows. getItemCount adds six slots, and getItemId and getItem shift positions back
 * by six, so the base adapter's data lines up after the headers. Each header slot takes its view
 * type from whether its separately set list is empty, and falls back to an empty placeholder when
 * it is. At bind time getPositionData hands the matching list to that slot's holder. The banner
 * holder is created once and kept, so startAutoPlay and stopAutoPlay can drive its looping pager
 * from outside the list.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.view.FMAlbumListActivity;
import com.mirivel.wowo.android.home.bean.TcActivity;
import com.mirivel.wowo.android.home.bean.UpValueBean;
import com.mirivel.wowo.android.home.bean.UpYouthBanner;
import com.mirivel.wowo.android.home.bean.UpYouthHotSpaceStation;
import com.mirivel.wowo.android.poster.view.PosterHomeActivity;
import com.mirivel.wowo.android.spacestation.bean.StarSpaceGroupBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.view.AllKnowledgeRaysActivity;
import com.mirivel.wowo.android.spacestation.view.AllTopicListActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.TopicListActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.ui.RoundImageView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.LoopPagerAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircularNavigator;

public class UpYouthAdapter extends LoadMoreAdapter<UpYouthHotSpaceStation> {

    /**
     * Header view types. Type 2 marks a header whose list is empty. Type 0 is built as a station
     * row in createNormalViewHolder, and type 1 passes straight through from the base adapter.
     */
    public static final int TYPE_NONE = 2;
    public static final int TYPE_INDICATE = 3;
    public static final int TYPE_ACTIVITY = 4;
    public static final int TYPE_KNOWLEDGE_RAYS = 5;
    public static final int TYPE_UP_YOUTH_RICH = 6;
    public static final int TYPE_NORMAL_TITLE = 7;
    public static final int TYPE_HOT_TOPIC = 8;

    /**
     * Header lists are only stored by their setters, and nothing here notifies the adapter, so a
     * new list appears only on the next bind of its slot.
     */
    private List<UpYouthBanner> mIndicateData;
    private List<TcActivity> mTcActivities;
    private List<StarSpaceGroupBean> mKnowledgeRays;
    private List<UpValueBean> mUpYouthRichData;

    public void setTopics(List<TopicBean> topics) {
        mTopics = topics;
    }

    public List<TopicBean> getTopics() {
        return mTopics;
    }

    private List<TopicBean> mTopics;
    /**
     * The single banner holder, kept so that auto-play can be started and stopped from outside the
     * list.
     */
    private IndicateHolder mIndicateHolder;
    public UpYouthAdapter(Context context, List<UpYouthHotSpaceStation> datas) {
        super(context, datas);
    }

    public void setIndicateData(List<UpYouthBanner> data) {
        mIndicateData = data;
    }

    public void setTcActivities(List<TcActivity> data) {
        mTcActivities = data;
    }

    public void setKnowledgeRays(List<StarSpaceGroupBean> data) {
        mKnowledgeRays = data;
    }

    public void setUpYouthRichData(List<UpValueBean> data) {
        mUpYouthRichData = data;
    }

    // The first 6 positions are fixed header sections; type 1 from the base adapter is left untouched
    @Override
    public int getItemViewType(int position) {
        int superType = super.getItemViewType(position);
        // Every position from 6 on keeps the base type, so those positions are station rows or
        // base-defined rows.
        if (superType == 1 || position >= 6) {
            return superType;
        }
        if (position == 0) {
            return getTopViewType(mIndicateData, TYPE_INDICATE);
        }
        if (position == 1) {
            return getTopViewType(mTcActivities, TYPE_ACTIVITY);
        }
        if (position == 2) {
            return getTopViewType(mTopics, TYPE_HOT_TOPIC);
        }
        // For example, position 3 returns 5 when mKnowledgeRays has items, and returns 2 when it
        // is null or empty.
        if (position == 3) {
            return getTopViewType(mKnowledgeRays, TYPE_KNOWLEDGE_RAYS);
        }
        if (position == 4) {
            return getTopViewType(mUpYouthRichData, TYPE_UP_YOUTH_RICH);
        }
        // The title slot has no data list, so it is shown whether or not the sections above it
        // have content.
        if (position == 5) {
            return TYPE_NORMAL_TITLE;
        }
        return superType;
    }

    /**
     * Takes a raw List so that any header list fits; Utils.isEmpty chooses between the real type
     * and TYPE_NONE.
     */
    private int getTopViewType(List data, int typeOK) {
        if (Utils.isEmpty(data)) {
            return TYPE_NONE;
        }
        return typeOK;
    }

    @Override
    public UpYouthHotSpaceStation getItem(int position) {
        // The position goes through getItemId first, so the six-slot header offset is removed
        // before the base data is indexed; the cast narrows the long id to an index.
        return super.getItem((int) getItemId(position));
    }

    @Override
    public long getItemId(int position) {
        // If the base id equals the position, position 6 yields 0, the first station. Header
        // positions would give negative values, but they are never looked up here because their
        // types are not 0.
        return super.getItemId(position) - 6;
    }

    @Override
    public int getItemCount() {
        // All six header slots are counted even when their lists are empty; an empty slot renders
        // as a TYPE_NONE placeholder.
        return super.getItemCount() + 6;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_INDICATE:
                // The banner holder is reused rather than recreated, so mIndicateHolder keeps
                // pointing at the pager whose adapter startAutoPlay and stopAutoPlay control.
                if (mIndicateHolder == null) {
                    mIndicateHolder = new IndicateHolder(parent);
                }
                return mIndicateHolder;
            case TYPE_ACTIVITY:
                return new ActivityHolder(parent);
            case TYPE_KNOWLEDGE_RAYS:
                return new KnowledgeRaysHolder(parent);
            case TYPE_UP_YOUTH_RICH:
                return new UpYouthRichHolder(parent);
            case TYPE_NORMAL_TITLE:
                return new NormalTitleHolder(parent);
            case TYPE_HOT_TOPIC:
                return new HotTopicHolder(parent);
            // Type 0 comes from the base adapter for station rows.
            case 0:
                return new NormalHolder(parent);
            // TYPE_NONE and any other unmatched type get an empty NoneHolder.
            default:
                return new NoneHolder(mContext, parent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Station rows are bound through the base adapter with the raw position, not through
        // getPositionData.
        if (holder instanceof NormalHolder) {
            super.bindBaseHolder(holder, position);
            return;
        }
        // Header holders receive their whole list. When the data is null, as in the placeholder
        // and title slots, binding is skipped.
        Object data = getPositionData(position);
        if (data != null) {
            ((BaseHolder) holder).bindView(data);
        }
    }

    // 保证该方法的data和上方create+bind对应
    private Object getPositionData(int position) {
        // Recomputes the view type from the position, so a header slot receives the same list
        // whose emptiness chose its type. TYPE_NONE and TYPE_NORMAL_TITLE fall through to null.
        switch (getItemViewType(position)) {
            case 0:
                return getItem(position);
            case TYPE_INDICATE:
                return mIndicateData;
            case TYPE_ACTIVITY:
                return mTcActivities;
            case TYPE_KNOWLEDGE_RAYS:
                return mKnowledgeRays;
            case TYPE_UP_YOUTH_RICH:
                return mUpYouthRichData;
            case TYPE_HOT_TOPIC:
                return mTopics;
        }
        return null;
    }

    public void startAutoPlay() {
        // Does nothing until the banner holder exists and has been bound once, because its loop
        // adapter is only created on the first bind.
        if (mIndicateHolder != null && mIndicateHolder.adapter != null) {
            mIndicateHolder.adapter.startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (mIndicateHolder != null && mIndicateHolder.adapter != null) {
            mIndicateHolder.adapter.stopAutoPlay();
        }
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    class NormalHolder extends BaseHolder<UpYouthHotSpaceStation> {
        private TextView titleTv;
        private TextView descTv;
        private TextView countTv;
        private LinearLayout content_ll;

        public NormalHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_hot_knowledge_rays, true);
        }

        @Override
        public void initView(View itemView) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            descTv = (TextView) findViewById(R.id.desc_tv);
            countTv = (TextView) findViewById(R.id.count_tv);
            content_ll = (LinearLayout) findViewById(R.id.content_ll);
        }

        @Override
        public void bindView(UpYouthHotSpaceStation data) {
            titleTv.setText(data.getName());
            String sPattern = data.getSubjectName() + " - " + data.getSpecialtyName();
            descTv.setText(sPattern);
            countTv.setText(data.getFansCount() + "个成员");

            List<UpYouthHotSpaceStation.TmSpaceContentListBean> imagesData = data.getTmSpaceContentList();
            boolean visible = !Utils.isEmpty(imagesData);
            ViewUtils.setViewVisible(content_ll, visible ? View.VISIBLE : View.GONE);
            if (visible) {
                // Children are rebuilt on every bind, since a recycled holder still holds the
                // images of its previous station.
                content_ll.removeAllViews();
                ViewGroup.LayoutParams params = content_ll.getLayoutParams();
                int space = DisplayUtil.dip2px(mContext, 44);
                // Three square images share the width left after 44dp of padding. For example, a
                // 1080px screen at density 3 gives (1080 − 132) / 3 = 316px per image, and the
                // strip height is set to the same value.
                int img_width = (DisplayUtil.getScreenWidth(mContext) - space) / 3;
                int img_height = img_width;
                if (params != null && params.height != img_height) {
                    params.height = img_height;
                }
                // At most three images are shown, even when the station has more content.
                for (int i = 0; i < Math.min(3, imagesData.size()); i++) {
                    UpYouthHotSpaceStation.TmSpaceContentListBean bean = imagesData.get(i);
                    RoundImageView roundImageView = new RoundImageView(mContext);
                    roundImageView.setType(1);
                    roundImageView.setBorderRadius(5);
                    roundImageView.setBackgroundResource(R.drawable.da_default_img_5dp);
                    // Zero width with weight 1 splits the row equally among the images, and each
                    // image gets a 2dp margin on both sides.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    int dipLr = DisplayUtil.dip2px(mContext, 2);
                    layoutParams.setMargins(dipLr, 0, dipLr, 0);
                    roundImageView.setLayoutParams(layoutParams);
                    ImageLoaderUtil.displayImage(mGlideManger, bean.getContentImageUrl(), roundImageView);

                    // Tapping an image opens that content item, separately from the row tap
                    // handled in onClick.
                    roundImageView.setOnClickListener(v -> SpaceContentDetailActivity.toNative(mContext, bean.getId(), false, null));
                    content_ll.addView(roundImageView);
                }
            }
        }

        @Override
        public void onClick(View v, UpYouthHotSpaceStation data) {
            // Tapping the rest of the row opens the station's home screen by its id.
            SpaceStationHomeActivity.toNative(mContext, data.getId());
        }
    }

    class UpYouthRichHolder extends BaseHolder<List<UpValueBean>> {
        private LinearLayout contentLl;

        public UpYouthRichHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_top_rich_title);
        }

        @Override
        public void initView(View itemView) {
            contentLl = (LinearLayout) findViewById(R.id.content_ll);
        }

        @Override
        public void bindView(List<UpValueBean> upValueBeans) {
            // Rows are cleared and rebuilt on each bind so that entries from an earlier list do
            // not remain.
            contentLl.removeAllViews();
            // Only the first three entries are shown. Index 0 gets the first rank badge, index 1
            // the second, and index 2 the third.
            for (int i = 0; i < Math.min(3, upValueBeans.size()); i++) {
                UpValueBean richBean = upValueBeans.get(i);
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_up_youth_top_rich, contentLl, false);
                ImageView indicateIv = (ImageView) itemView.findViewById(R.id.rich_st_iv);
                indicateIv.setImageResource(i == 0 ? R.drawable.ic_up_rich_1 : (i == 1 ? R.drawable.ic_up_rich_2 : R.drawable.ic_up_rich_3));

                ImageView iconView = (ImageView) itemView.findViewById(R.id.avatar_iv);
                ImageLoaderUtil.displayFaceImage(mGlideManger, richBean.getAvatar(), iconView, "0");

                TextView nameView = (TextView) itemView.findViewById(R.id.name_tv);
                nameView.setText(richBean.getUname());

                TextView valueView = (TextView) itemView.findViewById(R.id.value_tv);
                // Concatenating with an empty string turns the points into text, so setText does
                // not treat a number as a resource id.
                valueView.setText(richBean.getPoint() + "");

                /**********************************点击到个人主页********************************/
                itemView.setOnClickListener(v -> {
                    PersonHomeActivity.toNative(mContext, richBean.getUid());
                });
                /**********************************点击到个人主页********************************/
                contentLl.addView(itemView);
            }
        }
    }

    class KnowledgeRaysHolder extends BaseHolder<List<StarSpaceGroupBean>> {

        private RecyclerView contentRecyclerView;
        private UpYouthKnowledgeRaysAdapter raysAdapter;
        private View moreTv;

        public KnowledgeRaysHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_knowledge);
        }

        @Override
        public void initView(View itemView) {
            contentRecyclerView = (RecyclerView) findViewById(R.id.content_recycler_view);
            contentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The inner horizontal adapter is created once per holder with no data, and
            // reSetAndNotifyDatas refills it on every bind.
            raysAdapter = new UpYouthKnowledgeRaysAdapter(mContext, null);
            contentRecyclerView.setAdapter(raysAdapter);
            moreTv = findViewById(R.id.more_tv);
        }

        @Override
        public void bindView(List<StarSpaceGroupBean> starSpaceGroupBeans) {
            raysAdapter.reSetAndNotifyDatas(starSpaceGroupBeans);
            // The "more" button opens the full knowledge-rays list regardless of which items are
            // bound.
            moreTv.setOnClickListener(view -> AllKnowledgeRaysActivity.toNative(mContext));
        }
    }

    public class ActivityHolder extends BaseHolder<List<TcActivity>> {

        private View fmView;
        private View posterView;

        public ActivityHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_activity);
        }

        @Override
        public void initView(View itemView) {
            fmView = findViewById(R.id.fm_v);
            posterView = findViewById(R.id.poster_v);
        }

        @Override
        public void bindView(List<TcActivity> data) {
            fmView.setOnClickListener(view -> FMAlbumListActivity.toNative(mContext, null));
            posterView.setOnClickListener(view -> ActivityUtils.startActivity(mContext, PosterHomeActivity.class));
        }
    }

    /**
     * A static title row. It is never bound with data because getPositionData returns null for its
     * type.
     */
    class NormalTitleHolder extends BaseHolder {

        public NormalTitleHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_content_title);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindView(Object data) {
        }
    }

    class IndicateHolder extends BaseHolder<List<UpYouthBanner>> {

        ViewPager mViewPager;
        MagicIndicator magicIndicator;
        LoopPagerAdapter adapter;

        public IndicateHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_up_youth_indicate);
        }

        @Override
        public void initView(View itemView) {
            // The pager is looked up only once per holder.
            if (mViewPager == null) {
                mViewPager = (ViewPager) findViewById(R.id.indicator_pager);
            }
            magicIndicator = (MagicIndicator) findViewById(R.id.indicator_lv);
        }

        @Override
        public void bindView(List<UpYouthBanner> data) {
            // The first bind creates the looping adapter with this data, attaches it to the pager
            // and builds the indicator.
            if (adapter == null) {
                adapter = new UpYouthIndicateLoopAdapter(mContext, data, mViewPager);
                adapter.setGlideManger(mContext);
                mViewPager.setAdapter(adapter);
                initIndexWithIndicator();
            } else {
                List<UpYouthBanner> oldDatas = adapter.getDatas();
                // Later binds replace the pages only when a non-null list differs by equals from
                // the current one, so rebinding the same list keeps the pager position and the
                // running timer.
                if (data != null && !data.equals(oldDatas)) {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    initIndexWithIndicator(); // 重置数据
                    LogUtils.v(TAG, "notifyDataSetChanged..");
                } else {
                    LogUtils.v(TAG, "data not change...");
                }
            }
        }

        /**
         * The indicator is rebuilt for the new page count before the adapter resets its current
         * item, and auto-play is then started if it is stopped.
         */
        private void initIndexWithIndicator() {
            initMagicIndicator();
            adapter.initCurrentItem();
            if (!adapter.isRunning()) {
                adapter.startAutoPlay();
            }
        }

        private void setPlayState(boolean state) {
            if (adapter != null) {
                if (state) {
                    if (!adapter.isRunning()) {
                        adapter.startAutoPlay();
                    }
                } else {
                    if (adapter.isRunning()) {
                        adapter.stopAutoPlay();
                    }
                }
            }
        }

        private void initMagicIndicator() {
            // The circle count comes from getRealCount rather than the looping page count. The
            // circles use two grey colours and do not follow touch, and the indicator is tied to
            // the pager through the loop adapter.
            CircularNavigator circularNavigator = new CircularNavigator(mContext, 2, 7);
            circularNavigator.setCircleCount(adapter.getRealCount());
            circularNavigator.setNormalSelectColor(0xffd1d1d1, 0xffa4a4a4);
            circularNavigator.setFollowTouch(false);
            circularNavigator.notifyDataSetChanged();
            magicIndicator.setNavigator(circularNavigator);

            ViewPagerHelper.bindLoopPaperAdapter(magicIndicator, mViewPager, adapter);
        }
    }

    private class HotTopicHolder extends BaseHolder<List<TopicBean>> {

        private TextView titleTv;
        private View mClickLl;
        private LinearLayout mTopicsLl;

        public HotTopicHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_upyouth_topics);
        }

        @Override
        public void initView(View itemView) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            mClickLl = findViewById(R.id.click_ll);
            mTopicsLl = (LinearLayout) findViewById(R.id.topics_ll);
        }

        @Override
        public void bindView(List<TopicBean> data) {
            // Tapping the section header opens the full topic list.
            mClickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AllTopicListActivity.toNative(mContext);
                }
            });
            // One row is inflated per topic with no limit, unlike the three-item sections. Rows
            // are cleared first so that a rebind does not duplicate them.
            mTopicsLl.removeAllViews();
            for (TopicBean topicBean : data) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_space_upyouth_topics_item, mTopicsLl, false);
                TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
                View hotIv = view.findViewById(R.id.hot_iv);
                TextView hotTv = (TextView) view.findViewById(R.id.hot_tv);
                titleTv.setText(topicBean.getName());
                // The hot icon is shown only for topics whose isReComment is true.
                ViewUtils.setViewVisible(hotIv, topicBean.isReComment() ? View.VISIBLE : View.GONE);
                // The hot value is formatted by NumberUtils, with "0" as the extra argument.
                hotTv.setText(NumberUtils.formatSpacePeopleCount(topicBean.getHotValue(), "0"));
                view.setOnClickListener(v -> TopicListActivity.toNative(mContext, topicBean));
                mTopicsLl.addView(view);
            }
        }
    }
}
