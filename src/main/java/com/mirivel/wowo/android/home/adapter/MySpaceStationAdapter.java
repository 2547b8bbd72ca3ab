/*
 * Feeds a sectioned grid list of space stations. Each entry of mDatas is one section: its group
 * type picks the header view, and each bean's adapterType picks its item view. reSetDatas and
 * reInitData rebuild the first two sections, setJoinDatas refills section 0, and setRecommendData
 * appends or refills a trailing recommend section, so those methods rely on that section order.
 * getSpanSize gives the grid the width of each flat position, and the holders bind beans, open
 * station pages on click and pass the recommend refresh tap to an OnEvent listener.
 */
package com.mirivel.wowo.android.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.MySpaceStation;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.CreateSpaceActivity;
import com.mirivel.wowo.android.spacestation.view.MySpaceStationActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.bean.XAdapterArrayList;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.SectionedLoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class MySpaceStationAdapter extends SectionedLoadMoreAdapter<XAdapterArrayList<SpaceStationBean>,
        SpaceStationBean, SpaceStationBean> {

    private static final String TAG = "MySpaceStationAdapter";

    /**
     * One group per section, in display order; the section index is the list index, so getGroup
     * and the find*Position methods depend on this order.
     */
    private List<XAdapterArrayList<SpaceStationBean>> mDatas = new XArrayList<>();
    private RequestManager mGlide;
    private OnEvent mOnEvent;
    /**
     * Only setRecommendData sets this, and nothing here sets it back to false, even when
     * reSetDatas or reInitData drop the recommend section.
     */
    private boolean mLoadRecommend = false;

    /**
     * Item view types run from 5 to 9 and title types from 2 to 4. isSectionHeaderViewType tells
     * headers from items by value alone, so the two ranges must stay apart.
     */
    public static final int TYPE_RECOMMEND = 5;
    public static final int TYPE_NORMAL = 6;
    public static final int TYPE_CREATE = 7;
    public static final int TYPE_TITLE_MY_CREATE = 2;
    public static final int TYPE_TITLE_MY_JOIN = 3;
    public static final int TYPE_TITLE_RECOMMEND = 4;
    public static final int TYPE_NONE = 8;
    public static final int TYPE_FINAL_ADD = 9;

    /**
     * Lets the host reload recommendations; loadView is the recommend header's progress view,
     * which that holder hides again on every bind.
     */
    public interface OnEvent {
        void onRefreshRecommend(View loadView);
    }

    public MySpaceStationAdapter(Context context) {
        super(context);
        this.mGlide = Glide.with(context);
    }

    public List<XAdapterArrayList<SpaceStationBean>> getDatas() {
        return mDatas;
    }

    /**
     * Clears first, then copies the groups when Utils.isEmpty reports data; there is no notify
     * here, so callers must refresh the view.
     */
    public void setDatas(List<XAdapterArrayList<SpaceStationBean>> datas) {
        this.mDatas.clear();
        if (!Utils.isEmpty(datas)) {
            mDatas.addAll(datas);
        }
    }

    public void addData(XAdapterArrayList<SpaceStationBean> datas) {
        if (datas != null) {
            mDatas.add(datas);
        }
    }

    /**
     * Replaces the stations of section 0 but keeps its first element, which reSetDatas and
     * reInitData make the add tile. Example: [add, a, b] with datas [c] becomes [add, c]; a group
     * holding only [add] is not cleared and also becomes [add, c]. Needs at least one section,
     * does nothing unless section 0 is the TYPE_TITLE_MY_JOIN group, and does not notify, so the
     * caller must refresh the view.
     */
    public void setJoinDatas(List<SpaceStationBean> datas) {
        if (datas != null) {
            XAdapterArrayList<SpaceStationBean> group = mDatas.get(0);
            if (group != null && group.getType() == TYPE_TITLE_MY_JOIN) {
                SpaceStationBean firstBean = null;
                if (group.size() != 1) {
                    firstBean = group.get(0);
                    group.clear();
                }
                if (firstBean != null) {
                    group.add(firstBean);
                }
                group.addAll(datas);
            }
        }
    }

    /**
     * No section gets a load-more row or a footer, which is why the position arithmetic in
     * findCreateTitlePosition counts only header rows and items.
     */
    protected boolean isMoreSection(int section) {
        return false;
    }

    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected int getSectionCount() {
        return getSectionCount2();
    }

    @Override
    public int getSectionCount2() {
        return mDatas.size();
    }

    @Override
    protected int getItemCountForSection2(int section) {
        XAdapterArrayList<SpaceStationBean> group = getGroup(section);
        return group != null ? group.size() : 0;
    }

    /**
     * Each bean chooses its own item view through adapterType; a null group or a null bean falls
     * back to TYPE_NORMAL.
     */
    @Override
    protected int getSectionItemViewType2(int section, int position) {
        XAdapterArrayList<SpaceStationBean> group = mDatas.get(section);
        if (group != null && group.get(position) != null) {
            return group.get(position).adapterType;
        }
        return TYPE_NORMAL;
    }

    /**
     * Returns {view type, span} for a flat position. Titles and unknown types take 6, the widest
     * span here. Recommend cards take 2 and station or add tiles take 3, so within a width of 6
     * three recommend cards or two tiles share a row.
     */
    public int[] getItemViewTypeWithSpanSize(int position) {
        int type = getItemViewType(position);
        int[] res = new int[2];
        res[0] = type;
        switch (type) {
            case TYPE_TITLE_MY_CREATE:
            case TYPE_TITLE_MY_JOIN:
            case TYPE_TITLE_RECOMMEND:
                res[1] = 6;
                break;
            case TYPE_RECOMMEND:
                res[1] = 2;
                break;
            case TYPE_CREATE:
            case TYPE_NORMAL:
            case TYPE_FINAL_ADD:
                res[1] = 3;
                break;
            default:
                res[1] = 6;
        }
        return res;
    }

    /**
     * Flat position of section 1's header: section 0's header row plus its items. Example: if
     * section 0 holds the add tile and two stations, it has 3 items, so the header is at 3 + 1 =
     * 4. Needs at least one section.
     */
    public int findCreateTitlePosition() {
        XAdapterArrayList<SpaceStationBean> group = mDatas.get(0);
        return group != null ? (group.size() + 1) : 0;
    }

    /**
     * Adds section 1's header row and its items to the previous result. Example: with that header
     * at 4 and five stations in section 1, the recommend title is at 4 + 1 + 5 = 10. Needs at
     * least two sections.
     */
    public int findRecommendTitlePosition() {
        XAdapterArrayList<SpaceStationBean> group = mDatas.get(1);
        return findCreateTitlePosition() + 1 + (group != null ? group.size() : 0);
    }

    public int getSpanSize(int position) {
        return getItemViewTypeWithSpanSize(position)[1];
    }

    /**
     * A section's header view type is the type of its group, which is why the group types also
     * serve as header view types.
     */
    @Override
    protected int getSectionHeaderViewType(int section) {
        XAdapterArrayList<SpaceStationBean> group = getGroup(section);
        return group != null ? group.getType() : super.getSectionHeaderViewType(section);
    }

    @Override
    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == -1
                || viewType == TYPE_TITLE_MY_CREATE
                || viewType == TYPE_TITLE_MY_JOIN
                || viewType == TYPE_TITLE_RECOMMEND;
    }

    /**
     * TYPE_CREATE and TYPE_NORMAL share NormalHolder, TYPE_FINAL_ADD gets the add tile, and any
     * other type, such as TYPE_NONE, gets a NoneHolder.
     */
    @Override
    protected BaseHolder onCreateItemViewHolder2(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CREATE:
            case TYPE_NORMAL:
                return new NormalHolder(parent);
            case TYPE_RECOMMEND:
                return new RecommendHolder(parent);
            case TYPE_FINAL_ADD:
                return new CreateHolder(parent);
        }
        return new NoneHolder<SpaceStationBean>(mContext, parent);
    }

    @Override
    protected BaseHolder<SpaceStationBean> onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new NoneHolder<SpaceStationBean>(mContext, parent);
    }

    /**
     * Only the create and recommend titles get real holders; the TYPE_TITLE_MY_JOIN header of
     * section 0 falls through to NoneHolder.
     */
    @Override
    protected BaseHolder<XAdapterArrayList<SpaceStationBean>> onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE_MY_CREATE:
                return new CreateTitleHolder(parent);
            case TYPE_TITLE_RECOMMEND:
                return new RecommendTitleHolder(parent);
        }
        return new NoneHolder<>(mContext, parent);
    }

    @Override
    protected void onBindSectionFooterViewHolder(BaseHolder holder, int section) {
        //空实现
    }

    /**
     * The click listener is set again on every bind, so a recycled header row reports the group it
     * now shows rather than an earlier one.
     */
    @Override
    protected void onBindSectionHeaderViewHolder(BaseHolder<XAdapterArrayList<SpaceStationBean>> holder, int section) {
        XAdapterArrayList<SpaceStationBean> group = getGroup(section);
        if (group != null) {
            holder.bindView(group);
            if (holder.onNeedBindClickEvent()) {
                holder.itemView.setOnClickListener(v -> holder.onClick(v, group));
            }
        }
    }

    /**
     * Same pattern as the header bind: the listener captures this bean, and a null bean leaves the
     * holder unbound.
     */
    @Override
    protected void onBindItemViewHolder(BaseHolder<SpaceStationBean> holder, int sectionIndex, int position) {
        SpaceStationBean bean = getItem(sectionIndex, position);
        if (bean != null) {
            holder.bindView(bean);
            if (holder.onNeedBindClickEvent()) {
                holder.itemView.setOnClickListener(v -> holder.onClick(v, bean));
            }
        }
    }

    /**
     * Out-of-range indexes throw from List.get, so callers must stay below getSectionCount2().
     */
    public XAdapterArrayList<SpaceStationBean> getGroup(int sectionIndex) {
        return mDatas.get(sectionIndex);
    }

    public SpaceStationBean getItem(int sectionIndex, int position) {
        XAdapterArrayList<SpaceStationBean> group = getGroup(sectionIndex);
        return group != null ? group.get(position) : null;
    }

    /**
     * Rebuilds the first two sections from server data. The created list, with an add tile
     * inserted at index 0 (a null list becomes just the add tile), goes into the
     * TYPE_TITLE_MY_JOIN group. The joined list goes into the TYPE_TITLE_MY_CREATE group, titled
     * with the joined count. Any recommend section is dropped, so setRecommendData must run again
     * to show it.
     */
    public void reSetDatas(MySpaceStation mySpaceStation) {
        mDatas.clear();
        List<SpaceStationBean> datas = mySpaceStation.getCreateSpaceList();
        if (datas == null) {
            datas = new XArrayList<>();
        }
        datas.add(0, new SpaceStationBean(TYPE_FINAL_ADD));
        addData(new XAdapterArrayList<>(TYPE_TITLE_MY_JOIN, "", datas));
        String countStr = mContext.getResources().getString(R.string.home_join_station_count, "" + mySpaceStation.getAddSpaceCount());
        addData(new XAdapterArrayList<>(TYPE_TITLE_MY_CREATE, countStr, mySpaceStation.getAddSpaceList()));
        notifyDataSetChanged();
    }

    /**
     * Same two-section layout as reSetDatas but with no stations: section 0 holds only the add
     * tile, and section 1 is empty with a count of "0".
     */
    public void reInitData() {
        mDatas.clear();

        XAdapterArrayList<SpaceStationBean> createTage = new XAdapterArrayList<>(TYPE_TITLE_MY_JOIN, (String) null);
        SpaceStationBean spaceStationBean = new SpaceStationBean(TYPE_FINAL_ADD);
        createTage.add(spaceStationBean);
        mDatas.add(createTage);

        String countStr = mContext.getResources().getString(R.string.home_join_station_count, "0");
        addData(new XAdapterArrayList<>(TYPE_TITLE_MY_CREATE, countStr, new ArrayList<>()));

        notifyDataSetChanged();
    }

    /**
     * Needs at least one section, since it inspects the last one. If that section is already the
     * recommend group, its items are replaced, and it is left empty when Utils.isEmpty reports no
     * data. Otherwise a new recommend section is appended, so a second call refills the section
     * instead of adding another.
     */
    public void setRecommendData(List<SpaceStationBean> datas) {
        XAdapterArrayList<SpaceStationBean> last = this.mDatas.get(this.mDatas.size() - 1);
        if (last != null && last.getType() == TYPE_TITLE_RECOMMEND) {
            last.clear();
            if (!Utils.isEmpty(datas)) {
                last.addAll(datas);
            }
        } else {
            this.mDatas.add(new XAdapterArrayList<>(TYPE_TITLE_RECOMMEND, "推荐", datas));
        }
        notifyDataSetChanged();
        mLoadRecommend = true;
    }

    public boolean hasLoadRecommend() {
        return mLoadRecommend;
    }

    //************************** 各个类型Holder *****************************
    class RecommendTitleHolder extends BaseHolder<XAdapterArrayList<SpaceStationBean>> {

        private View changeDataTv;
        private View load_prg;

        public RecommendTitleHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_recommend_space_stationa_title);
        }

        @Override
        public void initView(View rootView) {
            changeDataTv = findViewById(R.id.change_data_tv);
            load_prg = findViewById(R.id.load_prg);
        }

        @Override
        public void bindView(XAdapterArrayList<SpaceStationBean> bean) {
            // Hiding the progress view on each bind means the rebind after setRecommendData's
            // notify ends any loading state the listener showed.
            load_prg.setVisibility(View.GONE);
            // With no OnEvent set, the tap does nothing.
            changeDataTv.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onRefreshRecommend(load_prg);
                }
            });
        }
    }

    class CreateTitleHolder extends BaseHolder<XAdapterArrayList<SpaceStationBean>> {

        private TextView titleTv;
        private View more_iv;

        public CreateTitleHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_my_create_space_stationa_title);
        }

        @Override
        public void initView(View rootView) {
            titleTv = findViewById(R.id.title_tv);
            more_iv = findViewById(R.id.more_iv);
        }

        @Override
        public void bindView(XAdapterArrayList<SpaceStationBean> bean) {
            // The title is the group's type text, which reSetDatas fills with the formatted joined
            // count.
            titleTv.setText(bean.getTypeText());
            more_iv.setOnClickListener(v -> {
                MySpaceStationActivity.toNative(mContext, 2);
            });
        }
    }

    class NormalHolder extends BaseHolder<SpaceStationBean> {

        private ImageView coverIv;
        private TextView peopleCountTv;
        private TextView nameTv;
        private RadiusTextView descTv;

        public NormalHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_my_space_station_item, true);
        }

        @Override
        public void initView(View rootView) {
            coverIv = findViewById(R.id.cover_iv);
            peopleCountTv = findViewById(R.id.people_count_tv);
            descTv = findViewById(R.id.desc_tv);
            nameTv = findViewById(R.id.name_tv);
        }

        @Override
        public void onClick(View v, SpaceStationBean bean) {
            SpaceStationHomeActivity.toNative(mContext, bean.getId(), bean.isSupportBook());
        }

        @Override
        public void bindView(SpaceStationBean bean) {
            ImageLoaderUtil.displayImage(mGlide, bean.getCoverUrl(), coverIv);
            peopleCountTv.setText(NumberUtils.formatSpacePeopleCount(bean.getFansCount(), "0"));
            int backgroundColor;
            int textColor;
            String desc;
            // A station that is not in the normal state shows its state text with one background
            // and text colour pair. A normal one shows another pair and "subject - specialty"; for
            // example, subject "Math" and specialty "Algebra" give "Math - Algebra".
            if (!bean.isNormalState()) {
                backgroundColor = 0xE1D82223;
                textColor = 0xFFFFFFFF;
                desc = bean.getUnNormalStateText(mContext);
            } else {
                backgroundColor = 0xE1F7DE24;
                textColor = 0xFF000000;
                desc = String.format("%s - %s", bean.getSubjectName(), bean.getSpecialtyName());
            }
            descTv.getDelegate().setBackgroundColor(backgroundColor);
            descTv.setTextColor(textColor);
            descTv.setText(desc);

            nameTv.setText(bean.getName());
        }
    }

    class CreateHolder extends BaseHolder<SpaceStationBean> {

        private View square_ll;

        public CreateHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_my_space_station_add, true);
        }

        @Override
        public void initView(View rootView) {
            square_ll = findViewById(R.id.square_ll);
        }

        /**
         * Casts mContext to Activity, so the adapter must be built with an Activity context for
         * this tap to work.
         */
        @Override
        public void onClick(View v, SpaceStationBean bean) {
            CreateSpaceActivity.toNative((Activity) mContext);
        }

        @Override
        public void bindView(SpaceStationBean bean) {
        }
    }

    class RecommendHolder extends BaseHolder<SpaceStationBean> {

        private ImageView coverIv;
        private TextView peopleCountTv;
        private TextView nameTv;
        private LinearLayout joinLl;
        private View square_ll;

        public RecommendHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_knowledge_rays_content, true);
        }

        @Override
        public void initView(View rootView) {
            coverIv = findViewById(R.id.cover_iv);
            peopleCountTv = findViewById(R.id.people_count_tv);
            joinLl = findViewById(R.id.join_ll);
            nameTv = findViewById(R.id.name_tv);
            square_ll = findViewById(R.id.square_ll);
        }

        @Override
        public void onClick(View v, SpaceStationBean bean) {
            SpaceStationHomeActivity.toNative(mContext, bean.getId(), bean.isSupportBook());
        }

        @Override
        public void bindView(SpaceStationBean bean) {
            ImageLoaderUtil.displayImage(mGlide, bean.getCoverUrl(), coverIv);
            peopleCountTv.setText(NumberUtils.formatSpacePeopleCount(bean.getFansCount(), "0"));
            nameTv.setText(bean.getName());
            // Elevation is set again on every bind, with 2 dp converted to pixels for the current
            // display.
            ViewCompat.setElevation(itemView, DisplayUtil.dip2px(mContext, 2));
        }
    }

    /**
     * Null is allowed; the recommend header checks for it before calling.
     */
    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }
}
