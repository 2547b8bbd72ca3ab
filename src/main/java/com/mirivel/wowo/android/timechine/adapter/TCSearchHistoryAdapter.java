/*
 * Shows a search page list that can hold a hot-keyword block, section tags and past search
 * keywords, plus a trailing clear-all slot counted only while any history entry exists. Each
 * bean's type picks one of four holders, and keyword rows and hot-keyword chips report taps
 * through the OnEvent listener. History edits change mDatas and the TCSearchHistoryDb store
 * together: addHistory adds the history tag when needed and puts the keyword just below it, while
 * row removal and clear-all drop entries and, once no history is left, the tag too. Row positions
 * depend on getHistoryTagIndex, which assumes two rows come before the history section when hot
 * keywords exist.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.db.TCSearchHistoryDb;
import com.mirivel.wowo.android.timechine.bean.TCSearchHistoryBean;
import com.mirivel.wowo.ui.FlowLayout;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class TCSearchHistoryAdapter extends LoadMoreAdapter<TCSearchHistoryBean> {
    /**
     * View type constants; the plain keyword row uses view type 0, which has no constant.
     */
    public static final int TYPE_TAG = 2;
    public static final int TYPE_HOTS_TEXT = 3;
    public static final int TYPE_CLEAR_ALL = 4;
    private OnEvent mOnEvent;

    public interface OnEvent {
        void onSearch(String keyword);
    }

    public TCSearchHistoryAdapter(Context ctx, List<TCSearchHistoryBean> data) {
        super(ctx, data);
        setShowLoadMore(false);
    }

    @Override
    public int getItemCount() {
        // Adds one position after the data while any history entry exists; that position has no
        // entry in mDatas, and where getItem yields null, getItemViewType falls back to
        // TYPE_CLEAR_ALL.
        return super.getItemCount() + (hasHistoryData() ? 1 : 0);
    }

    /**
     * Linear scan that returns true at the first hot-keyword bean; the result moves the history
     * tag index from 0 to 2.
     */
    public boolean hasHots() {
        for (TCSearchHistoryBean data : mDatas) {
            if (data != null && data.isHots()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while at least one history keyword remains; this drives the extra clear-all slot and
     * whether the history tag must be added or removed.
     */
    public boolean hasHistoryData() {
        for (TCSearchHistoryBean data : mDatas) {
            if (data != null && data.isHistory()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        TCSearchHistoryBean bean = getItem(position);
        if (bean != null) {
            // Bean type 1 is a plain keyword row (view type 0), 2 a tag, 3 the hot-keyword block,
            // and any other type, like a null bean, the clear-all row.
            switch (bean.type) {
                case 1:
                    return 0;
                case 2:
                    return TYPE_TAG;
                case 3:
                    return TYPE_HOTS_TEXT;
                default:
                    return TYPE_CLEAR_ALL;
            }
        } else {
            return TYPE_CLEAR_ALL;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HOTS_TEXT:
                return new HotsHolder(parent);
            case TYPE_TAG:
                return new TagHolder(parent);
            case 0:
                return new NormalHolder(parent);
            case TYPE_CLEAR_ALL:
                return new ClearAllHolder(parent);
            default:
                // Unknown view types get no holder; getItemViewType only produces the four handled
                // values.
                return null;
        }

    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class HotsHolder extends BaseHolder<TCSearchHistoryBean> {
        private FlowLayout hotsFl;
        /**
         * Per-holder flag so chips are inflated only on the first bind; a recycled holder keeps
         * its chips instead of appending duplicates.
         */
        boolean hasInit = false;

        public HotsHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_search_history_hots);
        }

        @Override
        public void initView(View contentView) {
            hotsFl = findViewById(R.id.content_fl);
        }

        @Override
        public void bindView(TCSearchHistoryBean bean) {
            List<TCSearchHistoryBean.HotText> list = bean.hotText;
            if (!hasInit && !Utils.isEmpty(list)) {
                for (TCSearchHistoryBean.HotText v : list) {
                    if (v != null && !TextUtil.isEmpty(v.getKeyword())) {
                        // Each non-empty keyword becomes a chip; hot ones show the hot icon, the
                        // others get a fixed background color instead.
                        RadiusLinearLayout view = (RadiusLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.adapter_tc_search_history_hots_text, hotsFl, false);
                        if (v.isHot()) {
                            view.findViewById(R.id.hot_iv).setVisibility(View.VISIBLE);
                        } else {
                            view.getDelegate().setBackgroundColor(0xffe6e6e6);
                        }
                        ((TextView) view.findViewById(R.id.text_tv)).setText(v.getKeyword());
                        // The lambda captures this chip's HotText, so a tap searches its own
                        // keyword.
                        view.setOnClickListener(view1 -> {
                            if (mOnEvent != null) {
                                mOnEvent.onSearch(v.getKeyword());
                            }
                        });
                        hotsFl.addView(view);
                    }
                }
            }
            // Set even when the list was empty, so a later bind of this holder with data adds no
            // chips.
            hasInit = true;
        }
    }

    class TagHolder extends BaseHolder<TCSearchHistoryBean> {
        private TextView tagTv;
        public TagHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_search_history_tag);
        }
        @Override
        public void initView(View contentView) {
            tagTv = findViewById(R.id.tag_tv);
        }
        @Override
        public void bindView(TCSearchHistoryBean bean) {
            tagTv.setText(bean.tag);
        }
    }

    class ClearAllHolder extends BaseHolder<TCSearchHistoryBean> {
        public ClearAllHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_search_history_clear);
        }

        @Override
        public void initView(View contentView) {
            // Clears stored history first, then removes history rows and the history tag from the
            // list.
            itemView.setOnClickListener(v -> {
                TCSearchHistoryDb.clearAll();
                clearAllHistory();
            });
        }

        @Override
        public void bindView(TCSearchHistoryBean bean) {

        }
    }

    class NormalHolder extends BaseHolder<TCSearchHistoryBean> {
        private TextView contentTv;
        private View removeIv;

        public NormalHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_search_history_normal);
        }

        @Override
        public void initView(View contentView) {
            removeIv = findViewById(R.id.remove_iv);
            contentTv = findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(TCSearchHistoryBean bean) {
            contentTv.setText(bean.keyWord);
            itemView.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onSearch(bean.keyWord);
                }
            });
            removeIv.setOnClickListener(v -> {
                // The position is read at click time rather than bind time, because earlier
                // removals shift rows.
                int position = getAdapterPosition();
                removeData(position);
                // If other history rows remain, only this row is animated out; if it was the last,
                // the now-empty history tag is removed too and the list is fully refreshed, which
                // also drops the clear-all slot counted by getItemCount.
                if (hasHistoryData()) {
                    notifyItemRemoved(position);
                } else {
                    removeData(getHistoryTagIndex());
                    notifyDataSetChanged();
                }
                // Deleted from storage by keyword, the same key addHistory inserts.
                TCSearchHistoryDb.delete(bean.keyWord);
            });
        }
    }

    public void addHistory(String keyword) {
        // Recreates the history tag when the section is empty: at index 2 with hot keywords,
        // otherwise at 0.
        if (!hasHistoryData()) {
            mDatas.add(getHistoryTagIndex(), TCSearchHistoryBean.newTagInstance("搜索历史"));
        }
        // Computed before any duplicate is removed; the duplicate sits below the tag, so removing
        // it does not move this index.
        int index = getHistoryTagIndex() + 1;
        // Drops an earlier copy of the keyword so a repeated search moves to the top. Example:
        // with hots, rows 2 to 4 are [tag, b, a]; adding a gives index 3, removes a and inserts it
        // at 3, giving [tag, a, b].
        for (int i = 0; i < mDatas.size(); i++) {
            TCSearchHistoryBean data = getItem(i);
            if (data != null && data.isHistory() && keyword.equals(data.keyWord)) {
                removeData(data);
                break;
            }
        }

        TCSearchHistoryBean bean = new TCSearchHistoryBean(keyword);
        // Math.min keeps the insert in bounds if fewer rows than expected precede the tag.
        mDatas.add(Math.min(index, mDatas.size()), bean);
        notifyDataSetChanged();
        TCSearchHistoryDb.insert(keyword);
    }

    private void clearAllHistory() {
        // The bound is read again on each pass and i steps back after each removal, so the element
        // that slides into slot i is still checked.
        for (int i = 0; i < getItemCount(); i++) {
            TCSearchHistoryBean bean = getItem(i);
            if (bean != null) {
                if (bean.isHistory()) {
                    removeData(bean);
                    i--;
                } else if (bean.isTag() && "搜索历史".equals(bean.tag)) {
                    removeData(bean);
                    i--;
                }
            }
        }
        notifyDataSetChanged();
    }

    private int getHistoryTagIndex() {
        // Fixed offset that assumes exactly two rows sit above the history section when hot
        // keywords exist.
        return hasHots() ? 2 : 0;
    }

    public OnEvent getOnEvent() {
        return mOnEvent;
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Holders here attach their own click listeners instead.
        return false;
    }
}
