/*
 * Lists the timer-shutdown choices, each row showing a label and a check icon for the selected
 * entry. Entries flagged as "when completed" show a fixed "finish the current chapter" label.
 * Other entries show whole minutes of their duration, and zero minutes shows the "off" label.
 */
package com.mirivel.wowo.android.ireader.audioplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.player.TimerShutdownBean;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class TimerShutdownAdapter extends NormalAdapter<TimerShutdownBean> {

    public TimerShutdownAdapter(Context context, List<TimerShutdownBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * The holder is a non-static inner class so it can pass the adapter's mContext to the base
     * holder.
     */
    class ItemHolder extends BaseHolder<TimerShutdownBean>{
        private TextView mValueTv;
        private ImageView mSelectIv;

        public ItemHolder(ViewGroup root) {
            super(mContext, root, R.layout.adapter_timer_sd_item);
        }

        @Override
        public void initView(View view) {
            mValueTv = findViewById(R.id.value_tv);
            mSelectIv = findViewById(R.id.select_iv);
        }

        @Override
        public void bindView(TimerShutdownBean bean) {
            if(bean.isWhenCompleted()){
                mValueTv.setText("听完当前章节");
            } else {
                // Integer division turns the duration in milliseconds into whole minutes. For
                // example, 1,800,000 ms gives 30, while anything under 60,000 ms gives 0 and shows
                // the "off" label.
                int min = (int) (bean.getDuration()/1000/60);
                if(min == 0){
                    mValueTv.setText("不开启");
                } else {
                    mValueTv.setText(min+"分钟");
                }
            }
            // Only a selected entry shows its check icon; the others hide it with GONE.
            mSelectIv.setVisibility(bean.isSelect()?View.VISIBLE:View.GONE);
        }
    }
}
