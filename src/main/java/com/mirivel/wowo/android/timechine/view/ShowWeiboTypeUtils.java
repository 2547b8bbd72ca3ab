/*
 * Builds the picture grid of a feed item inside a LinearLayout passed in by the caller. It also
 * builds a one-row strip of at most three pictures and a one-row strip of at most three video
 * covers. showImage clears the container and hides it for an empty list; otherwise it dispatches
 * on the picture count to a layout method. The seven- and eight-picture layouts reuse the four-
 * and five-picture ones and append a row, and the three-picture layout reuses the single-picture
 * one. Every picture view comes from newImageView, which loads through the passed Glide
 * RequestManager and opens PhotoShowActivity on tap. The 1.5dp spacing unit is computed once and
 * kept in a static field shared by all calls.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.timechine.ForwardBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.media.VideoPlayActivity;

import java.util.List;

/**
 * Static helpers only; the one mutable static is the cached margin size.
 */
public class ShowWeiboTypeUtils {

    private static final String TAG = "ShowWeiboTypeUtils";
    /**
     * Pixel size of 1.5dp, filled lazily by getMarginPx; 0 means not yet computed. Being static,
     * the value computed from the first Context is reused for all later calls.
     */
    private static int _1_5dp;

    /**
     * Entry point for a picture list. Existing children are removed first, so calling it again on
     * a recycled container replaces rather than appends. Counts 1 to 8 each have their own layout,
     * and nine or more go to showImage9, which lays out only indices 0 to 8.
     */
    public static void showImage(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list
            , String userId) {
        ll.removeAllViews();
        if (list == null || list.size() == 0) {
            ll.setVisibility(View.GONE);
            return;
        } else {
            ll.setVisibility(View.VISIBLE);
        }
        switch (list.size()) {
            case 1:
                showImage1(requestManager, context, ll, list, userId);
                break;
            case 2:
                showImage2(requestManager, context, ll, list, userId);
                break;
            case 3:
                showImage3(requestManager, context, ll, list, userId);
                break;
            case 4:
                showImage4(requestManager, context, ll, list, userId);
                break;
            case 5:
                showImage5(requestManager, context, ll, list, userId);
                break;
            case 6:
                showImage6(requestManager, context, ll, list, userId);
                break;
            case 7:
                showImage7(requestManager, context, ll, list, userId);
                break;
            case 8:
                showImage8(requestManager, context, ll, list, userId);
                break;
            default:
                showImage9(requestManager, context, ll, list, userId);
                break;
        }
    }

    /**
     * 只显示三张，不足继续空占位
     */
    public static void showImage0to2(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list
            , String userId) {
        // Unlike showImage, the layout does not change with the count: one horizontal row with
        // weightSum 3 and each cell at weight 1. One or two pictures fill only one or two thirds
        // of the width, and the rest stays empty.
        ll.removeAllViews();


        if (Utils.isEmpty(list)) {
            ll.setVisibility(View.GONE);
            return;
        } else {
            ll.setVisibility(View.VISIBLE);
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setWeightSum(3);

        // Only the square height is kept. The width is set to 0 so the weights decide each cell's
        // width, while the height stays the size computed for three cells per screen width.
        int[] whs = handleSquareModeWH(context, 3);
        whs[0] = 0;

        int itemSize = Math.min(3, list.size());
        // Each cell gets 2.5dp of margin on its sides, and the first cell has no left margin.
        int gap = DisplayUtil.dip2px(context, 2.5f);
        for (int i = 0; i < itemSize; i++) {
            LinearLayout.LayoutParams lps = newLinearParams(whs[0], whs[1], 1);
            lps.setMargins(i == 0 ? 0 : gap, 0, i == 3 ? 0 : gap, 0);
            layout.addView(newImageView(requestManager, context, list, i, lps, userId));
        }
        ll.addView(layout);
    }

    /**
     * 只显示三张，不足继续空占位
     */
    public static void showVideo(RequestManager requestManager, Context context, LinearLayout ll, List<ForwardBean> list) {
        // Same three-slot row as showImage0to2. Each cell is inflated from
        // layout_collect_video_item, with the bean's forward avatar loaded into cover_iv.
        ll.removeAllViews();

        if (Utils.isEmpty(list)) {
            ll.setVisibility(View.GONE);
            return;
        } else {
            ll.setVisibility(View.VISIBLE);
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setWeightSum(3);

        int[] whs = handleSquareModeWH(context, 3);
        whs[0] = 0;

        int itemSize = Math.min(3, list.size());
        int gap = DisplayUtil.dip2px(context, 2.5f);
        for (int i = 0; i < itemSize; i++) {
            // Copied into a final local so each click listener captures its own item rather than
            // reading the list later.
            final ForwardBean bean = list.get(i);
            LinearLayout.LayoutParams lps = newLinearParams(whs[0], whs[1], 1);
            lps.setMargins(i == 0 ? 0 : gap, 0, i == 3 ? 0 : gap, 0);
            View videoItem = LayoutInflater.from(context).inflate(R.layout.layout_collect_video_item, layout, false);
            ImageView imageView = (ImageView) videoItem.findViewById(R.id.cover_iv);
            ImageLoaderUtil.displayImage(requestManager, bean.getForwardAvatar(), imageView);
            // Tapping opens VideoPlayActivity, passing the forward link and the forward avatar.
            videoItem.setOnClickListener((v) -> {
                VideoPlayActivity.toNative(context, bean.getForwardLink(), bean.getForwardAvatar());
            });
            // Added with lps, which replaces the params the inflater produced against the parent
            // layout.
            layout.addView(videoItem, lps);
        }
        ll.addView(layout);
    }

    /**
     * 九张
     */
    private static void showImage9(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // Three stacked rows of three squares, for indices 0-2, 3-5 and 6-8; items past index 8
        // are not shown. Rows after the first get a top margin of two units (3dp), matching the
        // 3dp gap between squares inside a row.
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        genSquareImg(requestManager, context, layout1, list, 0, 3, userId);
        ll.addView(layout1);


        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps2 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps2.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout2.setLayoutParams(lps2);
        genSquareImg(requestManager, context, layout2, list, 3, 3, userId);
        ll.addView(layout2);

        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps3 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps3.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout3.setLayoutParams(lps3);
        genSquareImg(requestManager, context, layout3, list, 6, 3, userId);
        ll.addView(layout3);
    }

    /**
     * 八张
     */
    private static void showImage8(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // Reuses the five-picture layout for indices 0 to 4, which also sets ll vertical, then
        // appends a third row of three squares for indices 5 to 7.
        showImage5(requestManager, context, ll, list, userId);
        LinearLayout layout5 = new LinearLayout(context);
        layout5.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps5 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps5.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout5.setLayoutParams(lps5);
        genSquareImg(requestManager, context, layout5, list, 5, 3, userId);
        ll.addView(layout5);
    }

    /**
     * 七张
     */
    private static void showImage7(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // Reuses the four-picture layout for indices 0 to 3, then appends a row of three squares
        // for indices 4 to 6.
        showImage4(requestManager, context, ll, list, userId);
        LinearLayout layout4 = new LinearLayout(context);
        layout4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps4 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps4.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout4.setLayoutParams(lps4);
        genSquareImg(requestManager, context, layout4, list, 4, 3, userId);
        ll.addView(layout4);
    }

    /**
     * 六张
     */
    private static void showImage6(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // Top block: picture 0 takes the width left over by a one-square-wide column holding
        // pictures 1 and 2, at the height of two square rows. Below it, a row of three squares
        // shows indices 3 to 5.
        ll.setOrientation(LinearLayout.VERTICAL);
        //1.第一张大图
        //2.参数
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //方形：两行高度 + 间隙
        int[] whs = handleSquareModeWH(context, 3);
        // The big left picture spans two square rows plus the two margins between them, so it
        // lines up with the right-hand column of two stacked squares.
        int heightByRow2 = getMarginPx(context) * 2 + whs[1] * 2;
        //大图：占两份宽度，高度=两行高度
        LinearLayout.LayoutParams lps1 = newLinearParams(0, heightByRow2, 2);
        // This right margin of one unit pairs with the column's left margin to give the same 3dp
        // gap as between squares. For example, with 314px squares and a 5px unit, the big picture
        // is 2*5 + 2*314 = 638px tall.
        lps1.setMargins(0, 0, getMarginPx(context), 0);
        layout.addView(newImageView(requestManager, context, list, 0, lps1, userId));
        //3.下两张
        //3.1 2张的一列
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.VERTICAL);
        // The column is one square wide (whs[0] is not zeroed here) and as tall as the big
        // picture. The weight-2 big picture takes all remaining width because no weightSum is set.
        LinearLayout.LayoutParams lps2 = newLinearParams(whs[0], heightByRow2);
        lps2.setMargins(getMarginPx(context), 0, 0, 0);
        layout2.setLayoutParams(lps2);
        //3.2 下图1
        LinearLayout.LayoutParams lps3 = newLinearParams(whs[0], whs[1]);
        // The bottom margin here and the top margin on the lower square add up to the two units
        // already counted in heightByRow2, so the column ends flush with the big picture.
        lps3.setMargins(0, 0, 0, getMarginPx(context));
        layout2.addView(newImageView(requestManager, context, list, 1, lps3, userId));
        //3.3下图2
        LinearLayout.LayoutParams lps4 = newLinearParams(whs[0], whs[1]);
        lps4.setMargins(0, getMarginPx(context), 0, 0);
        layout2.addView(newImageView(requestManager, context, list, 2, lps4, userId));
        layout.addView(layout2);
        ll.addView(layout);
        //第二行：3张
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps5 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Second row of three squares for indices 3 to 5, placed 3dp below the top block.
        lps5.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout3.setLayoutParams(lps5);
        genSquareImg(requestManager, context, layout3, list, 3, 3, userId);
        ll.addView(layout3);
    }

    /**
     * 方形
     *
     * @param ll    容器
     * @param cells 方形个数
     */
    private static void genSquareImg(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, int startIndex, int cells
            , String userId) {
        //xx张的 一行
        int[] whs = handleSquareModeWH(context, cells);
        // Width is zeroed and each cell gets weight 1, so cells share the row width equally; the
        // height is the square size computed for this many cells per row.
        whs[0] = 0;
        // Reads indices startIndex to startIndex + cells - 1. The list must hold that many items,
        // or list.get in newImageView throws.
        for (int i = startIndex; i < startIndex + cells; i++) {
            LinearLayout.LayoutParams lps = newLinearParams(whs[0], whs[1], 1);
            // Inner edges get one margin unit each and outer edges none. For example, with three
            // cells from index 3, cell 3 has only a right margin, cell 4 both and cell 5 only a
            // left one, so neighbours are 3dp apart.
            lps.setMargins(startIndex == i ? 0 : getMarginPx(context), 0, (startIndex + cells - 1) == i ?
                    0 : getMarginPx(context), 0);
            ll.addView(newImageView(requestManager, context, list, i, lps, userId));
        }
    }

    /**
     * 五张
     */
    private static void showImage5(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // A top row of two squares (indices 0 and 1), each sized for two cells per screen width,
        // sits above a row of three smaller squares (indices 2 to 4).
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        genSquareImg(requestManager, context, layout, list, 0, 2, userId);
        ll.addView(layout);

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps2 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps2.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout2.setLayoutParams(lps2);
        genSquareImg(requestManager, context, layout2, list, 2, 3, userId);
        ll.addView(layout2);
    }

    /**
     * 四张
     */
    private static void showImage4(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // Two rows of two equal squares, indices 0-1 then 2-3, with a 3dp gap between the rows.
        ll.setOrientation(LinearLayout.VERTICAL);

        //第一行 两个图
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        genSquareImg(requestManager, context, layout, list, 0, 2, userId);
        ll.addView(layout);

        //第二行 两个图
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps2 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps2.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout2.setLayoutParams(lps2);
        genSquareImg(requestManager, context, layout2, list, 2, 2, userId);
        ll.addView(layout2);
    }

    /**
     * 三张
     * 1行：一张图
     * 2行：两个图：正方形
     */
    private static void showImage3(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        ll.setOrientation(LinearLayout.VERTICAL);
        //第一行 一个图
        list.get(0).setPicture_height("1");
        showImage1(requestManager, context, ll, list, userId);
        //第二行 两个图 正方形
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps2 = newLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps2.setMargins(0, getMarginPx(context) * 2, 0, 0);
        layout2.setLayoutParams(lps2);
        // Indices 1 and 2 as two squares below the full-width first picture.
        genSquareImg(requestManager, context, layout2, list, 1, 2, userId);
        ll.addView(layout2);
    }

    /**
     * 两张
     */
    private static void showImage2(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // Two cells of width 0 and weight 1 each get half the width at a fixed height of 252dp.
        // Their facing margins of one unit each leave a 3dp gap.
        ll.setOrientation(LinearLayout.HORIZONTAL);
        int[] whs = handleNumber2ModeWH(context);
        LinearLayout.LayoutParams lps = newLinearParams(whs[0], whs[1], 1);
        lps.setMargins(0, 0, getMarginPx(context), 0);
        ll.addView(newImageView(requestManager, context, list, 0, lps, userId));

        LinearLayout.LayoutParams lps2 = newLinearParams(whs[0], whs[1], 1);
        lps2.setMargins(getMarginPx(context), 0, 0, 0);
        ll.addView(newImageView(requestManager, context, list, 1, lps2, userId));
    }

    /**
     * 单张
     */
    private static void showImage1(RequestManager requestManager, Context context, LinearLayout ll, List<PicturesBean> list, String userId) {

        // Width -1 is MATCH_PARENT, so the picture spans the container and only the height depends
        // on the aspect ratio. It adds to ll without clearing it, which lets showImage3 stack its
        // square row below.
        int[] whs = handleNumber1ModeWH(context, list.get(0));
        ViewGroup.LayoutParams lps = newLinearParams(whs[0], whs[1]);
        ll.addView(newImageView(requestManager, context, list, 0, lps, userId));
    }

    private static int getMarginPx(Context context) {
        // If dip2px returned 0, the check stays true and the value is recomputed on every call.
        if (_1_5dp == 0) {
            _1_5dp = DisplayUtil.dip2px(context, 1.5f);
        }
        return _1_5dp;
    }

    /**
     * 单张图片的宽高处理
     *
     * @param bean 图片
     * @return 0:宽 1:高
     */
    private static int[] handleNumber1ModeWH(Context context,PicturesBean bean) {

        // Pictures with width >= height get 280 - 87 = 193dp of height, and taller ones get 507 -
        // 87 = 420dp; the width is always -1 (MATCH_PARENT). When both sizes fall back to 0, 0 >=
        // 0 holds and the picture gets 193dp.
        int[] whs = parsePicWH(bean);
        int different = 87;
        if (whs[0] >= whs[1]) {
            whs[0] = -1;
            whs[1] = DisplayUtil.dip2px(context,280 - different);
        } else {
            whs[0] = -1;
            whs[1] = DisplayUtil.dip2px(context,507 - different);
        }
        return whs;
    }

    private static int[] handleNumber2ModeWH(Context context) {
        // A width of 0 leaves the size to the caller's layout weight, and the height is a fixed
        // 252dp.
        int[] whs = new int[2];
        whs[0] = 0;
        whs[1] = DisplayUtil.dip2px(context,252);
        return whs;
    }

    /**
     * 根据方格子个数 处理宽高
     */
    private static int[] handleSquareModeWH(Context context,int cells) {

        // Horizontal padding taken off the screen width is 20dp when the context is a
        // PersonHomeActivity and 40dp otherwise.
        int fPadding = context instanceof PersonHomeActivity ? 20 : 40;
        // Subtracts the padding and 3dp for each of the cells - 1 gaps, then divides by cells,
        // with integer division dropping the remainder. For example, at 3px per dp on a 1080px
        // screen with 40dp padding and 3 cells: (1080 - 120 - 18) / 3 = 314px.
        int wh = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,fPadding) - DisplayUtil.dip2px(context,(cells - 1) * 3)) / cells;
        int[] whs = new int[2];
        // Width and height are equal, giving a square; callers that lay out by weight overwrite
        // the width with 0.
        whs[0] = wh;
        whs[1] = wh;

        return whs;
    }

    private static int[] parsePicWH(PicturesBean bean) {

        // Returns {width, height} from the bean's picture fields, with 0 passed as the fallback
        // for each.
        String pictureHeight = bean.getPicture_height();
        return new int[]{NumberUtils.valueOf(bean.getPicture_width(), 0), NumberUtils.valueOf(pictureHeight, 0)};
    }

    private static LinearLayout.LayoutParams newLinearParams(int w, int h) {
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(w, h);
        return lps;
    }

    /**
     * In a horizontal row, a width of 0 leaves the weight alone to set the width.
     */
    private static LinearLayout.LayoutParams newLinearParams(int w, int h, float weight) {
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(w, h, weight);
        return lps;
    }

    private static ImageView newImageView(RequestManager requestManager, Context context, List<PicturesBean> list, final int idx, ViewGroup.LayoutParams lps
            , String userId) {

        // Prefers the thumbnail: when its URL is non-empty, the thumbnail URL and size are used;
        // otherwise the full picture URL and size.
        PicturesBean bean = list.get(idx);
        String url = bean.getThumbNail_url();
        int w = 0;
        int h = 0;

        if (!TextUtils.isEmpty(url)) {
            // The requested size is the stored size divided by 1.5 and truncated; for example, a
            // thumbnail width of "600" gives 400.
            w = (int) (NumberUtils.valueOf(bean.getThumbNail_width(), 0) / 1.5);
            h = (int) (NumberUtils.valueOf(bean.getThumbNail_height(), 0) / 1.5);
        } else {
            w = (int) (NumberUtils.valueOf(bean.getPicture_width(), 0) / 1.5);
            h = (int) (NumberUtils.valueOf(bean.getPicture_height(), 0) / 1.5);
        }
        String imgUrl = TextUtils.isEmpty(url) ? bean.getPicture_url() : url;
        // Only URLs on the two listed hosts are rewritten to ask for the reduced size, and only
        // when both reduced dimensions are non-zero. A missing or unparseable size leaves the URL
        // unchanged.
        if (w != 0 && h != 0 && imgUrl != null && (imgUrl.contains("photo.imagehost.example") || imgUrl.contains("p1.imagehost.example"))) {
            imgUrl = ImageLoaderUtil.resetImgSize(imgUrl, w, h);
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Opaque light grey background, visible wherever the image has not drawn.
        imageView.setBackgroundColor(0xfff2f2f2);
        ImageLoaderUtil.displayImage(requestManager, imgUrl, imageView);
        // The params passed in set the cell's size and margins, as built by the calling layout
        // method for this slot.
        imageView.setLayoutParams(lps);

        // On tap, the whole list is converted to a string array and PhotoShowActivity is opened at
        // this picture's index with the user id. idx is final so the lambda can capture it.
        imageView.setOnClickListener((view) -> {
            String urls[] = Utils.toArray(Utils.toList(list));
            PhotoShowActivity.toNative(context,urls,idx,userId);
        });
        return imageView;
    }
}
