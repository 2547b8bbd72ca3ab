package com.mirivel.wowo.android.fm.view;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.net.expand.RequestManage;

/**
 * Share result callback for the album page.
 */
class FMAlbumDetailActivity$3 extends OnShareRespAdapter {
    final FMAlbumDetailActivity outer;

    FMAlbumDetailActivity$3(FMAlbumDetailActivity activity) {
        super();
        outer = activity;
    }

    @Override
    public void onResponse(int type, SHARE_MEDIA share_media) {
        super.onResponse(type, share_media);
        if (type == 1) {// 分享成功
            // On success, bumps the local share count, reports the share to the server and
            // notifies the player. It reads the activity's package-private mData directly.
            outer.mData.addShare();
            outer.doHttpRequest(RequestManage.newDoFMShareReq(outer.getContext(), outer.mData.getId(), true));
            AudioPlayer.get().doFMAlbumShare();
        }
    }
}
