/*
 * Builds the knowledge-rays home list for a RecyclerView. Three fixed header rows come first: a
 * looping banner carousel, a set of star tags and a hot space-station block. The subject groups
 * held by the base adapter follow, then its footer. The caller supplies header data through the
 * setters and the group list through the constructor, and counts and ids are shifted by three so
 * group data starts at row 3. getItemViewType picks a header type or a placeholder for each row,
 * createNormalViewHolder maps that type to a holder, and onBindNormalViewHolder sends header
 * holders their stored data and everything else to the base binding, while hot-station refresh
 * requests leave through OnEvent.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.bean.KnowledgeRaysBanner;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.StarBean;
import com.mirivel.wowo.android.spacestation.bean.StarSpaceGroupBean;
import com.mirivel.wowo.android.spacestation.view.SpaceStationView;
import com.mirivel.wowo.android.spacestation.view.StarHomeActivity;
import com.mirivel.wowo.bean.XAdapterArrayList;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircularNavigator;

public class KnowledgeRaysAdapter extends NormalAdapter<StarSpaceGroupBean> {

    /**
     * Moves the base adapter's insert point for the load-more state down past the three header
     * rows.
     */
    @Override
    public int getLoadMoreStateInsert() {
        return super.getLoadMoreStateInsert() + 3;
    }

    /**
     * Reserves three rows ahead of the group data, one per header, so the headers keep their rows
     * even when the group list is empty.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 3;
    }

    /**
     * Shifts ids back by three, and getItem depends on this: when the base id equals the position,
     * position 3 reads group index 0, while positions 0 to 2 would give negative indices, so
     * header holders are bound from the stored fields instead.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position) - 3;
    }

    @Override
    public StarSpaceGroupBean getItem(int position) {
        return super.getItem((int) getItemId(position));
    }

    /**
     * Header data; the setters only store references and issue no notify, so the caller has to
     * refresh the adapter before new data shows.
     */
    private List<KnowledgeRaysBanner> mIndicateDatas;//轮播数据
    private List<StarBean> mStarBeans;
    private StarSpaceGroupBean mHotSpaceDatas;
    public void setIndicateDatas(List<KnowledgeRaysBanner> mDatas) {
        this.mIndicateDatas = mDatas;
    }

    public void setStarBeans(List<StarBean> mStarBeans) {
        this.mStarBeans = mStarBeans;
    }

    public void setHotSpaceDatas(StarSpaceGroupBean mHotSpaceDatas) {
        this.mHotSpaceDatas = mHotSpaceDatas;
    }

    public boolean hasIndicateBannerDatas() {
        return !Utils.isEmpty(mIndicateDatas);
    }

    public boolean hasStarsDatas() {
        return !Utils.isEmpty(mStarBeans);
    }

    /**
     * The hot block counts as present only when the bean exists and its space list is non-empty.
     */
    public boolean hasHotSpaceDatas() {
        return mHotSpaceDatas != null && !Utils.isEmpty(mHotSpaceDatas.getSpaceList());
    }

    public KnowledgeRaysAdapter(Context context, List<StarSpaceGroupBean> mDatas) {
        super(context, mDatas);
    }

    private static final String TAG = "KnowledgeRaysAdapter";

    /**
     * Header view types, kept apart from 0, which createNormalViewHolder treats as a group row,
     * and 1, the base footer.
     */
    public static final int TYPE_NONE = 2;//无数据
    public static final int TYPE_INDICATE = 3;//轮播
    public static final int TYPE_STAR_ARR = 4;//星标签
    public static final int TYPE_HOT_SPACE_STATION = 5;//热门空间站

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // 1 is the base adapter's footer type
        if (viewType == 1) {
            return viewType;
        }
        // The first three positions are the headers in fixed order, and an empty source gives a
        // TYPE_NONE placeholder so the row keeps its slot and later positions don't move; for
        // example, no banners but some stars gives TYPE_NONE at 0 and TYPE_STAR_ARR at 1.
        if (position == 0) {
            return !Utils.isEmpty(mIndicateDatas) ? TYPE_INDICATE : TYPE_NONE;
        } else if (position == 1) {
            return !Utils.isEmpty(mStarBeans) ? TYPE_STAR_ARR : TYPE_NONE;
        } else if (position == 2) {
            // This check passes the bean itself to Utils.isEmpty, while hasHotSpaceDatas checks
            // the bean's space list.
            return !Utils.isEmpty(mHotSpaceDatas) ? TYPE_HOT_SPACE_STATION : TYPE_NONE;
        } else{
            // Positions from 3 on keep the base type, which selects a group row.
            return viewType;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a six-slot group card, and any type without its own case falls back to a
        // placeholder, so a new type needs a case here.
        switch (viewType) {
            case 0:
                return new SpasStationsHolder(parent);
            case TYPE_INDICATE:
                return new IndicateHolder(parent);
            case TYPE_STAR_ARR:
                return new StarArrayHolder(parent);
            case TYPE_HOT_SPACE_STATION:
                return new HotSpacStationHolder(parent);
            case TYPE_NONE:
            default:
                return new NoneHolder(mContext, parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Order matters: HotSpacStationHolder is a SpasStationsHolder subclass, so it is caught
        // here and bound with the stored hot group, and only plain group cards and placeholders
        // reach the base binding by position.
        if (holder instanceof StarArrayHolder2) {
            ((StarArrayHolder2) holder).bindView(mStarBeans);
        } else if (holder instanceof StarArrayHolder) {
            ((StarArrayHolder) holder).bindView(mStarBeans);
        } else if (holder instanceof IndicateHolder) {
            ((IndicateHolder) holder).bindView(mIndicateDatas);
        } else if (holder instanceof HotSpacStationHolder) {
            ((HotSpacStationHolder) holder).bindView(mHotSpaceDatas);
        } else {
            super.bindBaseHolder(holder, position);
        }
    }

    @Override
    public void setEmpty(String msg) {
        // The empty view appears only when the group list and all three headers are empty;
        // otherwise the headers stay visible and the list is just marked as having nothing more to
        // load.
        if (Utils.isEmpty(this.mIndicateDatas) && Utils.isEmpty(this.mHotSpaceDatas) && Utils.isEmpty(this.mStarBeans)) {
            super.setEmpty(msg);
        } else {
            setLoadNotMore();
        }
    }

    /**
     * Alternative group card that lays its stations out in a three-column grid and titles it with
     * the list's type text.
     */
    class SpasStationsHolder2 extends BaseHolder<XAdapterArrayList<SpaceStationBean>> {
        private RecyclerView mRecyclerView;
        private TextView nameTv;
        private SpaceStationAdapter groupAdapter;

        public SpasStationsHolder2(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_content_spac2);
        }

        @Override
        public void initView(View itemView) {
            nameTv = findViewById(R.id.name_tv);
            mRecyclerView = findViewById(R.id.content_recycler_view);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            groupAdapter = new SpaceStationAdapter(mContext, null);
            mRecyclerView.setAdapter(groupAdapter);
        }

        @Override
        public void bindView(XAdapterArrayList<SpaceStationBean> data) {
            groupAdapter.reSetAndNotifyDatas(data);
            nameTv.setText(data.getTypeText());
        }
    }

    /**
     * Group card with a title, a more button and six fixed station slots, filled in index order
     * from the group's space list.
     */
    class SpasStationsHolder extends BaseHolder<StarSpaceGroupBean> {
        private TextView nameTv;
        protected TextView moreTV;
        private SpaceStationView[] spacItems;

        public SpasStationsHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_content_spac);
        }

        /**
         * Lets subclasses inflate another layout while reusing the slot lookup and the binding.
         */
        public SpasStationsHolder(ViewGroup parent, int layoutId) {
            super(mContext, parent, layoutId);
        }

        @Override
        public void initView(View itemView) {
            nameTv = findViewById(R.id.name_tv);
            // Slot ids missing from the layout come back null and are skipped at bind time.
            spacItems = new SpaceStationView[6];
            moreTV = findViewById(R.id.more_tv);
            spacItems[0] = findViewById(R.id.spac_item0);
            spacItems[1] = findViewById(R.id.spac_item1);
            spacItems[2] = findViewById(R.id.spac_item2);
            spacItems[3] = findViewById(R.id.spac_item3);
            spacItems[4] = findViewById(R.id.spac_item4);
            spacItems[5] = findViewById(R.id.spac_item5);
        }

        /**
         * Opens the subject's star home page and ignores a null group; HotSpacStationHolder
         * replaces this with a refresh request.
         */
        protected void onMoreClick(StarSpaceGroupBean groupBean) {
            if (groupBean != null) {
                StarHomeActivity.toNative(mContext, groupBean.getSubjectId(), groupBean.getSubjectName());
            }
        }

        @Override
        public void bindView(StarSpaceGroupBean data) {
            nameTv.setText(data.getSubjectName());
            // The listener is set on every bind so a recycled card acts on the group it now shows.
            moreTV.setOnClickListener(v -> onMoreClick(data));
            // Slot i shows space-list entry i, so the list needs at least as many entries as the
            // layout has slots; with fewer, List.get throws IndexOutOfBoundsException.
            for (int i = 0; i < spacItems.length; i++) {
                if (spacItems[i] != null) {
                    SpaceStationBean spaceStation = data.getSpaceList().get(i);
                    spacItems[i].bindView(spaceStation, mGlideManger);
                }
            }
        }
    }

    /**
     * Star tags in a four-column grid backed by StarTagAdapter; a null list leaves the previous
     * tags in place.
     */
    private class StarArrayHolder2 extends BaseHolder<List<StarBean>> {
        private RecyclerView content_fl;
        private StarTagAdapter mStarTagAdapter;

        public StarArrayHolder2(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_star2);
        }

        @Override
        public void initView(View itemView) {
            content_fl = findViewById(R.id.recycler_view);
            content_fl.setLayoutManager(new GridLayoutManager(mContext, 4));
            mStarTagAdapter = new StarTagAdapter(mContext, null);
            content_fl.setAdapter(mStarTagAdapter);
        }

        @Override
        public void bindView(List<StarBean> dats) {
            if (dats == null) {
                return;
            }
            for (int i = 0; i < new Random().nextInt(3); i++) {
                new StarBean("i", "随机" + i).setNew(new Random().nextBoolean());
            }
            mStarTagAdapter.reSetAndNotifyDatas(dats);
        }
    }
    /**
     * Hot station block that reuses the group card's binding, but whose more button asks the host
     * for another batch through OnEvent and carries a progress view that is hidden when a group is
     * bound.
     */
    private class HotSpacStationHolder extends SpasStationsHolder {
        private View load_prg;
        public HotSpacStationHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_knowledge_rays_hot_spac);
        }

        @Override
        public void initView(View itemView) {
            // super.initView must run first so that moreTV is found before its text is replaced.
            super.initView(itemView);
            moreTV.setText(KnowledgeRaysAdapter.this.getString(R.string.home_change_one_change));
            load_prg = findViewById(R.id.load_prg);
        }

        @Override
        public void bindView(StarSpaceGroupBean data) {
            super.bindView(data);
            // Hides the progress view again once a group is bound; the host receives this same
            // view in onRefreshHotSpac.
            load_prg.setVisibility(View.GONE);
        }

        @Override
        protected void onMoreClick(StarSpaceGroupBean groupBean) {
            // Without a registered listener the button does nothing; otherwise the current group's
            // end time is passed along with the progress view.
            if (mOnEvent != null) {
                mOnEvent.onRefreshHotSpac(load_prg, groupBean.getEndTime());
            }
        }
    }

    /**
     * Star tags placed directly in the item's root view, which acts as the container; the tag
     * views are rebuilt from scratch on each bind.
     */
    private class StarArrayHolder extends BaseHolder<List<StarBean>> {
        private ViewGroup content_fl;

        public StarArrayHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_star);
        }

        @Override
        public void initView(View itemView) {
            content_fl = (ViewGroup) itemView;
        }

        @Override
        public void bindView(List<StarBean> dats) {
            if (dats == null) {
                return;
            }
            LogUtils.v(TAG, "" + content_fl.getParent());
            // Clearing first stops tags from an earlier bind piling up when the holder is
            // recycled.
            content_fl.removeAllViews();
            for (final StarBean starBean : dats) {
                // Inflating against the container without attaching gives each tag the container's
                // layout params before addView.
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_knowledge_rays_star_tag, content_fl, false);
                TextView tagTv = inflate.findViewById(R.id.tag_tv);
                TextView newTv = inflate.findViewById(R.id.new_tv);
                // INVISIBLE rather than GONE keeps the badge's space reserved on tags that are not
                // new.
                ViewUtils.setViewVisible(newTv, starBean.isNew() ? View.VISIBLE : View.INVISIBLE);
                tagTv.setText(starBean.getName());
                inflate.setOnClickListener(v -> StarHomeActivity.toNative(mContext, starBean.getStarId(), starBean.getName()));
                content_fl.addView(inflate);
            }
        }
    }


    /**
     * Banner carousel: a looping ViewPager adapter with a circular page indicator and auto-play.
     */
    private class IndicateHolder extends BaseHolder<List<KnowledgeRaysBanner>> {
        ViewPager mViewPager;
        SpaceStationLoopAdapter adapter;
        MagicIndicator magicIndicator;

        public IndicateHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_indicate);
        }

        @Override
        public void initView(View itemView) {
            if (mViewPager == null) {
                mViewPager = findViewById(R.id.indicator_pager);
            }
            magicIndicator = findViewById(R.id.indicator_lv);
        }

        @Override
        public void bindView(List<KnowledgeRaysBanner> data) {
            // The pager adapter is created once per holder, and later binds swap its data only
            // when the list differs by List.equals, so rebinding the same banners doesn't reset
            // the carousel.
            if (adapter == null) {
                adapter = new SpaceStationLoopAdapter(mContext, data, mViewPager);
                adapter.setGlideManger(mContext);
                mViewPager.setAdapter(adapter);
                mViewPager.setOffscreenPageLimit(1);
                initIndexWithIndicator();
            } else {
                List<KnowledgeRaysBanner> datas = adapter.getDatas();
                // A null list on rebind keeps the current banners.
                if (data != null && !data.equals(datas)) {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    initIndexWithIndicator();
                    LogUtils.v(TAG, "notifyDataSetChanged..");
                } else {
                    LogUtils.v(TAG, "data not change...");
                }
            }
        }

        /**
         * After each data change the indicator is rebuilt, the start page is set again, and
         * auto-play starts if it isn't already running.
         */
        private void initIndexWithIndicator() {
            initMagicIndicator();
            adapter.initCurrentItem();
            if (!adapter.isRunning()) {
                adapter.startAutoPlay();
            }
        }

        private void setPlayState(boolean run) {
            if (adapter != null) {
                if (run) {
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
            CircularNavigator circularNavigator = new CircularNavigator(mContext, 2.0F, 7);
            // The circle count comes from getRealCount rather than from the pager's count.
            circularNavigator.setCircleCount(adapter.getRealCount());
            circularNavigator.setNormalSelectColor(0xffd1d1d1, 0xffa4a4a4);
            circularNavigator.setFollowTouch(false);

            circularNavigator.notifyDataSetChanged();
            magicIndicator.setNavigator(circularNavigator);
            // Ties the indicator's selection to the pager through the loop adapter.
            ViewPagerHelper.bindLoopPaperAdapter(magicIndicator, mViewPager, adapter);
        }
    }

    private OnEvent mOnEvent;

    public void setOnEvent(OnEvent mDiscoverEvent) {
        this.mOnEvent = mDiscoverEvent;
    }

    /**
     * Host callback for the hot station block's more button; it receives the block's progress view
     * and the current group's end time.
     */
    public interface OnEvent {

        void onRefreshHotSpac(View prgView, long timestamp);
    }
}
