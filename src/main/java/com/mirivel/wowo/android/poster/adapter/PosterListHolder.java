/*
 * Fills the poster row layout from a PosterBean, with no distance or state label, and the image
 * loads at its default size. It is marked deprecated; PosterListAdapter binds the same layout
 * through its own inner holder.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

@Deprecated
public class PosterListHolder extends BaseHolder<PosterBean> {
    private Context mContext;
    private ImageView photoIv;
    private TextView typeTv, distantTv, titleTv, locTv, timeTv, costTv;

    public PosterListHolder(Context context, ViewGroup group) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_poster_list, group, false));
        mContext = context;
    }

    @Override
    public void initView(View root) {
        photoIv = (ImageView) findViewById(R.id.photo_iv);
        typeTv = (TextView) findViewById(R.id.type_tv);
        distantTv = (TextView) findViewById(R.id.distant_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        locTv = (TextView) findViewById(R.id.loc_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        costTv = (TextView) findViewById(R.id.cost_tv);
    }

    @Override
    public void bindView(PosterBean item) {
        // item must be non-null: nothing here checks it.
        ImageLoaderUtil.displayImage(Glide.with(mContext), item.getPoster(), photoIv);
        typeTv.setText(item.getClassify());
        titleTv.setText(item.getTitle());
        // String concatenation turns a null address into the text "null" after the prefix.
        locTv.setText("地址: " + item.getLocationAddress());
        // Shows a range even when the times are 0, unlike the adapter's holder, which checks them
        // first.
        timeTv.setText("时间: " + PosterTabAdapter.formatTime(item.getBeginTime(), item.getEndTime(), " - "));
        costTv.setText("费用: " + item.getCostString());

    }
}
