/*
 * Shows one request's details from a list of strings: every entry but the last is a "key=value"
 * parameter shown as a key and value row, and the last is the response body. getItemViewType picks
 * the response holder for the last position, which pretty-prints the body with JsonPrintUtil.
 * Tapping any row copies its text to the clipboard, and getReqParams rebuilds a parameter map from
 * all entries except the last.
 */
package com.mirivel.wowo.view.debug.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.debug.ApiLogDetailActivity;
import com.mirivel.wowo.view.debug.JsonPrintUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class ApiLogDetailAdapter extends NormalAdapter<String> {

    /**
     * View type for the last row only; other rows use the base view type.
     */
    private static final int TYPE_RESP = 3;

    public ApiLogDetailAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RESP)
            return new RespHolder(parent);
        else
            return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // the last item holds the response body
        if (position == getItemCount() - 1)
            return TYPE_RESP;
        else
            return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Adds no extra rows: the response row is the last data entry, not an appended one.
        return super.getItemCount();
    }

    private class Holder extends BaseHolder<String> {
        private TextView keyTv, valueTv;

        public Holder(ViewGroup parent) {
            // Inflated with attachToRoot false so RecyclerView adds the view itself.
            super(LayoutInflater.from(ApiLogDetailAdapter.this.mContext).inflate(R.layout.adapter_api_detail, parent, false));
        }

        @Override
        public void initView(View itemView) {
            keyTv = (TextView) itemView.findViewById(R.id.key_tv);
            valueTv = (TextView) itemView.findViewById(R.id.value_tv);
        }

        @Override
        public void bindView(String data) {
            try {
                // Decoding as UTF-8 turns "a%20b" or "a+b" into "a b"; if it throws, the raw
                // string is kept and the trace printed.
                data = URLDecoder.decode(data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Element 0 of the split at "=" becomes the key and element 1 the value.
            String[] split = ApiLogDetailActivity.subString(data, "=");
            keyTv.setText(split[0]);
            valueTv.setText(split[1]);

            // Even positions are white and odd ones light grey.
            itemView.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE : 0xfff8f8f8);

            // The decoded string is what gets copied and shown in the toast.
            final String text = data;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtils.copyText(ApiLogDetailAdapter.this.mContext, text);
                    ToastUtil.refreshToast("复制 " + text);
                }
            });
        }

    }

    private class RespHolder extends BaseHolder<String> {
        private TextView respTv;

        public RespHolder(ViewGroup parent) {
            super(LayoutInflater.from(ApiLogDetailAdapter.this.mContext).inflate(R.layout.adapter_api_detail_resp, parent, false));
        }

        @Override
        public void initView(View itemView) {
            respTv = (TextView) itemView.findViewById(R.id.resp_tv);
        }

        @Override
        public void bindView(String data) {
            // The displayed text is pretty-printed, but a tap copies the raw body.
            respTv.setText(JsonPrintUtil.formatJson(data));
            // The stripe is set on the text view here rather than on itemView.
            respTv.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE : 0xfff8f8f8);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtils.copyText(ApiLogDetailAdapter.this.mContext, data);
                    ToastUtil.refreshToast("已复制");
                }
            });
        }

    }

    public interface OnEvent {

    }

    public HashMap<String, Object> getReqParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Stops before the last entry so the response body is not read as a parameter; e.g. 4
        // entries give indices 0 to 2.
        for (int i = 0; i < mDatas.size() - 1; i++) {
            String[] split = ApiLogDetailActivity.subString(mDatas.get(i), "=");
            // Uses the raw strings, not URL-decoded as in the rows; a repeated key keeps its last
            // value and the HashMap keeps no order.
            hashMap.put(split[0], split[1]);
        }
        return hashMap;
    }
}
