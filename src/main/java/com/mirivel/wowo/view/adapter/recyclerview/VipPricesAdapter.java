/*
 * Shows a price table: one header row, then a row per price entry. Position 0 is always TYPE_HEAD
 * and the rest TYPE_NORMAL, so getItemCount adds one and getItem steps back one to reach the data.
 * The header shows the third string given to setHeadDatas; normal rows show a level icon and the
 * VIP price with a grey per-order suffix.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.VipTaskPriceBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.TaskUtils;

import java.util.List;

public class VipPricesAdapter extends BaseAdapter<VipTaskPriceBean.ListBean> {

    /**
     * Only getItemViewType picks these; onCreateViewHolder returns null for any other type, which
     * it never produces.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_NORMAL = 2;

    /**
     * Used only when it holds exactly 3 strings, and only index 2 is read.
     */
    private String[] headDatas;

    public VipPricesAdapter(Context context, List<VipTaskPriceBean.ListBean> dataLists) {
        super(context, dataLists);
    }

    /**
     * Nothing is refreshed here, so the header changes on its next bind.
     */
    public void setHeadDatas(String[] headDatas) {
        this.headDatas = headDatas;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_NORMAL) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_vip_price_list, parent, false));
        }else if(viewType == TYPE_HEAD){
            return new HeadHolder(LayoutInflater.from(mContext).inflate(R.layout.vip_price_list_head, parent, false));
        }
        return null;
    }

    @Override
    public VipTaskPriceBean.ListBean getItem(int position) {
        // Position 1 reads data index 0; onBindViewHolder never calls this for the header at
        // position 0.
        return super.getItem(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_NORMAL) {
            VipTaskPriceBean.ListBean list = getItem(position);
            if(list == null){
                return;
            }

            ViewHolder viewHolder = (ViewHolder) holder;

            int level_icon = TaskUtils.formatVipLevelIcon4VipPriceList(list.getLevel());
            // On -1 the image is cleared, so a recycled holder does not keep its previous image.
            if(level_icon != -1) {
                viewHolder.level_iv.setImageResource(level_icon);
            } else {
                viewHolder.level_iv.setImageDrawable(null);
            }

            // For VIPPrice "2.50" the text is "2.50/每单", length 7.
            String price = list.getVIPPrice() + "/每单";

            SpannableString spannableString = DisplayUtil.setTextSpan4Money(mContext, price, 21);

            // A null from setTextSpan4Money falls back to the plain string; otherwise the grey
            // span runs from the end of the VIP price to the end, 4 to 7 in the example, covering
            // the suffix.
            if(null != spannableString){
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), list.getVIPPrice().length(),
                        price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            viewHolder.priceTv.setText(spannableString == null ? String.valueOf(price) : spannableString);
        }else if(headDatas != null && headDatas.length == 3){
            // For any other array the header keeps its layout's text.
            HeadHolder headHolder = (HeadHolder) holder;
            // String.valueOf turns a null element into the text "null".
            String price = String.valueOf(headDatas[2]);
            // For "12.80" the point is at index 2, so setTextSpan2 gets the range 2 to 5 and a
            // size of 21sp in pixels; a price without a point is shown unchanged.
            int pointIndex = price.indexOf(".");
            if(pointIndex != -1){
                SpannableString s = DisplayUtil.setTextSpan2(price, DisplayUtil.sp2px(mContext, 21), pointIndex, price.length());
                headHolder.priceTv.setText(s);
            }else{
                headHolder.priceTv.setText(price);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }


    private class HeadHolder extends RecyclerView.ViewHolder{
        private TextView priceTv;
        public HeadHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View view) {
            priceTv = (TextView) view.findViewById(R.id.price_tv);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView level_iv;
        private TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View view) {
            level_iv = (ImageView) view.findViewById(R.id.level_iv);
            priceTv = (TextView) view.findViewById(R.id.price_tv);
        }
    }
}
