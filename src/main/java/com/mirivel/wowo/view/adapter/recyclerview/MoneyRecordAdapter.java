/*
 * Shows a list of money change records, each row giving a remark, a description, a signed amount
 * and the weekday plus day, grouped under sticky headers that show a date. Rows are made in
 * createNormalViewHolder and filled in onBindNormalViewHolder, while getHeaderId,
 * onCreateHeaderViewHolder and onBindHeaderViewHolder serve the sticky-header side. Header ids
 * come from each record's date string, so rows whose dates give the same id fall under one header.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.MoneyRecordBean;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.mirivel.wowo.util.Utils;

import java.util.List;

/**
 *  金额记录
 */

public class MoneyRecordAdapter extends LoadMoreAdapter<MoneyRecordBean> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{

    public MoneyRecordAdapter(Context context, List<MoneyRecordBean> list) {
        super(context, list);
        setHasStableIds(true);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int type) {
        // Only view type 0 is inflated here, from adapter_money_record, into a ViewHolder.
        if (type == 0) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_money_record, parent, false);
            return new ViewHolder(inflate);
        }
        return null;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoneyRecordBean bean = getItem(position);
        // A position with no record leaves the holder showing whatever it held before.
        if(bean == null)
            return;
        ViewHolder vHolder = (ViewHolder) holder;
        // The change value is turned into text before formatting. If Utils.handBalance0 returns
        // 12.5 the row shows +12.5. A result that starts with a minus sign is shown unchanged, and
        // any result without one, zero included, gets a plus sign.
        String balance = Utils.handBalance0(bean.getChange()+"");
        boolean minus = balance.startsWith("-");
        if(!minus)
            balance = "+" + balance;
        vHolder.titleTv.setText(bean.getRemark());
        vHolder.descTv.setText(bean.getDesc());
        vHolder.priceTv.setText(balance);
        // Negative amounts take the first colour and all others the second.
        vHolder.priceTv.setTextColor(minus ? 0xff969696 : 0xff2c2d25);
        vHolder.timeTv.setText(bean.getWeek() + " " + bean.getDay());
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal header ids share one sticky header, so this id decides the grouping.
        return getId(position);
    }

    long getId(int position) {
        int type = getItemViewType(position);
        MoneyRecordBean bean;
        // For view type 1 the id is taken from the record one position earlier, so that row joins
        // the previous record's header group. A missing record yields id 0.
        if (type == 1) {
            position--;
            bean = getItem(position);
            return bean == null ? 0 : Utils.getIdFromStr(bean.getDate());
        }

        bean = getItem(position);
        return bean == null ? 0 : Utils.getIdFromStr(bean.getDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_money_record_flag, parent, false);
        return new TitleHolder(inflate);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header text is the date of the record at this position. Nothing is bound when there
        // is no record.
        MoneyRecordBean bean = getItem(position);
        if(bean == null)
            return;
        TitleHolder viewHolder = (TitleHolder) holder;
        viewHolder.monthTv.setText(bean.getDate());
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView monthTv;

        public TitleHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View view) {
            monthTv = (TextView) view.findViewById(R.id.month_tv);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView priceTv;
        private TextView descTv;
        private TextView timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View view) {
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            priceTv = (TextView) view.findViewById(R.id.price_tv);
            descTv = (TextView) view.findViewById(R.id.desc_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
        }
    }
}
