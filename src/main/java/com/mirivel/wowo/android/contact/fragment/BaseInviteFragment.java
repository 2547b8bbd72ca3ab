/*
 * Base for the invite screens: it inflates the shared list layout, sets up the list and its
 * ContactAdapter2, optionally shows a tip bar for inviting friends through one channel, and then
 * calls the subclass hook init. Subclasses choose the channel through getMode, which sets both the
 * adapter mode and the tip's texts and icon. They turn on the tip by returning true from
 * onNeedShowTip and handle its button in onInviteClick. Refresh and load-more use fixed action
 * codes.
 */
package com.mirivel.wowo.android.contact.fragment;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.timchat.adapters.ContactAdapter2;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.IContact;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseInviteFragment extends BaseListFragment<IContact> {
    public static final int INVITE_NORMAL = -1;
    public static final int INVITE_RECOMMEND = 0;//推荐
    public static final int INVITE_WEIXIN = 1;//微信
    public static final int INVITE_WEIBO = 2;//微博
    public static final int INVITE_CONTACT = 3;//通讯录
    public static final int INVITE_NEAR = 4;//附近的人

    @IntDef({INVITE_NORMAL, INVITE_RECOMMEND, INVITE_WEIXIN, INVITE_WEIBO, INVITE_CONTACT, INVITE_NEAR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InviteMode{}

    private ImageView mInviteTypeIv;
    private TextView mNameIv;
    private TextView mDescTv;
    private TextView mInviteTv;
    private ImageView mAvatarIv;
    private LinearLayout mTipLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_contact, null);
        setRootView(view);
        // List and adapter setup runs before the tip and before init, so a subclass hook can rely
        // on the list being ready.
        initListViewWithLoadDate(view);
        initTipLayout();
        init();
        return view;
    }

    private void initTipLayout() {
        // Tip views are looked up only when the subclass asks for the tip, so these fields stay
        // null otherwise and closeTipLayout checks for that.
        if (onNeedShowTip()) {
            mTipLayout = ((LinearLayout) findViewById(R.id.tip_ll));


            mAvatarIv = ((ImageView) findViewById(R.id.avatar_iv));
            mInviteTypeIv = ((ImageView) findViewById(R.id.invite_type_iv));
            mNameIv = ((TextView) findViewById(R.id.name_iv));
            mDescTv = ((TextView) findViewById(R.id.desc_tv));
            mInviteTv = ((TextView) findViewById(R.id.invite_tv));
            mInviteTv.setOnClickListener(v -> onInviteClick());

            mTipLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayFaceImage(Glide.with(this), UserUtils.getUserAvatar(getContext()), mAvatarIv, "0");
            mNameIv.setText(UserUtils.getUserName(getContext()));

            // The channel decides label and icon: INVITE_WEIXIN and INVITE_WEIBO get their own,
            // and every other mode falls back to the contact-book label and the phone icon.
            @InviteMode int mode = getMode();
            String typeName = "通讯录";
            if (mode == INVITE_WEIXIN) {
                typeName = "微信";
            } else if (mode == INVITE_WEIBO) {
                typeName = "微博";
            }
            mDescTv.setText(getContext().getResources().getString(R.string.invite_friend_type_to_learn, typeName));
            mInviteTv.setText(getContext().getResources().getString(R.string.invite_type_friend, typeName));
            int iconRes = R.drawable.ic_contact_invite_phone;
            if (mode == INVITE_WEIXIN) {
                iconRes = R.drawable.ic_contact_invite_weixin;
            } else if (mode == INVITE_WEIBO) {
                iconRes = R.drawable.ic_contact_invite_weibo;
            }
            mInviteTypeIv.setImageResource(iconRes);
        }
    }

    protected boolean onNeedShowTip() {
        return false;
    }

    protected void onInviteClick() {
        // Any subclass that returns true from onNeedShowTip must override this, because the tip's
        // button calls it on click.
        throw new UnsupportedOperationException();
    }

    protected void init(){}

    protected abstract @InviteMode int getMode();

    /**
     * Fixed action codes the list base class uses for refresh and load-more.
     */
    @Override
    protected int onGetRefreshAction() {
        return 228;
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return 227;
    }

    @Override
    protected LoadMoreAdapter<IContact> onInitAdapter() {
        // The adapter starts with a null list; setMode hands it the channel, and the mAdapter
        // field keeps it for later list updates.
        mAdapter = new ContactAdapter2(getContext(), null);
        ((ContactAdapter2)mAdapter).setMode(getMode());
        return mAdapter;
    }

    /**
     * Hides the tip bar; does nothing when the tip was never created.
     */
    protected void closeTipLayout() {
        if (mTipLayout != null)
            mTipLayout.setVisibility(View.GONE);
    }
}
