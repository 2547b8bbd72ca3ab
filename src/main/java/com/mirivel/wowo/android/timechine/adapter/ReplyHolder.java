/*
 * Binds one reply row: avatar, name, time with floor number, comment text, a grid of up to nine
 * images, like state and counts, and a menu of actions opened by tapping the row. Each holder is
 * fixed at construction as a top row or an ordinary row, which decides its layout, which views are
 * looked up and which branch of bindData runs. bindView does a full bind and ends in bindData,
 * which the adapter also calls alone for partial refreshes. Pinning, commenting, reply lists and
 * removal go to the TCDetaAdapter.OnMoreClick callback with the position at click time, while
 * reporting, like lists and profiles open activities directly.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.adapter.OnReplyLikeLister;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.TCReplyLoveActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.ReplyClickMenuBean;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.dialog.BottomSelectDialog;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.ui.dialog.V3CommentMenuAdapter;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReplyHolder extends BaseHolder<BroadcastReplyBean> {

    private boolean isReplyComment;
    private static final String TAG = "ReplyHolder";
    TCDetaAdapter.OnMoreClick mOnMoreClick;
    Context mContext;
    private CapAvatarView mCapAvatarView;
    private TextView nameTv;
    private LikeButton likeButton;
    private LinearLayout commentsLl;
    private TextView timeTv;
    private TextView contentTv;
    private LinearLayout mImgLl;
    private TextView likeCountTv;
    private TextView replyCountTv;
    private LinearLayout likeAvatarListLl;
    private TextView bottomPraiseCountTv;
    private View emptyLoveTip;
    private View likeListLl;
    private final boolean isTop;
    private final boolean canReply;
    private View mIsTopTv;
    /**
     * Set by the "全部" link span so that the content text's own click listener, which otherwise
     * forwards taps to the row menu, skips one tap.
     */
    private boolean mTouchClick = false;
    private int mItemSpace;
    /**
     * Side in pixels of each square image cell, one third of the width left for the image grid.
     */
    private final int mItemWidth;

    public ReplyHolder(Context ctx, ViewGroup parent, TCDetaAdapter.OnMoreClick onMoreClick) {
        // Defaults to an ordinary row that allows replying.
        this(ctx, parent, onMoreClick, true, false);
    }

    public ReplyHolder(Context ctx, ViewGroup parent, TCDetaAdapter.OnMoreClick onMoreClick, boolean canReply, boolean isTop) {
        // Top rows inflate adapter_broadcast_reply_top, all others adapter_broadcast_reply.
        this(ctx, parent, onMoreClick, canReply, isTop, isTop ? R.layout.adapter_broadcast_reply_top : R.layout.adapter_broadcast_reply);
    }

    public ReplyHolder(Context ctx, ViewGroup parent, TCDetaAdapter.OnMoreClick onMoreClick, boolean canReply, boolean isTop, int layout) {
        super(LayoutInflater.from(ctx).inflate(layout, parent, false));

        mContext = ctx;
        mOnMoreClick = onMoreClick;
        this.isTop = isTop;
        this.canReply = canReply;
        mItemSpace = DisplayUtil.dip2px(ctx, 2.5f);
        int screenWidth = DisplayUtil.getScreenWidth(ctx);
        // Subtracts the row's fixed horizontal space plus six 2.5dp cell margins (left and right
        // on each of three cells), then divides by three: the dp total is 67+18+15 = 100 for
        // ordinary rows and 58+18+15 = 91 for top rows, so if that converts to 300 px on a 1080 px
        // screen each cell is 260 px.
        mItemWidth = (screenWidth - DisplayUtil.dip2px(ctx, (isTop ? 58 : 67) + 18 + 2.5f * 6)) / 3;

        // View lookup runs here, after isTop is assigned, because the set of views found depends
        // on it; the overridden initView is left empty.
        initView2(itemView);
    }

    @Override
    public void initView(View itemView) {
    }

    private void initView2(View view) {
        mCapAvatarView = view.findViewById(R.id.cap_avatar);
        nameTv = view.findViewById(R.id.name_tv);
        likeButton = view.findViewById(R.id.like_btn);
        contentTv = view.findViewById(R.id.content_tv);
        timeTv = view.findViewById(R.id.time_tv);
        commentsLl = (LinearLayout) findViewById(R.id.comments_ll);
        replyCountTv = (TextView) findViewById(R.id.reply_count_tv);
        mImgLl = (LinearLayout) findViewById(R.id.image_ll);
        // Top rows get the like-avatar strip and count line, ordinary rows the like count and
        // pinned marker; the fields of the other kind stay null, so bindData branches on isTop the
        // same way.
        if (isTop) {
            likeAvatarListLl = view.findViewById(R.id.like_avatar_list_ll);
            bottomPraiseCountTv = view.findViewById(R.id.bottom_like_count_tv);
            emptyLoveTip = findViewById(R.id.empty_love);
            likeListLl = findViewById(R.id.like_list_ll);
        } else {
            likeCountTv = view.findViewById(R.id.like_count_tv);
            mIsTopTv = findViewById(R.id.is_top_tv);
        }
    }

    /**
     * Builds the image grid recursively, one media item per call, filling horizontal rows of three
     * and attaching each row to muitlImgLl when it is full or holds the last item; imgLl is the
     * row being filled, or null when a new one must start. With five images, indexes 0 to 2 fill
     * row A, attached at count 3, and indexes 3 and 4 fill row B, attached when count equals the
     * size, giving rows of 3 and 2.
     */
    private void showMultiExrMedia(LinearLayout muitlImgLl, LinearLayout imgLl, int index, List<ExtMedia> extMedias) {
        int count = index + 1;
        // Ends past the list or after nine items, so at most three rows are built; with exactly
        // nine images the ninth call attaches the last row and the next call returns here.
        if (count > extMedias.size() || count > 9) {
            return;
        }

        LinearLayout llContent = imgLl;
        if (null == llContent) {
            llContent = new LinearLayout(mContext);
        }

        ExtMedia item = extMedias.get(index);
        // A non-image item ends the whole grid: the current row is attached only if it already
        // holds cells, and later items are not shown.
        if (!item.isImage()) {
            if (llContent.getChildCount() > 0) {
                muitlImgLl.addView(llContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }

        ImageView iv;
        View parent = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_content_image_radius_5dp, null);
        iv = parent.findViewById(R.id.cover_iv);

        // The image is requested cropped to the square cell size, and AnswerUtils receives the
        // item and the full media list for the cell's click handling.
        ImageLoaderUtil.displayImage(mmRm, ImageLoaderUtil.cropUrl(item, new int[]{mItemWidth, mItemWidth}), iv);
        AnswerUtils.addClickEvent(mContext, parent, item, extMedias);
        llContent.addView(parent, getItemParams());
        // A count that is a multiple of three means the row is full; it is attached and the next
        // call starts a new row. A full last row is therefore ended by the next call's size check,
        // while the else branch attaches a partial last row, so no row is attached twice.
        if (index != 0 && count % 3 == 0) {
            muitlImgLl.addView(llContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llContent = null;
        } else if (count == extMedias.size()) {
            muitlImgLl.addView(llContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }

        showMultiExrMedia(muitlImgLl, llContent, count, extMedias);
    }

    protected LinearLayout.LayoutParams getItemParams() {
        // Square cell of mItemWidth with a 2.5dp margin on every side, matching the six margins
        // per row subtracted in the constructor.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
        llp.setMargins(mItemSpace, mItemSpace, mItemSpace, mItemSpace);
        return llp;
    }

    /**
     * This payload overload does nothing; the adapter's payload refresh calls bindData directly.
     */
    @Override
    public void bindView(BroadcastReplyBean item, Object payloads) {

    }

    /**
     * Binds what changes after user actions (like state, images, counts, click handlers and the
     * row menu) and can run alone for a partial refresh; every listener is created again on each
     * call so it holds the current item.
     */
    public void bindData(BroadcastReplyBean item) {
        likeButton.setLiked("1".equals(item.getIsLove()));
        // Cleared first so that rebinding a recycled holder does not stack old images in front of
        // new ones.
        mImgLl.removeAllViews();
        boolean hasImage = item.hasImage();
        if (hasImage) {
            showMultiExrMedia(mImgLl, null, 0, item.getMediasList());
            mImgLl.setVisibility(View.VISIBLE);
        } else {
            mImgLl.setVisibility(View.GONE);
        }

        if (isTop) {
            String love = Utils.handleBigNum(item.getLoveCount());
            //点赞数是否为空
            boolean emptyLove = "0".equals(love) || TextUtils.isEmpty(love);
            if (!emptyLove) {
                ViewUtils.setText(bottomPraiseCountTv, love + "人赞过");
                setUpLoveInfo(item);
            }

            ViewUtils.setViewVisible(likeListLl, emptyLove ? View.GONE : View.VISIBLE);
            ViewUtils.setViewVisible(emptyLoveTip, emptyLove ? View.VISIBLE : View.GONE);
            bottomPraiseCountTv.setOnClickListener(v -> {
                TCReplyLoveActivity.toNative(mContext, item);
            });
        } else {
            String love = Utils.handleBigNum(item.getLoveCount());
            //点赞数是否为空
            boolean emptyLove = TextUtils.isEmpty(love) || "0".equals(love);

            // Ordinary rows always set the count text but hide it when empty; tapping it passes
            // the reply to onToReplyAc.
            likeCountTv.setText(love);
            likeCountTv.setVisibility(emptyLove ? View.GONE : View.VISIBLE);
            likeCountTv.setOnClickListener(v -> {
                if (mOnMoreClick != null) {
                    mOnMoreClick.onToReplyAc(getAdapterPosition(), item);
                }
            });

            bindTopView(item);

            // Rows built with canReply false never show a reply count; otherwise it shows only
            // when the formatted count is neither blank nor "0".
            if (canReply) {
                String reply = Utils.handleBigNum(item.getReplyCount());
                //回复数是否为空
                boolean emptyReply = TextUtils.isEmpty(reply) || "0".equals(reply);
                replyCountTv.setText(mContext.getString(R.string.reply_total_comment_count, reply));
                replyCountTv.setVisibility(emptyReply ? View.GONE : View.VISIBLE);
            } else {
                replyCountTv.setVisibility(View.GONE);
            }
            replyCountTv.setOnClickListener(v -> {
                if (mOnMoreClick != null) {
                    mOnMoreClick.onViewMoreComments(getAdapterPosition(), item);
                }
            });

            // The menu is rebuilt on every tap, so its labels follow the current pinned and liked
            // state and who wrote the reply.
            itemView.setOnClickListener(v -> {
                List<ReplyClickMenuBean> menus = new ArrayList<>();
                // Pin entries appear only when the callback allows pinning; their new marker shows
                // until choosing either pin entry stores 1 under the guide key "comment_set_top".
                if (mOnMoreClick != null && mOnMoreClick.supportSetCommentTop()) {
                    ReplyClickMenuBean menuBean = new ReplyClickMenuBean(item.isTop() ? R.string.reply_cancel_set_top : R.string.reply_set_top);
                    menuBean.setNew(SharePreferenceUtil.getUseGuideValue(mContext, "comment_set_top") == 0);
                    menus.add(menuBean);
                }

                menus.add(new ReplyClickMenuBean("1".equals(item.getIsLove()) ? R.string.setting_cancel_set_like : R.string.setting_get_like));
                if (canReply) {
                    menus.add(new ReplyClickMenuBean(R.string.word_comment));
                }
                // The reply's own author gets delete, everyone else report; copy and a cancel
                // entry of adapter type 2 always come last. For another user's reply in a row with
                // replying off and no pin support, the menu is like, report, copy, cancel.
                if (UserUtils.isSelf(mContext, item.getUid())) {
                    menus.add(new ReplyClickMenuBean(R.string.word_del));
                } else {
                    menus.add(new ReplyClickMenuBean(R.string.word_report));
                }
                menus.add(new ReplyClickMenuBean(R.string.word_copy));
                menus.add(new ReplyClickMenuBean(R.string.word_cancel).setAdapterType(2));
                BottomSelectDialogV3.Config config = BottomSelectDialogV3.Config.get()
                        .setShowCancel(false)
                        .setShowDrag(false)
                        .setItemsTopBottom(DisplayUtil.dip2px(mContext, 20), 0)
                        .setPaddingTopBottom(0, 0);
                new BottomSelectDialogV3<>(
                        mContext,
                        new V3CommentMenuAdapter(mContext, menus),
                        config
                ).setOnItemClick((bean, di) -> {
                    // The dialog is dismissed before handling, a null bean does nothing, and the
                    // cases key on the same string resources used as menu labels.
                    di.dismiss();
                    if (bean != null) {
                        switch (bean.resId) {
                            case R.string.reply_set_top: { //设置置顶
                                SharePreferenceUtil.putUseGuideValue(mContext, "comment_set_top", 1);
                                if (mOnMoreClick != null && mOnMoreClick.supportSetCommentTop()) {
                                    mOnMoreClick.onSetCommentTop(getAdapterPosition(), item.getCommentId());
                                }
                            }
                            break;
                            case R.string.reply_cancel_set_top: { //取消置顶
                                SharePreferenceUtil.putUseGuideValue(mContext, "comment_set_top", 1);
                                if (mOnMoreClick != null && mOnMoreClick.supportSetCommentTop()) {
                                    mOnMoreClick.onCancelSetCommentTop(getAdapterPosition(), item.getCommentId());
                                }
                            }
                            break;
                            case R.string.word_report:
                                // Reporting opens ReportActivity with a request naming this
                                // comment's id, without going through the callback.
                                ReportReq req = new ReportReq("1002", item.getCommentId());
                                ReportActivity.toNative(mContext, "举报评论", req);
                                break;
                            case R.string.word_del:
                                // Delete proceeds only with a callback, since a successful request
                                // ends by asking it to remove the row.
                                if (mOnMoreClick != null) {
                                    confirmDelSelfReply(item);
                                }
                                break;
                            case R.string.word_comment:
                                if (mOnMoreClick != null) {
                                    mOnMoreClick.onCommentOne(getAdapterPosition(), item);
                                }
                                break;
                            case R.string.setting_get_like:
                            case R.string.setting_cancel_set_like:
                                // Both like entries click the like button, so the toggle goes
                                // through the same OnReplyLikeLister as a direct tap.
                                likeButton.performClick();
                                break;
                            case R.string.word_copy:
                                ClipboardUtils.copyText(mContext, item.getCommentContent());
                                ToastUtil.refreshToast("已复制");
                                break;
                        }
                    }
                }).show();
            });
        }

        // getItem hands the listener this bind's item; when the like state changes, bindLikeState
        // rebinds the whole row through bindView with the bean it receives.
        likeButton.setOnLikeListener(new OnReplyLikeLister(new OnReplyLikeLister.OnEvent() {
            @Override
            public void bindLikeState(BroadcastReplyBean bean) {
                ReplyHolder.this.bindView(bean);
            }

            @Override
            public BroadcastReplyBean getItem() {
                return item;
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        }));
    }

    public void bindTopView(BroadcastReplyBean item) {
        // Only ordinary rows look up mIsTopTv, and bindData calls this only in their branch.
        ViewUtils.setViewVisible(mIsTopTv, item.isTop() ? View.VISIBLE : View.GONE);
    }

    private void confirmDelSelfReply(BroadcastReplyBean item) {
        // Confirmation comes from a bottom dialog with a single option, whose text is also the tag
        // matched below before the delete request is sent.
        BottomSelectDialog
                .newInstance(mContext, true,
                        Collections.singletonList("确定删除"))
                .setOnDialogItemClick((dialog1, pos, tag) -> {
                    dialog1.dismiss();
                    switch (tag) {
                        case "确定删除": {
                            HttpReq.doHttp(RequestManage.newDelReplyReq(mContext, item.getCommentId()), new IHttpResponse() {
                                @Override
                                public void onStart(int reqCode) {
                                    // The loading dialog is shown and hidden only when the context
                                    // is a LifeActivity; any other context gets no progress
                                    // indicator.
                                    if (mContext instanceof LifeActivity) {
                                        ((LifeActivity) mContext).showDialog();
                                    }
                                }

                                @Override
                                public void onCompleted(int reqCode) {
                                    if (mContext instanceof LifeActivity) {
                                        ((LifeActivity) mContext).dismissDialog();
                                    }
                                }

                                @Override
                                public void onFailure(int reqCode, String status, String msg, String data) {
                                    // A failed delete only shows the server message, and the row
                                    // stays.
                                    ToastUtil.refreshToast(msg);
                                }

                                @Override
                                public void onSuccess(int reqCode, String data) {
                                    if (mOnMoreClick != null) {
                                        // The position is read when the response arrives, so it
                                        // reflects any moves since the menu was opened.
                                        mOnMoreClick.onRemoveItem(getAdapterPosition(), item);
                                    }
                                }

                                @Override
                                public void onCache(int reqCode, String cache) {

                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Full bind: avatar, name, time and text first, then bindData for the rest.
     */
    public void bindView(BroadcastReplyBean info) {
        mCapAvatarView.bindView(mmRm, info);
        mCapAvatarView
                .mAvatarIv
                .setOnClickListener(v -> {
                    PersonHomeActivity.toNative(
                            mContext,
                            info.getUid(),
                            info.spaceStationId
                    );
                });
        ViewUtils.setText(nameTv, info.getUname());
        //楼层号是否为空
        boolean emptyTime = TextUtil.isEmpty(info.getFloorNumStr()) || info.isTop();
        timeTv.setText(info.getCommentTime() + ((isTop || emptyTime) ? "" : (" · " + info.getFloorNumStr())));
        bindCommentContent(info);
        bindData(info);
    }

    private void bindNormalCommentContent(BroadcastReplyBean item) {
        //评论内容
        ViewUtils.setText(contentTv, item.getCommentContent());
    }

    public void bindCommentContent(BroadcastReplyBean item) {
        // Three ways to show the text: reply comments get a grey "@name:" prefix, top rows plain
        // text, and ordinary rows are cut to five lines with a tappable "全部" link.
        if (isReplyComment) {
            String toReplyUname = item.getToReplyUname();
            if (!TextUtils.isEmpty(toReplyUname)) {
                String replyUser = "@" + toReplyUname + ":";
                String content = replyUser + item.getCommentContent();

                // The colour covers only the prefix; a four-character name gives "@" plus four
                // characters plus ":", so the span runs from 0 to 6.
                SpannableString text = DisplayUtil.setTextSpanColor(content, 0xff6f6f6f, 0, replyUser.length());
                ViewUtils.setText(contentTv, text);
            } else {
                bindNormalCommentContent(item);
            }
        } else if (isTop) {
            bindNormalCommentContent(item);
        } else {
            // Width available to the text in an ordinary row: the screen width minus 67+2+8+6 =
            // 83dp, used to find where five lines end.
            int textViewWidth = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 67 + 2 + 8 + 6);
            String subText = "… 全部";
            String content = item.getCommentContent();
            String subTextViewMore = ViewUtils.subTextViewMore(contentTv, content, textViewWidth, 5, subText);
            // A shorter result from the helper means the text was cut, so the suffix is appended;
            // an unchanged result means it fits and stays as is.
            if (!subTextViewMore.equals(content)) {
                content = subTextViewMore + subText;
            }
            // A tap on the text normally opens the row menu; after a tap on the link span the flag
            // is set, so the menu is skipped once and the flag is cleared for the next tap.
            contentTv.setOnClickListener(v -> {
                if (!mTouchClick) {
                    itemView.performClick();
                }
                mTouchClick = false;
            });

            if (content.endsWith(subText)) {
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mTouchClick = true;
                        contentTv.setText(item.getCommentContent());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(0xff8f8e8e);
                    }
                };
                SpannableString text = new SpannableString(content);
                // The span starts one character after the suffix begins, skipping "…" and covering
                // the space and "全部": for a 50-character text it spans 47 to 50. Tapping it
                // replaces the text with the full comment, without a span.
                text.setSpan(clickSpan, content.length() - subText.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentTv.setText(text);
            } else {
                contentTv.setText(content);
            }
        }
    }

    private void setUpLoveInfo(BroadcastReplyBean item) {
        List<TimeChineBean.LovePerson> loveUidAvatarList = item.getLoveUidAvatarList();
        likeAvatarListLl.removeAllViews();
        if (Utils.isEmpty(loveUidAvatarList)) {
            // INVISIBLE rather than GONE keeps the strip's space in the layout when no liker
            // avatars are sent.
            likeAvatarListLl.setVisibility(View.INVISIBLE);
            return;
        }
        likeAvatarListLl.setVisibility(View.VISIBLE);
        int small = DisplayUtil.dip2px(mContext, 20);
        int smallMargin = DisplayUtil.dip2px(mContext, 2);

        // At most four avatars are shown, each a 20dp circle with a 2dp gap.
        int count = Math.min(loveUidAvatarList.size(), 4);
        CircleImageView circleImageView;
        for (int i = 0; i < count; i++) {
            String avatar = loveUidAvatarList.get(i).getAvatar();
            circleImageView = new CircleImageView(mContext);
            circleImageView.setLayoutParams(newLinearParams(small, smallMargin));
            ImageLoaderUtil.displayUserIcon(Glide.with(mContext), avatar, circleImageView);
            likeAvatarListLl.addView(circleImageView);
        }
    }

    private LinearLayout.LayoutParams newLinearParams(int small, int smallMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(small, small);
        // Only a left margin is set, so the first avatar is also inset by 2dp.
        layoutParams.setMargins(smallMargin, 0, 0, 0);
        return layoutParams;
    }
}
