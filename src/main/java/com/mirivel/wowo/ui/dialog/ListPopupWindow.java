/*
 * A PopupWindow that lists strings as TextViews styled from an ItemTvAttribute, and reports taps
 * by item text through OnEvent. The constructor inflates the layout, falls back to default styling
 * when none is given, and attaches the adapter. show then sizes the popup to its content and
 * places it against the right edge, at a vertical position computed by PopupUtils from the anchor
 * and this popup's root. The window is shifted by a dp offset whose direction depends on the first
 * value PopupUtils returns.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.PopupUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.BaseAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class ListPopupWindow extends PopupWindow {

    private final View mRoot;
    private Context mContext;
    private ItemTvAttribute mItemTvAttribute;
    private OnEvent mOnEvent;

    public ListPopupWindow(Context context, ItemTvAttribute ItemTvAttribute, String... strings) {
        super(context);
        mRoot = LayoutInflater.from(context).inflate(R.layout.popup_list_layout, null);
        setContentView(mRoot);
        // This is assigned before initView attaches the adapter, because every ViewHolder styles
        // itself from it.
        mItemTvAttribute = ItemTvAttribute;
        if (mItemTvAttribute == null) {
            // The defaults are 14sp dark-gray text, 10dp padding on every side, a 105dp minimum
            // width and a selector background.
            mItemTvAttribute = new ItemTvAttribute().createDefault(context);
        }
        initView(context, mRoot, strings);
        // mContext is set only after initView, and show reads it to convert showOffsetDp to
        // pixels.
        mContext = context;
    }

    public ListPopupWindow show(View view, int showOffsetDp) {
        int[] xy = PopupUtils.calculatePopWindowPos(view, mRoot);
        int offset = DisplayUtil.dip2px(mContext, showOffsetDp);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back while it is shown.
        setFocusable(true);
        // When xy[0] is 1, the bottom animation is used and the offset is subtracted from y;
        // otherwise the up animation is used and the offset is added. For example, with xy[2] =
        // 300 and a 10px offset, y becomes 290 or 310.
        setAnimationStyle(xy[0] == 1 ? R.style.popup_bottom_style : R.style.popup_up_style);
        if (xy[0] == 1) {
            xy[2] -= offset;
        } else {
            xy[2] += offset;
        }
        // With RIGHT | TOP gravity and x at 0, the popup sits flush with the right edge, and xy[2]
        // is its distance from the top.
        showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, xy[2]);
        return this;
    }

    private void initView(Context context, View rootView, String[] strings) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Adapter(context, strings));
    }

    public ListPopupWindow setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
        return this;
    }

    /**
     * A chainable holder of item styling. Its values are applied as they are: textSize goes to
     * TextView.setTextSize(int) and is read as sp, paddings and minWidth are in pixels, and
     * textColor is ARGB. A fresh instance left without createDefault holds zeros, such as size 0
     * and color 0.
     */
    public static class ItemTvAttribute {
        private int textSize;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private int textColor;
        private int backRes;
        private int minWidth;

        /**
         * This overwrites every field and returns this, so call it before any setters whose values
         * should survive.
         */
        public ItemTvAttribute createDefault(Context context) {
            textSize = 14;
            textColor = 0xff2f2f2f;
            paddingLeft = paddingTop = paddingRight = paddingBottom = DisplayUtil.dip2px(context, 10);
            backRes = R.drawable.white_gray_selector_bg;
            minWidth = DisplayUtil.dip2px(context, 105);
            return this;
        }

        /**
         * The values are pixels, not dp, so convert with DisplayUtil.dip2px first if needed.
         */
        public ItemTvAttribute setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
            return this;
        }

        public ItemTvAttribute setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public ItemTvAttribute setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ItemTvAttribute setBackRes(int backRes) {
            this.backRes = backRes;
            return this;
        }

        public ItemTvAttribute setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public int getBackRes() {
            return backRes;
        }

        public int getMinWidth() {
            return minWidth;
        }
    }

    public interface OnEvent {
        void onItemClick(ListPopupWindow popupWindow, String item);
    }

    class Adapter extends BaseAdapter<String> {

        /**
         * The row count and data come from BaseAdapter, and there is a single view type.
         */
        public Adapter(Context context, String[] list) {
            super(context, list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mContext, parent);
        }

    }

    class ViewHolder extends BaseHolder<String> {
        public ViewHolder(Context context, ViewGroup parent) {
            // The item view is a bare TextView created in code, with no layout inflated.
            super(new TextView(context));
        }

        /**
         * Styling is read here rather than in bindView, so each holder is styled when it is set
         * up, not on every rebind.
         */
        @Override
        public void initView(View itemView) {
            TextView textView = (TextView) itemView;
            int textSize = mItemTvAttribute.getTextSize();
            int textColor = mItemTvAttribute.getTextColor();
            int backRes = mItemTvAttribute.getBackRes();
            int minWidth = mItemTvAttribute.getMinWidth();
            int paddingLeft = mItemTvAttribute.getPaddingLeft();
            int paddingTop = mItemTvAttribute.getPaddingTop();
            int paddingRight = mItemTvAttribute.getPaddingRight();
            int paddingBottom = mItemTvAttribute.getPaddingBottom();
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            textView.setBackgroundResource(backRes);
            textView.setMinWidth(minWidth);

        }

        @Override
        public void bindView(String item) {
            ViewUtils.setText((TextView) itemView, item);

            // Only the item text is reported, not its position, so duplicate strings cannot be
            // told apart by the listener.
            itemView.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onItemClick(ListPopupWindow.this, item);
                }
            });
        }
    }
}
