/*
 * Fills a poster detail header from a PosterBean: cover image, title, counts, time span, place,
 * price, the organizer card, and the latest comments followed by a "more comments" row. One click
 * listener, passed to the constructor, serves the place, follow, site and reply views. It is
 * attached only when the poster is not a draft. setCollectCount, bindOrganizerFocus and
 * addReplyView refresh single parts without a full rebind; addReplyView needs bindView to have run
 * first.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.PosterReplyHolder;
import com.mirivel.wowo.android.poster.adapter.PosterTabAdapter;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.bean.PosterReplyBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class PostedInfoView extends BaseHolder<PosterBean> {

    private Context mContent;
    private ImageView backgroundIv;
    private TextView titleTv;
    private TextView hitCountTv;
    private TextView collectCountTv;
    private TextView timeTv;
    private TextView locTv;
    public TextView priceTv;
    private View timeLl;
    private View locLl;
    private ImageView mOrganizerIv;
    private TextView mFocusTv;
    private TextView mOrganizerNameTv;
    private TextView mPosterTv;
    private TextView mFansTv;
    private TextView mOrganizerDescTv;
    private LinearLayout mReplyLl;
    private View mReplyTv;
    private View mSiteTv;
    /**
     * Shared by the place, follow, site and reply views of non-draft posters.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Created in bindView and kept so that addReplyView can update its count text.
     */
    private TextView mMoreTv;

    public PostedInfoView(Context content, View v, View.OnClickListener onClickListener) {
        super(v);
        mContent = content;
        mOnClickListener = onClickListener;
    }

    @Override
    public void initView(View view) {
        backgroundIv = (ImageView) findViewById(R.id.background_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        hitCountTv = (TextView) findViewById(R.id.hit_count_tv);
        collectCountTv = (TextView) findViewById(R.id.collect_count_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        locTv = (TextView) findViewById(R.id.loc_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        timeLl = findViewById(R.id.time_ll);
        locLl = findViewById(R.id.loc_ll);
        mReplyTv = findViewById(R.id.reply_tv);
        mReplyLl = (LinearLayout) findViewById(R.id.reply_ll);
        mSiteTv = findViewById(R.id.site_tv);
        mFocusTv = (TextView) findViewById(R.id.focus_tv);
        mPosterTv = (TextView) findViewById(R.id.poster_tv);
        mFansTv = (TextView) findViewById(R.id.fans_tv);
        mOrganizerDescTv = (TextView) findViewById(R.id.organizer_desc_tv);
        mOrganizerNameTv = (TextView) findViewById(R.id.organizer_name_tv);
        mOrganizerIv = (ImageView) findViewById(R.id.organizer_iv);
    }

    public void setCollectCount(PosterBean bean) {
        collectCountTv.setText(bean.getCollectCountString());
    }

    @Override
    public void bindView(PosterBean bean) {
        ImageLoaderUtil.displayImage(Glide.with(mContent), bean.getPoster(), backgroundIv, R.drawable.ic_default_img);
        titleTv.setText(bean.getTitle());
        hitCountTv.setText(bean.getViewCountString());
        setCollectCount(bean);
        timeTv.setText(PosterTabAdapter.formatTime(bean.getBeginTime(), bean.getEndTime(), " - "));
        // Online posters show a fixed label instead of an address.
        locTv.setText(bean.isOnline() ? "线上活动" : bean.getLocationAddress());
        priceTv.setText(bean.getCostString());
        // Drafts get none of these handlers.
        if (!bean.isDraft()) {
            locLl.setOnClickListener(mOnClickListener);
            mFocusTv.setOnClickListener(mOnClickListener);
            mSiteTv.setOnClickListener(mOnClickListener);
            mReplyTv.setOnClickListener(mOnClickListener);
        }
        ImageLoaderUtil.displayImage(Glide.with(mContent), bean.getOrganizerAvatar(), mOrganizerIv, R.drawable.ic_default_img);
        mOrganizerNameTv.setText(bean.getOrganizerName());
        mOrganizerDescTv.setText(bean.getOrganizerDesc());
        mPosterTv.setText(Utils.handleBigNumWithZero(bean.getOrganizerActivityCount()));
        bindOrganizerFocus(bean);
        List<PosterReplyBean> replys = bean.getLatestComment();
        if (!Utils.isEmpty(replys)) {
            // Each reply gets a new holder whose item view is appended; nothing here removes the
            // children added by an earlier bind.
            for (PosterReplyBean p : replys) {
                PosterReplyHolder replyHolder = new PosterReplyHolder(mContent, null);
                replyHolder.bindView(p);
                mReplyLl.addView(replyHolder.itemView);
            }
        }
        // Created anew on every bind and stored in mMoreTv, which replaces the previous reference.
        mMoreTv = new TextView(mContent);
        mMoreTv.setText("更多评论(" + bean.getCommentCount() + ")");
        mMoreTv.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dip2px(mContent, 17);
        mMoreTv.setPadding(0, padding, 0, padding);
        mMoreTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!bean.isDraft()) {
            // For drafts, the row is shown but does not open the reply screen.
            mMoreTv.setOnClickListener(v -> PosterReplyActivity.toNative(mContent, bean.getId()));
        }
        mReplyLl.addView(mMoreTv);
        // When isWeixinPubNoOrganizer() is false, follow and site are forced to selected and made
        // unclickable, which overrides the state bindOrganizerFocus just set.
        if (!bean.isWeixinPubNoOrganizer()) {
            mFocusTv.setSelected(true);
            mFocusTv.setClickable(false);
            mSiteTv.setClickable(false);
            mSiteTv.setSelected(true);
        }
    }

    /**
     * Both the selection and the label come from the bean's focus flag, so refreshing after a
     * change only needs this call with the updated bean.
     */
    public void bindOrganizerFocus(PosterBean bean) {
        mFocusTv.setSelected(bean.isOrganizerIsFocus());
        mFocusTv.setText(bean.isOrganizerIsFocus() ? "取消关注" : "+ 关注");
        mFansTv.setText(Utils.handleBigNumWithZero(bean.getOrganizerSubscriberCount()));
    }

    public void addReplyView(PosterBean bean, PosterReplyBean p) {
        PosterReplyHolder replyHolder = new PosterReplyHolder(mContent, null);
        replyHolder.bindView(p);
        // Inserted as the third child, so mReplyLl must already hold at least two children or
        // ViewGroup throws. mMoreTv must also exist, which requires an earlier bindView.
        mReplyLl.addView(replyHolder.itemView, 2);
        // The count is read from the bean, so the caller must update its comment count before this
        // call.
        mMoreTv.setText("更多评论(" + bean.getCommentCount() + ")");
    }
}
