/*
 * A standalone view holder, not tied to an adapter, that renders an article preview from a list of
 * content elements: cover image, title, author avatar and author name. The constructor looks up
 * the child views once. bindView pulls the cover and title out of the element list. bindClickEvent
 * separately sets a click that opens the article detail screen.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ext.multitext.MElementEditHelp;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;

import java.util.List;

public class SortMultiTextHolder {

    public View itemView;

    private ImageView mCoverIv;
    private TextView mTitleTv;
    private ImageView mAvatarIv;
    private TextView mNameTv;

    public SortMultiTextHolder(View itemView) {
        this.itemView = itemView;
        initView(this.itemView);
    }

    public void initView(View rootView) {
        mCoverIv = (ImageView) rootView.findViewById(R.id.cover_iv);
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        mAvatarIv = (ImageView) rootView.findViewById(R.id.avatar_iv);
        mNameTv = (TextView) rootView.findViewById(R.id.name_tv);
    }

    public void bindView(RequestManager manager, List<MElement> item, String userName, String avatarUrl) {
        // MElementEditHelp extracts the cover and title elements; either can be null when the list
        // has no such element.
        MElement coverE = MElementEditHelp.getCover(item);
        MElement titleE = MElementEditHelp.getTitle(item);

        if (coverE != null) {
            ImageLoaderUtil.displayImage(manager, coverE.media.getDisplayCoverPathOrUrl(), mCoverIv);
        } else {
            // Without a cover element the default drawable is set, so a reused view never keeps an
            // image from an earlier bind.
            mCoverIv.setImageResource(R.drawable.da_default_img);
        }

        if (titleE != null) {
            mTitleTv.setText(titleE.getText());
        } else {
            // Empty text is set for the same reason, so reuse never shows an old title.
            mTitleTv.setText("");
        }
        ImageLoaderUtil.displayUserIcon(manager, avatarUrl, mAvatarIv);
        mNameTv.setText(userName);
    }

    /**
     * The listener goes on the itemView parameter, not on this.itemView, so the caller decides
     * which view reacts to taps.
     */
    public void bindClickEvent(Context context, View itemView, SpaceContentBean item) {
        itemView.setOnClickListener(v -> {
            if (item != null) {
                // Taps with a null item do nothing; the last argument is true only when the
                // article carries non-empty multi-text.
                SpaceContentDetailActivity.toNative(context, item.getArticleId(), false, null, !Utils.isEmpty(item.getMultiText()));
            }
        });
    }

}
