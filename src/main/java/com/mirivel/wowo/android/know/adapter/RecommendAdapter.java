/*
 * Shows a scrolling list of knowledge entries below a block of header rows. The header rows can be
 * a poster carousel with a menu, invited experts, hot columns, picks for you and the user's tags.
 * Each header is an XAdapterArrayList kept in mHeadData, whose getType picks its view type and
 * holder. Adapter positions below the header count are headers; later positions are shifted down
 * by that count to reach the body list mDatas. The carousel and tag holders are created once and
 * cached, so pauseOrPlayIndicate, addTag and getCurrentTag can reach them later. The selected tag
 * (currentTagIndex, mCurrentTag) is shared between MyTagHolder, addTag and getCurrentTag, and
 * changes are reported through OnEvent.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.HotProfessionalBean;
import com.mirivel.wowo.android.know.bean.IndicateBean;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.bean.MenuWithIndicate;
import com.mirivel.wowo.android.know.bean.RecommendBean;
import com.mirivel.wowo.android.know.bean.StringTag;
import com.mirivel.wowo.android.know.view.ContributionRankActivity;
import com.mirivel.wowo.android.know.view.HotRankListActivity;
import com.mirivel.wowo.android.know.view.InviteListActivity;
import com.mirivel.wowo.android.know.view.KnowDailyListActivity;
import com.mirivel.wowo.android.know.view.ProfessionalClassActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.XAdapterArrayList;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.BasePagerAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ext.navigator.ScaleCircleNavigator2;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

/**
 * 知识推荐Adapter
 */
public class RecommendAdapter extends LoadMoreAdapter<KnowBean> {
    //头部数据
    private final List<XAdapterArrayList> mHeadData = new XArrayList<>();
    /**
     * Header view types, matched against XAdapterArrayList.getType() in getItemViewType and
     * createNormalViewHolder.
     */
    public static final int TYPE_INDICATE = 3;//轮播图指示器
    public static final int TYPE_INVITE = 4;//邀请新的专家
    public static final int TYPE_HOT = 5;//热门专栏
    public static final int TYPE_MY_TAG = 6;//我的标签
    public static final int TYPE_RECOMMEND_FOR_YOU = 7;//给您推荐
    private OnEvent mOnEvent;
    private OnChangeDataEvent mOnChangeDataEvent;
    /**
     * Index into the tag header list, shared by the tag row, addTag and getCurrentTag; it starts
     * at 0, the first tag.
     */
    private int currentTagIndex;//当前选中tag索引
    private StringTag mCurrentTag;
    private IndicateHolder mIndicateHolder;
    private MyTagHolder mMyTagHolder;

    /**
     * Callbacks from the tag row: canSwitch is asked before a tapped title changes the selection,
     * and onSwitchTag then receives the newly selected tag.
     */
    public interface OnEvent {
        void onSwitchTag(StringTag stringTag);

        boolean canSwitch();

        void addTag();
    }

    /**
     * Fired by the change button in the picks-for-you row.
     */
    public interface OnChangeDataEvent {
        void onChangeRecommendData();
    }

    public RecommendAdapter(Context context, List<KnowBean> datas) {
        super(context, datas);
    }

    /**
     * A header already present (by equals) is replaced in place and refreshed. A new header goes
     * before a trailing tag row, so the tags stay the last header. Example: with headers
     * [INDICATE, MY_TAG], adding an INVITE list gives lastPosition 1 and yields [INDICATE, INVITE,
     * MY_TAG], with an insert notified at 1.
     */
    public void addHeadData(XAdapterArrayList items) {
        if (mHeadData.contains(items)) {
            int index = mHeadData.indexOf(items);
            mHeadData.set(index, items);
            notifyItemChanged(index);
            LogUtils.v(TAG, "addHeadData notifyItemChanged");
        } else {
            int lastPosition = mHeadData.size() - 1;
            XAdapterArrayList lastItems = mHeadData.get(lastPosition);
            if (lastItems != null && lastItems.getType() == TYPE_MY_TAG) {
                mHeadData.add(lastPosition, items);
                notifyItemInserted(lastPosition);
            } else {
                mHeadData.add(items);
                notifyItemInserted(mHeadData.size() - 1);
            }
            LogUtils.v(TAG, "addHeadData notifyItemRangeInserted 1" + items);
        }
    }

    @Override
    public int getItemCount() {
        // Headers are counted on top of whatever the base class reports for the body.
        return super.getItemCount() + mHeadData.size();
    }

    /**
     * With 3 headers, positions 0 to 2 are headers and position 3 is the first body entry.
     */
    private boolean isHeadPosition(int position) {
        return position < mHeadData.size();
    }

    @Override
    public long getItemId(int position) {
        // Shifts the adapter position past the headers before asking the base class; getItem
        // relies on this result as a body index.
        return super.getItemId(position - mHeadData.size());
    }

    @Override
    public KnowBean getItem(int position) {
        // The cast assumes the shifted id fits in an int; header positions must not reach this
        // method, since they would give a negative value.
        return super.getItem((int) getItemId(position));
    }

    @Override
    public int getItemViewType(int position) {
        // A base result of 1 is returned unchanged. Any other result is replaced by the header's
        // type, or by the body entry's adapter type.
        int result = super.getItemViewType(position);
        if (result != 1) {
            if (isHeadPosition(position)) {
                XAdapterArrayList items = mHeadData.get(position);
                if (items != null) result = items.getType();
            } else {
                KnowBean data = getItem(position);
                if (data != null) {
                    result = data.getAdapterType();
                }
            }
        }
        return result;
    }

    @Override
    protected BaseHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // The carousel and tag rows reuse one cached holder each, so later calls can drive the
        // single live instance. The other header types get a new holder each time, and anything
        // unmatched is a plain entry row.
        switch (viewType) {
            case TYPE_INDICATE://轮播图
                if (mIndicateHolder == null) {
                    mIndicateHolder = new IndicateHolder(parent);
                }
                holder = mIndicateHolder;
                break;
            case TYPE_INVITE://邀请新的专家
                holder = new InviteHolder(parent);
                break;
            case TYPE_HOT:
                holder = new HotHolder(parent);
                break;
            case TYPE_RECOMMEND_FOR_YOU:
                holder = new RecommendHolder(parent);
                break;
            case TYPE_MY_TAG:
                if (mMyTagHolder == null) {
                    mMyTagHolder = new MyTagHolder(parent);
                }
                holder = mMyTagHolder;
                break;
            default:
                holder = new NormalHolder(mContext, parent);
                break;
        }
        return holder;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data;
        // Header rows bind their whole list, body rows bind a single KnowBean.
        if (isHeadPosition(position)) {
            data = mHeadData.get(position);
        } else {
            data = getItem(position);
        }
        // Null data is skipped, and so are header lists that are empty, so a holder never binds an
        // empty header.
        if (data != null && (!(data instanceof XAdapterArrayList) || !Utils.isEmpty(data))) {
            BaseHolder holder1 = (BaseHolder) holder;
            holder1.bindView(data);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads a full bind runs. A "hit" payload only refreshes the read count of a
        // body row; other payloads are ignored. The cast means "hit" must only be sent for
        // positions holding a NormalHolder.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if ("hit".equals(payload)) {
                    //阅读数
                    NormalHolder normalHolder = (NormalHolder) holder;
                    KnowBean data = getItem(position);
                    normalHolder.bindReadHit(data);
                }
            }
        }
    }

    /**
     * Replaces the body while leaving the headers in place, and notifies only the body range.
     * Example: with 2 headers, 10 old entries and 5 new ones, range (2, 10) is removed, then (2,
     * 5) is inserted. The footer state is set even when datas is null or empty.
     */
    public void switchTagData(Handler handler, List<KnowBean> datas, int footState) {
        int olderCount = mDatas.size();
        mDatas.clear();
        if (olderCount != 0)
            notifyItemRangeRemoved(mHeadData.size(), olderCount);
        if (!Utils.isEmpty(datas)) {
            mDatas.addAll(datas);
            notifyItemRangeInserted(mHeadData.size(), datas.size());
        }
        setFootState(handler, datas, footState);
    }

    @Override
    public int getLoadMoreStateInsert() {
        // The footer position sits after all headers and entries; 2 headers and 5 entries give 7.
        return this.mDatas.size() + mHeadData.size();
    }

    /**
     * Does nothing until the carousel row has been created.
     */
    public void pauseOrPlayIndicate(boolean isPlay) {
        if (mIndicateHolder != null) {
            mIndicateHolder.setPlayState(isPlay);
        }
    }

    /**
     * Carousel row. Only the first element of its header list is read; it carries both the menu
     * entries and the poster list.
     */
    private class IndicateHolder extends BaseHolder<XAdapterArrayList<MenuWithIndicate>> {
        ViewPager mViewPager;
        IndicateAdapter adapter;
        private LinearLayout menu_fl;

        public IndicateHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_recommend_indicate);
        }

        @Override
        public void initView(View convertView) {
            // The pager reference is looked up once and kept.
            if (mViewPager == null)
                mViewPager = ((ViewPager) findViewById(R.id.indicator_pager));
            menu_fl = (LinearLayout) findViewById(R.id.menu_fl);
        }

        @Override
        public void bindView(XAdapterArrayList<MenuWithIndicate> data) {
            MenuWithIndicate indicate = data.get(0);
            // The menu row is cleared and rebuilt on every bind, so entries never pile up. A null
            // menu list hides the row.
            menu_fl.removeAllViews();
            List<MenuWithIndicate.KnowMenu> questionMenuList = indicate.getQuestionMenuList();
            if (questionMenuList != null) {
                menu_fl.setVisibility(View.VISIBLE);
                for (MenuWithIndicate.KnowMenu menu : questionMenuList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_know_menu_item, null);
                    ImageView item_iv = (ImageView) itemView.findViewById(R.id.item_iv);
                    TextView item_tv = (TextView) itemView.findViewById(R.id.item_tv);
                    item_tv.setText(menu.getDesc());
                    ImageLoaderUtil.displayImage(mGlideManger, menu.getPicUrl(), item_iv);
                    // Zero width with weight 1 makes all menu entries share the row width equally.
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String moduleId = menu.getModuleId();
                            if (moduleId != null) {
                                // Only the three known module ids open a screen; a null or unknown
                                // id makes the tap do nothing.
                                switch (moduleId) {
                                    case "zsrb":
                                        KnowDailyListActivity.toNative(mContext);
                                        break;
                                    case "bzzr":
                                        HotRankListActivity.toNative(mContext);
                                        break;
                                    case "ryq":
                                        ContributionRankActivity.toNative(mContext);
                                        break;
                                }
                            }
                        }
                    });
                    menu_fl.addView(itemView, itemParams);

                }
            } else {
                menu_fl.setVisibility(View.GONE);
            }
            List<IndicateBean> posterList = indicate.getQuestionsPosterList();
            // The poster adapter is built on the first bind. Later binds swap data only when a
            // non-null poster list differs by equals, so an unchanged rebind keeps the current
            // page and autoplay running.
            if (adapter == null) {
                adapter = new IndicateAdapter(mContext, mViewPager, posterList);
                adapter.setGlideManger(mContext);
                mViewPager.setAdapter(adapter);
                initIndexWithIndicator();
            } else {
                List<IndicateBean> datas = adapter.getDatas();
                if (posterList != null && !posterList.equals(datas)) {
                    adapter.setData(posterList);
                    adapter.notifyDataSetChanged();
                    initIndexWithIndicator();
                    LogUtils.v(RecommendAdapter.this.TAG, "notifyDataSetChanged..");
                } else {
                    LogUtils.v(RecommendAdapter.this.TAG, "data not change...");
                }
            }
        }

        /**
         * Rebuilds the dots for the current poster count, resets the start page, and starts
         * autoplay only if it is not already running, so it is never started twice.
         */
        private void initIndexWithIndicator() {
            initMagicIndicator();
            adapter.initCurrentItem();
            if (!adapter.isRunning()) {
                adapter.startAutoPlay();
            }
        }

        /**
         * The running checks keep start and stop from being issued twice in a row.
         */
        private void setPlayState(boolean isPlay) {
            if (adapter != null) {
                if (isPlay) {//恢复播放
                    if (!adapter.isRunning()) {
                        adapter.startAutoPlay();
                    }
                } else {//停止播放
                    if (adapter.isRunning()) {
                        adapter.stopAutoPlay();
                    }
                }
            }
        }

        private void initMagicIndicator() {
            MagicIndicator mMagicIndicator = (MagicIndicator) findViewById(R.id.indicator_lv);
            ScaleCircleNavigator2 scaleCircleNavigator = new ScaleCircleNavigator2(mContext);
            // The dot count comes from getRealCount, not the pager's own count, and the indicator
            // is bound with the loop-pager helper.
            scaleCircleNavigator.setCircleCount(adapter.getRealCount());
            mMagicIndicator.setNavigator(scaleCircleNavigator);
            ViewPagerHelper.bindLoopPaperAdapter(mMagicIndicator, mViewPager, adapter);
        }
    }

    /**
     * Row of invited experts with a link to the full invite list.
     */
    private class InviteHolder extends BaseHolder<XAdapterArrayList<RecommendBean>> {
        private View inviteMore;
        private LinearLayout invitePersonLl;

        private InviteHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_konw_recommend_invite);
        }

        @Override
        public void initView(View convertView) {
            invitePersonLl = (LinearLayout) findViewById(R.id.invite_ll);
            inviteMore = findViewById(R.id.invite_more);
        }

        @Override
        public void bindView(XAdapterArrayList<RecommendBean> data) {
            inviteMore.setOnClickListener(v -> InviteListActivity.toNative(mContext));
            // Clears the previous bind's views; at most the first four people are shown, each
            // taking an equal share of the row width.
            invitePersonLl.removeAllViews();
            for (int i = 0, l = Math.min(4, data.size()); i < l; i++) {
                RecommendBean bean = data.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_konw_invite_person, null);
                ImageView person_photo_iv = (ImageView) view.findViewById(R.id.photo_iv);
                TextView person_name_tv = (TextView) view.findViewById(R.id.name_tv);
                TextView person_desc_tv = (TextView) view.findViewById(R.id.desc_tv);
                ImageLoaderUtil.displayImage(mGlideManger, bean.getAvatarUrl(), person_photo_iv);
                person_name_tv.setText(bean.getName());
                person_desc_tv.setText(bean.getPosition());
                // Each person view opens that person's home page by uid.
                view.setOnClickListener(v -> PersonHomeActivity.toNative(mContext, bean.getUid()));
                LinearLayout.LayoutParams personParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                invitePersonLl.addView(view, personParams);
            }
        }
    }

    /**
     * Horizontal list of hot columns with a link to the column categories.
     */
    private class HotHolder extends BaseHolder<XAdapterArrayList<HotProfessionalBean>> {

        private RecyclerView recyclerView;
        private SimpleLoadAdapter<HotProfessionalBean, HotProfessionalHolder> adapter;
        private View hot_more;

        public HotHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_konw_recommend_hot);
        }

        @Override
        public void initView(View convertView) {
            recyclerView = ((RecyclerView) findViewById(R.id.hot_recycler_view));
            hot_more = findViewById(R.id.hot_more);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The nested adapter is built once per holder with no data. It receives the holder
            // class plus the parameter types Context and ViewGroup, and its load-more footer is
            // turned off.
            adapter = new SimpleLoadAdapter(mContext, null, HotProfessionalHolder.class, Context.class, ViewGroup.class);
            adapter.setShowLoadMore(false);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bindView(XAdapterArrayList<HotProfessionalBean> data) {
            // Each bind resets the nested list to the header's entries.
            adapter.reSetAndNotifyDatas(data);
            hot_more.setOnClickListener(v -> ProfessionalClassActivity.toNative(mContext));
        }
    }

    public void setOnEvent(OnEvent mOnEvent) {
        this.mOnEvent = mOnEvent;
    }

    public void setOnChangeDataEvent(OnChangeDataEvent mOnChangeDataEvent) {
        this.mOnChangeDataEvent = mOnChangeDataEvent;
    }

    /**
     * Horizontal "for you" list with a button that asks for different picks.
     */
    private class RecommendHolder extends BaseHolder<XAdapterArrayList<RecommendBean>> {
        private RecyclerView forRecyclerView;
        private View changeDataTv;

        public RecommendHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_konw_recommend_for_you);
        }

        @Override
        public void initView(View convertView) {
            forRecyclerView = ((RecyclerView) findViewById(R.id.for_recycler_view));
            forRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            changeDataTv = findViewById(R.id.change_data_tv);
        }

        @Override
        public void bindView(XAdapterArrayList<RecommendBean> data) {
            // A new nested adapter is built and attached on every bind.
            RecommendForYouAdapter adapter = new RecommendForYouAdapter(mContext, data);
            adapter.setGlideManger(mContext);
            forRecyclerView.setAdapter(adapter);
            // The button does nothing while no OnChangeDataEvent is set.
            changeDataTv.setOnClickListener(v -> {
                if (mOnChangeDataEvent != null)
                    mOnChangeDataEvent.onChangeRecommendData();
            });
        }
    }

    /**
     * Row for a single knowledge entry. It is static and takes its Context explicitly, and it is
     * also the holder that the "hit" payload casts to.
     */
    public static class NormalHolder extends BaseHolder<KnowBean> {

        private TextView titleTv;
        private TextView descTv;
        ImageView coverIv;
        TextView nameTv;
        ImageView avatarIv;
        TextView readCountTv;
        LinearLayout contentLl;
        TextView tag_tv;

        public NormalHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_know_list);
            // Image loading for this row goes through a Glide manager made from the given context.
            setRm(Glide.with(context));
        }

        @Override
        public void initView(View convertView) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            descTv = (TextView) findViewById(R.id.desc_tv);
            tag_tv = (TextView) findViewById(R.id.tag_tv);
            readCountTv = (TextView) findViewById(R.id.read_count_tv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            avatarIv = (ImageView) findViewById(R.id.avatar_iv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            contentLl = (LinearLayout) findViewById(R.id.content_ll);
        }

        /**
         * Shared by the full bind and the "hit" payload path, so a read-count refresh skips the
         * rest of the row.
         */
        public void bindReadHit(KnowBean data) {
            data.bindAnswerHit(readCountTv);
        }

        @Override
        public void bindView(KnowBean data) {
            titleTv.setText(data.getQuestionTitle());
            ImageLoaderUtil.displayUserIcon(mmRm, data.getAnswerSourceAvatarUrl(), avatarIv);
            avatarIv.setOnClickListener(v -> PersonHomeActivity.toNative(mmContext, data.getAnswerSourceId()));
            nameTv.setText(data.getAnswerSourceName());
            bindReadHit(data);
            data.bindTag(mmContext, tag_tv);

            // Content, cover and description display is delegated to AnswerUtils.
            AnswerUtils.showAnswerContent(mmContext, contentLl, data, coverIv, descTv);
        }
    }

    /**
     * Tag row. A MagicIndicator shows the tag titles and is driven by a ViewPager whose pages are
     * empty TextViews. The pager exists only to carry the selected index to the indicator.
     */
    private class MyTagHolder extends BaseHolder<XAdapterArrayList<StringTag>> {

        private MagicIndicator magicIndicator;
        private ViewPager hidePager;

        public MyTagHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_konw_recommend_my_tag);
        }

        @Override
        public void initView(View convertView) {
            magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
            hidePager = (ViewPager) findViewById(R.id.view_pager);
        }

        @Override
        public void bindView(XAdapterArrayList<StringTag> data) {
            // Navigator, pager adapter and titles are rebuilt from the current tag list on every
            // bind. addTag relies on this to show a newly added tag.
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            hidePager.setAdapter(new BasePagerAdapter<StringTag>(mContext, data) {
                @Override
                protected BaseHolder<StringTag> onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new BaseHolder<StringTag>(mContext, new TextView(mContext)) {
                        @Override
                        public void initView(View convertView) {

                        }

                        @Override
                        public void bindView(StringTag data) {

                        }
                    };
                }
            });
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return data.size();
                }

                @Override
                public IPagerTitleView getTitleView(final Context context, final int index) {
                    ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(data.get(index).getModuleName());
                    simplePagerTitleView.getPaint().setFakeBoldText(true);
                    simplePagerTitleView.setMinScale(0.6f);
                    simplePagerTitleView.setNormalColor(0xff8e8e8f);
                    simplePagerTitleView.setSelectedColor(0xff2c2d25);
                    simplePagerTitleView.setTextSize(21f);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap switches only when it selects a different tag, a listener is
                            // set, and that listener allows switching.
                            if (currentTagIndex != index && mOnEvent != null && mOnEvent.canSwitch()) {
                                switchTag(index);
                            }
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // No indicator is supplied, so only the scaling titles mark the selection.
                    return null;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            // Old page listeners are cleared before binding again, so repeated binds do not stack
            // listeners on the hidden pager.
            hidePager.clearOnPageChangeListeners();
            ViewPagerHelper.bind(magicIndicator, hidePager);
            // A non-zero selection is restored by moving the hidden pager. At index 0 the pager
            // already starts there, so only the current tag is recorded.
            if (currentTagIndex != 0) {
                hidePager.setCurrentItem(currentTagIndex);
            } else {
                mCurrentTag = getTags().get(currentTagIndex);
            }
        }

        /**
         * Selection state is updated before the listener is called, so a callback that reads
         * getCurrentTag sees the new tag.
         */
        private void switchTag(int index) {
            currentTagIndex = index;
            mCurrentTag = getTags().get(currentTagIndex);
            hidePager.setCurrentItem(currentTagIndex);
            mOnEvent.onSwitchTag(mCurrentTag);
        }
    }

    /**
     * Appends to the tag header list in place. If the tag row exists, the new last tag is
     * selected, the row is rebound and the switch is reported. Example: with 3 tags, the new one
     * gets index 3. Without a tag row yet, the tag is only appended and the selection stays.
     * Without a tag header, nothing happens.
     */
    public void addTag(StringTag stringTags) {
        XAdapterArrayList<StringTag> tags = getTags();
        if (tags != null) {
            tags.add(stringTags);
            if (mMyTagHolder != null) {
                currentTagIndex = tags.size() - 1;
                mMyTagHolder.bindView(tags);
                mMyTagHolder.switchTag(currentTagIndex);
            }
        }
    }

    /**
     * Returns the first header whose type is TYPE_MY_TAG, or null when there is none.
     */
    public XAdapterArrayList<StringTag> getTags() {
        for (XAdapterArrayList items : mHeadData) {
            if (items != null && items.getType() == TYPE_MY_TAG) {
                return items;
            }
        }
        return null;
    }

    public int getCurrentTagIndex() {
        return currentTagIndex;
    }

    /**
     * Prefers the live tag list at the current index, and falls back to the last recorded tag when
     * the list is missing or empty.
     */
    public StringTag getCurrentTag() {
        XAdapterArrayList<StringTag> tags = getTags();
        if (!Utils.isEmpty(tags)) {
            return tags.get(currentTagIndex);
        }
        return mCurrentTag;
    }
}
