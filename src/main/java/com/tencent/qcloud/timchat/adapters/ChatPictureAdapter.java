/*
 * Shows chat pictures in a sectioned RecyclerView. Each inner list of the data becomes one
 * section, headed by the date of its first picture and holding one cell per picture, with no
 * footers. Images load through the Glide RequestManager set by setGlideManger, at the size given
 * to setWidth for both dimensions. Tapping a cell flattens all groups into one URL list and opens
 * PhotoShowActivity at the tapped picture's index in that list.
 */
package com.tencent.qcloud.timchat.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tencent.qcloud.timchat.model.ChatPicture;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatPictureAdapter extends SectionedRecyclerViewAdapter<ChatPictureAdapter.DateHolder, ChatPictureAdapter.NormalHolder, ChatPictureAdapter.DateHolder> {

    private Context mContext;
    /**
     * The outer list is copied by setData, while the inner group lists stay shared with the
     * caller.
     */
    private List<List<ChatPicture>> mDatas;
    /**
     * Null until one of the setGlideManger overloads is called, so call it before any cell is
     * bound.
     */
    protected RequestManager mGlideManger;
    /**
     * Passed as both target width and height when a cell's image is loaded. It is 0 until setWidth
     * is called.
     */
    private int width;
    private static final String TAG = "ChatPictureAdapter";

    public ChatPictureAdapter(Context context, List<List<ChatPicture>> pictures) {
        mContext = context;
        mDatas = new ArrayList<>();
        setData(pictures);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private RequestManager getGlideManger() {
        return mGlideManger;
    }

    public void setGlideManger(FragmentActivity activity) {
        mGlideManger = Glide.with(activity);
    }

    public void setGlideManger(Activity activity) {
        mGlideManger = Glide.with(activity);
    }

    /**
     * Replaces all groups, and null just clears them. It does not notify the adapter, so callers
     * must refresh the view themselves.
     */
    public void setData(List<List<ChatPicture>> pictures) {
        mDatas.clear();
        if (pictures != null)
            mDatas.addAll(pictures);
    }

    /**
     * Only the section index is range-checked; a bad position within a section throws
     * IndexOutOfBoundsException.
     */
    public ChatPicture getItem(int section, int position) {
        if (section < 0 || section >= mDatas.size())
            return null;
        return mDatas.get(section).get(position);
    }

    /**
     * The header is bound from the group's first picture, so each group must hold at least one
     * picture.
     */
    public ChatPicture getSelectItem(int section) {
        if (section < 0 || section >= mDatas.size())
            return null;
        return mDatas.get(section).get(0);
    }

    @Override
    protected int getSectionCount() {
        return mDatas.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return mDatas.get(section).size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected DateHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new DateHolder(parent);
    }

    @Override
    protected DateHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new DateHolder(parent);
    }

    @Override
    protected NormalHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(parent);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(DateHolder holder, int section) {
        // Header and footer both show the date of the section's first picture.
        holder.bindView(getSelectItem(section));
    }

    @Override
    protected void onBindSectionFooterViewHolder(DateHolder holder, int section) {
        holder.bindView(getSelectItem(section));
    }

    @Override
    protected void onBindItemViewHolder(NormalHolder holder, int section, int position) {
        holder.bindView(getItem(section, position), section);
    }


    class NormalHolder extends BaseHolder<ChatPicture> {
        private ImageView photo_iv;
        public NormalHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_chat_picture, parent, false));
        }

        @Override
        public void initView(View v) {
            photo_iv = (ImageView) v.findViewById(R.id.photo_iv);
        }

        /**
         * The section index is needed to turn the adapter position into an index within the
         * flattened list.
         */
        public void bindView(ChatPicture chatPicture, int section) {
            ImageLoaderUtil.displayImage(getGlideManger(), chatPicture.getUrl(), photo_iv, width, width);
            // Example with a header before each section and no footers: sections of 3 and 2
            // pictures occupy header 0, pictures 1 to 3, header 4 and pictures 5 to 6. Tapping
            // position 5 in section 1 gives 5 - 2 = 3, which is the fourth URL.
            photo_iv.setOnClickListener(view -> {
                List<String> pictures = new ArrayList<>();
                // Flattens the groups in section order so that the indices line up with the
                // adapter positions minus the headers.
                for (List<ChatPicture> dates: mDatas)
                    for (ChatPicture p: dates)
                        pictures.add(p.getUrl());
                // 减去当前及之前各分组的头部，得到图片在全部图片中的下标
                PhotoShowActivity.toNative(mContext, pictures, getAdapterPosition() - (section + 1), true);
            });
        }

        /**
         * Cells are bound through the two-argument overload, so this one does nothing.
         */
        @Override
        public void bindView(ChatPicture chatPicture) {

        }
    }

    class DateHolder extends BaseHolder<ChatPicture> {
        private TextView date_tv;

        public DateHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_chat_picture_date, parent, false));
        }

        @Override
        public void initView(View v) {
            date_tv = (TextView) v.findViewById(R.id.date_tv);
        }

        /**
         * Shows the time text of the picture passed in, which is the first of its group.
         */
        @Override
        public void bindView(ChatPicture chatPicture) {
            date_tv.setText(chatPicture.getTime());
        }
    }
}
