/*
 * Shows daily items under sticky date headers. getHeaderId formats each item's push time as a
 * yyyy-MM-dd string and derives the header id from it, so consecutive items from the same day
 * share one header. TitleHolder renders that header as month/day plus weekday. Item rows show the
 * author avatar and name, title, digest, hit count and an optional content image, and tapping the
 * digest opens the author's home page.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.KnowDailyBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KnowDailyAdapter extends LoadMoreAdapter<KnowDailyBean>
        implements StickyRecyclerHeadersAdapter<BaseHolder<KnowDailyBean>> {

    /**
     * Shared by getHeaderId and TitleHolder. Its day-level pattern sets the grouping: items pushed
     * at 09:00 and 21:00 on the same date format alike and fall under one header.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public KnowDailyAdapter(Context context, List<KnowDailyBean> data) {
        super(context, data);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of view type 1 from the base adapter get -1, the same id used when the bean is
        // null.
        if (getItemViewType(position) == 1) {
            return -1;
        }
        KnowDailyBean bean = getItem(position);
        String timeStr = null;
        if (bean != null) {
            // The push time is a millisecond long, which DateFormat.format accepts as a Number.
            timeStr = mDateFormat.format(bean.getPushTime());
        }
        // The id comes from the date string, so grouping depends on Utils.getIdFromStr mapping
        // equal strings to equal ids.
        return (timeStr != null ? Utils.getIdFromStr(timeStr) : -1);
    }

    @Override
    public BaseHolder<KnowDailyBean> onCreateHeaderViewHolder(ViewGroup parent) {
        return new TitleHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(BaseHolder<KnowDailyBean> viewholder, int position) {
        // The header is bound with the position of the item it heads, so it shows that item's push
        // date.
        super.bindBaseHolder(viewholder, position);
    }

    private class TitleHolder extends BaseHolder<KnowDailyBean> {
        private TextView monthTv;
        public TitleHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_money_record_flag);
        }

        @Override
        public void initView(View root) {
            monthTv = root.findViewById(R.id.month_tv);
            // Placeholder text built from the current time; bindView replaces it with the item's
            // push date.
            String now = TimeUtil.formatTime("MM/dd ") + TimeUtil.getDayAtWeek(System.currentTimeMillis());
            monthTv.setText(now);
        }

        @Override
        public void bindView(KnowDailyBean bean) {
            monthTv.setText(mDateFormat.format(bean.getPushTime()));
            // The final header text is the push time as "MM/dd " followed by TimeUtil's weekday
            // for the same time.
            String now = TimeUtil.formatTime("MM/dd ", new Date(bean.getPushTime())) + TimeUtil.getDayAtWeek(bean.getPushTime());
            monthTv.setText(now);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class Holder extends BaseHolder<KnowDailyBean> {
        private TextView nameTv;
        private TextView titleTv;
        private ImageView cotentIv;
        private TextView answerTv;
        private TextView hitTv;
        private ImageView avatarIv;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_daily);
        }

        @Override
        public void initView(View root) {
            nameTv = findViewById(R.id.name_tv);
            titleTv = findViewById(R.id.title_tv);
            cotentIv = findViewById(R.id.content_iv);
            answerTv = findViewById(R.id.answer_tv);
            hitTv = findViewById(R.id.hit_tv);
            avatarIv = findViewById(R.id.avatar_iv);
        }

        @Override
        public void bindView(KnowDailyBean bean) {

            ImageLoaderUtil.displayImage(mGlideManger, bean.getAvatarUrl(), avatarIv);
            nameTv.setText(bean.getName());
            titleTv.setText(bean.getTitle());
            answerTv.setText(bean.getDigest());
            // The hit count is formatted by Utils.handleBigNumWithZero, and the read-count suffix
            // is appended.
            hitTv.setText(Utils.handleBigNumWithZero(bean.getHits()) + "阅读数");

            String contentUrl = bean.getContentUrl();
            // Both branches set visibility because holders are recycled; a view hidden for an
            // earlier item must be shown again when this item has a URL.
            if (TextUtil.isEmpty(contentUrl)) {
                cotentIv.setVisibility(View.GONE);
            } else {
                cotentIv.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(mGlideManger, contentUrl, cotentIv);
            }
            // Tapping the digest, not the whole row, opens the home page of the bean's source id.
            answerTv.setOnClickListener(v -> {
                PersonHomeActivity.toNative(mContext, bean.getSourceId());
            });
        }
    }
}
