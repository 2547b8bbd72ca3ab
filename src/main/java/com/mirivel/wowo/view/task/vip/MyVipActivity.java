/*
 * Shows the signed-in user's VIP status. At view setup, the name and avatar come from local user
 * storage. Everything else comes from one network request (action 64), which parseJson turns into
 * a MyVipBean. handleMessage stores that bean in mData; bindView then fills the header texts and
 * the level progress, and setVipInfo rebuilds one row per VIP level. Both the first onResume and
 * the error page's reload go through loadData, and failures cover the screen only while no data
 * has arrived yet.
 */
package com.mirivel.wowo.view.task.vip;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.RichTabActivity;
import com.mirivel.wowo.bean.MyVipBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TaskUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.List;

/**
 * 我的VIP页面
 */

public class MyVipActivity extends BaseNetActivity implements ErrorPage.IErrorReload, View.OnClickListener {
    /**
     * Set after the first onResume so the request runs once per activity instance rather than on
     * every return to the screen; retries go through reLoad instead.
     */
    private boolean mLoadDataEd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusTopColor();
        setContentView(R.layout.activity_myvip2);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mLoadDataEd) {
            loadData();
        }
        mLoadDataEd = true;
    }

    private void loadData() {
        // Action 64 must match the case in handleMessage, which is the only action it handles.
        doHttpRequest(new RequestBean().setUrl("/task/taskin/getMyVip_v2.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setAction(64)
                .setEntityObj("data")
                .addBaseParams(this));
    }

    private ErrorPage mErrorPage;
    private TextView mVipLevelTv;
    private TextView mNameIv;
    private TextView mRichLinkTv;
    private ProgressBar mProgressBar;
    private ImageView mProgressIndicatorIv;
    private View mProgressRl;
    private TextView mLevelStartTv;
    private TextView mLevelEndTv;
    private ImageView mFaceIv;
    private TextView mLevelTv;
    private TextView mTaskActiveTv;
    private TextView mTudiActiveTv;
    private TextView mRefreshTipTv;
    private LinearLayout mVipLevelDescLl;

    private void initView() {
        mVipLevelDescLl = (LinearLayout) findViewById(R.id.vip_level_desc_ll);
        mErrorPage = (ErrorPage) findViewById(R.id.error_page);
        mErrorPage.setErrorReload(this);
        mVipLevelTv = (TextView) findViewById(R.id.vip_level_tv);
        // Starts in the selected state, the same look bindView gives level 0, so the label looks
        // unchanged until data says otherwise.
        mVipLevelTv.setSelected(true);
        mNameIv = (TextView) findViewById(R.id.name_iv);
        mRichLinkTv = (TextView) findViewById(R.id.rich_link_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressIndicatorIv = (ImageView) findViewById(R.id.progress_indicator_iv);
        mProgressRl = findViewById(R.id.progress_rl);
        mLevelStartTv = (TextView) findViewById(R.id.level_start_tv);
        mLevelEndTv = (TextView) findViewById(R.id.level_end_tv);
        mFaceIv = (ImageView) findViewById(R.id.face_iv);
        mLevelTv = (TextView) findViewById(R.id.level_tv);
        mTaskActiveTv = (TextView) findViewById(R.id.task_active_tv);
        mTudiActiveTv = (TextView) findViewById(R.id.tudi_active_tv);
        mRefreshTipTv = (TextView) findViewById(R.id.refresh_tip_tv);
        findViewById(R.id.rich_link_ll).setOnClickListener(this);

        mNameIv.setText(UserUtils.getUserName(this));
        ImageLoaderUtil.displayFaceImage(this, UserUtils.getUserAvatar(this), mFaceIv, UserUtils.getUserSex(this));
        mProgressBar.setEnabled(false);
    }

    /**
     * 填充数据
     */
    private void bindView() {
        mVipLevelTv.setText("VIP" + mData.getVip());
        // Level 0 keeps the selected state with grey text; any other level is unselected with
        // black text.
        if (mData.getVip() == 0) {
            mVipLevelTv.setSelected(true);
            mVipLevelTv.setTextColor(getResources().getColor(R.color.text_color_8f8e8e));
        } else {
            mVipLevelTv.setSelected(false);
            mVipLevelTv.setTextColor(getResources().getColor(R.color.text_color_black));
        }
        // The colored span runs from index 5, just past the five-character prefix, to the end of
        // prefix plus rank, so only the digits are colored; for rank 12, "财富排行榜12名" is colored
        // over indices 5 to 7 and "名" stays plain.
        SpannableString spannableString = DisplayUtil.setTextSpanColor("财富排行榜" + mData.getFortuneRank() + "名", -25600, 5, ("财富排行榜" + mData.getFortuneRank()).length());
        mRichLinkTv.setText(spannableString);
        mLevelStartTv.setText("VIP" + mData.getVip() + "(" + mData.getVipCount() + ")");
        mLevelEndTv.setText("VIP" + mData.getNextVip() + "(" + mData.getNextVipCount() + ")");
        mLevelTv.setText("等级: VIP" + mData.getVip());
        mTaskActiveTv.setText(String.valueOf(mData.getTodaySelfActive()));
        mTudiActiveTv.setText(String.valueOf(mData.getTodayActiveFriendCount()));
        mRefreshTipTv.setText(mData.getExpireDate());
        // Runs after the texts so the progress bar and indicator reflect the same mData.
        updataLevelProgress();
    }

    private void updataLevelProgress() {
        // The bar's range is the next level's count and its position the current count, e.g. 30 of
        // 100.
        mProgressBar.setMax(mData.getNextVipCount());
        mProgressBar.setProgress(mData.getVipCount());
        // With a zero count the indicator keeps the size it has in the layout.
        if (mData.getVipCount() == 0) {
            return;
        }
        int width = mProgressRl.getWidth();
        int indicatorWidth = DisplayUtil.dip2px(this, 18.0f);
        // indicator width follows the progress, clamped between its own size and the full width
        int progressWidth = mData.getVipCount() * width / mData.getNextVipCount() + indicatorWidth / 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.min(Math.max(indicatorWidth, progressWidth), width), indicatorWidth);
        mProgressIndicatorIv.setLayoutParams(layoutParams);
    }

    @Override
    protected Object parseJson(int action, String json) {
        // handleMessage casts msg.obj back to this same type.
        return JSON.parseObject(json, MyVipBean.class);
    }

    private MyVipBean mData;

    @Override
    protected void onFailure(int action, String tip, String json) {
        super.onFailure(action, tip, json);
        // Once data has been shown, a failed reload leaves the old content visible instead of
        // covering it with the error page.
        if (mData == null) {
            mErrorPage.setMsgWithShowError(json);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case 64:
                mData = (MyVipBean) msg.obj;
                // A null bean leaves the screen as it was and keeps the error page open.
                if (mData != null) {
                    bindView();
                    setVipInfo();
                    mErrorPage.close();
                }
                break;
        }
    }

    private void setVipInfo() {
        List<MyVipBean.ListBean> viplist = mData.getList();
        // Cleared first so each successful load replaces the rows instead of appending duplicates.
        mVipLevelDescLl.removeAllViews();
        for (final MyVipBean.ListBean item : viplist) {
            // With a null root the inflated row is not attached here; addView below places it in
            // the list.
            View vipLevelDescView = LayoutInflater.from(this).inflate(R.layout.vip_level_deta_item, null, true);
            ImageView foreverVipImage = (ImageView) vipLevelDescView.findViewById(R.id.forever_vip);
            TextView vipDesc2 = (TextView) vipLevelDescView.findViewById(R.id.vip_desc2_tv);
            TextView tempVipDesc1 = (TextView) vipLevelDescView.findViewById(R.id.temp_vip_desc1_tv);
            int iconId = TaskUtils.formatVipLevelIconN(item.getVip());
            // A -1 result from the icon lookup falls back to the VIP0 icon.
            if (iconId == -1)
                iconId = R.drawable.ic_n_vip0;
            foreverVipImage.setImageResource(iconId);
            vipDesc2.setText(item.getVip1Desc());
            tempVipDesc1.setText(item.getVip2Desc1());
            mVipLevelDescLl.addView(vipLevelDescView);
        }

    }

    @Override
    public void reLoad() {
        // The error page's retry repeats the same request as the first load.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rich_link_ll:
                // The fortune-rank row is the only click target this listener handles.
                ActivityUtils.startActivity(this, RichTabActivity.class);
                break;
        }
    }
}
