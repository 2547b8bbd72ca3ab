/*
 * Shows captured API request logs as a striped list, one ApiReqLog per row, with the base
 * NormalAdapter handing each row's item to ViewHolder.bindView. Each row shows the start time,
 * method, a success or failure dot, the URL cut at "?", the response or error text, duration, size
 * and tag. Tapping a row opens ApiLogDetailActivity for that log through toNative.
 */
package com.mirivel.wowo.view.debug.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.debug.ApiLogDetailActivity;
import com.mirivel.wowo.view.debug.ApiReqLogActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApiControlAdapter extends NormalAdapter<ApiReqLog> {

    /**
     * One formatter is reused for every row; the pattern keeps only the time of day to the
     * millisecond, e.g. 14:03:07.250, so the date is not shown.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    public ApiControlAdapter(Context context, List<ApiReqLog> datas) {
        super(context, datas);
    }


    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Holds the row views, found once in initView and refilled on each bind.
     */
    private class ViewHolder extends BaseHolder<ApiReqLog> {
        private TextView urlTv, tagTv;
        private TextView timeTv;
        private TextView methodTv;
        private View stateV;
        private LinearLayout backLl;
        private TextView respTv;
        private TextView totalTimeTv;
        private TextView sizeTv;

        public ViewHolder(ViewGroup parent) {
            super(ApiControlAdapter.this.mContext, parent, R.layout.adapter_api_control);
        }

        @Override
        public void initView(View itemView) {
            backLl = (LinearLayout) findViewById(R.id.back_ll);
            stateV = findViewById(R.id.state_v);
            methodTv = (TextView) findViewById(R.id.method_tv);
            timeTv = (TextView) findViewById(R.id.time_tv);
            urlTv = (TextView) findViewById(R.id.url_tv);
            respTv = (TextView) findViewById(R.id.resp_tv);
            totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
            sizeTv = (TextView) findViewById(R.id.size_tv);
            tagTv = (TextView) findViewById(R.id.tag_tv);
        }

        @Override
        public void bindView(ApiReqLog data) {
            ViewUtils.setText(timeTv, mDateFormat.format(new Date(data.getStartMills())));
            methodTv.setText(data.getMethod());
            String msg = data.getResp();
            if (data.isSuccess()) {
                // Successful replies are cut to 100 through ApiReqLogActivity.substring; a null
                // reply is left null.
                msg = msg != null ? ApiReqLogActivity.substring(msg, 100) : msg;
                respTv.setText(msg);
            } else {
                // Failed rows show the trimmed reply followed directly by the trimmed exception
                // message, with no separator.
                msg = Utils.toTrim(msg);
                respTv.setText(msg + Utils.toTrim(data.getExceptionMsg()));
            }
            stateV.setBackgroundResource(data.isSuccess() ? R.drawable.color_task_green_oval :
                    R.drawable.color_task_red_oval);
            // The URL is split at "?" by ApiLogDetailActivity.subString and only element 0 is
            // shown.
            String url = ApiLogDetailActivity.subString(data.getUrl(), "?")[0];
            ViewUtils.setText(urlTv, url);
            // The stripe colour follows the row's place counted from the list end, so it does not
            // depend on bind order and rows shifted down by a new log at the top keep it.
            boolean usedColor = (getItemCount() - getLayoutPosition()) % 2 == 0;
            // E.g. with 5 items, position 0 gives 5 % 2 = 1 and is grey, and position 1 gives 4 %
            // 2 = 0 and is white.
            backLl.setBackgroundColor(usedColor ? Color.WHITE : 0xfff8f8f8);

            // The listener is reset on every bind so a recycled row opens its current log, not an
            // earlier one.
            itemView.setOnClickListener(v -> ApiLogDetailActivity.toNative(ApiControlAdapter.this.mContext, data));

            // Duration is end minus start in milliseconds: start 1000 and end 1250 give "250 ms".
            long total = data.getMills() - data.getStartMills();
            totalTimeTv.setText(total + " ms");

            // The byte count is turned into a human-readable size string by Android's Formatter.
            sizeTv.setText(Formatter.formatFileSize(ApiControlAdapter.this.mContext, data.getBytes()));

            String tag = data.getTag();
            // A log with no tag is labelled UN_BIND.
            tagTv.setText(tag == null ? "UN_BIND" : tag);
        }

    }
}
