/*
 * Lists photo directories for the picker's directory popup, showing each one's cover image and its
 * name with its item count. Holder creation and binding go through NormalAdapter's hooks, and each
 * row's view holder reads the directory's cover and photos when bound.
 */
package com.mirivel.wowo.libaray.photopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class PopupDirectoryListAdapter extends NormalAdapter<PhotoDirectory> {
    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding goes through the base class helper, which hands the item at this position to the
        // holder's bindView.
        super.bindBaseHolder(holder, position);
    }


    private RequestManager mGlideManger;


    public PopupDirectoryListAdapter(Context context, RequestManager mGlideManger, List<PhotoDirectory> list) {
        super(context, list);
        this.mGlideManger = mGlideManger;
    }


    private class ViewHolder extends BaseHolder<PhotoDirectory> {

        private ImageView ivCover;
        private TextView tvName;


        public ViewHolder(ViewGroup root) {
            super(mContext, root, R.layout.__picker_item_directory);
        }

        @Override
        public void initView(View view) {
            ivCover = findViewById(R.id.cover_iv);
            tvName = findViewById(R.id.dir_name_tv);

        }

        @Override
        public void bindView(PhotoDirectory directory) {

            ImageLoaderUtil.displayImage(mGlideManger, directory.getCoverPath(), ivCover);

            // Two spaces separate name and count, as in "Camera  (12)".
            tvName.setText(String.format("%s  (%s)", directory.getName(), directory.getPhotos().size()));
        }
    }

}
