/*
 * Renders notification entries (TCNotifyBean) in a load-more RecyclerView list.
 * createNormalViewHolder builds a NotifyHolder for every normal row, and onBindNormalViewHolder
 * passes binding on to the base class's bindBaseHolder. Each NotifyHolder styles the sender name
 * with a span, loads the avatar and an optional cover through ImageLoaderUtil, and shows or hides
 * the target block for each item. removeDeleteArt drops the notification for a deleted article
 * along with its unread-store record. getContactName resolves a phone number against device
 * contacts cached in mLocContacts.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.bean.TCNotifyBean;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.asyn.ContactsLoader;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.LinkedList;
import java.util.List;

public class DynamicNotifyAdapter extends LoadMoreAdapter<TCNotifyBean> {
    /**
     * Set once from the constructor's type argument and public for direct reads.
     */
    public int mType;
    /**
     * Device contacts loaded lazily by getContactName on its first lookup with a non-empty phone,
     * then reused. It stays null until then, and also stays null if loading returns null, in which
     * case the next lookup tries again.
     */
    private LinkedList<ContactBean> mLocContacts;

    /**
     * Always reports zero unread, with no counting done here.
     */
    public int getTotalUnreadNum() {
        return 0;
    }

    public DynamicNotifyAdapter(Context context, int type) {
        // Only the context and a null initial list go to LoadMoreAdapter; the type is kept in this
        // class.
        super(context, null);
        this.mType = type;
    }


    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NotifyHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder,position);
    }

    @Override
    public void setFootState(Handler mMainH, List<? extends TCNotifyBean> data, int count) {
        super.setFootState(mMainH, data, count);
    }


    /**
     * Row holder inflated from adapter_dynamic_msg_notify. initView caches its views once, so
     * bindView must reset every view whose visibility depends on the item, because a holder is
     * reused for other rows.
     */
    class NotifyHolder extends BaseHolder<TCNotifyBean> {

        private ImageView avatarIv;

        private TextView nameTv;
        private TextView dateTv;
        private ImageView chatActionIv;
        private TextView actionTv;
        private View target_ll;
        private ImageView coverIv;
        private TextView titleTv;
        private TextView sourceTv;

        public NotifyHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_dynamic_msg_notify);
        }

        @Override
        public void initView(View convertView) {
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            dateTv = findViewById(R.id.date_tv);

            chatActionIv = findViewById(R.id.chat_action_iv);
            actionTv = findViewById(R.id.action_tv);

            target_ll = findViewById(R.id.target_ll);
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            sourceTv = findViewById(R.id.source_tv);


        }

        @Override
        public void bindView(TCNotifyBean bean) {
            // Types "9" and "10" show the sender name and the action text joined by '_' in one
            // TextView, with the style applied only over the name. For the name "Ann" the span
            // covers indices 0 to 3, leaving '_' and the action in the default style. Other types
            // show just the styled name.
            if ("9".equals(bean.getType()) ||
                    "10".equals(bean.getType())) {
                String content = bean.getFromUname() + '_' + Utils.toTrim(bean.getFormatAction());
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.tcNotifyName)
                        , 0, bean.getFromUname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTv.setText(spannableString);
            } else {
                SpannableString spannableString = new SpannableString(bean.getFromUname());
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.tcNotifyName)
                        , 0, bean.getFromUname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTv.setText(spannableString);
            }

            ImageLoaderUtil.displayFaceImage(mGlideManger, bean.getFromAvatar(), avatarIv, "0");

            titleTv.setText(bean.getText());
            // Time formatting goes through RecommendAdapter.formatData, so both lists render dates
            // with the same function.
            dateTv.setText(RecommendAdapter.formatData(mContext, bean.getTime()));

            // The target block and the cover are set to visible or gone on every bind, in both
            // branches, so a recycled holder never keeps the previous row's block or image.
            if (bean.hasTargetContent()) {
                target_ll.setVisibility(View.VISIBLE);
                String cover = bean.getArticleImg();
                if (TextUtil.isEmpty(cover)) {
                    coverIv.setVisibility(View.GONE);
                } else {
                    coverIv.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(mGlideManger, cover, coverIv);
                }
                actionTv.setText(Utils.toTrim(bean.getFormatAction()));
                sourceTv.setText(bean.getText());
            }else{
                target_ll.setVisibility(View.GONE);
            }
        }
    }

    class ReplyHolder extends BaseHolder<TCNotifyBean> {

        private ImageView avatarIv;

        private TextView nameTv;
        private TextView contentTv;
        private TextView dateTv;
        private ImageView coverIv;

        public ReplyHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_dynamic_msg_reply);
        }

        @Override
        public void initView(View convertView) {
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            contentTv = findViewById(R.id.content_tv);
            dateTv = findViewById(R.id.date_tv);
            coverIv = findViewById(R.id.cover_iv);

        }

        @Override
        public void bindView(TCNotifyBean bean) {
            String content = bean.getFromUname() + '_' + Utils.toTrim(bean.getFormatAction());
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.tcNotifyName)
                    , 0, bean.getFromUname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTv.setText(spannableString);

            ImageLoaderUtil.displayFaceImage(mGlideManger, bean.getFromAvatar(), avatarIv, "0");


            contentTv.setText(bean.getText());
            dateTv.setText(RecommendAdapter.formatData(mContext, bean.getTime()));

            String cover = bean.getArticleImg();
            if (TextUtil.isEmpty(cover)) {
                coverIv.setVisibility(View.GONE);
            } else {
                coverIv.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(mGlideManger, cover, coverIv);
            }
        }
    }


    /**
     * Scans rows from index 0, removes only the first space-content notification whose article id
     * equals artId, and then returns, so later duplicates stay. removeData changes the list before
     * notifyItemRemoved, so the RecyclerView sees the new count. The unread-store record is
     * deleted under "notify" for notify items and "get_like" otherwise. artId must be non-null,
     * since equals is called on it.
     */
    public void removeDeleteArt(String artId) {
        int count = getItemCount();
        // count is read only once, which holds because the loop returns right after its single
        // removal.
        for (int j = 0; j < count; j++) {
            TCNotifyBean bean = getItem(j);
            if (bean != null && bean.isSpaceContentNotify()
                    && artId.equals(bean.getArticleId())) {
                removeData(j);
                notifyItemRemoved(j);
                MsgUnReadMgr.get().deleteMsg(bean.getId(), bean.isNotify() ? "notify" : "get_like");
                return;
            }
        }
    }

    /**
     * Returns "" for a null or empty phone and the contact's name on an exact match of the phone
     * string. It returns the phone itself when no contact matches or none could be loaded. The
     * first match in contact order wins.
     */
    private String getContactName(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (mLocContacts == null) {
            mLocContacts = ContactsLoader.loadContacts(context);
        }
        if (!Utils.isEmpty(mLocContacts)) {
            for (ContactBean contact : mLocContacts) {
                if (phone.equals(contact.getPhone())) {
                    return contact.getContactName();
                }
            }
        }
        return phone;
    }
}
