/*
 * Base adapter for a timeline item's reply list: load-more paging over BroadcastReplyBean rows
 * with the reply footer layout, plus helpers to replace a row by comment id, find a row by reply
 * id, and pass a scroll-to-top request to the more-click listener. Subclasses supply the head data
 * and how a new reply is added.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

public abstract class BaseTimeBodyAdapter extends LoadMoreAdapter<BroadcastReplyBean> {
    public static final int TYPE_RECOMMEND = 5;
    public boolean mShowRecommend = false;
    protected TCDetaAdapter.OnMoreClick mOnMoreClick;

    public BaseTimeBodyAdapter(Context context, List<BroadcastReplyBean> list){
        super(context, list);
        setLoadMoreLayout(R.layout.listview_foot_reply);
    }

    public void setOnMoreClick(TCDetaAdapter.OnMoreClick mOnMoreClick) {
        this.mOnMoreClick = mOnMoreClick;
    }

    public void updateData(BroadcastReplyBean data) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BroadcastReplyBean bean = getItem(i);
            // Replaces only the first row whose comment id equals data's and redraws that
            // position; data and its comment id must be non-null.
            if (bean != null && data.getCommentId().equals(bean.getCommentId())) {
                modifyData((int) getItemId(i), data);
                notifyItemChanged(i);
                break;
            }
        }
    }


    public abstract int addReplyWithRefresh(BroadcastReplyBean data);

    public void scrollTop() {
        // Does nothing until setOnMoreClick has supplied a listener.
        if (mOnMoreClick != null) {
            mOnMoreClick.onScrollTop();
        }
    }

    public abstract TCBodyHeadBean getHeadData();

    /**
     * Scans from the top and returns the first position whose comment id equals replyId, skipping
     * null rows; -1 when TextUtil reports the id empty or nothing matches. Example: rows with ids
     * a, b, c and replyId b give 1.
     */
    public int findPositionByReplyId(String replyId) {
        if(TextUtil.isEmpty(replyId)){
            return -1;
        }
        int count = getItemCount();
        for(int i = 0 ; i < count ;i++){
            BroadcastReplyBean bean = getItem(i);
            if(bean != null && replyId.equals(bean.getCommentId())){
                return i;
            }
        }
        return -1;
    }
}
