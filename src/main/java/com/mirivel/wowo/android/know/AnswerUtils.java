/*
 * Fills answer and question cards with text, cover images and media tiles, wires tile clicks to
 * photo or video screens, and handles like, dislike, share and report actions. showAnswerContent
 * picks which card views show from the answer's view type and, for media types, hands off to
 * showAnswerMediaView, which builds tiles through showSingleMedia, showMultiExrMedia and
 * showTextContent. Every media tile gets its click listener from addClickEvent.
 * showAnswerMediaView, showAnswerExtMedia and showQuestionExrMedia clear their container first,
 * while showMultiExrMedia only appends. Like and dislike flip the bean's state and rebind the UI
 * before issuing the request, then may broadcast the changed bean.
 */
package com.mirivel.wowo.android.know;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.umeng.socialize.ShareAction;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.IBindLikeOrDisLike;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.ToastResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.media.VideoPlayActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答的工具类
 */
public class AnswerUtils {

    /**
     * 根据不同的类型处理回答
     */
    public static void showAnswerContent(Context context, final LinearLayout exrLay, KnowBean data, final ImageView coverIV, final TextView contentTV) {
        // The view type alone decides which of the three views show: type 20 shows only the text,
        // type 23 shows the text plus the first media item's cover, -1 hides all three, and any
        // other value shows only the media container.
        int type = data.getAnswerContentViewType();
        switch (type) {
            case 20:
                ViewUtils.setViewVisible(coverIV, View.GONE);
                ViewUtils.setViewVisible(contentTV, View.VISIBLE);
                ViewUtils.setViewVisible(exrLay, View.GONE);
                contentTV.setText(data.getAnswerContent());
                break;
            case 23:
                ViewUtils.setViewVisible(coverIV, View.VISIBLE);
                ViewUtils.setViewVisible(contentTV, View.VISIBLE);
                ViewUtils.setViewVisible(exrLay, View.GONE);
                contentTV.setText(data.getAnswerContent());
                // Type 23 needs at least one media item, because get(0) on an empty list throws.
                ExtMedia media = data.getAnswerMediasList().get(0);
                ImageLoaderUtil.displayImage(Glide.with(context), media.getShowCoverUrl(), coverIV);
                break;
            default:
                ViewUtils.setViewVisible(coverIV, View.GONE);
                ViewUtils.setViewVisible(contentTV, View.GONE);
                ViewUtils.setViewVisible(exrLay, View.VISIBLE);
                showAnswerMediaView(context, exrLay, data);
                break;
            // Though written after default, -1 is still caught by its own case, since switch
            // labels match by value, not by position.
            case -1:
                ViewUtils.setViewVisible(coverIV, View.GONE);
                ViewUtils.setViewVisible(contentTV, View.GONE);
                ViewUtils.setViewVisible(exrLay, View.GONE);
                break;
        }
    }

    public static void showAnswerMediaView(Context context, LinearLayout exrLay, KnowBean data) {
        // Clearing first means calling this again on the same container replaces the earlier tiles
        // instead of adding to them.
        exrLay.removeAllViews();
        int type = data.getAnswerContentViewType();
        // Types without a case here leave the container empty, so a type that reaches the default
        // branch above but isn't 21, 22, 25 or 26 shows a visible but empty layout.
        switch (type) {
            case 21:
            case 22:
                showSingleMedia(context, exrLay, data, type);
                break;
            case 25:
                // With width 0 and weight 1, up to three tiles share the horizontal row equally,
                // 3dp apart.
                exrLay.setOrientation(LinearLayout.HORIZONTAL);
                showMultiExrMedia(context, exrLay, data.getAnswerMediasList(),
                        0, DisplayUtil.dip2px(context, 83), 1, DisplayUtil.dip2px(context, 3));
                break;
            case 26:
                exrLay.setOrientation(LinearLayout.VERTICAL);
                // Type 26 puts a row of tiles above a text block, so the outer container turns
                // vertical and the tiles go into a nested LinearLayout, which is horizontal by
                // default.
                LinearLayout mediaExrLay = new LinearLayout(context);

                LinearLayout.LayoutParams mediaLayP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                showMultiExrMedia(context, mediaExrLay, data.getAnswerMediasList(),
                        0, DisplayUtil.dip2px(context, 83), 1, DisplayUtil.dip2px(context, 3));

                // The tile row is added before the text so the text lands below the thumbnails.
                exrLay.addView(mediaExrLay, mediaLayP);

                showTextContent(context,exrLay, data.getAnswerContent());

                break;
        }
    }

    // 文字
    private static void showTextContent(Context context, LinearLayout exrLay, String content) {

        TextView tv = new TextView(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Only a 7dp top margin, keeping the text clear of the tile row above it.
        lp.setMargins(0, DisplayUtil.dip2px(context, 7), 0, 0);

        tv.setTextSize(12);
        tv.setLineSpacing(DisplayUtil.dip2px(context, 3), 1);
        tv.setTextColor(DisplayUtil.getTextColor8f8e8e(context));
        // Long answer text is capped at three lines and ends in an ellipsis.
        tv.setMaxLines(3);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(content);

        exrLay.addView(tv, lp);
    }


    private static void showSingleMedia(Context context, LinearLayout exrLay, KnowBean data, int type) {
        // Height depends on the type, 150dp for type 21 and 189dp for type 22, the only two types
        // that call this method.
        int height = DisplayUtil.dip2px(context, type == 21 ? 150 : 189);
        // Only the first media item is shown, so the list must not be empty.
        ExtMedia media = data.getAnswerMediasList().get(0);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_know_media_multiitem, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);

        // Videos get the shade view at 0.3 alpha, a length label from JCUtils.stringForTime with
        // the length cast to int, and the play icon; other media keep the layout's defaults.
        if (media.isVideo()) {
            view.findViewById(R.id.shade_v).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shade_v).setAlpha(0.3f);
            ViewUtils.setTextWithVisible((TextView) view.findViewById(R.id.video_length_tv), JCUtils.stringForTime((int) media.getLength()));
            view.findViewById(R.id.play_iv).setVisibility(View.VISIBLE);
        }
        final ImageView imageView = view.findViewById(R.id.cover_iv);
        ImageLoaderUtil.displayImage(Glide.with(context), media.getShowCoverUrl(), imageView);
        exrLay.addView(view, lp);

        // The whole media list is passed so an image click can page through every image of the
        // answer, not just this one.
        addClickEvent(context, view, media, data.getAnswerMediasList());
    }


    public static void showAnswerExtMedia(final Context context, LinearLayout exrLay, KnowBean data) {
        exrLay.removeAllViews();
        List<ExtMedia> mediaList = data.getAnswerMediasList();
        // With no media the container is hidden and nothing is built.
        if (Utils.isEmpty(mediaList)) {
            exrLay.setVisibility(View.GONE);
            return;
        }
        exrLay.setVisibility(View.VISIBLE);

        // Exactly one item gets a single fixed 128x96dp tile; two or more go to the shared
        // three-tile row.
        if (Utils.isEmpty(mediaList) || mediaList.size() <= 1) {
            ExtMedia media = mediaList.get(0);
            // A lone item that is neither video nor image hides the whole block rather than
            // leaving an empty tile.
            if (!media.isVideo() && !media.isImage()) {
                exrLay.setVisibility(View.GONE);
                return;
            }

            View view = LayoutInflater.from(context).inflate(R.layout.layout_know_media_multiitem, null);
            int width = DisplayUtil.dip2px(context, 128);
            int height = DisplayUtil.dip2px(context, 96);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width,
                    height);

            final ImageView imageView = view.findViewById(R.id.cover_iv);
            ImageLoaderUtil.displayImage(Glide.with(context), media.getShowCoverUrl(), imageView);
            if (media.isVideo()) {
                view.findViewById(R.id.play_iv).setVisibility(View.VISIBLE);
            }
            exrLay.addView(view, lp);

            addClickEvent(context, view, media, mediaList);
        } else {
            showMultiExrMedia(context, exrLay, mediaList);
        }
    }

    public static void addClickEvent(final Context context, View view, final ExtMedia media, List<ExtMedia> mediaList) {
        // Image tiles open a gallery of only the images in the list, starting at this one; video
        // tiles play just this video; any other media gets no listener.
        if (media.isImage()) {
            ArrayList<ExtMedia> imageList = new ArrayList<>();
            for (ExtMedia media1 : mediaList) {
                if (media1.isImage()) {
                    imageList.add(media1);
                }
            }
            // The position is taken in the image-only list, not the full one: for [video, image A,
            // image B], clicking B gives 1. If indexOf finds nothing, -1 turns the click into a
            // no-op.
            final int imagePosition = imageList.indexOf(media);
            view.setOnClickListener(v -> {
                if (imagePosition != -1)
                    PhotoShowActivity.toNative(context, imageList, imagePosition, true, null);
            });
        } else if (media.isVideo()) {
            view.setOnClickListener(v -> VideoPlayActivity.toNative(context, media.getMediaUrl(), media.getCoverUrl()));
        }
    }

    /**
     * 展示问题的扩展媒体信息
     */
    public static void showQuestionExrMedia(final Context context, LinearLayout exrLay, KnowBean data) {
        // Same flow as showAnswerExtMedia but on the question's media, and a single item spans the
        // full width at 189dp tall instead of a fixed 128x96dp box.
        exrLay.removeAllViews();
        List<ExtMedia> mediaList = data.getQuestionMediasList();
        if (Utils.isEmpty(mediaList)) {
            exrLay.setVisibility(View.GONE);
            return;
        }
        exrLay.setVisibility(View.VISIBLE);

        if (Utils.isEmpty(mediaList) || mediaList.size() <= 1) {
            ExtMedia media = mediaList.get(0);
            if (!media.isVideo() && !media.isImage()) {
                exrLay.setVisibility(View.GONE);
                return;
            }

            View view = LayoutInflater.from(context).inflate(R.layout.layout_know_media_multiitem, null);
            int height = DisplayUtil.dip2px(context, 189);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);

            final ImageView imageView = view.findViewById(R.id.cover_iv);
            ImageLoaderUtil.displayImage(Glide.with(context), media.getShowCoverUrl(), imageView);
            if (media.isVideo()) {
                view.findViewById(R.id.play_iv).setVisibility(View.VISIBLE);
            }

            addClickEvent(context, view, media, mediaList);
            exrLay.addView(view, lp);
        } else {
            showMultiExrMedia(context, exrLay, mediaList);
        }

    }

    /**
     * 展示多个媒体资源
     */
    public static void showMultiExrMedia(final Context context, LinearLayout exrLay, List<ExtMedia> mediaList) {
        // Default sizing for media rows: zero width with weight 1 so tiles share the row, 78dp
        // high, 12dp apart.
        showMultiExrMedia(context, exrLay, mediaList,
                0, DisplayUtil.dip2px(context, 78), 1, DisplayUtil.dip2px(context , 12));
    }

    public static void showMultiExrMedia(final Context context, LinearLayout exrLay, List<ExtMedia> mediaList,
                                         int width, int height, int weight, int margin) {
        RequestManager requestManager = Glide.with(context);
        // A weight sum of 3 keeps each weight-1 tile at a third of the row even when only one or
        // two are added, leaving the rest of the row empty.
        exrLay.setWeightSum(3);
        // at most three items are shown; the rest is counted on the last one
        int hasNum = mediaList.size() - 3;
        // i counts only tiles actually added, so skipped items don't use up one of the three slots
        // or shift which tile is third.
        int i = 0;
        for (ExtMedia media : mediaList) {
            // Media that is neither image nor video gets no tile at all.
            if (!media.isImage() && !media.isVideo()) continue;
            View view = LayoutInflater.from(context).inflate(R.layout.layout_know_media_multiitem, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width,
                    height, weight);

            // The third tile drops its right margin so the row ends flush with the container edge.
            lp.setMargins(0, 0 , (i == 2 ? 0 : margin), 0);

            final ImageView imageView = view.findViewById(R.id.cover_iv);
            // One RequestManager, from Glide.with on the context, is shared by every tile of the
            // row.
            ImageLoaderUtil.displayImage(requestManager, media.getShowCoverUrl(), imageView);
            if (media.isVideo()) {
                view.findViewById(R.id.play_iv).setVisibility(View.VISIBLE);
            }

            // Only the third tile gets the overflow label; with 5 items hasNum is 5 - 3 = 2 and
            // the label reads "+2", while 3 or fewer items give zero or less and no label.
            if (i == 2 && hasNum > 0) {
                TextView oddTV = view.findViewById(R.id.odd_tv);
                oddTV.setVisibility(View.VISIBLE);
                oddTV.setText("+" + hasNum);
            }

            // Each tile gets the full list, so a gallery opened here also holds images that
            // weren't given a tile.
            addClickEvent(context, view, media, mediaList);
            exrLay.addView(view, lp);
            i++;
            // Stops once three tiles have been added, whatever is left in the list.
            if (i >= 3) {
                break;
            }
        }
    }

    /**
     * 赞与取消赞
     */
    public static boolean doLikeOrUnDO(final Context context, View animatorView, IBindLikeOrDisLike bind, KnowBean data, boolean needPost) {
        // The context must be an Activity, since it is cast for the login check; when
        // needLoginAlter returns true this returns false and nothing is changed or sent.
        if (Utils.needLoginAlter((Activity) context)) {
            return false;
        }

        if (animatorView != null) {
            // Scales to 1.2, then 0.9, then back to 1.0 over 500ms; a null view just skips the
            // pulse.
            AnimationsUtil.scale(animatorView, 500, null, 1.2f, 0.9f, 1.0f);
        }

        // The bean's like state is flipped and rebound before the request is issued, and the reply
        // goes to a ToastResponse.
        data.reverseLike();
        bind.onBindLikeOrDisLike(data);

        HttpReq.doHttp(RequestManage.newDoLikeOrUnDoReq(context, data.getAnswerId()), new ToastResponse());
        if (needPost) {
            // Like and dislike post the same action with the updated bean, so listeners tell them
            // apart by the bean's state, not by the action.
            new EventMessage(EventActions.DO_LIKE_WITH_DIS_LIKE_OR_UNDO, data).post();
        }
        return true;
    }


    /**
     * 踩与取消踩
     */
    public static boolean doDisLikeOrUnDO(final Context context, View animatorView, IBindLikeOrDisLike bind, KnowBean data, boolean needPost) {
        // Mirrors doLikeOrUnDO step for step, but flips the dislike state and sends the dislike
        // request instead.
        if (Utils.needLoginAlter((Activity) context)) {
            return false;
        }

        if (animatorView != null) {
            AnimationsUtil.scale(animatorView, 500, null, 1.2f, 0.9f, 1.0f);
        }

        data.reverseDisLike();
        bind.onBindLikeOrDisLike(data);

        HttpReq.doHttp(RequestManage.newDisLikeOrUnDoReq(context, data.getAnswerId()), new ToastResponse());
        if (needPost) {
            new EventMessage(EventActions.DO_LIKE_WITH_DIS_LIKE_OR_UNDO, data).post();
        }
        return true;
    }


    public static void doQuestShare(Context context, KnowBean data) {
        // Only menu entries that are share platforms do anything, and the share stops silently
        // when checkIsInstall reports the target app missing.
        ShareUtils.openSharePlat(context, ShareMenuBean.genShareMenuWithOutWhatsapp(), null, menuBean -> {
            if (ShareUtils.isSharePlatform(menuBean)) {
                if (!ShareUtils.checkIsInstall(context, ShareUtils.formatPlatform(menuBean))) return;

                // The share is built from the question id with type "question"; a failure shows
                // its message as a toast, a success hands the action to sharePlatform.
                ShareUtils.genShareAction(context, menuBean, data.getQuestionId(), "question", "tm", new ShareUtils.OnGenShareCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.refreshToast(msg);
                    }

                    @Override
                    public void onSuccess(ShareAction shareAction) {
                        ShareUtils.sharePlatform(context, shareAction, new OnShareRespAdapter());
                    }
                });
            }
        });
    }


    public static void doAnswerShare(Context context, KnowBean data) {
        List<ShareMenuBean> menuBeans = new ArrayList<>();
        // Answers get one extra menu entry, report, next to the share platforms.
        menuBeans.add(ShareMenuBean.genReportMenu());

        ShareUtils.openSharePlat(context, ShareMenuBean.genShareMenuWithOutWhatsapp(), menuBeans, menuBean -> {
            if (ShareUtils.isSharePlatform(menuBean)) {
                if (!ShareUtils.checkIsInstall(context, ShareUtils.formatPlatform(menuBean))) return;

                ShareUtils.genShareAction(context, menuBean, data.getAnswerId(), "answer", "tm", new ShareUtils.OnGenShareCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.refreshToast(msg);
                    }

                    @Override
                    public void onSuccess(ShareAction shareAction) {
                        ShareUtils.sharePlatform(context, shareAction, new OnShareRespAdapter());
                    }
                });
            } else if (menuBean == ShareMenuBean.PLATFORM_REPORT) {
                // Reporting needs login too and sends the answer id with the fixed code "1002".
                if (Utils.needLoginAlter((Activity) context)) return;
                ReportActivity.toNative(context, "举报", new ReportReq("1002", data.getAnswerId()));
            }
        });
    }

    public static void syncAnswerCount(EventMessage message) {
        EventActions.DO_ANSWER.equals(message.action);
    }

}
