/*
 * Shows albums as rows with a cover, title, author line and size summary, with load-more turned
 * off in the constructor. setIsFromPersonHome switches newly created rows to an alternate layout.
 * Only createNormalViewHolder reads that flag, so holders that already exist keep their layout.
 * Binding goes through bindBaseHolder into Holder.bindView.
 */
package com.mirivel.wowo.android.fm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.bean.FMAlbum;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class FMPersonListAdapter extends LoadMoreAdapter<FMAlbum> {

    private boolean mFromPersonHome = false;

    public FMPersonListAdapter(Context context, List<FMAlbum> datas) {
        super(context, datas);
        setShowLoadMore(false);
    }

    public void setIsFromPersonHome() {
        mFromPersonHome = true;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // The flag is read only here, at holder creation, so it must be set before rows are
        // created to take effect.
        return mFromPersonHome ? new Holder(mContext, parent, R.layout.adapter_fm_person_at_person) : new Holder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    public class Holder extends BaseHolder<FMAlbum> {

        private ImageView photoIv;
        private ImageView audioFlagIv;
        private TextView titleTv;
        private TextView authorTv;
        private TextView messageTv;

        /**
         * Both constructors share initView and bindView, so any layout passed in must provide the
         * same view ids.
         */
        public Holder(Context context, ViewGroup group, int layoutId) {
            super(context, group, layoutId);
        }

        public Holder(Context context, ViewGroup group) {
            this(context, group, R.layout.adapter_fm_person);
        }

        @Override
        public void initView(View contentView) {
            photoIv = (ImageView) findViewById(R.id.photo_iv);
            audioFlagIv = (ImageView) findViewById(R.id.audio_flag_iv);
            titleTv = (TextView) findViewById(R.id.title_tv);
            authorTv = (TextView) findViewById(R.id.author_tv);
            messageTv = (TextView) findViewById(R.id.message_tv);
        }

        @Override
        public void bindView(FMAlbum data) {
            ImageLoaderUtil.displayImage(Glide.with(mmContext), data.getCoverUrl(), photoIv);
            titleTv.setText(data.getTitle());
            // The author line joins the name and position with a middle dot.
            authorTv.setText(data.getAuthorName() + " · " + data.getAuthorPosition());
            // Audio albums show the total length and content count joined by " | ", while other
            // albums show only the count.
            String sizeText = data.isAudio() ? data.getFormatTotalLength() + " | " + data.getFormatContentCount() : data.getFormatContentCount();
            messageTv.setText(sizeText);
            // The audio flag icon shows only for audio albums.
            ViewUtils.setViewVisible(audioFlagIv, data.isAudio() ? View.VISIBLE : View.GONE);
        }
    }
}
