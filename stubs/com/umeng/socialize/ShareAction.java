// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): one share to a platform.
// It keeps the platform, content and listener. No platform client is present on this host, so
// share() hands the content back unsent: onStart then onError with the platform (onCancel when
// no platform was chosen).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

public class ShareAction {

    private final Activity mActivity;
    private final ShareContent mShareContent = new ShareContent();
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public ShareAction withText(String text) {
        mShareContent.mText = text;
        return this;
    }

    public ShareAction withMedia(UMediaObject media) {
        mShareContent.mMedia = media;
        return this;
    }

    public ShareContent getShareContent() {
        return mShareContent;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener == null) {
            return;
        }
        if (mPlatform == null) {
            mListener.onCancel(null);
            return;
        }
        mListener.onStart(mPlatform);
        mListener.onError(mPlatform, new SocializeException(mPlatform + " client is not installed, nothing was shared"));
    }
}
