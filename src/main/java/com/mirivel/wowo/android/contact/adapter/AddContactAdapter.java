/*
 * Turns ContactBean items into two kinds of RecyclerView rows: section title rows built by
 * FlagHolder for beans with isFrag set, and contact rows built by Holder. getItemViewType picks
 * the kind, createNormalViewHolder inflates the matching layout, and binding goes through the base
 * class's bindBaseHolder. The friend state a contact row shows is cached inside each bean, so
 * reSetIsFriendData has to run before a redraw whenever friendships may have changed.
 */
package com.mirivel.wowo.android.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class AddContactAdapter extends LoadMoreAdapter<ContactBean> {

    /**
     * View type for title rows; it must differ from 0, the contact row type, and 1, the footer
     * type.
     */
    public static final int TYPE_FRAG = 2;

    public AddContactAdapter(Context context, List<ContactBean> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // The base class decides first whether this position is the load-more footer; only other
        // positions are split into title and contact rows, and a null item falls back to the
        // contact type 0.
        int type = super.getItemViewType(position);
        // 1 is the load-more footer type, 0 the normal item type
        if (type != 1)
            return getItem(position) != null && getItem(position).isFrag ? TYPE_FRAG : 0;
        return type;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_FRAG ? new FlagHolder(parent) : new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    /**
     * Recomputes every bean's cached friend flag from the friendship data; nothing here notifies
     * the adapter, so callers must refresh the views themselves.
     */
    public void reSetIsFriendData() {
        for (ContactBean bean : mDatas)
            bean.resetIsFriend();
    }

    private class FlagHolder extends BaseHolder<ContactBean> {
        private TextView mFlagText;

        public FlagHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_flag, parent, false));
        }

        @Override
        public void initView(View view) {
            mFlagText = (TextView) view.findViewById(R.id.flag_text);
        }

        @Override
        public void bindView(ContactBean bean) {
            ViewUtils.setText(mFlagText,  bean.frag);
        }
    }

    private class Holder extends BaseHolder<ContactBean> {
        private ImageView faceIv;
        private TextView nameTv;
        private TextView descTv;
        private TextView actionTv;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_add_contact, parent, false));
        }

        @Override
        public void initView(View view) {
            faceIv = (ImageView) view.findViewById(R.id.face_iv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            descTv = (TextView) view.findViewById(R.id.desc_tv);
            actionTv = (TextView) view.findViewById(R.id.action_tv);
        }

        @Override
        public void bindView(ContactBean bean) {
            // Registered users get avatar, user name and a line quoting the contact-book name,
            // with the action text set by friendship; other contacts show only the contact-book
            // name and an invite action that depends on whether an invite was already sent today.
            if (bean.isWowoUser()) {
                ViewUtils.setViewVisible(faceIv,  View.VISIBLE);
                ViewUtils.setViewVisible(descTv,  View.VISIBLE);
                ImageLoaderUtil.displayUserIcon(getGlideManger(), bean.getAvatar(), faceIv);
                descTv.setText("通讯录好友“" + bean.getContactName() + "”");
                nameTv.setText(bean.getUname());
                actionTv.setText(bean.isFriend() ? "已添加" : "添加");
            } else {
                ViewUtils.setViewVisible(faceIv,  View.GONE);
                ViewUtils.setViewVisible(descTv,  View.GONE);
                nameTv.setText(bean.getContactName());
                actionTv.setText(bean.nowCanInvite() ? "邀请" : "已邀请");
            }
            // Selected marks the action as already done: for users when already a friend, for
            // other contacts when today's invite was sent. It has to agree with the action texts
            // chosen above.
            actionTv.setSelected(bean.isWowoUser() ? bean.isFriend() : !bean.nowCanInvite());
        }
    }
}
