/*
 * Binds one reply to a poster: the avatar, user name, comment time and content go into the
 * adapter_poster_reply layout. Tapping the avatar opens PersonHomeActivity with the reply's uid
 * through toNative. Views are looked up in initView and are only filled here.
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
import com.mirivel.wowo.android.poster.bean.PosterReplyBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class PosterReplyHolder extends BaseHolder<PosterReplyBean> {
    private Context mContext;
    private ImageView mAvatarIv;
    private TextView mNameTv,mTimeTv,mContentTv;

    public PosterReplyHolder(Context context, ViewGroup group) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_poster_reply, group, false));
        mContext = context;
    }

    @Override
    public void initView(View root) {
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mNameTv =  (TextView) findViewById(R.id.name_tv);
        mTimeTv =  (TextView) findViewById(R.id.time_tv);
        mContentTv =  (TextView) findViewById(R.id.content_tv);
    }

    @Override
    public void bindView(PosterReplyBean item) {
        // A null item returns before any view is touched, so a recycled view keeps the previous
        // reply's text, image and click listener.
        if(item==null){
            return;
        }
        ImageLoaderUtil.displayImage(Glide.with(mContext), item.getAvatar(), mAvatarIv);
        mNameTv.setText(item.getUname());
        mTimeTv.setText(item.getCommentTime());
        mContentTv.setText(item.getCommentContent());
        // The listener is set again on every bind, so it always holds the item from the latest
        // bind.
        mAvatarIv.setOnClickListener(v -> {
            PersonHomeActivity.toNative(mContext, item.getUid());
        });
    }
}
