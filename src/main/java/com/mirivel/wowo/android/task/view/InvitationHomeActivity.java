/*
 * Deprecated invitation screen: on create it requests the invitation summary, shows the counts,
 * income and reward, and draws a QR code for the user's invite link on a background task. A
 * snapshot of the QR area is taken when it is first needed and kept in mMyInviteBm. Long-pressing
 * the area saves that snapshot to storage, and the four share buttons send it as an image. The QR
 * arrival and the summary binding both drop the snapshot, so the next save or share captures the
 * area again.
 */
package com.mirivel.wowo.android.task.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.share.ShareActionBuild;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.task.bean.InvitationHomeBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.BaseNetActivity;

/**
 * 邀请首页
 */
@Deprecated
public class InvitationHomeActivity extends BaseNetActivity implements View.OnClickListener {

    private TextView mInvitaCountTv;
    private TextView mGetCountTv;
    private TextView mDescTv;
    private TextView mBalanceTv;
    private TextView mInviteCount;
    private TextView mSaveTipTv;
    private ImageView mQrecordIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation);
        initView();
        loadData();
    }

    private void loadData(){
        doHttpRequest(RequestManage.newInvitationHomeDataReq(this));
    }

    private void showMyBitmap(final ImageView qrecord_iv){
        // The same pixel size is used for width and height, so the QR bitmap is square and sized
        // to the dimension resource.
        final int imgWidth = (int) getResources().getDimension(R.dimen.y141);
        final String shareUrl = Common.getInvitegoodUrl(this);

        //获取二维码
        new AsyncTask<Void,Void,Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Encoding runs off the main thread; only onPostExecute touches the view.
                return BitmapUtils.createQRImage(shareUrl, imgWidth, imgWidth, 4);
            }

            @Override
            protected void onPostExecute(Bitmap mMyInviteBm) {
                // A null bitmap leaves the ImageView as it was.
                if(mMyInviteBm != null) {
                    qrecord_iv.setImageBitmap(mMyInviteBm);
                    // The parameter shadows the field, so the outer-class qualifier is needed to
                    // clear the cached snapshot rather than the new QR bitmap.
                    InvitationHomeActivity.this.mMyInviteBm = null;
                }
            }
        }.execute();
    }

    private void initView(){
        mInvitaCountTv = findViewById(R.id.invita_count_tv);
        mGetCountTv = findViewById(R.id.get_count_tv);
        mDescTv = findViewById(R.id.desc_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mInviteCount = findViewById(R.id.invite_count);
        mQrecordIv = findViewById(R.id.qrecord_iv);

        showMyBitmap(mQrecordIv);

        mSaveTipTv = findViewById(R.id.save_tip_tv);

        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_wx_circle).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        mInvitaCountTv.setOnClickListener(this);
        mGetCountTv.setOnClickListener(this);

        mMyBmParent = findViewById(R.id.qrcode_parent_ll);
        // Returning false leaves the long press unconsumed.
        mMyBmParent.setOnLongClickListener(v -> {
            if(getMyInviteBm(v)!=null){
                saveMyBM();
            }
            return false;
        });
    }

    private View mMyBmParent;
    private Bitmap mMyInviteBm;

    private void saveMyBM(){
        // The file name is the current time down to milliseconds, so repeated saves get different
        // names. The toast is posted 10 ms later through mHandler, and on failure it shows only
        // the path.
        ImageLoaderUtil.saveImageToSD(this, mMyInviteBm, TimeUtil.formatTime("yyyyMMdd_HHmmssSSS"),
                (success, path) -> mHandler.postDelayed(() -> ToastUtil.refreshToast(InvitationHomeActivity.this
                        , (success?getString(R.string.tip_save_image_success_the_path):"") + path),10));
    }

    private void bindView(InvitationHomeBean data) {
        mDescTv.setText(data.getDesc());
        mBalanceTv.setText(data.getTotalIncome());
        // The count goes on a second line. "成功邀请" takes indexes 0 to 3 and the newline index 4, so
        // the span from 5 to the end covers the number and "人"; for 12 friends the text is 8
        // characters and the span covers indexes 5 to 7.
        String invitaContent = "成功邀请" + "\n" + data.getFriendCount() + "人";
        SpannableString invitaSpan = DisplayUtil.setTextSpan2(invitaContent, DisplayUtil.sp2px(this,14.0F), 5, invitaContent.length());
        mInvitaCountTv.setText(invitaSpan);

        // The same layout is used here, so index 5 again starts the amount and the span runs
        // through "元".
        String getCountStr = "获得奖励" + "\n" + data.getTotalReward() + "元";
        SpannableString getCountSpan = DisplayUtil.setTextSpan2(getCountStr, DisplayUtil.sp2px(this,14.0F), 5, getCountStr.length());
        mGetCountTv.setText(getCountSpan);
        mInviteCount.setText("共收徒" + data.getFriendCount() + "人");
        // The area's content has changed, so the stale snapshot is dropped.
        mMyInviteBm = null;
    }

    @Override
    protected Object parseJson(int action, String text) {
        // Only one request is made here, so every reply is parsed as InvitationHomeBean without
        // checking the action.
        return JSON.parseObject(text,InvitationHomeBean.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        bindView((InvitationHomeBean) msg.obj);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.get_count_tv:
                TaskInvitationActivity.toNative(this);
                break;
            case R.id.invita_count_tv:
                TaskInvitationActivity.toNative(this,1);
                break;
            case R.id.share_qq:
                share(2);
                break;
            case R.id.share_weibo:
                share(4);
                break;
            case R.id.share_wx:
                share(0);
                break;
            case R.id.share_wx_circle:
                share(1);
                break;
        }
    }

    /**
     * The platform integer is given to ShareUtils.share and is also turned into a SHARE_MEDIA by
     * formatPlatform to build the image share action.
     */
    void share(int platform){
        ShareUtils.share(this,platform,
                ShareActionBuild.genImageShareAC(this,
                        ShareUtils.formatPlatform(platform), getMyInviteBm(mMyBmParent)), new ShareUtils.OnShareResponse() {
            @Override
            public void onResponse(int what, SHARE_MEDIA platform) {
                ShareUtils.onResponse(what, platform);
            }
            @Override
            public void doOther(int platform) {

            }
        });
    }

    private Bitmap getMyInviteBm(View parent) {
        // The snapshot is cached until the QR code or home data arrives, which clears it so the
        // next save or share captures again. The save tip is hidden only while capturing so it stays out of the
        // picture.
        if(mMyInviteBm==null){
            //保存item的view作为图片
            mSaveTipTv.setVisibility(View.INVISIBLE);
            mMyInviteBm = BitmapUtils.getViewBitmap(parent);
            mSaveTipTv.setVisibility(View.VISIBLE);
        }

        // The area and its parent are redrawn after a capture so that the restored save tip
        // appears; the parent must be a LinearLayout, or the cast throws.
        mMyBmParent.invalidate();
        ((LinearLayout)mMyBmParent.getParent()).invalidate();
        return mMyInviteBm;
    }
}
