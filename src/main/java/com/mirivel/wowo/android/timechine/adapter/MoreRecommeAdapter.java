/*
 * Turns a list of follow recommendations into rows with avatar, name, description and a follow
 * toggle. Tapping a row builds a TimeChineBean from the item and opens the person or
 * public-account home page. Tapping the toggle flips the item's hasFocus flag in place, redraws
 * the button and sends a follow-change request. When that tap makes the row followed and it is not
 * the last row, the caller's layout manager scrolls so the next recommendation sits at the top.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * describe: 时光机顶部更多的关注推荐界面
 */

public class MoreRecommeAdapter extends NormalAdapter<TCBodyHeadBean.MoreFocus>{

    /**
     * Supplied by the caller and used only for the scroll after a follow tap.
     */
    private LinearLayoutManager layoutManager;

    public MoreRecommeAdapter(Context mContext, List<TCBodyHeadBean.MoreFocus> mDatas, LinearLayoutManager layoutManager) {
        super(mContext, mDatas);
        this.layoutManager = layoutManager;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder)holder).bindView(getItem(position));
    }

    private class Holder extends BaseHolder<TCBodyHeadBean.MoreFocus>  {
        private ImageView faceIv;
        private TextView nameTv, descTv, focusTv;
        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_more_recomme, parent, false));
        }

        @Override
        public void initView(View view) {
            faceIv = (ImageView) view.findViewById(R.id.face_iv);
            nameTv = (TextView)view.findViewById(R.id.name_tv);
            descTv = (TextView)view.findViewById(R.id.desc_tv);
            focusTv = (TextView)view.findViewById(R.id.focus_tv);
        }

        @Override
        public void bindView(TCBodyHeadBean.MoreFocus item) {
            // Null items are skipped before any field is read.
            if (item == null) {
                return;
            }
            LogUtils.v(TAG,""+item);
            ImageLoaderUtil.displayUserIcon(Glide.with(mContext), item.getAvatarUrl(), faceIv);
            ViewUtils.setText(nameTv, item.getName());
            ViewUtils.setText(descTv, item.getFuncDesc());
            updateFocus(item.hasFocus);
            // Listeners are set again on every bind, so a recycled row always acts on the item it
            // currently shows.
            itemView.setOnClickListener(v -> {
                TimeChineBean tc = new TimeChineBean();
                tc.setSourceId(item.getSourceId());
                tc.setAvatar(item.getAvatarUrl());
                tc.setTitle(item.getName());
                // The follow state is passed as the string "1" or "0", the same encoding the
                // change request below uses.
                tc.setIsFocus(item.hasFocus ? "1" : "0");
                tc.setType(item.getWxPublicNoType());
                TCUtils.toPersonOrWxPublicHomePage(mContext, tc);
            });
            focusTv.setOnClickListener(v -> {
                // The flag is flipped on the shared item before the request is sent, so the button
                // updates at once and a rebind shows the new state; the request is sent with no
                // response handler.
                item.hasFocus = !item.hasFocus;
                updateFocus(item.hasFocus);
                RequestBean url = RequestManage.newTcDoChangeFocusReq(mContext, item.getSourceId(), item.hasFocus ? "1" : "0");
                HttpReq.doHttpRequest(url, null);
                // Example: with 5 recommendations, following the row at position 2 scrolls
                // position 3 to offset 0; following at position 4 does not scroll, and unfollowing
                // never scrolls.
                if (getAdapterPosition() == mDatas.size() - 1) {
                    // 推荐列表中的最后一个item，不滚动
                } else if (item.hasFocus){
                    // 不是最后一个item，且变为关注状态时，自动滚动到下一个
                    layoutManager.scrollToPositionWithOffset(getAdapterPosition() + 1, 0);
                }
            });
        }

        /**
         * True shows the selected, followed style, and TCUtils supplies the label text for the
         * same flag.
         */
        private void updateFocus(boolean isCancel) {
            focusTv.setText(TCUtils.getStateFocusText(mContext, isCancel));
            focusTv.setSelected(isCancel);
        }
    }
}
