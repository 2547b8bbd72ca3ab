/*
 * Binds one search or follow row for a user, professor, public account or space station. The
 * avatar view, name, description, heat and fan count are filled from the bean. bindFocus updates
 * only the follow button and fan count, so MyFocusAdapter calls it alone for partial refreshes,
 * while bindView calls it during a full bind. A row tap opens the home screen that matches the
 * item's kind and then tells the OnEvent callback.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.FocusSpaceJoinAdapterTipImp;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.debug.convertcontent.ConvertTxtActivity;

public class PublicNoHolder extends BaseHolder<BaseSearchBean>{

    //点击事件监听器
    private OnEvent mOnEvent;

    //专业者头像
    private ImageView headIv;
    //带加v的头像
    private CapAvatarView mAvatarView;
    //名字
    private TextView nameTv;
    //描述
    private TextView desc;
    //专业者标识
    private View is_professor;
    //粉丝数或者加入人次
    private TextView mCountTv;
    //热度
    private TextView mHitTv;
    //关注
    private TextView mFocusTv;

    /**
     * Works with either of two layouts, one with a plain head image and one with a capped avatar.
     * initView looks up both, and bindView uses whichever one is present.
     */
    public PublicNoHolder(RequestManager glideManger, Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId, true);
        setRm(glideManger);
    }

    @Override
    public void initView(View convertView) {
        headIv = convertView.findViewById(R.id.head_iv);
        mAvatarView = findViewById(R.id.cap_avatar);
        nameTv = convertView.findViewById(R.id.name_tv);
        desc = convertView.findViewById(R.id.school_name_tv);
        is_professor = convertView.findViewById(R.id.is_professor);
        mCountTv = findViewById(R.id.count_tv);
        mHitTv = findViewById(R.id.hit_tv);
        mFocusTv = findViewById(R.id.focus_tv);
    }

    @Override
    public void bindView(final BaseSearchBean searchBean) {
        // Placeholder image for the plain avatar, with one image for users and another for every
        // other kind.
        int resId = searchBean.isUser()? R.drawable.ic_register_boy: R.drawable.ic_default_img;

        if(headIv != null){
            ImageLoaderUtil.displayImage(mmRm, searchBean.getAvatar(), headIv, resId);
        }else if(mAvatarView != null){
            mAvatarView.bindView(mmRm, searchBean);
        }
        ViewUtils.setText(nameTv, searchBean.getName());
        ViewUtils.setTextWithVisible(desc, searchBean.getFuncDesc());
        ViewUtils.setViewVisible(is_professor, searchBean.isProfessor()? View.VISIBLE: View.GONE);
        mHitTv.setText(NumberUtils.formatSpacePeopleCount(searchBean.getHits(), "0"));
        bindFocus(searchBean);

        //如果是自己则隐藏关注按钮
        boolean isSelf = UserUtils.isSelf(mmContext, Utils.getNotNullValue(searchBean.getUid(), searchBean.getSourceId(), searchBean.getWxPublicNo()));
        ViewUtils.setViewVisible(mFocusTv, isSelf? View.INVISIBLE: View.VISIBLE);
        // This pre-check handles space stations here. A station already joined acts as a row tap,
        // and one not yet joined opens the join flow. It returns false for space stations and true
        // for every other kind.
        TCUtils.addFocusEvent(mmContext, mFocusTv, searchBean, () -> {
            if(searchBean.isSpaceStation()){ //空间站需要调用Join的方法
                if(searchBean.isFocus()){
                    itemView.performClick();
                }else{ //如果是未加入的空间站，则进入加入并关注
                    SpaceStationHomeActivity.toNative4Join(mmContext, searchBean.getTargetId(), searchBean.isSupportBook());
                }
                return false;
            }
            return true;
        }, new FocusSpaceJoinAdapterTipImp(searchBean.isSpaceStation()), (buttonView, isChecked) -> {
            bindFocus(searchBean);
            return true;
        });
        // A long click opens the text-conversion screen, but only when Utils.isMeDev is true.
        if(Utils.isMeDev()){
            itemView.setOnLongClickListener(v -> {
                ConvertTxtActivity.toNative(mmContext, searchBean.getName(), searchBean.getSourceId());
                return true;
            });
        }
    }

    /**
     * Also called on its own for the "focus" payload, so it must only touch the follow button and
     * the fan count.
     */
    public void bindFocus(BaseSearchBean searchBean){
        TCUtils.bindFocusOrJoin(mFocusTv, searchBean);
        mCountTv.setText(NumberUtils.formatSpacePeopleCount(searchBean.getFansCount(), "0"));
    }

    @Override
    public void onClick(View view, final BaseSearchBean data) {
        // Space stations are checked first, then users and professors. Everything else opens as a
        // public account. The callback runs after the screen is launched.
        if(data.isSpaceStation()){
            SpaceStationHomeActivity.toNative(mmContext, data.getSourceId(), data.isSupportBook());
        }else if(data.isUserOrProfessor()){
            PersonHomeActivity.toNative(mmContext, data.getSourceId());
        }else{
            PublicNoTabActivity.toNative(mmContext, data.getSourceId());
        }

        if(mOnEvent != null){
            mOnEvent.onItemClickCallback(data);
        }
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface OnEvent{
        void onItemClickCallback(BaseSearchBean data);
    }
}
