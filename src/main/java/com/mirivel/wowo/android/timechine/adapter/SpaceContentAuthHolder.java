/*
 * Binds the author header of a space content item: cap avatar, role badge, name, a relative
 * publish time with a fixed action suffix, a menu button and a follow button. It unwraps a
 * SpaceContentBean carried in a reply bean's obj field. Menu taps and follow-state changes go to
 * an optional OnEvent listener. The follow button ends visible only for authors the current user
 * neither follows nor is.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.android.home.adapter.RecommendAdapter;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.spacestation.utils.UpMarkUtils;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class SpaceContentAuthHolder extends BaseHolder<BroadcastReplyBean> {
    private CapAvatarView mCapAvatarView;
    private TextView mNameTv;
    private TextView mActionTv;
    public ImageView mMenuIv;
    protected ImageView mFocusIv;
    private ImageView mRoleIv;
    private OnEvent mOnEvent;

    public SpaceContentAuthHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.adapter_space_content_detail_author);
    }

    public SpaceContentAuthHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void initView(View root) {
        mCapAvatarView = findViewById(R.id.cap_avatar);
        mNameTv = findViewById(R.id.name_tv);
        mActionTv = findViewById(R.id.action_tv);
        mFocusIv = findViewById(R.id.focus_iv);
        mMenuIv = findViewById(R.id.menu_iv);
        mRoleIv = findViewById(R.id.role_iv);
    }

    @Override
    public void bindView(BroadcastReplyBean data) {
        // data.obj must hold a SpaceContentBean or be null. A null obj makes the bind a no-op, and
        // any other type fails the cast.
        bindView(mmContext, (SpaceContentBean) data.obj);
    }

    public void bindView(Context context, SpaceContentBean data) {
        if (data == null) {
            return;
        }
        mCapAvatarView.bindView(mmRm, data);
        UpMarkUtils.bindRoleKing(data, mRoleIv);
        mNameTv.setText(data.getSourceName());
        // The passed context formats the time and opens the profile, while the follow handler
        // below uses the holder's own mmContext.
        mActionTv.setText(RecommendAdapter.formatData(context, data.getDataTime()) + " 发布了内容");
        mMenuIv.setOnClickListener(v -> {
            if (mOnEvent != null) {
                mOnEvent.onMenuClick();
            }
        });
        // Provisional visibility from the isFocus field. The check at the end of the method
        // overrides it and adds the self test.
        mFocusIv.setVisibility(data.isFocus ? View.GONE : View.VISIBLE);
        TCUtils.addFocusUserEvent(mmContext, mFocusIv, data, (view, focus) -> {
            // Hides the follow button as soon as the new state is followed, then lets the listener
            // react.
            ViewUtils.setViewVisible(view, focus.isFocus() ? View.GONE : View.VISIBLE);
            if (mOnEvent != null) {
                mOnEvent.onFocusChange(focus);
            }
            return true;
        });
        mCapAvatarView.mAvatarIv.setOnClickListener(v-> PersonHomeActivity.toNative(context,data.getSourceId(),data.getSpaceId()));
        // Own content never shows a follow button: an unfollowed author who is the current user
        // still ends GONE.
        if (!data.isFocus() && !UserUtils.isSelf(context, data.getSourceId())) {
            mFocusIv.setVisibility(View.VISIBLE);
        } else {
            mFocusIv.setVisibility(View.GONE);
        }
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface OnEvent {
        void onFocusChange(IFocus focus);

        void onMenuClick();
    }
}
