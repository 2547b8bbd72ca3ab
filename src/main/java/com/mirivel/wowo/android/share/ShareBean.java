/*
 * Holds the content for one share (title, description, link and picture, plus optional WeChat mini
 * program and WhatsApp fields) and turns it into a ShareAction for a chosen menu platform.
 * toShareAction builds a mini program card when the WeChat friend platform is chosen and both the
 * path and the id are set. Otherwise it builds a web card through ShareActionBuild.genWebShareAC.
 * Fields are filled through setters before that call.
 */
package com.mirivel.wowo.android.share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;

public class ShareBean {

    private String wxMiniProgramUrl;//微信分享小程序的路径
    private String wxMiniProgramId;//微信分享小程序原始id
    private String wxMiniProgramTitle;//微信分享小程序的标题
    private String whatsAppShareUrl;//whatsApp分享的内容
    /**
     * Only the value "2" has an effect: toShareAction then calls Config.setMiniPreView. Any other
     * value, including the default "0", leaves that setting alone.
     */
    private String wxMiniProgramVersion="0";//小程序版本 0：正式,1:开发,2:体验

    public void setWxMiniProgramVersion(String wxMiniProgramVersion) {
        this.wxMiniProgramVersion = wxMiniProgramVersion;
    }

    public String getWhatsAppShareUrl() {
        return whatsAppShareUrl;
    }

    public void setWhatsAppShareUrl(String whatsAppShareUrl) {
        this.whatsAppShareUrl = whatsAppShareUrl;
    }

    /**
     * Both the mini program path and its id must be non-empty. The mini program title is not
     * required, because the share title is used in its place.
     */
    public boolean isSupportMiniApp(){
        return !TextUtil.isEmpty(wxMiniProgramUrl) && !TextUtil.isEmpty(wxMiniProgramId);
    }

    public String getWxMiniProgramUrl() {
        return wxMiniProgramUrl;
    }

    public void setWxMiniProgramUrl(String wxMiniProgramUrl) {
        this.wxMiniProgramUrl = wxMiniProgramUrl;
    }

    public String getWxMiniProgramId() {
        return wxMiniProgramId;
    }

    public void setWxMiniProgramId(String wxMiniProgramId) {
        this.wxMiniProgramId = wxMiniProgramId;
    }

    public String getWxMiniProgramTitle() {
        return wxMiniProgramTitle;
    }

    public void setWxMiniProgramTitle(String wxMiniProgramTitle) {
        this.wxMiniProgramTitle = wxMiniProgramTitle;
    }

    private String title;//分享标题
    private String description;//分享描述
    private String url;//分享链接
    private String picture;//分享图片

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }


    public ShareAction toShareAction(Activity activity, int platform) {
        // This branch applies only to PLATFORM_WX. WeChat circle and every other platform fall
        // through to the web card even when mini program data is set.
        if(platform == ShareMenuBean.PLATFORM_WX && isSupportMiniApp()){//微信分享小程序
            UMMin umMin = new UMMin(url);
            // 兼容低版本的网页链接
            umMin.setThumb(!TextUtils.isEmpty(picture) ? new UMImage(activity, picture) : null);
            // 小程序消息封面图片
            umMin.setTitle(Utils.getNotNullValue(wxMiniProgramTitle,title));// 小程序消息title
            umMin.setDescription(description);// 小程序消息描述
            umMin.setPath(wxMiniProgramUrl);//小程序页面路径
            umMin.setUserName(wxMiniProgramId);
            ShareAction shareAction = new ShareAction(activity);
            shareAction.setPlatform(ShareUtils.formatPlatform(platform)).withMedia(umMin);
            // Config.setMiniPreView is a static library call. It is made only for the trial
            // version value and is never undone here.
            if("2".equals(wxMiniProgramVersion)){
                Config.setMiniPreView();
            }
            return shareAction;
        }else{//分享web分享
            // For WhatsApp the title field itself is overwritten, with whatsAppShareUrl or else a
            // fixed prefix plus url. The change stays on this object, so a later call for another
            // platform sends that text as the title.
            if(platform == ShareMenuBean.PLATFORM_WHATSAPP){
                if(!TextUtil.isEmpty(whatsAppShareUrl)){
                    title = whatsAppShareUrl;
                }else {
                    title = "卧卧分享 "+url;
                }
            }

            return ShareActionBuild.genWebShareAC(activity, platform, url, title,
                    description, !TextUtils.isEmpty(picture) ? new UMImage(activity, picture) : null);
        }
    }

    public boolean hasValue() {
        return !Utils.isEmpty(title,url);
    }
}
