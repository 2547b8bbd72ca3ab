package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * Grid of avatar caps, each shown on the user's own avatar with its name. One cap can be
 * selected; a tap selects it before the item click is reported.
 */
public class CapAvatarMgrAdapter extends LoadMoreAdapter<AvatarCapBean> {

    private int mSelectPosition = -1;

    public CapAvatarMgrAdapter(Context context, List<AvatarCapBean> datas) {
        super(context, datas);
    }

    /**
     * The selected cap, or null when none is selected.
     */
    public AvatarCapBean getSelect() {
        if (mSelectPosition < 0 || mSelectPosition >= getDatasSize()) {
            return null;
        }
        return getItem(mSelectPosition);
    }

    /**
     * Selects the cap at position and reports it like a tap.
     */
    public void setSelect(int position) {
        if (position < 0 || position >= getDatasSize()) {
            return;
        }
        int last = mSelectPosition;
        mSelectPosition = position;
        if (last >= 0) {
            notifyItemChanged(last);
        }
        notifyItemChanged(position);
        if (getOnItemClick() != null) {
            getOnItemClick().onItemClick(null, position, position);
        }
    }

    /**
     * The position of the cap with the id, or -1 when it is not loaded (yet).
     */
    public int attemptFindItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            AvatarCapBean bean = getItem(i);
            if (bean != null && id.equals(bean.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void clearData() {
        super.clearData();
        mSelectPosition = -1;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new CapHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
        // Replaces the plain item click: the tapped cap becomes the selected one first.
        holder.itemView.setOnClickListener(v -> setSelect(holder.getAdapterPosition()));
    }

    private class CapHolder extends BaseHolder<AvatarCapBean> {
        private CapAvatarView capAvatarView;
        private TextView nameTv;
        private TextView descTv;
        private View contentLl;

        CapHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.feata_adapter_cap_avatar_mgr);
        }

        @Override
        public void initView(View itemView) {
            contentLl = findViewById(R.id.content_ll);
            capAvatarView = (CapAvatarView) findViewById(R.id.cap_avatar);
            nameTv = (TextView) findViewById(R.id.name_tv);
            descTv = (TextView) findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(AvatarCapBean data) {
            capAvatarView.bindView(getHolderGlideManger(), data);
            nameTv.setText(data.getName());
            // "新" for a new cap, otherwise how it is obtained.
            ViewUtils.setTextWithVisible(descTv, data.isNew() ? "新" : data.getTypeText());

            boolean selected = getAdapterPosition() == mSelectPosition;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(DisplayUtil.dip2px(mContext, 6));
            background.setStroke(DisplayUtil.dip2px(mContext, 2), selected ? 0xFFF7DE24 : 0x00000000);
            contentLl.setBackground(background);
        }
    }
}
