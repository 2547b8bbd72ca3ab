/*
 * Non-paging member list for the space management screen, created with no initial data. It keeps
 * the current SpaceStationSettingBean, which setSettings can replace, and that bean decides
 * whether tapping a member opens their profile. notifyMemberInfo removes a non-admin member from
 * the list by id and animates the removal.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class SpaceMgrMemberAdapter extends NormalAdapter<SpaceMemberBean> {

    /**
     * May be null, in which case tapping a member does nothing.
     */
    private SpaceStationSettingBean mSettings;

    public SpaceMgrMemberAdapter(Context context, SpaceStationSettingBean bean) {
        super(context, null);
        mSettings = bean;
    }

    public void setSettings(SpaceStationSettingBean bean) {
        mSettings = bean;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    class ViewHolder extends BaseHolder<SpaceMemberBean> {

        private TextView nameTv;
        private CapAvatarView mCapAvatarView;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_mgr_member, true);
        }

        @Override
        public void initView(View rootView) {
            mCapAvatarView = (CapAvatarView) findViewById(R.id.cap_avatar);
            nameTv = (TextView) findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(SpaceMemberBean item) {
            nameTv.setText(item.getUserName());
            mCapAvatarView.bindView(mGlideManger, item);
        }

        @Override
        public void onClick(View itemView, SpaceMemberBean item) {
            // The profile opens only when settings are loaded and their thisFansMessage is
            // non-null; otherwise the tap is ignored.
            if (mSettings != null && mSettings.getThisFansMessage() != null) {
                PersonHomeActivity.toNative(mContext, item.getUid());
            }
        }
    }

    public void notifyMemberInfo(SpaceMemberBean bean) {
        // Members are matched by id, so a bean with no id cannot be located and is skipped.
        if (bean == null || TextUtil.isEmpty(bean.getId())) {
            return;
        }
        String id = bean.getId();
        // Admin members are never removed by this method.
        if (bean.isAdmin()) {
            return;
        }
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            if (id.equals(mDatas.get(i).getId())) {// 删除改成员然后刷新
                mDatas.remove(i);
                notifyItemRemoved(i);
                // Stopping at the first match matters because after remove the indices have
                // shifted and the cached size is one too large.
                break;
            }
        }
    }
}
