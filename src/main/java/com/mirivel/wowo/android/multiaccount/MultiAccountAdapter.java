/*
 * Lists saved login accounts in a RecyclerView and forwards row taps and delete-icon taps to a
 * MultiAccountEvent callback. Both kinds of tap do nothing when that callback is null. Each row
 * shows the phone for password logins, or a localized QQ or WeChat prefix plus the user name, with
 * the avatar loaded through Glide. Removing the row is left to the callback, which receives this
 * adapter and the row's current position so it can change the list and refresh.
 */
package com.mirivel.wowo.android.multiaccount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class MultiAccountAdapter extends NormalAdapter<LoginAccountBean> {

    private MultiAccountEvent mMultiAccountEvent;

    /**
     * Listener contract: onAccountDelete is handed the adapter and position so the listener can
     * update the list itself.
     */
    public interface MultiAccountEvent{

        void onAccountClick(LoginAccountBean loginAccountBean);

        void onAccountDelete(MultiAccountAdapter accountAdapter, int position, LoginAccountBean loginAccountBean);

    }

    public MultiAccountAdapter(Context context, List<LoginAccountBean> list, MultiAccountEvent multiAccountEvent) {
        super(context, list);
        this.mMultiAccountEvent = multiAccountEvent;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new MultiAccountHolder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class MultiAccountHolder extends BaseHolder<LoginAccountBean>{

        private TextView mPhoneTv;
        private ImageView mAvatarIv;
        private ClickImageView mCleanIv;

        public MultiAccountHolder(Context context, ViewGroup group) {
            // Gives the holder a Glide request manager tied to this context, used for the avatar
            // load in bindView.
            super(context, group, R.layout.login_multi_account, true);
            setRm(Glide.with(context));
        }

        @Override
        public void initView(View convertView) {
            mPhoneTv = (TextView) findViewById(R.id.phone_tv);
            mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
            mCleanIv = (ClickImageView) findViewById(R.id.clean_iv);
        }

        @Override
        public void bindView(LoginAccountBean loginAccountBean) {
            // Defaults to the phone, so password logins and any unrecognised type show the phone
            // number. A WeChat account with uname "abc" shows the setting_wx_account string
            // followed by "abc".
            String typeDesc = loginAccountBean.phone;
            if(loginAccountBean.isPwdLoginType()){
                typeDesc = loginAccountBean.phone;
            }else if(loginAccountBean.isWeiChatLoginType()){
                typeDesc = MultiAccountAdapter.this.getString(R.string.setting_wx_account) + loginAccountBean.uname;
            }else if(loginAccountBean.isQQLoginType()){
                typeDesc = MultiAccountAdapter.this.getString(R.string.setting_qq_account) + loginAccountBean.uname;
            }
            mPhoneTv.setText(typeDesc);
            ImageLoaderUtil.displayImage(mmRm, loginAccountBean.avatar, mAvatarIv);
            // The listener is replaced on every bind, and getAdapterPosition is read at click time
            // rather than captured at bind time. The reported position therefore follows later
            // insertions or removals above this row.
            mCleanIv.setOnClickListener(view -> {
                if(null != mMultiAccountEvent){
                    mMultiAccountEvent.onAccountDelete(MultiAccountAdapter.this, getAdapterPosition(), loginAccountBean);
                }
            });
        }

        /**
         * A row tap passes the bound bean to onAccountClick.
         */
        @Override
        public void onClick(View view, LoginAccountBean loginAccountBean) {
            if(null != mMultiAccountEvent){
                mMultiAccountEvent.onAccountClick(loginAccountBean);
            }
        }
    }
}
