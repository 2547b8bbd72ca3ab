/*
 * Shows a topic's page in a list. Position 0 is a header card describing the topic, and later
 * positions use the inherited FocusAdapter content views; a type 1 from the parent is always kept
 * as it is. The header's sort control forwards taps to an OnEvent callback set through
 * setTopOnEvent. The caller writes the chosen sort label back through setOrderString, which
 * reaches the header's TextView through the shared mOrderTv field.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.adapter.DynamicFocusHolder;
import com.mirivel.wowo.android.home.adapter.FocusAdapter;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class TopicContentAdapter extends FocusAdapter {


    /**
     * View type for the header row; it differs from the 1 and 4 that getItemViewType returns for
     * other rows, so createNormalViewHolder can switch on it.
     */
    public static final int TYPE_HEAD = 8 ;
    /**
     * Receives sort-dialog requests from the header; while it is null, taps on the sort control do
     * nothing.
     */
    private OnEvent mOnEvent ;

    public void setTopOnEvent(OnEvent topOnEvent) {
        mOnEvent = topOnEvent;
    }

    public interface OnEvent{
        void onShowOrderDialog(View anchor) ;
    }

    public TopicContentAdapter(Context context, List<SpaceContentBean> data) {
        super(context, data);
    }

    /**
     * The parent's type 1 wins even at position 0, so that row then gets no header. Example:
     * position 0 with parent type 3 gives TYPE_HEAD, and position 5 with parent type 3 gives 4.
     */
    @Override
    public int getItemViewType(int position) {
        int infoType = super.getItemViewType(position) ;
        if (infoType == 1) return infoType;

        // the first item is the topic head, the rest are content items
        if (position == 0) return TYPE_HEAD ;
        else  return 4 ;
    }

    /**
     * Only TYPE_HEAD is built here; every other type, including 1 and 4, goes to the parent's
     * holders.
     */
    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if(viewType  != TYPE_HEAD)
            return super.createNormalViewHolder(parent , viewType);
        else
            return new HeadHolder(parent) ;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindNormalViewHolder(holder, position);

        DynamicFocusHolder focusHolder = null ;
        if(holder instanceof DynamicFocusHolder)
            focusHolder = (DynamicFocusHolder) holder ;
        else return;

        // After the parent binds a content row, the top section of DynamicFocusHolder is hidden.
        // Holders of any other class, such as HeadHolder, are left as the parent bound them.
        ViewUtils.setViewVisible(focusHolder.topHolder  , View.GONE);
    }

    /**
     * Points at the order TextView of the most recently created HeadHolder. It is null until a
     * header has been inflated.
     */
    private TextView mOrderTv ;
    /**
     * Binds the header layout from a SpaceContentBean whose obj carries a TopicBean.
     */
    class HeadHolder extends BaseHolder<SpaceContentBean>{


        private ImageView coverIv;
        private TextView titleTv;
        private TextView valueTv;
        private TextView descTv;
        private LinearLayout orderFl;
        private TextView orderTv;
        private RadiusLinearLayout adapterOrderLl;

        public HeadHolder(ViewGroup parent) {
            super(mContext,parent, R.layout.adapter_space_topic_head);
        }

        @Override
        public void initView(View view) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            valueTv = findViewById(R.id.value_tv);
            descTv = findViewById(R.id.desc_tv);
            adapterOrderLl = findViewById(R.id.adapter_order_ll);
            mOrderTv = orderTv = findViewById(R.id.order_tv);
            orderFl = findViewById(R.id.order_fl);
        }

        @Override
        public void bindView(SpaceContentBean data) {

            // If obj is not a TopicBean, the texts and cover are not touched and keep whatever the
            // view showed before.
            Object obj = data.obj ;
            if(obj instanceof TopicBean){
                TopicBean topicBean = (TopicBean) obj ;

                topicBean.bindTitle(titleTv , true);
                // Shows popularity and discussion count, each formatted by
                // NumberUtils.formatSpacePeopleCount with "0" as its second argument.
                valueTv.setText(String.format("%s人气， %s次讨论" , NumberUtils.formatSpacePeopleCount(topicBean.getHotValue() , "0") , NumberUtils.formatSpacePeopleCount(topicBean.getDisCount(), "0")));
                descTv.setText(topicBean.getDescription());
                ImageLoaderUtil.displayImage(mGlideManger ,topicBean.getCover() , coverIv);
            }

            // The listener is set again on each bind and passes the whole header row as the dialog
            // anchor.
            orderFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnEvent != null)
                        mOnEvent.onShowOrderDialog(HeadHolder.this.itemView);
                }
            });

        }
    }

    /**
     * Does nothing before a header exists; the text is not stored, so a header created later will
     * not show it.
     */
    public void setOrderString(String str){
        if(mOrderTv != null)
            mOrderTv.setText(str);
    }
}
