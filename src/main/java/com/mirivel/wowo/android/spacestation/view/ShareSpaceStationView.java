/*
 * Builds the share card for a space station. It inflates the template and fills in the name,
 * description, owner name and the member, content and hit counts at once, then returns the root
 * view before any images exist. An AsyncTask then fetches the cover and avatar bitmaps and renders
 * a QR code for url off the main thread. It sets whichever bitmaps are non-null on the card and
 * reports through completedExecute, and only from that point are the images on the card.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.ICompletedExecute;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ViewUtils;

/**
 * +---------------------------------------------------------------
 * <p>
 * 圈子分享模板
 * </p>
 * +---------------------------------------------------------------
 */
public class ShareSpaceStationView {

    /**
     * 加载View
     */
    public View initView(final Context context, final String url, final SpaceStationBean data,
                         final ICompletedExecute<View, String> completedExecute) {

        // Inflated with no parent, so the view is detached and the caller decides where it is
        // placed or drawn.
        final View root = LayoutInflater.from(context).inflate(R.layout.space_station_share_templates, null);
        final ImageView mCoverIv = root.findViewById(R.id.cover_iv);
        final TextView mName_tv = root.findViewById(R.id.spac_name_tv);
        final TextView mDescTv = root.findViewById(R.id.desc_tv);
        final CircleImageView mAvatarIv = root.findViewById(R.id.avatar_iv);
        final TextView mUserNameTv = root.findViewById(R.id.name_tv);
        final TextView mDataInfoTv = root.findViewById(R.id.info_tv);
        final ImageView mQrIv = root.findViewById(R.id.qr_iv);
        // Raises the inner card so that it casts a 5dp shadow.
        ViewCompat.setElevation(root.findViewById(R.id.layout_ll), DisplayUtil.dip2px(context, 5));


        mUserNameTv.setText(data.getDisplayName());
        ViewUtils.setTextWithInVisible(mName_tv, data.getName()); //圈子名称
        mDescTv.setText(data.getDescribe()); //圈子描述
        // Each count is formatted by formatSpacePeopleCount with "0" as the fallback text. The
        // results fill the string resource's three slots in the order fans, content, hits.
        mDataInfoTv.setText(String.format(context.getString(R.string.space_member_content_hit_count),
                NumberUtils.formatSpacePeopleCount(data.getFansCount(), "0"),
                NumberUtils.formatSpacePeopleCount(data.getContentCount(), "0"),
                NumberUtils.formatSpacePeopleCount(data.getHits(), "0")));

        new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Void... voids) {
                Bitmap[] bitmap = new Bitmap[3];
                // The cover target is the screen width less 40dp, by 106dp high. For example, on a
                // 1080px-wide screen where 40dp is 120px, the request is 960px wide.
                final int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 40);
                final int height = DisplayUtil.dip2px(context, 106);
                bitmap[0] = ImageLoaderUtil.getBitmap(Glide.with(context), data.getCoverUrl(), width, height);
                final int userW = DisplayUtil.dip2px(context, 17);
                bitmap[1] = ImageLoaderUtil.getBitmap(Glide.with(context), data.getUserAvatarUrl(), userW, userW);
                final int qrW = DisplayUtil.dip2px(context, 200);
                // The QR code encodes url at 200dp square, and it is the one image whose absence
                // counts as failure.
                bitmap[2] = BitmapUtils.createQRImage(url, qrW, qrW, 0);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmap) {
                // Each image is applied only if it loaded, so a missing cover or avatar leaves the
                // layout's default image in place.
                if (bitmap[0] != null) {
                    mCoverIv.setImageBitmap(bitmap[0]);
                }
                if (bitmap[1] != null) {
                    mAvatarIv.setImageBitmap(bitmap[1]);
                }
                if (bitmap[2] != null) {
                    mQrIv.setImageBitmap(bitmap[2]);
                }
                // Success depends only on the QR bitmap, and the message text is passed along for
                // the failure case.
                completedExecute.onCompleted(bitmap[2] != null, root, "二维码加载失败");
            }
        }.execute();
        return root;
    }
}
