/*
 * Builds library ShareAction objects for web links, images and videos, each addressed to one
 * platform. Every builder has an int overload that maps the app's menu platform code through
 * ShareUtils.formatPlatform and then delegates to the SHARE_MEDIA version. That version creates
 * the action, sets the platform and attaches exactly one media object. The returned action is only
 * configured here; no method in this class sends it.
 */
package com.mirivel.wowo.android.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;

public class ShareActionBuild implements Serializable {

    private String TAG = "ShareActionBuild";
    /**
     * 生成一个分享的 web share action
     */
    public static ShareAction genWebShareAC(Activity activity,int platform, String shareUrl, String title, String content, UMImage umImage){
        return genWebShareAC(activity,ShareUtils.formatPlatform(platform),shareUrl,title,content,umImage);
    }

    public static ShareAction genWebShareAC(Activity activity, SHARE_MEDIA platform, String shareUrl, String title, String content, UMImage umImage){
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        // Weibo with an image gets plain text instead of a web card: the content, a space, then
        // the link. It also gets a fresh image rebuilt from the given image's URL. Weibo without
        // an image falls through to the web card below.
        if(platform == SHARE_MEDIA.SINA && umImage != null){
            shareAction.withText(content+" "+shareUrl);
            shareAction.withMedia(new UMImage(activity, umImage.toUrl()));
        }else {
            UMWeb umWeb = new UMWeb(shareUrl);
            umWeb.setTitle(title);
            if(umImage != null){
                umWeb.setThumb(umImage);
            }
            umWeb.setDescription(content);
            // ShareBean passes the link text as the title for WhatsApp, so here that text ends up
            // in both the title and the description.
            if(platform == SHARE_MEDIA.WHATSAPP){
                //WhatsApp 标题和内容一样  这样 社交产品都可以发送链接到whats app上
                umWeb.setDescription(title);
                umWeb.setTitle(title);
            }
            shareAction.withMedia(umWeb);
        }
        return shareAction;
    }

    /**
     * 生成一个 图片分享 anction
     */
    public static ShareAction genImageShareAC(Activity activity, int platform, String bigImgUrl, String smallImgUrl){
      return genImageShareAC(activity,ShareUtils.formatPlatform(platform),bigImgUrl,smallImgUrl);
    }

    public static ShareAction genImageShareAC(Activity activity, SHARE_MEDIA platform, String bigImgUrl, String smallImgUrl){
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        // bigImgUrl becomes the shared image, and smallImgUrl only supplies its thumbnail. A null
        // small URL shares the image without a separate thumb.
        UMImage umImage = new UMImage(activity, bigImgUrl);
        if(smallImgUrl != null){
            umImage.setThumb(new UMImage(activity,smallImgUrl));
        }
        shareAction.withMedia(umImage);
        return shareAction;
    }

    public static ShareAction genImageShareAC(Activity activity, int platform, Bitmap bitmap){
      return genImageShareAC(activity,ShareUtils.formatPlatform(platform),bitmap);
    }
    public static ShareAction genImageShareAC(Activity activity, SHARE_MEDIA platform, Bitmap bitmap){
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        // The same bitmap serves as both the shared image and its thumbnail.
        UMImage umImage = new UMImage(activity, bitmap);
        umImage.setThumb(new UMImage(activity,bitmap));
        shareAction.withMedia(umImage);
        return shareAction;
    }


    public static ShareAction genVideoShareAC(Activity activity, int platform, String shareUrl, String icon, String title, String content){
        return genVideoShareAC(activity,ShareUtils.formatPlatform(platform),shareUrl,icon,title,content);
    }

    public static ShareAction genVideoShareAC(Activity activity, SHARE_MEDIA platform, String shareUrl, String icon, String title, String content){
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        // icon is used as the video's thumbnail image, while title and content become the card's
        // title and description.
        UMVideo umVideo = new UMVideo(shareUrl);
        umVideo.setTitle(title);
        umVideo.setThumb(new UMImage(activity,icon));
        umVideo.setDescription(content);
        shareAction.withMedia(umVideo);
        return shareAction;
    }




}
