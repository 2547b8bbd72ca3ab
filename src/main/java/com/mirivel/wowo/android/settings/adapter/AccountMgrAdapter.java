/*
 * Lists saved login accounts in a RecyclerView, followed by one "add account" row. getItemCount
 * reports one row more than the data set. getItem swaps a null from the base adapter for the
 * shared mAddFlag bean. getItemViewType compares the bean with that sentinel by identity to pick
 * TYPE_ADD, so a bean counts as the add row only if it is that exact object. All three row actions
 * (add, open, remove or exit) go to one OnAccountMgrEvent listener, and each does nothing while no
 * listener is set.
 */
package com.mirivel.wowo.android.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.multiaccount.LoginAccountBean;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class AccountMgrAdapter extends NormalAdapter<LoginAccountBean> {

    private static final int TYPE_ADD = 2;
    /**
     * A sentinel for the extra add row; its fields are never read, only its identity matters.
     */
    private LoginAccountBean mAddFlag = new LoginAccountBean();
    private OnAccountMgrEvent mOnAccountMgrEvent;

    public AccountMgrAdapter(Context context, List<LoginAccountBean> dataSet) {
        super(context, dataSet);
    }

    @Override
    public int getItemViewType(int position) {
        LoginAccountBean bean = getItem(position);
        return bean == mAddFlag ? TYPE_ADD : 0;
    }

    @Override
    public int getItemCount() {
        // The extra count makes room for the trailing add row. With three accounts the list has
        // four rows.
        return super.getItemCount() + 1;
    }

    @Override
    public LoginAccountBean getItem(int position) {
        LoginAccountBean item = super.getItem(position);
        // Any position where the base returns null maps to the sentinel, so the extra position
        // shows the add row when the base yields null for it.
        return item == null? mAddFlag: item;
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Returns false, so taps are handled by the listeners set in each holder instead.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType != TYPE_ADD) {
            holder = new ViewHolder(parent);
        } else {
            holder = new AddAccountHolder(parent);
        }

        return holder;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * An account row with avatar, current-account marker, name and a remove button.
     */
    class ViewHolder extends BaseHolder<LoginAccountBean> {
        private ImageView avatarIv;
        private RadiusImageView isCurrentIv;
        private TextView nameTv;
        private TextView removeTv;
        private View contentV;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_account_mgr, false);
        }

        @Override
        public void initView(View itemView) {
            avatarIv = (ImageView) findViewById(R.id.avatar_iv);
            isCurrentIv = (RadiusImageView) findViewById(R.id.is_current_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            removeTv = (TextView) findViewById(R.id.remove_tv);
            contentV = findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(LoginAccountBean item) {
            final LoginAccountBean bean = item;
            ImageLoaderUtil.displayFaceImage(mGlideManger, bean.avatar, avatarIv, "0");
            // The logged-in account shows the marker and an "exit" label. Every other account
            // shows a "delete" label, but both cases go to the same onAccountDelete callback.
            boolean isCurrentAccount = UserUtils.isSelf(mContext, bean.uid);
            ViewUtils.setViewVisible(isCurrentIv, isCurrentAccount ? View.VISIBLE : View.GONE);
            nameTv.setText(bean.uname);
            removeTv.setText(getString(isCurrentAccount ? R.string.word_exit : R.string.word_del));

            removeTv.setOnClickListener(v -> {
                if (mOnAccountMgrEvent != null) {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // stays correct after rows move.
                    mOnAccountMgrEvent.onAccountDelete(AccountMgrAdapter.this, getAdapterPosition(), bean);
                }
            });
            contentV.setOnClickListener(v -> {
                if (mOnAccountMgrEvent != null) {
                    mOnAccountMgrEvent.onAccountClick(bean);
                }
            });
        }
    }


    /**
     * The trailing row that starts adding an account; it has no data to bind.
     */
    class AddAccountHolder extends BaseHolder<LoginAccountBean> {

        public AddAccountHolder(ViewGroup parent) {
            // Unlike the account row, this passes true as the last argument and handles taps in
            // its onClick override.
            super(mContext, parent, R.layout.adapter_account_mgr_add, true);
        }

        @Override
        public void initView(View itemView) {
        }

        @Override
        public void bindView(LoginAccountBean item) {
        }

        @Override
        public void onClick(View v, LoginAccountBean item) {
            if (mOnAccountMgrEvent != null) {
                mOnAccountMgrEvent.onAddAccount();
            }
        }
    }

    public interface OnAccountMgrEvent {
        void onAddAccount();

        void onAccountClick(LoginAccountBean bean);

        void onAccountDelete(AccountMgrAdapter adapter, int position, LoginAccountBean bean);
    }

    public void setOnAccountMgrEvent(OnAccountMgrEvent onAccountMgrEvent) {
        mOnAccountMgrEvent = onAccountMgrEvent;
    }
}
