// Stand-in for GroupRecyclerViewAdapter's expandable adapter (com.sunfusheng.
// ExpandableGroupRecyclerViewAdapter): shows groups of items in a RecyclerView. In each group the first
// item is the header row, the last one the footer row (when showFooter()), and the rest child rows.
// A collapsed group shows only its header and footer; setGroups shows every group expanded.
// Positions given to the subclass and the click listener are group and item indexes in the groups
// passed to setGroups.
package com.sunfusheng;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableGroupRecyclerViewAdapter<T> extends RecyclerView.Adapter<GroupViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_FOOTER = 2;

    protected Context context;
    private final LayoutInflater mInflater;
    private List<List<T>> mGroups = new ArrayList<>();
    private final List<Boolean> mExpanded = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(ExpandableGroupRecyclerViewAdapter<T> adapter, T data, int groupPosition, int childPosition);
    }

    public ExpandableGroupRecyclerViewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract boolean showFooter();

    public abstract int getHeaderLayoutId(int viewType);

    public abstract int getChildLayoutId(int viewType);

    public abstract int getFooterLayoutId(int viewType);

    public abstract void onBindHeaderViewHolder(GroupViewHolder holder, T item, int groupPosition);

    public abstract void onBindChildViewHolder(GroupViewHolder holder, T item, int groupPosition, int childPosition);

    public abstract void onBindFooterViewHolder(GroupViewHolder holder, T item, int groupPosition);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setGroups(List<List<T>> groups) {
        mGroups = groups != null ? groups : new ArrayList<List<T>>();
        mExpanded.clear();
        for (int i = 0; i < mGroups.size(); i++) {
            mExpanded.add(true);
        }
        notifyDataSetChanged();
    }

    public T getItem(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    public void updateItem(int groupPosition, int childPosition, T item) {
        mGroups.get(groupPosition).set(childPosition, item);
        int flat = flatPosition(groupPosition, childPosition);
        if (flat >= 0) {
            notifyItemChanged(flat);
        }
    }

    public boolean isHeader(int groupPosition, int childPosition) {
        return childPosition == 0;
    }

    public boolean isFooter(int groupPosition, int childPosition) {
        return showFooter() && childPosition > 0 && childPosition == groupSize(groupPosition) - 1;
    }

    public boolean isExpand(int groupPosition) {
        return groupPosition >= 0 && groupPosition < mExpanded.size() && mExpanded.get(groupPosition);
    }

    public void expandGroup(int groupPosition, boolean animate) {
        setExpanded(groupPosition, true, animate);
    }

    public void collapseGroup(int groupPosition, boolean animate) {
        setExpanded(groupPosition, false, animate);
    }

    private void setExpanded(int groupPosition, boolean expand, boolean animate) {
        if (groupPosition < 0 || groupPosition >= mGroups.size() || isExpand(groupPosition) == expand) {
            return;
        }
        int children = childCount(groupPosition);
        int start = flatPosition(groupPosition, 0) + 1;
        mExpanded.set(groupPosition, expand);
        if (!animate || children == 0) {
            notifyDataSetChanged();
        } else if (expand) {
            notifyItemRangeInserted(start, children);
        } else {
            notifyItemRangeRemoved(start, children);
        }
    }

    private int groupSize(int groupPosition) {
        List<T> group = mGroups.get(groupPosition);
        return group == null ? 0 : group.size();
    }

    /** Rows between the header and the footer. */
    private int childCount(int groupPosition) {
        int n = groupSize(groupPosition);
        int frame = (n > 0 ? 1 : 0) + (showFooter() && n > 1 ? 1 : 0);
        return n - frame;
    }

    private int visibleCount(int groupPosition) {
        return isExpand(groupPosition) ? groupSize(groupPosition) : groupSize(groupPosition) - childCount(groupPosition);
    }

    /** The adapter position of an item, or -1 while it is hidden in a collapsed group. */
    private int flatPosition(int groupPosition, int childPosition) {
        int flat = 0;
        for (int g = 0; g < groupPosition; g++) {
            flat += visibleCount(g);
        }
        if (isExpand(groupPosition) || isHeader(groupPosition, childPosition)) {
            return flat + childPosition;
        }
        if (isFooter(groupPosition, childPosition)) {
            return flat + 1;
        }
        return -1;
    }

    /** {group, item} of an adapter position. */
    private int[] locate(int flat) {
        for (int g = 0; g < mGroups.size(); g++) {
            int visible = visibleCount(g);
            if (flat < visible) {
                int c = isExpand(g) || flat == 0 ? flat : groupSize(g) - 1;
                return new int[]{g, c};
            }
            flat -= visible;
        }
        throw new IndexOutOfBoundsException("position " + flat);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < mGroups.size(); g++) {
            count += visibleCount(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] gc = locate(position);
        if (isHeader(gc[0], gc[1])) {
            return TYPE_HEADER;
        }
        return isFooter(gc[0], gc[1]) ? TYPE_FOOTER : TYPE_CHILD;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == TYPE_HEADER) {
            layoutId = getHeaderLayoutId(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layoutId = getFooterLayoutId(viewType);
        } else {
            layoutId = getChildLayoutId(viewType);
        }
        final GroupViewHolder holder = new GroupViewHolder(mInflater.inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                int[] gc = locate(position);
                mOnItemClickListener.onItemClick(ExpandableGroupRecyclerViewAdapter.this,
                        getItem(gc[0], gc[1]), gc[0], gc[1]);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        int[] gc = locate(position);
        T item = getItem(gc[0], gc[1]);
        if (isHeader(gc[0], gc[1])) {
            onBindHeaderViewHolder(holder, item, gc[0]);
        } else if (isFooter(gc[0], gc[1])) {
            onBindFooterViewHolder(holder, item, gc[0]);
        } else {
            onBindChildViewHolder(holder, item, gc[0], gc[1]);
        }
    }
}
