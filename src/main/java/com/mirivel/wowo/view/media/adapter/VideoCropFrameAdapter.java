/*
 * Shows video frames as square thumbnail cells in a RecyclerView list that is managed by the
 * NormalAdapter base. createNormalViewHolder builds a FrameHolder, and binding goes through the
 * base's bindBaseHolder. setItemWidth fixes the width and height of each cell; a value of 0 keeps
 * the sizes from the layout.
 */
package com.mirivel.wowo.view.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.SquareLayout;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class VideoCropFrameAdapter extends NormalAdapter<PLVideoFrame> {
    /**
     * Width and height applied to each square cell. A value of 0 leaves the layout's own size.
     */
    private int itemWidth;

    public VideoCropFrameAdapter(Context context, List<PLVideoFrame> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Nothing is refreshed here, so cells already on screen take the new size only when they are
     * bound again.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    private class FrameHolder extends BaseHolder<PLVideoFrame> {

        private ImageView cover_iv;
        private SquareLayout mSquareLl;

        private FrameHolder(ViewGroup parent) {
            // mContext is the field of the enclosing adapter.
            super(mContext, parent, R.layout.adapter_video_crop_frame);
        }

        @Override
        public void initView(View rootView) {
            cover_iv = (ImageView) rootView.findViewById(R.id.cover_iv);
            mSquareLl = (SquareLayout) findViewById(R.id.square_ll);
            if (itemWidth != 0 && mSquareLl.getLayoutParams() != null) {
                mSquareLl.getLayoutParams().width = itemWidth;
                mSquareLl.getLayoutParams().height = itemWidth;
            }
        }

        @Override
        public void bindView(PLVideoFrame item) {
            // The frame is converted to a bitmap on every bind. If the result is null, a reused
            // holder keeps showing its previous image.
            Bitmap bitmap = item.toBitmap();
            if (bitmap != null) {
                cover_iv.setImageBitmap(bitmap);
                // The frame's rotation is applied to the view, so the bitmap is not rotated
                // itself.
                cover_iv.setRotation(item.getRotation());
            }
            // The size is set again on each bind, so cells created before setItemWidth was called
            // pick it up when they are rebound.
            if (itemWidth != 0 && mSquareLl.getLayoutParams() != null) {
                mSquareLl.getLayoutParams().width = itemWidth;
                mSquareLl.getLayoutParams().height = itemWidth;
            }
        }
    }
}
