/*
 * Shows a ranked list of contributors. Each row has a rank marker, avatar, name, position title,
 * description and follow button. Rows bind through Holder by way of the base LoadMoreAdapter. The
 * rank comes from the adapter position, and the follow button updates the bean and the view at
 * once before sending the change as a request.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ContributionPerson;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * 贡献 列表
 */
public class ContributionAdapter extends LoadMoreAdapter<ContributionPerson> {

    public ContributionAdapter(Context context, List<ContributionPerson> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(viewGroup);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.bindBaseHolder(viewHolder, position);
    }

    class Holder extends BaseHolder<ContributionPerson> {
        private ImageView indexIv;
        private TextView indexTv;
        private ImageView headIv;
        private TextView nameTv;
        private TextView isProfessor;
        private TextView readCountTv;
        private TextView descTv;
        private TextView focusTv;

        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_know_contribution);
        }

        @Override
        public void initView(View rootView) {
            indexIv = findViewById(R.id.index_iv);
            indexTv = findViewById(R.id.index_tv);
            headIv = findViewById(R.id.head_iv);
            nameTv = findViewById(R.id.name_tv);
            isProfessor = findViewById(R.id.is_professor);
            readCountTv = findViewById(R.id.read_count_tv);
            descTv = findViewById(R.id.desc_tv);
            focusTv = findViewById(R.id.focus_tv);
        }

        @Override
        public void bindView(ContributionPerson data) {
            // The rank is the 0-based adapter position: positions 0 to 2 get a medal image, and
            // later rows get a number.
            int index = getAdapterPosition();
            boolean isTop3 = index < 3;
            ViewUtils.setViewVisible(indexIv, isTop3 ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(indexTv, isTop3 ? View.GONE : View.VISIBLE);
            // Weekly reads are shown only for the top three, and only when the count is positive.
            ViewUtils.setViewVisible(readCountTv, isTop3 && data.getWeekHitCount() > 0 ? View.VISIBLE : View.GONE);
            if (isTop3) {
                // Positions 0, 1 and 2 map to the rank1, rank2 and rank3 drawables.
                indexIv.setImageResource(index == 0 ? R.drawable.ic_know_rank1 : index == 1 ? R.drawable.ic_know_rank2 : R.drawable.ic_know_rank3);
                readCountTv.setText("周阅读量" + Utils.handleBigNumWithZero(data.getWeekHitCount()));
            } else {
                // The displayed rank is 1-based, so position 4 shows 5.
                indexTv.setText(String.valueOf(index + 1));
            }
            ImageLoaderUtil.displayImage(mGlideManger, data.getAvatarUrl(), headIv);
            nameTv.setText(data.getName());
            ViewUtils.setTextWithVisible(isProfessor, data.getPosition());
            descTv.setText(data.getFuncDesc());
            bindFocusState(data);

        }

        private void bindFocusState(ContributionPerson data) {
            focusTv.setText(data.isFocus() ? "已关注" : "关注");
            focusTv.setSelected(data.isFocus());
            // A click first flips isSub, then redraws the button and re-attaches this listener. It
            // then sends the new state: "1" to follow, "0" to unfollow.
            focusTv.setOnClickListener(v -> {
                data.setIsSub(!data.isFocus());
                bindFocusState(data);
                HttpReq.doHttpRequest(RequestManage.newTcDoChangeFocusReq(mContext, data.getUid(), data.isFocus() ? "1" : "0"), null);
            });
        }
    }
}
