/*
 * A full-width drop-down list of strings shown under an anchor view, which reports taps and
 * dismissal to a single OnEvent listener. Callers fill it with setData(type, list) and then call
 * show(anchor); the type string is echoed back with every tap. Its height is capped at seven rows
 * once the list has more than seven entries. dismiss clears the adapter's data before closing, so
 * the data has to be set again before the next show.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class WherePopup extends PopupWindow {

    private OnEvent mOnEvent;
    /**
     * The anchor from the last show call, handed back in onDismiss.
     */
    private View mAnchor;
    /**
     * The tag from the last setData call, reported with each item tap.
     */
    private String type;
    private final Adapter mAdapter;
    private final LinearLayoutManager mLayout;

    public WherePopup(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_poster_where_oder, null);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置PopupWindow弹出窗体动画效果
        setAnimationStyle(R.style.poster_where_style);
        //设置PopupWindow的View
        setContentView(view);
        //设置PopupWindow弹出窗体可点击
        setFocusable(true);
        // It is focusable but ignores outside touches.
        setOutsideTouchable(false);
        //设置PopupWindow弹出窗体的宽
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mLayout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayout);
        mAdapter = new Adapter(context, null);
        mAdapter.setShowLoadMore(false);
        recyclerView.setAdapter(mAdapter);
        // The listener runs on every dismiss path, after the overridden dismiss has already
        // cleared the list.
        setOnDismissListener(()->{
            if(mOnEvent != null){
                mOnEvent.onDismiss(WherePopup.this,mAnchor);
            }
        });
    }

    public void show(View anchor){
        mAnchor = anchor;
        // The popup opens 1 px below the anchor's bottom edge, aligned to its left.
        showAsDropDown(mAnchor,0,1);
    }

    public void setData(String type,List<String> datas){
        mAdapter.setData(datas);
        this.type = type;
        // One row is 15 sp of text plus 42 dp plus a 2 px divider, and the cap is seven rows. With
        // density and scaled density both 2, that gives (30 + 84 + 2) × 7 = 812 px. Lists with
        // seven or fewer entries use WRAP_CONTENT.
        int height = DisplayUtil.sp2px(MeiApplication.getContext(),15);
        height += DisplayUtil.dip2px(MeiApplication.getContext(),42);
        height += 2;//分割线的高度
        int showItemCount = 7;//最多显示多少个item
        height *= showItemCount;
        setHeight((datas != null && datas.size() > showItemCount) ? height : LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void notifyDataSetChanged(){
        // The list jumps back to the top before the refresh, so new data never opens scrolled
        // down.
        mLayout.scrollToPositionWithOffset(0,0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss(){
        // The rows are cleared and redrawn before the window closes, so the next show starts empty
        // until setData is called.
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        super.dismiss();
    }

    class Adapter extends NormalAdapter<String>{

        public Adapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
            return new Holder(mContext, parent);
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int adapterPo) {
            super.bindBaseHolder(holder, adapterPo);
        }

        /**
         * The base adapter's item click handling is turned off. Holder.bindView sets its own
         * listener instead.
         */
        @Override
        protected boolean canSetItemClickEvent() {
            return false;
        }
    }

    public class Holder extends BaseHolder<String>{

        private TextView text_tv;

        public Holder(Context context, ViewGroup parent){
            super(LayoutInflater.from(context).inflate(R.layout.adapter_poster_where, parent,false));
        }

        @Override
        public void initView(View itemView) {
            text_tv = (TextView) findViewById(R.id.text_tv);
        }

        @Override
        public void bindView(String o) {
            text_tv.setText(o);
            // A tap reports this popup, the current type, the row text and the adapter position at
            // the time of the click. It does not close the popup.
            itemView.setOnClickListener(v -> {
                if(mOnEvent != null){
                    mOnEvent.onWhereItemClick(WherePopup.this,type,o,getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the item taps and the dismissals of a WherePopup. onDismiss also gets the anchor
     * the popup was shown under.
     */
    public interface OnEvent{
        void onWhereItemClick(WherePopup wherePopup,String type,String text,int po);
        void onDismiss(WherePopup wherePopup,View anchor);
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }


}
