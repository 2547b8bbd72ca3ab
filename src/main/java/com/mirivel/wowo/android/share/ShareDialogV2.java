/*
 * Share dialog that shows the five platform tiles and also lets the user choose between sharing
 * the article link and sharing an image. It shows the content's title, its cover picture and a QR
 * code of its url. It registers itself as the parent's click listener, so a tile click reaches
 * shareItemClick(int), which forwards the platform with the current choice to this class's
 * two-argument OnEvent. The choice is kept in mSelectIndex and updated by onClick on the two
 * option views.
 */
package com.mirivel.wowo.android.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;

public class ShareDialogV2 extends ShareDialog implements View.OnClickListener, ShareDialog.OnEvent {

    /**
     * This field is separate from ShareDialog's private listener. The parent's slot holds this
     * dialog, while this field holds the caller's two-argument listener.
     */
    private OnEvent mOnEvent;
    private ShareBean mShareContent;

    private View[] mClickLl;//item点击列表 0：文章连接 1：图片分享
    private RadiusImageView[] mItems;
    /**
     * 0 means the link option and 1 the image option. It starts at 0, which matches the link card
     * highlighted in initView.
     */
    private int mSelectIndex;//默认选择在 文章分享
    private ImageView mShareImageCover;
    private TextView mShareTitleTv;
    private ImageView mShareCoverIv;

    public ShareDialogV2(Context context, ShareBean shareContent, OnEvent onEvent) {
        super(context,R.layout.dialog_share_v2,ShareMenuBean.genShareMenuWithOutWhatsapp(),null,null);
        mShareContent = shareContent;
        super.setOnEvent(this);
        mOnEvent = onEvent;
        // Without content the option views are never wired, so tile clicks still forward with the
        // link choice.
        if(shareContent == null)return;

        initView();
    }

    private void initView() {
        mClickLl = new View[2];
        mClickLl[0] = findViewById(R.id.share_link_fl);
        mClickLl[1] = findViewById(R.id.share_image_fl);
        mClickLl[0].setOnClickListener(this);
        mClickLl[1].setOnClickListener(this);

        mItems = new RadiusImageView[2];
        mItems[0] = findViewById(R.id.share_link_rv);
        mItems[1] = findViewById(R.id.share_image_rv);

        mShareTitleTv = findViewById(R.id.share_title_tv);
        mShareCoverIv = findViewById(R.id.share_cover_iv);
        mShareImageCover = findViewById(R.id.share_image_cover);

        setItemSelect(mItems[0],true);

        mShareTitleTv.setText(mShareContent.getTitle());
        ImageLoaderUtil.displayImage(Glide.with(getContext()),mShareContent.getPicture(),mShareCoverIv);
        showMyBitmap(mShareImageCover,mShareContent.getUrl());
    }

    private void showMyBitmap(ImageView shareImageCover, String shareUrl) {
        // The 50 dp square QR bitmap is built off the main thread and set in onPostExecute. A null
        // result leaves the image view unchanged.
        new AsyncTask<Void,Void,Bitmap>(){
            @Override
            protected Bitmap doInBackground(Void... voids) {
                int dip2px = DisplayUtil.dip2px(getContext(), 50);
                return BitmapUtils.createQRImage(shareUrl,dip2px,dip2px,0);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if(bitmap != null){
                    shareImageCover.setImageBitmap(bitmap);
                }
            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        //默认选择文章分享
        mSelectIndex = 0;
        switch (v.getId()){
            case R.id.share_image_fl:
                mSelectIndex = 1;
                break;
            case R.id.share_link_fl:
                mSelectIndex = 0;
                break;
        }
        // Repaints both options so that exactly one is highlighted after each click.
        for (int i = 0;i<mItems.length;i++){
            setItemSelect(mItems[i],i == mSelectIndex);
        }
    }

    private void setItemSelect(RadiusImageView item, boolean select) {
        // Selected cards get the color_2_0red resource for both stroke and background. Unselected
        // cards get a fixed stroke color and a white background.
        int color = select?getContext().getResources().getColor(R.color.color_2_0red):0xffeeeeee;
        int bgColor = select?getContext().getResources().getColor(R.color.color_2_0red):Color.WHITE;
        item.getDelegate().setStrokeColor(color);
        item.getDelegate().setBackgroundColor(bgColor);

    }

    /**
     * This is an overload, not an override: it takes this class's OnEvent and replaces the
     * caller's listener. The parent's slot keeps pointing at this dialog.
     */
    public ShareDialog setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
        return this;
    }

    @Override
    public void shareItemClick(int platform) {
        if(mOnEvent!=null){
            //link ==true 文章分享  false 图片分享
            boolean isLink = mSelectIndex == 0;
            mOnEvent.shareItemClick(platform,isLink);
        }
    }

    public interface OnEvent {
        void shareItemClick(int platform,boolean isLink);
    }
}
