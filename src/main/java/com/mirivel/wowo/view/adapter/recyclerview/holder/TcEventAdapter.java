/*
 * List adapter for event cards, each a picture with a description. Every bind reloads the picture
 * with Glide and replaces the picture's click listener. That listener routes by event id to a
 * native screen, a web page or a toast. Holder is an inner class and uses the adapter's mContext
 * for inflation, image loading and navigation.
 */
package com.mirivel.wowo.view.adapter.recyclerview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.view.FMAlbumListActivity;
import com.mirivel.wowo.android.know.view.KnowHomeActivity;
import com.mirivel.wowo.android.poster.view.PosterHomeActivity;
import com.mirivel.wowo.bean.timechine.TcEventBean;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.BaseAdapter;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.List;

public class TcEventAdapter extends BaseAdapter<TcEventBean.Event> {

    public TcEventAdapter(Context context, List<TcEventBean.Event> listData) {
        super(context, listData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type i is ignored; every row uses the same card layout.
        return new Holder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
    }

    private class Holder extends BaseHolder<TcEventBean.Event> {

        private ImageView picIv;
        private TextView titleTv;

        public Holder(ViewGroup parent) {
            // Inflates against parent without attaching, leaving attachment to the RecyclerView.
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_tc_event, parent, false));
        }

        @Override
        public void initView(View itemView) {
            picIv = itemView.findViewById(R.id.pic_iv);
            titleTv = itemView.findViewById(R.id.title_tv);
        }

        @Override
        public void bindView(TcEventBean.Event data) {
            ViewUtils.setText(titleTv, data.getDesc());
            Glide.with(mContext)
                    .load(ImageLoaderUtil.toUri(data.getPicUrl()))
                    .into(picIv);
            // A new listener is set on each bind and captures this bind's data, so a recycled
            // holder routes by its current item.
            picIv.setOnClickListener(v -> {
                // A null or empty id becomes "" and falls to the default branch, since switching
                // on a null String throws.
                switch (TextUtils.isEmpty(data.getEventId()) ? "" : data.getEventId()) {
                    case "fm":
                        FMAlbumListActivity.toNative(mContext, null);
                        break;
                    // The "pub" id is matched but starts nothing.
                    case "pub":
                        break;
                    case "know":
                        KnowHomeActivity.toNative(mContext);
                        break;
                    case "poster":
                        ActivityUtils.startActivity(mContext, PosterHomeActivity.class);
                        break;
                    default:
                        // A non-empty unknown id, e.g. "quiz", shows the upgrade prompt. With no
                        // id, an empty URL shows the maintenance toast and any other URL opens in
                        // WebActivity.
                        if (!TextUtils.isEmpty(data.getEventId())) {
                            ToastUtil.refreshToast("当前版本过低,请升级后再试!");
                        } else if (TextUtils.isEmpty(data.getEventUrl())) {
                            ToastUtil.refreshToast("活动维护中");
                        } else {
                            WebActivity.toNative(mContext, data.getEventUrl(), false);
                        }
                        break;
                }
            });
        }
    }
}
