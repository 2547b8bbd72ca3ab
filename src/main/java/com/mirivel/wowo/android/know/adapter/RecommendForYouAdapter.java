/*
 * Adapter that shows a list of RecommendBean entries as person rows with avatar, name, position
 * and a follow toggle. createNormalViewHolder builds one inner Holder per row from holderLayout,
 * and onBindNormalViewHolder hands each row to the base class's bindBaseHolder. Tapping a row
 * opens the person's home page by uid. Tapping the action view flips the bean's focus flag, sends
 * the new state to the server and redraws the toggle.
 */
package com.mirivel.wowo.android.know.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.RecommendBean;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class RecommendForYouAdapter extends NormalAdapter<RecommendBean> {

    /**
     * Default row layout; the three-argument constructor replaces it. Each Holder inflates
     * whichever layout is set.
     */
    private int holderLayout = R.layout.adapter_know_re_commend;

    public RecommendForYouAdapter(Context context, List<RecommendBean> datas) {
        super(context, datas);
    }

    public RecommendForYouAdapter(Context context, List<RecommendBean> datas, int holderLayout) {
        super(context, datas);
        this.holderLayout = holderLayout;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder h, int position) {
        bindBaseHolder(h, position);
    }

    private class Holder extends BaseHolder<RecommendBean> {

        private ImageView avatarIv;
        private TextView nameTv;
        private TextView positionTv;
        private TextView actionTv;

        public Holder(ViewGroup parent) {
            super(RecommendForYouAdapter.this.mContext, parent, RecommendForYouAdapter.this.holderLayout);
        }

        @Override
        public void initView(View view) {
            avatarIv = findViewById(R.id.avatar_iv);
            nameTv = findViewById(R.id.name_tv);
            positionTv = findViewById(R.id.position_tv);
            actionTv = findViewById(R.id.action_tv);
        }

        @Override
        public void bindView(RecommendBean item) {
            ImageLoaderUtil.displayImage(RecommendForYouAdapter.this.mGlideManger, item.getAvatarUrl(), avatarIv);
            nameTv.setText(item.getName());
            positionTv.setText(item.getPosition());

            bindFocusState(item);

            itemView.setOnClickListener(v -> {
                PersonHomeActivity.toNative(RecommendForYouAdapter.this.mContext, item.getUid());
            });
        }

        private void bindFocusState(RecommendBean item) {
            // A layout without action_tv leaves this null, so the follow toggle is simply not
            // bound for such rows.
            if (actionTv != null) {
                TCUtils.bindFocus(actionTv, item.isFocus());

                actionTv.setOnClickListener(v -> {
                    // Returns early, before any state changes, when the login check reports it has
                    // handled the tap. The adapter's context must be an Activity here, or the cast
                    // throws ClassCastException.
                    if (Utils.needLoginAlter((Activity) RecommendForYouAdapter.this.mContext)) return;
                    // The flag is flipped before the request, so the request carries the new
                    // state: "1" after following and "0" after unfollowing.
                    item.setFocus(!item.isFocus());

                    HttpReq.doHttpRequest(
                            RequestManage.newTcDoChangeFocusReq(RecommendForYouAdapter.this.mContext, item.getUid(), item.isFocus() ? "1" : "0"), null
                    );

                    // Re-binding redraws the toggle from the flipped flag and attaches a fresh
                    // listener for the same item.
                    bindFocusState(item);
                });
            }
        }
    }
}
