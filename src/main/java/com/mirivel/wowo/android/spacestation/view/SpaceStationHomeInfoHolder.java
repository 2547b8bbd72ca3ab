/*
 * Holds the header widgets of one space station screen and fills them from a SpaceStationBean.
 * Either initMainView or initToolBarView must run first, because they look up the views that every
 * bind method writes to; if both run, the holder points at the views of whichever ran last. Only
 * initMainView finds the state label, so bindView skips that label for a toolbar-bound holder. The
 * click listener passed at init goes on the join button, and bindFocusState can be called alone to
 * restyle just that button.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IFocusChangeEvent;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;

public class SpaceStationHomeInfoHolder {
    public ImageView getCoverIv() {
        return mCoverIv;
    }

    public RadiusTextView getJoinTv() {
        return mJoinTv;
    }

    private ImageView mCoverIv;
    private TextView mNameTv;
    private TextView mInfoTv;
    private RadiusTextView mJoinTv;
    /**
     * Stays null unless initMainView ran; bindView checks it before touching the state label.
     */
    private RadiusTextView mStateTv;
    private IFocusChangeEvent mIFocusChangeEvent;

    public SpaceStationHomeInfoHolder(IFocusChangeEvent mIFocusChangeEvent) {
        this.mIFocusChangeEvent = mIFocusChangeEvent;
    }

    public void initMainView(Activity activity,View.OnClickListener onClickListener){
        mCoverIv = activity.findViewById(R.id.cover_iv);
        mNameTv = activity.findViewById(R.id.spac_name);
        mInfoTv = activity.findViewById(R.id.info_tv);
        mJoinTv = activity.findViewById(R.id.join_tv);
        mJoinTv.setOnClickListener(onClickListener);
        mStateTv = activity.findViewById(R.id.un_normal_state_tv);
    }

    public void initToolBarView(Activity activity,View.OnClickListener onClickListener){
        mCoverIv = activity.findViewById(R.id.tb_cover_iv);
        mNameTv = activity.findViewById(R.id.tb_spac_name);
        mInfoTv = activity.findViewById(R.id.tb_info_tv);
        mJoinTv = activity.findViewById(R.id.tb_join_tv);
        mJoinTv.setOnClickListener(onClickListener);
    }

    /**
     * Expects a non-null bean and a prior init call; cover, name, counts and join button are set
     * on each call, in that order, before the state label.
     */
    public void bindView(Activity activity,SpaceStationBean spaceStationBean){
        // 封面
        ImageLoaderUtil.displayImage(activity, spaceStationBean.getCoverUrl(), mCoverIv);
        // 空间名称
        bindName(spaceStationBean);
        bindCountInfo(spaceStationBean);
        bindFocusState(activity,spaceStationBean);
        // 下架、审核驳回、审核中、不通过的 状态tabView
        if (!spaceStationBean.isNormalState() && mStateTv != null) {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setText(spaceStationBean.getUnNormalStateText(activity));
            // Stations still under review keep the layout's own background; every other abnormal
            // state gets the grey one.
            if (!spaceStationBean.isChecking()) {
                mStateTv.getDelegate().setBackgroundColor(0xEEA7A7A7);
            }
        } else if (mStateTv != null) {
            mStateTv.setVisibility(View.GONE);
        }
    }

    public void bindName(SpaceStationBean spaceStationBean) {
        // 空间名称
        mNameTv.setText(spaceStationBean.getName());
    }

    public void bindFocusState(Activity activity,SpaceStationBean spaceStationBean) {
        bindFocusStateView(activity,spaceStationBean);
    }

    /**
     * A subscribed station gets the already-joined text in 0xffA7A7A7 on 0xfff2f2f2; otherwise the
     * join text is black on 0xfffcdd00. Text, text colour and background are all set on every
     * call, so calling again after isSub changes fully restyles the button.
     */
    private void bindFocusStateView(Activity activity,SpaceStationBean spaceStationBean) {
        // 关注按钮显示
        mJoinTv.setText(activity.getString(spaceStationBean.isSub() ? R.string.space_already_join : R.string.space_do_join));
        mJoinTv.setTextColor(spaceStationBean.isSub()? 0xffA7A7A7:0xFF000000);
        int color = spaceStationBean.isSub()? 0xfff2f2f2 : 0xfffcdd00;
        mJoinTv.getDelegate().setBackgroundColor(color);
    }

    /**
     * Each of the three counts goes through NumberUtils.formatSpacePeopleCount with "0" as its
     * second argument, then fills the members, notes and views slots of the format string in that
     * order.
     */
    public void bindCountInfo(SpaceStationBean spaceStationBean){
        // 空间信息显示
        mInfoTv.setText(String.format("%s个成员，%s笔记，%s次浏览",
                NumberUtils.formatSpacePeopleCount(spaceStationBean.getFansCount(), "0"),
                NumberUtils.formatSpacePeopleCount(spaceStationBean.getContentCount(), "0"),
                NumberUtils.formatSpacePeopleCount(spaceStationBean.getHits(), "0")));
    }
}
