/*
 * Adds two placeholder rows around the superclass's rows: a blank TextView at position 0 whose
 * height is the sticky area's total height, and a blank TextView at the end whose height lets a
 * short list still fill the screen. measureTotalHeight binds each data item into one spare holder
 * and sums the measured heights. setMeasureFootHeight turns that sum into the filler height, and
 * onBindViewHolder applies it to the last row. addData triggers reSetFootHeight to rerun the
 * chain. Positions are one ahead of data indexes, so getItem and getItemId subtract the head row.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;

import java.util.HashMap;
import java.util.List;

public abstract class StickyAdapter<E> extends LoadMoreAdapter<E> {

    private int mStickyHeight;// StickyView 需要显示的高度

    private int mStickyTotalHeight;// sticker的总高度,上下吸顶处会有间隙

    private int mFillFootHeight = 0;// 填充底部view的高度

    /**
     * Once true, setMeasureFootHeight does nothing until reSetFootHeight clears it.
     */
    public boolean mHasMeasureFootHeight = false;

    /**
     * Measured height per data index; an index already here adds 0 to a new sum, so each item is
     * counted once until the map is cleared.
     */
    private HashMap<Integer, Integer> mTotalHeightMap = new HashMap<>();

    /**
     * Running sum built by measureTotalHeight; zeroed in reSetFootHeight.
     */
    private int mTotalHeight = 0;

    /**
     * Types 2 and 3 stay apart from the 0 and 1 that getItemViewType gives the other rows.
     */
    public static final int TYPE_STICKY_HOLDER_VIEW_HEAD = 2;

    public static final int TYPE_STICKY_HOLDER_VIEW_FOOT = 3;

    public StickyAdapter(int stickyHeight, int stickyTotalHeight, Context context, List<E> dataLists) {
        super(context, dataLists);
        this.mStickyHeight = stickyHeight;
        this.mStickyTotalHeight = stickyTotalHeight;
    }

    /**
     * One extra row for the head placeholder and one for the foot filler, so a superclass count of
     * 5 gives 7.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 2;
    }

    // 跳过头部占位项后取数据
    @Override
    public E getItem(int position) {
        // Position 4 reads super.getItem(3); position 0 also maps to index 0 through getItemId.
        return super.getItem((int) getItemId(position));
    }

    /**
     * The filler is recomputed only when dataLists is null or its size equals mDatas after the
     * superclass has added it, e.g. mDatas holding 3 after a batch of 3; otherwise the old height
     * stays.
     */
    @Override
    public void addData(List<? extends E> dataLists) {
        super.addData(dataLists);
        if(dataLists == null || mDatas.size() == dataLists.size()){
            reSetFootHeight();
        }
    }

    /**
     * Position 0 is the head and the last position the filler; the one just before the filler gets
     * type 1 and every other row type 0, both built by the superclass.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_STICKY_HOLDER_VIEW_HEAD;
        } else if(position == getItemCount() - 1){
            return TYPE_STICKY_HOLDER_VIEW_FOOT;
        } else if (position == getItemCount() - 2){
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both placeholders are plain TextViews made without inflation; their heights come from
        // StickyHolderHead's constructor and from onBindViewHolder.
        if (viewType == TYPE_STICKY_HOLDER_VIEW_HEAD) {
            return new StickyHolderHead(new TextView(mContext));
        } else if (viewType == TYPE_STICKY_HOLDER_VIEW_FOOT) {
            return new StickyHolderFoot(new TextView(mContext));
        }
        return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            // The height is reapplied on every bind because mFillFootHeight can change after the
            // holder was created.
            case TYPE_STICKY_HOLDER_VIEW_FOOT:
                TextView footView = (TextView) holder.itemView;
                footView.setHeight(mFillFootHeight);
                footView.setClickable(false);
                LogUtils.v(getTAG(),"设置FootHolder的高度:" + mFillFootHeight);
                return;
            // Nothing to bind: the head's height was fixed when its holder was built.
            case TYPE_STICKY_HOLDER_VIEW_HEAD:
                return;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Ignored when already measured or when totalHeight is 0, yet the flag is set either way.
     * Example with screen 1920, mStickyTotalHeight 200 and mStickyHeight 150: totalHeight 1000
     * gives remainHeight 720 and a filler of 870; totalHeight 1800 gives -80, and since 1800 <
     * 2120 the filler is 1920 - 1800 - 50 = 70; totalHeight 2200 leaves mFillFootHeight unchanged.
     */
    public void setMeasureFootHeight(int totalHeight) {
        if(!mHasMeasureFootHeight && totalHeight != 0){
            int remainHeight = getMyScreenHeight() - (totalHeight + mStickyTotalHeight);

            // The second formula expands to remainHeight + mStickyHeight, the same sum as here; it
            // runs only when remainHeight is 0 or less, so there the filler is at most
            // mStickyHeight.
            if (remainHeight > 0) {
                mFillFootHeight = remainHeight + mStickyHeight;
            } else if(totalHeight < getMyScreenHeight() + mStickyTotalHeight){// 当前item加起来已经超过一屏幕了，但是总高度却小于两个屏幕
                // 在前提totalHeight > 一屏幕（不包含粘连的） 的情况下，随着itemCount个数的递增，fillFootHeight会在一个区间里面递减
                // 这个区间是  0~{mStickyHeight height}
                mFillFootHeight = getMyScreenHeight() - totalHeight - (mStickyTotalHeight - mStickyHeight);
            }
        }
        mHasMeasureFootHeight = true;
    }

    private int getMyScreenHeight() {
        return DisplayUtil.getScreenHeight(mContext);
    }

    /**
     * Order matters: with the flag still true setMeasureFootHeight returns early. With the cache
     * full MeasuredItemHeight returns 0 for known indexes. measureTotalHeight adds onto
     * mTotalHeight, so it must start at 0.
     */
    public void reSetFootHeight(){
        mHasMeasureFootHeight = false;
        mTotalHeightMap.clear();
        mTotalHeight = 0;
        setMeasureFootHeight(measureTotalHeight());
    }

    //重新测量pos位置的holder
    protected int MeasuredItemHeight(RecyclerView.ViewHolder holder, int pos) {
        // Returns the height only the first time an index is seen and 0 afterwards. Width is
        // capped at the screen width and a height spec of 0 is UNSPECIFIED, so the view takes its
        // natural height; the logged total is the sum before this item.
        int currHeight = 0;
        if (!mTotalHeightMap.containsKey(pos)) {
            View view = holder.itemView;
            view.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(mContext), View.MeasureSpec.AT_MOST),0);
            currHeight = view.getMeasuredHeight();
            int measuredHeight = currHeight;
            mTotalHeightMap.put(pos, measuredHeight);
            LogUtils.v(TAG,"新加itemPosition "+ pos+":"+measuredHeight+"|当前总高度"+ mTotalHeight);
        }
        return currHeight;
    }

    public int measureTotalHeight() {
        // 粘连adapter的item总个数达到10就不进行第一次的高度总测量，初次测量的高度只给第一次的时候用
            if(mDatas.size() >= 10){
                return Integer.MAX_VALUE;
            }
            // One holder, created with a null parent, is rebound for every item instead of
            // creating a holder per item.
            RecyclerView.ViewHolder itemHolder = createNormalViewHolder(null, 0);
            for (int pos = 0; pos < mDatas.size(); pos++) {
                // pos + 1 because getItem subtracts the head row, so data index 0 is bound as
                // position 1.
                onBindNormalViewHolder(itemHolder, pos + 1);
                mTotalHeight += MeasuredItemHeight(itemHolder, pos);
            }
        return mTotalHeight;
    }

    /**
     * Head placeholder whose height, mStickyTotalHeight, is fixed at construction.
     */
    private class StickyHolderHead extends RecyclerView.ViewHolder {
        public StickyHolderHead(View itemView) {
            super(itemView);
            TextView headView = (TextView) itemView;
            headView.setHeight(mStickyTotalHeight);
        }
    }

    /**
     * Its height is set on each bind from mFillFootHeight instead.
     */
    private class StickyHolderFoot extends RecyclerView.ViewHolder {
        public StickyHolderFoot(TextView itemView) {
            super(itemView);
        }
    }

    // 去掉头部占位项后的数据下标
    @Override
    public long getItemId(int position) {
        // Positions 0 and 1 both give 0; position 5 gives 4.
        return position == 0 ? 0 : (position - 1);
    }
}
