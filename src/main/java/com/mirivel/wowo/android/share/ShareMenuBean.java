/*
 * Describes one tile of the share menus: a drawable, a label and an int platform code that click
 * handlers receive. Codes 0 to 5 are external share targets, which isSharePlatformAction
 * recognizes. Codes 6 to 14 are in-app actions such as report, collect, download, delete, edit,
 * copy link and set as quality content. Static factories build the standard tiles, and labels
 * given as string resources are resolved once, when the bean is constructed.
 */
package com.mirivel.wowo.android.share;

import android.content.Context;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuBean {

    public static final int PLATFORM_WX = 0;//微信好友
    public static final int PLATFORM_WX_CIRCLE = 1;//微信朋友圈
    public static final int PLATFORM_QQ = 2;//QQ
    public static final int PLATFORM_QQ_ZONE = 3;//QQ空间
    public static final int PLATFORM_WEIBO = 4;//微博
    public static final int PLATFORM_WHATSAPP = 5;//whatsapp


    public static final int PLATFORM_REPORT = 6;//举报

    //分享图片操作
    public static final int PLATFORM_STORE = 7;//收藏
    public static final int PLATFORM_DOWNLOAD = 8;//下载
    public static final int PLATFORM_WOWO = 9;//分享到消息盒子 相当于卧卧分享
    public static final int PLATFORM_SPACE = 10;//分享到我的空间

//    删除内容 用于个人空间

    public static final int PLATFORM_DEL_CONTENT = 11;//删除内容
    public static final int PLATFORM_EDIT_CONTENT = 12;//修改
    public static final int PLATFORM_COPY_URL = 13;//复制链接
    public static final int PLATFORM_SET_BEST = 14;//置为优质内容

    public int res;
    public String name;
    public int platform;

    /**
     * Uses desc as the label as it stands, with no resource lookup. genShareMenu uses this
     * constructor for the WhatsApp tile.
     */
    public ShareMenuBean(int res, String desc, int platform) {
        this.res = res;
        this.name = desc;
        this.platform = platform;
    }

    /**
     * The label is looked up immediately, preferring the last activity from ActivityUtils over the
     * application context. It therefore reflects the resources in effect at construction time.
     */
    public ShareMenuBean(int res, int strRes, int platform) {
        this.res = res;
        Context context;
        if(ActivityUtils.getLastActivity() != null){
            context = ActivityUtils.getLastActivity();
        }else {
            context = MeiApplication.getContext();
        }
        this.name = context.getResources().getString(strRes);
        this.platform = platform;
    }

    /**
     * 生成微信、微信朋友圈、QQ、QQ空间、微博、WhatsApp
     */
    public static List<ShareMenuBean> genShareMenu(){
        // Appends WhatsApp after the other five targets, so it is always the sixth and last tile.
        List<ShareMenuBean> shareMenuBeans = genShareMenuWithOutWhatsapp();
        shareMenuBeans.add(new ShareMenuBean(R.drawable.ic_share_whap,"whatsapp",PLATFORM_WHATSAPP));
        return shareMenuBeans;
    }

    public static List<ShareMenuBean> genShareMenuWithOutWhatsapp() {
        // Capacity 6 leaves room for the WhatsApp tile that genShareMenu adds. This method itself
        // returns five items: WeChat friend, WeChat circle, QQ, Qzone and Weibo.
        List<ShareMenuBean> shareMenuBeans = new ArrayList<>(6);
        shareMenuBeans.add(new ShareMenuBean(R.drawable.ic_share_wx_friend,R.string.word_wx,PLATFORM_WX));
        shareMenuBeans.add(new ShareMenuBean(R.drawable.ic_share_wxcircle_,R.string.word_wx_circle,PLATFORM_WX_CIRCLE));
        shareMenuBeans.add(new ShareMenuBean(R.drawable.ic_share_qq,R.string.word_qq,PLATFORM_QQ));
        shareMenuBeans.add(new ShareMenuBean(R.drawable.ic_share_qqzone,R.string.word_qq_zone,PLATFORM_QQ_ZONE));
        shareMenuBeans.add(new ShareMenuBean(R.drawable.ic_share_weibo,R.string.word_weibo,PLATFORM_WEIBO));
        return shareMenuBeans;
    }

    public static ShareMenuBean genEditContentMenu(){
        return new ShareMenuBean(R.drawable.ic_share_edit,R.string.word_edit,PLATFORM_EDIT_CONTENT);
    }

    public static ShareMenuBean genSetBestContentMenu(boolean isBest){
        // isBest only switches the icon between pressed and normal; the label stays word_quality.
        return new ShareMenuBean(isBest?R.drawable.ic_share_set_best_pressed:R.drawable.ic_share_set_best_normal,R.string.word_quality,PLATFORM_SET_BEST);
    }

    public static ShareMenuBean genDelContentMenu(){
        return new ShareMenuBean(R.drawable.ic_share_del,R.string.word_del,PLATFORM_DEL_CONTENT);
    }

    public static ShareMenuBean genCopyUrlMenu(){
        return new ShareMenuBean(R.drawable.ic_share_copy_link,R.string.word_copy_link,PLATFORM_COPY_URL);
    }

    public static ShareMenuBean genReportMenu() {
        return new ShareMenuBean(R.drawable.ic_share_report,R.string.word_report,PLATFORM_REPORT);
    }
/**
 * 生成保存图片按钮
 */
    public static ShareMenuBean genSaveImageMenu(){
        return new ShareMenuBean(R.drawable.ic_photo_save,R.string.word_save_img,PLATFORM_DOWNLOAD);
    }

    /**
     * 收藏 、取消收藏
     */
    public static ShareMenuBean genDoStoreMenu(boolean isCollected){
        // isCollected switches both the icon and the label: word_un_collect when collected,
        // word_collect otherwise. The platform code stays PLATFORM_STORE either way.
        return new ShareMenuBean(isCollected ?
                R.drawable.ic_share_store_red_pressed : R.drawable.ic_share_store_normal,
                isCollected?R.string.word_un_collect:R.string.word_collect,PLATFORM_STORE);
    }

    /**
     * 分享到个人空间，相当于转发 to 分享
     */
    public static ShareMenuBean genShareSpaceMenu(){
        return new ShareMenuBean(R.drawable.ic_share_space,R.string.word_forward_space,PLATFORM_SPACE);
    }

    /**
     * Returns true for codes 0 to 5 only. In-app actions such as PLATFORM_REPORT or
     * PLATFORM_COPY_URL return false.
     */
    public static boolean isSharePlatformAction(int platform){
        return platform == PLATFORM_WX
                || platform == PLATFORM_WX_CIRCLE
                || platform == PLATFORM_QQ
                || platform == PLATFORM_QQ_ZONE
                || platform == PLATFORM_WEIBO
                || platform == PLATFORM_WHATSAPP;
    }

}
