/*
 * Lists users who can be invited to answer, one row each. A row shows the user's avatar, name,
 * position text, a professor badge and follow state, plus a nested horizontal list of that user's
 * questions backed by a new InviteListItemAdapter. Tapping the avatar opens the user's home page.
 * Tapping the follow button checks login, flips the bean's follow flag, redraws the button and
 * sends the change request.
 */
package com.mirivel.wowo.android.know.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.InviteListBean;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class InviteListAdapter extends LoadMoreAdapter<InviteListBean> {

    public InviteListAdapter(Context context, List<InviteListBean> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class ItemHolder extends BaseHolder<InviteListBean> {
        private CircleImageView headIv;
        private TextView nameTv;
        private TextView isProfessor;
        private TextView schoolNameTv;
        private TextView focusTv;
        private RecyclerView recyclerView;

        public ItemHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_invitelist);
        }

        @Override
        public void initView(View root) {
            headIv = findViewById(R.id.head_iv);
            nameTv = findViewById(R.id.name_tv);
            isProfessor = findViewById(R.id.is_professor);
            schoolNameTv = findViewById(R.id.school_name_tv);
            focusTv = findViewById(R.id.focus_tv);
            recyclerView = findViewById(R.id.recycler_view);
            // The horizontal layout manager is set once per holder; only the nested adapter is
            // replaced on each bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        @Override
        public void bindView(InviteListBean bean) {
            ImageLoaderUtil.displayUserIcon(mGlideManger, bean.getAvatarUrl(), headIv);
            nameTv.setText(bean.getName());
            // This view is named for a school but is filled from the bean's position field.
            schoolNameTv.setText(bean.getPosition());
            TCUtils.bindFocus(focusTv, bean.isSub());
            isProfessor.setVisibility(bean.isProfessor() ? View.VISIBLE : View.GONE);
            // A new nested adapter is built on every bind from this user's question list. The uid
            // is passed in so the nested list's "more" action can open this user's home page.
            InviteListItemAdapter adapter = new InviteListItemAdapter(mContext, bean.getQuestionList(), bean.getUid());
            recyclerView.setAdapter(adapter);
            headIv.setOnClickListener(v -> {
                PersonHomeActivity.toNative(mContext, bean.getUid());
            });

            focusTv.setOnClickListener(v -> {
                // If login is needed, the tap stops here with no state change. The cast requires
                // the adapter's context to be an Activity.
                if (Utils.needLoginAlter((Activity) mContext)) {
                    return;
                }
                // The local flag is flipped and the button redrawn before the request is sent. The
                // flag sent is therefore the new state: "1" after following and "0" after
                // unfollowing, and null is passed as the callback.
                bean.reverseFocus();
                TCUtils.bindFocus(focusTv, bean.isSub());
                HttpReq.doHttpRequest(RequestManage.newTcDoChangeFocusReq(mContext, bean.getUid(),
                        bean.isSub() ? "1" : "0"), null);
            });
        }
    }
}
