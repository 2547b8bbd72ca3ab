package com.mirivel.wowo.view.media;

import android.Manifest;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

class PhotoShowActivity$1 implements ShareUtils.OnShareResponse
{
    final PhotoShowActivity activity;

    PhotoShowActivity$1(PhotoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int share_media, SHARE_MEDIA platform) {
        ShareUtils.onResponse(share_media, platform);
    }

    @Override
    public void doOther(int id) {
        // Id 8 is the save-image item. A true result saves at once. Otherwise a later grant
        // reaches onPermissionGranted with the same code 218, which saves then.
        if(id == 8){
            if(EasyPermission.autoReqPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 218, activity.getString(R.string.do_permission_notify, "读取存储卡"))){
                activity.saveImage();
            }
        }else if(id == 10){
            if (!TextUtils.isEmpty(activity.mReadQRUrl)) {
                ActivityUtils.startActivity(activity, WebActivity.class, "RESULT", activity.mReadQRUrl);
            }else{
                ToastUtil.refreshToast(activity, R.string.tip_recognition_qr_failed);
            }
        }else if(id == 6){
            // A report requires login. When needLoginAlter returns true, no report is sent.
            if(Utils.needLoginAlter(activity.getActivity())){
                return;
            }
            ReportActivity.toNative(activity, activity.getString(R.string.word_report_image), new ReportReq("2001", activity.mReportId));
        }
    }
}
