/*
 * Builds a tab strip from a CommonNavigatorAdapter. init rebuilds the whole view tree: a
 * FrameLayout holding an indicator layer under a horizontal title row, wrapped in a
 * HorizontalScrollView unless adjust mode is on. On each layout, onLayout records every title's
 * bounds and hands them to the indicator, which draws from them. Page events then flow three ways.
 * The indicator receives them as they are. Titles get onEnter/onLeave with a 0–1 share derived
 * from the scroll offset, and onSelected/onDeselected on selection. The scroll row moves to keep
 * the current title at the pivot. mScrollState decides whether a selection is applied at once or
 * left to the scroll that follows.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles with an indicator drawn behind them. In adjust mode the titles share the
 * width equally; otherwise the row scrolls and keeps the current title at the scroll pivot.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /**
     * Null in adjust mode, in which case scrollTo does nothing.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;

    private boolean mAdjustMode;
    /** Where the current title sits in a scrolling row: 0 left edge, 0.5 centre, 1 right edge. */
    private float mScrollPivotX = 0.5f;

    /**
     * Title bounds in title-row coordinates, refreshed on each layout; empty until the first
     * layout after init.
     */
    private final List<Rect> mPositions = new ArrayList<>();
    /** How selected each title is, 0 to 1, as last reported to it. */
    private float[] mSelectedness = new float[0];
    /**
     * Index of the selected title; kept across rebuilds and clamped to the new count.
     */
    private int mCurrentIndex;
    private int mTotalCount;
    /**
     * The last position plus offset, compared with the next one to tell the scroll direction.
     */
    private float mLastPositionWithOffset;
    /**
     * Latest ViewPager scroll state; IDLE means no drag or settle is running.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Passing the same adapter rebuilds nothing; notifyDataSetChanged is needed to pick up
        // changed data.
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        init();
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        // Before an adapter is set, the mode is only stored, and setAdapter's init applies it
        // later.
        if (mAdapter != null) {
            init();
        }
    }

    public void setScrollPivotX(float scrollPivotX) {
        // Takes effect on the next scroll, not immediately.
        mScrollPivotX = scrollPivotX;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    @Override
    public void notifyDataSetChanged() {
        // Discards and recreates every title and the indicator from the adapter.
        init();
    }

    private void init() {
        // Every child is discarded, including the title views and the indicator from the previous
        // build.
        removeAllViews();
        mScrollView = null;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to the scroll view's width when the titles are
            // narrower than it.
            mScrollView.setFillViewport(true);
            // The content wraps its width, so it can grow wider than the view and scroll.
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The indicator is added first so the titles are drawn over it.
        mIndicatorContainer = new FrameLayout(context);
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mIndicator = null;
        // With no adapter the count is 0, and the strip stays empty but is still laid out.
        mTotalCount = mAdapter == null ? 0 : mAdapter.getCount();
        mSelectedness = new float[mTotalCount];
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            if (titleView instanceof View) {
                // In adjust mode each title has width 0 and weight 1, so n titles each get 1/n of
                // the width; otherwise each title takes its own width.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentIndex >= mTotalCount) {
            // Example: index 5 becomes 2 after the count drops to 3; with no items it becomes 0.
            mCurrentIndex = Math.max(0, mTotalCount - 1);
        }
        // Reset so the first scroll after a rebuild measures direction from the current index.
        mLastPositionWithOffset = mCurrentIndex;
        // Puts every title in its end state; the indicator gets positions only at the next
        // onLayout.
        applySelection();
        if (mIndicator != null) {
            mIndicator.onPageSelected(mCurrentIndex);
        }
    }

    private IPagerTitleView getTitle(int index) {
        // Guards against calls before init and against indexes beyond the added titles.
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View child = mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    /**
     * Shows the current index as fully selected and every other title as fully deselected.
     */
    private void applySelection() {
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView title = getTitle(i);
            if (title == null) {
                continue;
            }
            if (i == mCurrentIndex) {
                // Sending both events with share 1 and leftToRight true puts each title in its
                // final look, whatever state it was in before.
                title.onSelected(i, mTotalCount);
                title.onEnter(i, mTotalCount, 1f, true);
                mSelectedness[i] = 1f;
            } else {
                title.onDeselected(i, mTotalCount);
                title.onLeave(i, mTotalCount, 1f, true);
                mSelectedness[i] = 0f;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Super lays out the children first, so the title bounds read below are current.
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            // Bounds are relative to the title row, which sits at the content's origin just as the
            // indicator layer does, so the indicator can draw at them directly.
            mPositions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
        }
        // During a drag or settle the scroll callbacks place things; when idle, the indicator and
        // the row snap to the current index without animation.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (mIndicator != null) {
                mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
            }
            scrollTo(mCurrentIndex, 0f, false);
        }
    }

    /**
     * Scrolls the row so the point between index and index + 1 given by offset sits at the pivot.
     */
    private void scrollTo(int index, float offset, boolean smooth) {
        if (mScrollView == null || mPositions.isEmpty()) {
            return;
        }
        // Both indexes are clamped into the measured titles; at the last title next equals
        // current.
        int current = Math.min(mPositions.size() - 1, Math.max(0, index));
        int next = Math.min(mPositions.size() - 1, current + 1);
        Rect a = mPositions.get(current);
        Rect b = mPositions.get(next);
        // The pivot is taken from this view's width: a width of 360 with pivot 0.5 gives 180 px.
        float pivot = getWidth() * mScrollPivotX;
        float ax = a.exactCenterX() - pivot;
        float bx = b.exactCenterX() - pivot;
        // Example: centres 100 and 220, pivot 180 and offset 0.5 give ax −80 and bx 40, so x =
        // −20, which HorizontalScrollView clamps to 0.
        int x = (int) (ax + (bx - ax) * offset);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing has been built yet, so there is no share array to update.
        if (mAdapter == null || mTotalCount == 0) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        float positionWithOffset = position + positionOffset;
        // Equal values count as left to right.
        boolean leftToRight = positionWithOffset >= mLastPositionWithOffset;
        mLastPositionWithOffset = positionWithOffset;
        for (int i = 0; i < mTotalCount; i++) {
            float selectedness;
            // Only the two pages under the scroll get a share: at position 2 with offset 0.3,
            // title 2 has 0.7, title 3 has 0.3 and every other title has 0.
            if (i == position) {
                selectedness = 1f - positionOffset;
            } else if (i == position + 1) {
                // When position is the last index, position + 1 lies past the loop's end and never
                // matches.
                selectedness = positionOffset;
            } else {
                selectedness = 0f;
            }
            // Unchanged titles get no callback, so a resting tab is not told the same thing on
            // every frame.
            if (selectedness == mSelectedness[i]) {
                continue;
            }
            IPagerTitleView title = getTitle(i);
            if (title != null) {
                // A rising share is sent as an enter with that share, and a falling one as a leave
                // with the share lost: 0.7 dropping to 0.4 sends onLeave with 0.6.
                if (selectedness > mSelectedness[i]) {
                    title.onEnter(i, mTotalCount, selectedness, leftToRight);
                } else {
                    title.onLeave(i, mTotalCount, 1f - selectedness, leftToRight);
                }
            }
            mSelectedness[i] = selectedness;
        }
        // Not smooth, because each frame sets the scroll directly to track the finger.
        scrollTo(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Out-of-range positions are ignored and leave mCurrentIndex unchanged.
        if (mAdapter == null || position < 0 || position >= mTotalCount) {
            return;
        }
        int last = mCurrentIndex;
        mCurrentIndex = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // No scroll follows (a jump without animation), so the titles are set right away.
            applySelection();
            // Puts the indicator exactly on the new title.
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, 0f, 0);
            }
            // Smooth here, since the row may jump across several titles.
            scrollTo(position, 0f, true);
        } else {
            // During a scroll only the selected and deselected flags change; the enter and leave
            // shares come from the onPageScrolled frames still to come.
            IPagerTitleView old = getTitle(last);
            if (old != null && last != position) {
                old.onDeselected(last, mTotalCount);
            }
            IPagerTitleView now = getTitle(position);
            if (now != null) {
                now.onSelected(position, mTotalCount);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE && mAdapter != null) {
            // When the scroll settles, every title is reset to its exact end state, which corrects
            // any share the last frame left partway.
            applySelection();
        }
    }
}
