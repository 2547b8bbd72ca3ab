/*
 * Lists the user's stored broadcasts, using a TimeChineHolder in store mode for every row and a
 * custom load-more footer. The adapter passes itself to each holder as the IPublicNoFocusChange
 * callback. Holders then report follow changes through notifyFocus and stored-state changes
 * through updateData, and both edit mDatas in place before refreshing.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.view.adapter.recyclerview.IPublicNoFocusChange;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;

import java.util.List;

public class MyStoreAdapter extends LoadMoreAdapter<TimeChineBean> implements IPublicNoFocusChange{


    public MyStoreAdapter(Context context, List<TimeChineBean> datas) {
        super(context, datas);
        setLoadMoreLayout(R.layout.listview_foot_my_store);
    }

    /**
     * Row clicks are left to TimeChineHolder rather than the base item-click wiring.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new TimeChineHolder(parent, mContext, Glide.with(mContext), TimeChineHolder.FROM_MY_STORE, this);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((TimeChineHolder)holder).bindView(this.getItem(i), i);
    }

    @Override
    public void notifyFocus(String sourceId, String isFocus) {
        boolean focus = "1".equals(isFocus);
        boolean hasStored = !mDatas.isEmpty() && mDatas.get(0).isFocus();
        //传播式的刷新
        for (TimeChineBean data : mDatas) {
            if(sourceId.equals(data.getSourceId())){
                data.updateFocus(isFocus);
                data.updateSubscriberCount();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int updateData(TimeChineBean data) {
        if(data == null){
            return -1;
        }
        String id = data.getBroadcastId();
        int len = getItemCount();
        for (int i = 0; i < len; i++) {
            TimeChineBean item = getItem(i);
            if(null == item){
                continue;
            }
            if(id.equals(item.getBroadcastId())){
                if("0".equals(data.getHasStored())){
                    this.mDatas.remove(item);
                    this.notifyItemRemoved(i);
                }else{
                    this.mDatas.set(i, data);
                    this.notifyItemChanged(i);
                }
                return i;
            }
        }
        return -1;
    }
}
