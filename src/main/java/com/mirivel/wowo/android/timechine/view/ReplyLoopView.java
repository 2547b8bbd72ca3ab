/*
 * Inflates a reply layout into itself and, through bindView, shows one reply's avatar and comment
 * text.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.util.ImageLoaderUtil;

public class ReplyLoopView extends LinearLayout {

    private TextView mContentTv;
    private ImageView mAvatarIv;

    public ReplyLoopView(Context context) {
        // Delegates with null attributes, so construction from code and from XML share one setup.
        this(context, null);
    }

    public ReplyLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_space_reply_loop, this);
        mContentTv = view.findViewById(R.id.content_tv);
        mAvatarIv = view.findViewById(R.id.avatar_iv);

    }

    public void bindView(BroadcastReplyBean replyLoop) {
        // The avatar loads asynchronously through Glide, tied to this view's context.
        ImageLoaderUtil.displayImage(Glide.with(getContext()), replyLoop.getAvatar(), mAvatarIv);
        mContentTv.setText(replyLoop.getCommentContent());
    }

    public void start() {

    }
}
