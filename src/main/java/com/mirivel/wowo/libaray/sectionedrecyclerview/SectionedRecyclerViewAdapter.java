/*
 * Flattens sections into adapter positions through four parallel lookup arrays built in one pass,
 * which give each position's section, its index within that section, and whether it is a header or
 * a footer. ensureIndices rebuilds them lazily, only while the dirty flag is set; any notify call
 * through the registered observer sets it, and so does a changed total seen in getItemCount.
 * getItemViewType and onBindViewHolder read the arrays to route each position to the subclass's
 * header, footer or item hooks, and the view type decides which create hook builds the holder.
 */
package com.mirivel.wowo.libaray.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter for data in sections. Each section is laid out as a header, its items and,
 * if hasFooterInSection says so, a footer. Subclasses describe the sections; this class maps
 * adapter positions to (section, item) and back.
 *
 * @param <H>  header holder
 * @param <VH> item holder
 * @param <F>  footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A subclass that overrides getSectionHeaderViewType or getSectionFooterViewType must also
     * override the matching isSection...ViewType check, or onCreateViewHolder will build an item
     * holder for that type.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * Each array has one slot per adapter position, and all four are replaced together, so they
     * always match count in length.
     */
    private int[] sectionForPosition = new int[0];
    private int[] positionWithinSection = new int[0];
    private boolean[] isHeader = new boolean[0];
    private boolean[] isFooter = new boolean[0];
    /**
     * Total rows at the last rebuild, headers and footers included.
     */
    private int count;
    /**
     * True at start so the first lookup builds the tables.
     */
    private boolean dirty = true;

    public SectionedRecyclerViewAdapter() {
        // Any notify call from the subclass marks the tables stale; the rebuild waits for the next
        // lookup.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                dirty = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                dirty = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                dirty = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                dirty = true;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                dirty = true;
            }
        });
    }

    /**
     * Rebuilds the position tables from the subclass's current section data when it has changed.
     */
    private void ensureIndices() {
        if (!dirty) {
            return;
        }
        int sections = getSectionCount();
        int total = 0;
        for (int s = 0; s < sections; s++) {
            // Each section takes one header row plus its items plus an optional footer; sections
            // of 2 and 0 items, with only the first having a footer, give 4 + 1 = 5 rows.
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        isHeader = new boolean[total];
        isFooter = new boolean[total];
        // Fills rows in display order: header, then items 0 to n-1, then the footer.
        int p = 0;
        for (int s = 0; s < sections; s++) {
            sectionForPosition[p] = s;
            positionWithinSection[p] = 0;
            isHeader[p] = true;
            p++;
            // Asked again, so the subclass must return the same count as in the counting pass, or
            // the writes run past the arrays or leave rows unfilled.
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                sectionForPosition[p] = s;
                positionWithinSection[p] = i;
                p++;
            }
            if (hasFooterInSection(s)) {
                sectionForPosition[p] = s;
                // Footer rows also store 0 here, so only isFooter tells them apart from item 0.
                positionWithinSection[p] = 0;
                isFooter[p] = true;
                p++;
            }
        }
        count = total;
        dirty = false;
    }

    @Override
    public int getItemCount() {
        // Recounted on each call, so a change of size is seen even before the notify arrives.
        int sections = getSectionCount();
        int total = 0;
        for (int s = 0; s < sections; s++) {
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        // A changed total marks the tables stale even without a notify call; a change that keeps
        // the total, such as moving an item between sections, is only caught through a notify
        // call.
        if (total != count) {
            dirty = true;
        }
        ensureIndices();
        return count;
    }

    public boolean isSectionHeaderPosition(int position) {
        ensureIndices();
        // Positions outside 0..count-1, such as RecyclerView's NO_POSITION of -1, give false
        // instead of throwing.
        return position >= 0 && position < count && isHeader[position];
    }

    /** The section the adapter position lies in. */
    protected int findSection(int position) {
        ensureIndices();
        // No range check: a position outside 0..count-1 throws ArrayIndexOutOfBoundsException.
        return sectionForPosition[position];
    }

    /** The item index within its section of the adapter position. */
    protected int findIndex(int position) {
        ensureIndices();
        return positionWithinSection[position];
    }

    public boolean isSectionFooterPosition(int position) {
        ensureIndices();
        return position >= 0 && position < count && isFooter[position];
    }

    @Override
    public int getItemViewType(int position) {
        ensureIndices();
        // With the 5-row layout above, position 3 is the first section's footer and position 4 the
        // second section's header.
        int section = sectionForPosition[position];
        if (isHeader[position]) {
            return getSectionHeaderViewType(section);
        } else if (isFooter[position]) {
            return getSectionFooterViewType(section);
        }
        return getSectionItemViewType(section, positionWithinSection[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the view type is known here, so headers and footers are told apart purely by the
        // isSection...ViewType checks.
        if (isSectionHeaderViewType(viewType)) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (isSectionFooterViewType(viewType)) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below assume the create hooks returned H, F and VH for the matching types; a
        // mismatch throws ClassCastException when binding.
        ensureIndices();
        int section = sectionForPosition[position];
        if (isHeader[position]) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isFooter[position]) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    protected int getSectionHeaderViewType(int section) {
        return TYPE_SECTION_HEADER;
    }

    protected int getSectionFooterViewType(int section) {
        return TYPE_SECTION_FOOTER;
    }

    protected int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }

    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    protected boolean isSectionFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
