/*
 * Lists an album's tracks in a RecyclerView beneath one header row of album details. Adapter
 * position 0 is the header and data index i sits at position i+1, and getItemId and getItem undo
 * that shift. The player side drives play state through onChange, onPlayerStart and onPlayerPause,
 * which keep mPlayPosition (an adapter position) and each track's playing flag in step and refresh
 * single rows with the "playState" payload. The header's expand toggle flips showMax and refreshes
 * row 0 with the "showMax" payload, so only the affected views rebind.
 */
package com.mirivel.wowo.android.fm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.bean.FMAlbum;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.fm.ui.PlayEffectView;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class FMMediaAdapter extends LoadMoreAdapter<FMMusic> {

    /**
     * View type of the header row at position 0, kept apart from footer type 1.
     */
    public static final int TYPE_HEAD = 2;
    private FMAlbum mFMAlbum;
    /**
     * Adapter position of the current track with the header counted, or -1 when there is none. It
     * holds findPosition results.
     */
    private int mPlayPosition = -1;
    /**
     * Whether the header description is expanded. It lives on the adapter so it survives header
     * rebinds.
     */
    private boolean showMax = false;


    public FMMediaAdapter(Context context, FMAlbum album, List<FMMusic> datas) {
        super(context, datas);
        mFMAlbum = album;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header row on top of what LoadMoreAdapter counts.
        return super.getItemCount() + 1;
    }

    public void setPlayPosition(int position) {
        mPlayPosition = position;
    }

    @Override
    public int getItemViewType(int position) {
        int itype = super.getItemViewType(position);
        // 1 is the footer type
        if (itype != 1 && position == 0) {
            itype = TYPE_HEAD;
        }
        return itype;
    }

    @Override
    public FMMusic getItem(int position) {
        // Converts the adapter position to a data index through getItemId, e.g. position 3 reads
        // data index 2.
        long id = getItemId(position);
        return super.getItem((int) id);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new HeadHolder(parent);
            default:
                return new Holder(parent);
        }
    }

    public List<FMMusic> getCanPlayList() {
        // Returns null, not an empty list, when there is no data.
        if (mDatas == null) {
            return null;
        }
        List<FMMusic> result = new ArrayList<>();
        for (FMMusic data : mDatas) {
            // Keeps only tracks that canTryRead allows, whether or not the album is free.
            if (data.canTryRead()) {
                result.add(data);
            }
        }
        return result;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header binds the album instead of a track.
        int itype = getItemViewType(position);
        ((BaseHolder) holder).bindView(itype == TYPE_HEAD ? mFMAlbum : getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The first payload string selects a partial refresh. An unknown payload, or a holder of
        // the wrong kind, falls back to the full bind.
        if (!Utils.isEmpty(payloads)) {
            String type = (String) payloads.get(0);
            boolean result = false;
            switch (type) {
                case "playState":
                    if (holder instanceof Holder) {
                        ((Holder) holder).bindPlayState(getItem(position));
                        result = true;
                    }
                    break;
                case "showMax":
                    if (holder instanceof HeadHolder) {
                        ((HeadHolder) holder).setDesc(mFMAlbum);
                        result = true;
                    }
                    break;
            }
            if (!result) {
                super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * False when there is no album, so the labels fall back to the reading variants.
     */
    private boolean isAudio() {
        return mFMAlbum != null && mFMAlbum.isAudio();
    }

    class Holder extends BaseHolder<FMMusic> {

        private TextView idTv;
        private TextView titleTv;
        private TextView lengthTv;
        private ImageView lockIv;
        private RadiusTextView tryTv;
        private PlayEffectView mPlayEffect;
        private View bufferingIv;

        public Holder(ViewGroup group) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_fm_media, group, false));
        }

        @Override
        public void initView(View contentView) {
            idTv = (TextView) findViewById(R.id.id_tv);
            titleTv = (TextView) findViewById(R.id.title_tv);
            lengthTv = (TextView) findViewById(R.id.length_tv);
            lockIv = (ImageView) findViewById(R.id.lock_iv);
            tryTv = (RadiusTextView) findViewById(R.id.try_tv);
            mPlayEffect = (PlayEffectView) findViewById(R.id.play_effect);
            bufferingIv = findViewById(R.id.buffering_iv);
        }

        @Override
        public void bindView(FMMusic data) {
            // getAdapterPosition already counts the header, so the first track shows 1.
            idTv.setText(String.valueOf(getAdapterPosition()));
            titleTv.setText(data.getTitle());
            // Audio albums get a duration label and other albums get a reading-time label.
            String lengthStr = (isAudio() ? "时长: " : "阅读时长: ") + data.getShowLength();
            lengthTv.setText(lengthStr);
            // Free albums hide both the lock and the try label. Paid albums show exactly one of
            // them, depending on canTryRead.
            if (mFMAlbum.isFree()) {
                ViewUtils.setViewVisible(lockIv, View.GONE);
                ViewUtils.setViewVisible(tryTv, View.GONE);
            } else {
                boolean canTry = data.canTryRead();
                tryTv.setText(isAudio() ? "试听" : "试读");
                ViewUtils.setViewVisible(lockIv, canTry ? View.GONE : View.VISIBLE);
                ViewUtils.setViewVisible(tryTv, canTry ? View.VISIBLE : View.GONE);
            }
            bindPlayState(data);
        }

        private void bindPlayState(FMMusic data) {
            boolean playing = data.isPlaying();
            // A row counts as current if its track is flagged playing or it sits at mPlayPosition,
            // so the row keeps its highlight while paused.
            boolean isPlaying = playing || mPlayPosition == getAdapterPosition();
            ViewUtils.setViewVisible(mPlayEffect, isPlaying ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(idTv, isPlaying ? View.GONE : View.VISIBLE);
            // The effect animates only when the track is flagged playing and the shared
            // AudioPlayer is also playing.
            mPlayEffect.setPlay(playing && AudioPlayer.get().isPlaying());
        }
    }


    class HeadHolder extends BaseHolder<FMAlbum> {

        private ImageView photoIv;
        private TextView descTv;
        private ImageView faceIv;
        private TextView nameTv;
        private TextView simpledescTv;
        private TextView titleTv;
        private TextView countTv;
        private View person_ll;
        private ImageView open_iv;
        private TextView mContentTitleTv;

        public HeadHolder(ViewGroup group) {
            super(mContext, group, R.layout.adapter_fm_album_desc);
        }

        @Override
        public void initView(View contentView) {
            photoIv = (ImageView) findViewById(R.id.photo_iv);
            descTv = (TextView) findViewById(R.id.desc_tv);
            faceIv = (ImageView) findViewById(R.id.face_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            person_ll = findViewById(R.id.person_ll);
            simpledescTv = (TextView) findViewById(R.id.simpledesc_tv);
            titleTv = (TextView) findViewById(R.id.title_tv);
            countTv = (TextView) findViewById(R.id.content_count_tv);
            open_iv = (ImageView) findViewById(R.id.open_iv);
            mContentTitleTv = (TextView) findViewById(R.id.content_title_tv);
        }

        @Override
        public void bindView(FMAlbum data) {
            ImageLoaderUtil.displayImage(Glide.with(mContext), data.getCoverUrl(), photoIv);
            ImageLoaderUtil.displayImage(Glide.with(mContext), data.getAuthorAvatar(), faceIv);
            nameTv.setText(data.getAuthorName());
            setDesc(data);
            simpledescTv.setText(data.getSimpleDesc());
            titleTv.setText(data.getTitle());
            countTv.setText("共" + data.getContentCount() + "讲");
            // Opens the author's profile only when an author id is present.
            person_ll.setOnClickListener(v -> {
                if (!TextUtil.isEmpty(data.getAuthorId())) {
                    PersonHomeActivity.toNative(mContext, data.getAuthorId());
                }
            });
            open_iv.setOnClickListener(v -> {
                // Flips the adapter-wide flag and refreshes row 0 with the showMax payload, which
                // onBindViewHolder routes to setDesc instead of a full rebind.
                showMax = !showMax;
                notifyItemChanged(0, "showMax");
            });
            mContentTitleTv.setText(isAudio() ? "FM内容" : "全部内容");
        }

        public void setDesc(FMAlbum data) {
            // Collapsed text swaps newlines for tabs to fit more into three lines. Expanded text
            // keeps the newlines and allows ten lines. A null description stays null.
            String desc = showMax ? data.getDesc() : data.getDesc() != null ? data.getDesc().replace("\n", "\t") : data.getDesc();
            descTv.setText(desc);
            descTv.setMaxLines(showMax ? 10 : 3);
            open_iv.setImageResource(showMax ? R.drawable.ic_tc_focus_up : R.drawable.ic_tc_focus_down);
        }
    }

    @Override
    public long getItemId(int position) {
        // Maps an adapter position to a data index by subtracting the header, so the header itself
        // maps to -1.
        return (position - 1);
    }

    /**
     * Clears the previous row before pointing mPlayPosition at the new track. The new row's play
     * state is refreshed afterwards by onPlayerStart or onPlayerPause.
     */
    public void onChange(FMMusic music) {
        int mTempPlayPosition = mPlayPosition;
        mPlayPosition = findPosition(music);
        notifyChangePlaying(mTempPlayPosition, false);
        // Reads the item at the saved old position, so the resume flag is reset on the previous
        // track.
        FMMusic current = getItem(mTempPlayPosition);
        if (current != null) {
            current.setRunResume(false);
        }
    }

    public void onPlayerStart() {
        if (mPlayPosition != -1) {
            notifyChangePlaying(mPlayPosition, true);
        }
    }

    public void onPlayerPause() {
        if (mPlayPosition != -1) {
            notifyChangePlaying(mPlayPosition, false);
        }
    }

    public int findPosition(FMMusic item) {
        int position = -1;
        // Returns -1 for a null item or empty data.
        if (item == null || Utils.isEmpty(mDatas)) {
            return position;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            if (item.equals(mDatas.get(i))) {
                // Adds one for the header, e.g. data index 2 gives adapter position 3, matching
                // how mPlayPosition is kept.
                position = i + 1;
                break;
            }
        }
        return position;
    }

    /**
     * Updates the track's playing flag and sends the playState payload, so only that row's
     * play-state views rebind.
     */
    public void notifyChangePlaying(int position, boolean isPlay) {
        if (position != -1) {
            FMMusic item = getItem(position);
            if (item != null) {
                item.setPlaying(isPlay);
                notifyItemChanged(position, "playState");
            }
        }
    }




}
