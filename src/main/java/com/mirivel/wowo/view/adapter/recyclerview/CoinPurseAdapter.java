/*
 * Shows a paged list of coin-purse records, with an optional summary header row at position 0.
 * sortRefreshHomeData adds a page and keeps the first item in place. It sorts every later item by
 * sort time, largest first, then sets the load-more state from the page length. getItemViewType
 * gives TYPE_HEAD only to a first-position CoinPurseBean that has head data, and
 * createNormalViewHolder maps that type to HeadHolder and any other type to NormalHolder. Both
 * holders bind through BaseHolder, so onBindNormalViewHolder hands over the item without checking
 * its class.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.bean.TaskPushBean;
import com.mirivel.wowo.android.task.view.TaskHomeActivity;
import com.mirivel.wowo.bean.CoinPurseBean;
import com.mirivel.wowo.bean.IReceiveTime;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.Collections;
import java.util.List;

public class CoinPurseAdapter extends LoadMoreAdapter<IReceiveTime> {

    /**
     * View type for the summary row; it differs from the base type 1, which getItemViewType passes
     * through unchanged.
     */
    public final int TYPE_HEAD = 2;

    public CoinPurseAdapter(Context context, List<IReceiveTime> data) {
        super(context, data);
    }


    public void sortRefreshHomeData(List<IReceiveTime> datas, int size) {
        addData(datas);
        // The first item is held aside so the sort cannot move it; mDatas must hold at least one
        // item here, or remove(0) throws.
        IReceiveTime head = mDatas.remove(0);
        // Long.compare(b, a) sorts in descending order; sort times 5, 9, 7 become 9, 7, 5.
        Collections.sort(mDatas, (a, b) -> Long.compare(b.getSortTime(), a.getSortTime()));
        mDatas.add(0, head);
        // With size 20, a page of 20 or more items keeps load-more on, while 12 items or a null
        // page turn it off; both branches then redraw the whole list.
        if (datas != null && datas.size() >= size) {
            setLoadMore();
            notifyDataSetChanged();
        } else {
            setLoadNotMore();
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 becomes TYPE_HEAD only when its item is a CoinPurseBean with mHeadBean set;
        // every other case returns the base type.
        int type = super.getItemViewType(position);
        if (type == 1) {
            return 1;
        } else if (position == 0) {
            IReceiveTime data = getItem(position);
            if (data instanceof CoinPurseBean && ((CoinPurseBean) data).mHeadBean != null) {
                return TYPE_HEAD;
            }
        }

        return type;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {

        return viewType == TYPE_HEAD ? new HeadHolder(parent) : new NormalHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw BaseHolder cast lets one call serve both holders; HeadHolder always gets a
        // CoinPurseBean, because TYPE_HEAD is only chosen for that class.
        BaseHolder tholder = (BaseHolder) holder;
        tholder.bindView(getItem(position));
    }

    private class NormalHolder extends BaseHolder<IReceiveTime> {

        private TextView nameTv, stateTv, descTv, timeTv, clickBtn;
        private LinearLayout otherLl;
        private View other_line;

        public NormalHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.coin_purse_list_item, parent, false));
        }

        @Override
        public void initView(View itemView) {
            nameTv = itemView.findViewById(R.id.name_tv);
            stateTv = itemView.findViewById(R.id.state_tv);
            descTv = itemView.findViewById(R.id.desc_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            clickBtn = itemView.findViewById(R.id.click_btn);
            otherLl = itemView.findViewById(R.id.other_ll);
            other_line = itemView.findViewById(R.id.other_line);
        }

        @Override
        public void bindView(IReceiveTime data) {
            // TaskPushBean items are converted so both sources share one layout; any other item
            // type, or a bean without extras, returns without touching the views.
            CoinPurseBean bean = null;
            if (data instanceof CoinPurseBean) {
                bean = (CoinPurseBean) data;
            } else if (data instanceof TaskPushBean) {
                bean = ((TaskPushBean) data).toCoinPurseBean();
            }
            if (bean == null || bean.getExtras() == null) {
                return;
            }
            CoinPurseBean.ExtrasBean extrasBean = bean.getExtras();
            nameTv.setText(extrasBean.getName());
            descTv.setText(extrasBean.getDesc());
            timeTv.setText(extrasBean.getTimeStr());

            int textSize;
            int descColor;
            // A non-empty button text shows the button instead of the state text and gives the
            // description 13sp in 0xfff26969; otherwise the state text shows at 14sp and the
            // description gets 12sp grey.
            if (!TextUtils.isEmpty(extrasBean.getBtnText())) {
                textSize = 13;
                descColor = 0xfff26969;
                ViewUtils.setViewVisible(clickBtn, View.VISIBLE);
                ViewUtils.setViewVisible(stateTv, View.GONE);
                clickBtn.setText(extrasBean.getBtnText());
            } else {
                textSize = 12;
                descColor = 0xff8f8e8e;
                ViewUtils.setViewVisible(clickBtn, View.GONE);
                ViewUtils.setViewVisible(stateTv, View.VISIBLE);
                stateTv.setText(extrasBean.getTaskState());
                stateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            // Holders are reused, so the extra rows of the previous item are removed before the
            // new ones are added.
            otherLl.removeAllViews();
            List<CoinPurseBean.ExtrasBean.OtherBean> beans = extrasBean.getOther();
            ViewUtils.setViewVisible(otherLl, Utils.isEmpty(beans)?View.GONE:View.VISIBLE);
            ViewUtils.setViewVisible(other_line, Utils.isEmpty(beans) ? View.GONE : View.VISIBLE);
            if (!Utils.isEmpty(beans)) {
                for (CoinPurseBean.ExtrasBean.OtherBean otherBean : beans) {
                    TextView textView = new TextView(mContext);
                    String str = otherBean.getKey() + ": " + otherBean.getValue();
                    // The span runs from the key's length to the end, covering the ': value' part;
                    // for key Amount and value 5 the text is 'Amount: 5' and the range is 6 to 9.
                    textView.setText(DisplayUtil.setTextSpanColor(str, mContext.getResources().getColor(R.color.text_color_black), otherBean.getKey().length(), str.length()));
                    textView.setTextColor(0xff8f8e8e);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    int padding = DisplayUtil.dip2px(mContext, 15);
                    textView.setPadding(0, padding, 0, padding);
                    otherLl.addView(textView);
                }
            }
            // Push messages, rich and invite rewards always use the grey description color
            if (bean.isTaskPushMsg()) {
                descColor = 0xff8f8e8e;
            } else if (bean.isRich() || bean.isInviteWard()) {
                textSize = 10;
                descColor = 0xff8f8e8e;
            }



            descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            descTv.setTextColor(descColor);
            // Visibility is set both ways because a reused holder may still hide the time from an
            // earlier rich item.
            ViewUtils.setViewVisible(timeTv, bean.isRich()? View.GONE : View.VISIBLE);
        }
    }

    class HeadHolder extends BaseHolder<CoinPurseBean> {

        private ImageView faceIv;
        private TextView titleTv, descTv;

        public HeadHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.coin_purse_list_head, parent, false));
        }

        @Override
        public void initView(View itemView) {
            faceIv = itemView.findViewById(R.id.face_iv);
            titleTv = itemView.findViewById(R.id.title_tv);
            descTv = itemView.findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(CoinPurseBean data) {
            if (data.mHeadBean == null) {
                return;
            }
            ImageLoaderUtil.displayImage(getGlideManger(), data.mHeadBean.getImgUrl(), faceIv);
            titleTv.setText(data.mHeadBean.getTodayScholarship());
            descTv.setText(data.mHeadBean.getScholarship());
            // Each bind replaces the listener; tapping the header opens TaskHomeActivity.
            itemView.setOnClickListener(v -> {
                ActivityUtils.startActivity(mContext, TaskHomeActivity.class);
            });
        }
    }

    public interface OnItemClick {
        void onClick(CoinPurseBean otherBean);
    }
}
