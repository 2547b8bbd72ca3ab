/*
 * Shows poster categories as collapsible sections: each PosterLibraryBean is one section whose
 * header shows its classify label and an expand toggle, and whose items are the poster image
 * strings in that bean. The section base class asks getSectionCount and getItemCountForSection for
 * the layout, then calls the create and bind methods for headers and items. Expanded sections are
 * tracked by index in mOpenSelect, which header clicks change and which getItemCountForSection
 * reads, so collapsed sections show at most four images. An image tap hands the poster string to
 * the OnEvent listener.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterLibraryBean;
import com.mirivel.wowo.libaray.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class PosterLibraryAdapter extends SectionedRecyclerViewAdapter<PosterLibraryAdapter.GroupHeadHolder, PosterLibraryAdapter.GroupHolder, PosterLibraryAdapter.GroupHolder> {
    private static final String TAG = "PosterLibraryAdapter";
    private boolean mFold = true;
    private RequestManager mGlider;
    /**
     * Copy owned by the adapter; section index N is mDatas.get(N).
     */
    private List<PosterLibraryBean> mDatas = new ArrayList<>();
    private Context mContext;
    private OnEvent mOnEvent;
    /**
     * Section indexes currently expanded; setData does not touch it, so indexes stay expanded when
     * the list is replaced.
     */
    private List<Integer> mOpenSelect = new ArrayList<>();

    public PosterLibraryAdapter(Context context, RequestManager glider, List<PosterLibraryBean> posters) {
        mGlider = glider;
        mContext = context;
        setData(posters);
    }

    /**
     * Replaces the contents of mDatas rather than keeping the caller's list; null gives zero
     * sections. It does not notify the adapter itself.
     */
    public void setData(List<PosterLibraryBean> posters) {
        mDatas.clear();
        if (posters != null) {
            mDatas.addAll(posters);
        }
    }

    /**
     * Returns null for an index outside 0..size-1 instead of throwing.
     */
    public PosterLibraryBean getItem(int section) {
        if (section >= 0 && section < mDatas.size()) {
            return mDatas.get(section);
        }
        return null;
    }

    /**
     * Looks up the poster string at index within the section's poster list; returns null only when
     * the section index is out of range.
     */
    public String getSelectItem(int section, int index) {
        PosterLibraryBean bean = getItem(section);
        return bean != null ? bean.getPosters().get(index) : null;
    }

    @Override
    protected int getSectionCount() {
        return mDatas.size();
    }

    @Override
    protected boolean hasFooterInSection(int sectionIndex) {
        return false;
    }

    @Override
    protected int getItemCountForSection(int section) {
        PosterLibraryBean bean = getItem(section);
        // Collapsed sections cap at 4, expanded ones use Integer.MAX_VALUE so the list size wins.
        // Example: 10 posters gives 4 collapsed and 10 expanded; 2 posters gives 2 either way; a
        // null bean or poster list gives 0.
        return bean != null && bean.getPosters() != null ? Math.min(mOpenSelect.contains(section) ? Integer.MAX_VALUE : 4, bean.getPosters().size()) : 0;
    }

    @Override
    protected GroupHeadHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new GroupHeadHolder(parent);
    }

    @Override
    protected GroupHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected GroupHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(parent);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(GroupHeadHolder holder, int section) {
        holder.bindView(getItem(section));
    }

    @Override
    protected void onBindSectionFooterViewHolder(GroupHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(GroupHolder holder, int section, int position) {
        holder.bindView(getSelectItem(section, position));
    }

    public void setOnEvent(OnEvent event) {
        mOnEvent = event;
    }

    public interface OnEvent {
        void onItemClick(String select);
    }

    class GroupHeadHolder extends BaseHolder<PosterLibraryBean> {
        private TextView labelTv;
        private ClickImageView moreIv;
        private View first_view;

        public GroupHeadHolder(ViewGroup group) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_poster_library_head, group, false));
        }

        @Override
        public void initView(View root) {
            labelTv = (TextView) findViewById(R.id.label_tv);
            moreIv = (ClickImageView) findViewById(R.id.more_iv);
            first_view = findViewById(R.id.first_view);
        }

        @Override
        public void bindView(PosterLibraryBean bean) {
            labelTv.setText(bean.getClassify());
            // Hides the divider above the header at adapter position 0, the top of the list.
            ViewUtils.setViewVisible(first_view, getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            // The toggle's selected state is rebuilt from mOpenSelect on every bind so recycled
            // headers don't keep another section's state.
            moreIv.setSelected(mOpenSelect.contains(mDatas.indexOf(bean)));
            moreIv.setOnClickListener(v -> {
                moreIv.setSelected(!moreIv.isSelected());
                // indexOf uses equals, so the section is the first entry in mDatas equal to this
                // bean.
                int position = mDatas.indexOf(bean);
                if (mOpenSelect.contains(position)) {
                    // Boxing picks List.remove(Object); remove(int) would drop the element at that
                    // list position instead of the section index value.
                    mOpenSelect.remove(new Integer(position));
                    // A full refresh is needed because the item count of this section changes and
                    // every later adapter position shifts.
                    notifyDataSetChanged();
                } else {
                    mOpenSelect.add(new Integer(position));
                    notifyDataSetChanged();
                }
            });
        }

    }

    class GroupHolder extends BaseHolder<String> {
        private ImageView imageView;

        public GroupHolder(ViewGroup group) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_poster_library, group, false));
        }

        @Override
        public void initView(View root) {
            imageView = (ImageView) findViewById(R.id.photo_iv);
        }

        @Override
        public void bindView(String select) {
            int w = DisplayUtil.dip2px(mContext, 110);
            // Height is half the screen width minus 60dp. Example: if 60dp is 180px on a
            // 1080px-wide screen, h = (1080 - 180) / 2 = 450.
            int h = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 60)) / 2;
            ImageLoaderUtil.displayImage(mGlider, select, imageView, w, h);
            imageView.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onItemClick(select);
                }
            });
        }
    }
}
