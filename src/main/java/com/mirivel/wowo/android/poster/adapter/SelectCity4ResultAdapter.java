/*
 * Backs a city-search list with load-more and sticky letter headers, built from an optional
 * location row, an optional hot-city grid row and ordinary city rows. The row type comes per
 * position from each bean's adapterType. Only ordinary rows, with adapterType 0, get letter
 * headers and are searched by findTagPosition. Each row type reports the user's choice through the
 * OnEvent set by setOnEvent, which may still be null, so every listener checks it first.
 * notifyLocStatus creates or updates the location row at index 0, which getLocItem assumes is
 * first.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.utils.TCUtils;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.CitySortBean;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SelectCity4ResultAdapter extends LoadMoreAdapter<CitySortBean>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Null until setOnEvent is called; every click listener tolerates that.
     */
    private OnEvent mOnEvent;
    private List<String> mHotsCity;

    public static final int TYPE_LOC = 2;
    public static final int TYPE_HOT_CITY = TYPE_LOC+1;

    public SelectCity4ResultAdapter(Context context, List<CitySortBean> dataList) {
        super(context, dataList);
    }

    public void setHotsCity(List<String> hotsCity) {
        this.mHotsCity = hotsCity;
    }

    public CitySortBean getLocItem() {
        return getItem(0);
    }

    @Override
    public int getItemViewType(int position) {
        // A nonzero base type passes through unchanged. Only when the base returns 0 does the
        // bean's adapterType decide, with 0 used for a null bean.
        int action = super.getItemViewType(position);
        if(0 == action){
            CitySortBean bean = getItem(position);
            action = bean != null ?  bean.adapterType : 0;
        }
        return action;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_LOC:
                return new HeadHolder(parent);
            case TYPE_HOT_CITY:
                return new HotCityHolder(parent);
            default:
                return new ViewHolder(parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The hot-city row ignores its own bean and binds whatever list setHotsCity last stored.
        if(holder instanceof HotCityHolder)
            ((HotCityHolder)holder).bindView(mHotsCity);
        else
            super.bindBaseHolder(holder, position);
    }

    @Override
    public long getHeaderId(int position) {
        CitySortBean bean = getItem(position);
        // Ordinary rows are grouped by the id of their tag's first character, while location and
        // hot-city rows all share -1.
        if(bean != null && bean.adapterType == 0){
            return Utils.getIdFromStr(TCUtils.getLimitStringWithoutNode(bean.getTag(), 1));
        }
        else{
            return -1;
        }

    }

    // 根据首字母获取位置
    public int findTagPosition(String tag, int defaultPosition) {
        // Returns the index of the first ordinary row whose tag starts with the given letter; "B"
        // finds the first B city. "#" is looked up as "[", and defaultPosition is returned when
        // nothing matches.
        for (int i = 0; i < mDatas.size(); i++) {
            CitySortBean bean = mDatas.get(i);
            if(bean.adapterType == 0){
                tag = tag.equals("#") ? "[" : tag;
                if(TCUtils.getLimitStringWithoutNode(bean.getTag(), 1).equals(tag)){
                    return i;
                }
            }
        }
        return defaultPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new TagHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    public void notifyLocStatus(String status) {
        // An empty list gets a new location row inserted at 0. Otherwise item 0 is taken to be the
        // location row and only its name is replaced, so that row has to stay first.
        if(mDatas.size() == 0){
            CitySortBean citySortBean = new CitySortBean(TYPE_LOC);
            citySortBean.setName(status);
            mDatas.add(citySortBean);
            notifyItemInserted(0);
        }
        else{
            getLocItem().setName(status);
            notifyItemChanged(0);
        }
    }

    class ViewHolder extends BaseHolder<CitySortBean> {

        private TextView name_tv;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_result_content);
        }

        @Override
        public void initView(View convertView) {
            name_tv = findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(final CitySortBean bean) {
            name_tv.setText(bean.getTagName());
            itemView.setOnClickListener(v -> {
                if(mOnEvent != null){
                    mOnEvent.onSelect(bean.getTagName());
                }
            });
        }
    }

    class TagHolder extends BaseHolder<CitySortBean> {

        private TextView name_tv;
        private View space_v;

        public TagHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_result_tag);
        }

        @Override
        public void initView(View convertView) {
            name_tv = findViewById(R.id.tag_tv);
            space_v = findViewById(R.id.space_v);
        }

        @Override
        public void bindView(CitySortBean bean) {
            // First-flagged beans show their full tag and all others only the first character; the
            // spacer is hidden only for a tag exactly equal to "A".
            boolean isFirst = bean.isFirst;
            String tag = bean.getTag();
            tag = isFirst ? tag : TCUtils.getLimitStringWithoutNode(tag, 1);
            name_tv.setText(tag);
            ViewUtils.setViewVisible(space_v, "A".equals(bean.getTag())? View.GONE : View.VISIBLE);
        }
    }

    class HeadHolder extends BaseHolder<CitySortBean> {

        private TextView name_tv;
        private View re_loc;

        public HeadHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_result_loc);
        }

        @Override
        public void initView(View convertView) {
            name_tv = findViewById(R.id.city_tv);
            re_loc = findViewById(R.id.re_loc);
        }

        @Override
        public void bindView(CitySortBean bean) {
            // A null name shows the fixed failure text, but a click still passes that null name to
            // onSelect; the re_loc view asks for a new location.
            name_tv.setText(null == bean.getTagName() ? "定位失败" : bean.getTagName());
            itemView.setOnClickListener(v -> {
                if(mOnEvent != null){
                    mOnEvent.onSelect(bean.getTagName());
                }
            });
            re_loc.setOnClickListener(v -> {
                if(mOnEvent != null){
                    mOnEvent.reLoc();
                }
            });
        }
    }

    class HotCityHolder extends BaseHolder<List<String>> {

        private RecyclerView cityList;
        private SimpleLoadAdapter<String,HotCityItemHolder> hotCityAdapter;

        public HotCityHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_result_hot_city);
        }

        @Override
        public void initView(View convertView) {
            cityList = findViewById(R.id.city_list);
            // Three-column grid with the load-more footer switched off, since the whole hot list
            // is bound at once.
            cityList.setLayoutManager(new GridLayoutManager(mContext, 3));
            cityList.setAdapter(hotCityAdapter = new SimpleLoadAdapter<String, HotCityItemHolder>(
                    mContext, null, HotCityItemHolder.class, Context.class, ViewGroup.class
            ));
            hotCityAdapter.setShowLoadMore(false);
        }

        @Override
        public void bindView(final List<String> list) {
            hotCityAdapter.reSetAndNotifyDatas(list);
            // Appends "市" to a non-null city before reporting it, while a null entry is reported
            // as null.
            hotCityAdapter.setOnItemClick((view, position, id) -> {
                if(mOnEvent != null){
                    String city = list.get(position);
                    city = city + (city != null ? "市" : "");
                    mOnEvent.onSelect(city);
                }
            });
        }
    }

    /**
     * Public and static with a (Context, ViewGroup) constructor, matching the class and parameter
     * types handed to SimpleLoadAdapter above.
     */
    public static class HotCityItemHolder extends BaseHolder<String> {

        public HotCityItemHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_select_result_hot_city_item);
        }

        @Override
        public void initView(View convertView) {

        }

        /**
         * The item layout's root view is cast directly to TextView.
         */
        @Override
        public void bindView(String s) {
            ((TextView)itemView).setText(s);
        }
    }

    /**
     * Each holder here attaches its own click listener, and this reports false to the base class's
     * item-click setup.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    /**
     * Ignores the argument and always passes the fixed empty-result text; setLoadNotMore below
     * does the same for the end-of-list text.
     */
    @Override
    public void setEmpty(String empty) {
        super.setEmpty("未找到相关地区");
    }

    @Override
    public void setLoadNotMore(String notMore) {
        super.setLoadNotMore("没有更多地区了");
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface OnEvent{
        void onSelect(String city);
        void reLoc();
    }
}
