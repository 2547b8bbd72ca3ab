/*
 * Lists posters as cards showing the title, cover image, province plus city, and start date.
 * Tapping a card opens that poster's detail screen by id. The date is formatted as month/day with
 * a trailing space, followed by weekday text from TimeUtil.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class PosterAtTcAdapter extends NormalAdapter<PosterBean> {
    private final SimpleDateFormat mFormat;

    public PosterAtTcAdapter(Context context, List poster) {
        super(context, poster);
        // One formatter is shared by all rows. Its pattern ends with a space, so a March 5 start
        // gives "03/05 " followed by the weekday.
        mFormat = new SimpleDateFormat("MM/dd ");
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class Holder extends BaseHolder<PosterBean> {

        private ImageView photoIv;
        private TextView locTv;
        private TextView dateTv;

        private TextView mNameTv;

        public Holder(ViewGroup parent) {
            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply and the RecyclerView attaches the view itself.
            super(LayoutInflater.from(PosterAtTcAdapter.this.mContext).inflate(R.layout.adapter_tc_poster, parent, false));
        }

        @Override
        public void initView(View convertView) {
            photoIv = (ImageView) convertView.findViewById(R.id.photo_iv);
            locTv = (TextView) convertView.findViewById(R.id.loc_tv);
            dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            mNameTv = (TextView) findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(PosterBean posterBean) {
            mNameTv.setText(posterBean.getTitle());
            ImageLoaderUtil.displayImage(posterBean.getPoster(), photoIv);
            // Province and city are joined with no separator.
            locTv.setText(posterBean.getProvince() + posterBean.getCity());
            String time = mFormat.format(posterBean.getBeginTime()) + TimeUtil.getDayAtWeek(posterBean.getBeginTime());
            dateTv.setText(time);
            // Set on each bind, so the listener captures the poster currently shown in this row.
            itemView.setOnClickListener(v -> {
                PosterDetailActivity.toNative(PosterAtTcAdapter.this.mContext, posterBean.getId());
            });
        }
    }
}
