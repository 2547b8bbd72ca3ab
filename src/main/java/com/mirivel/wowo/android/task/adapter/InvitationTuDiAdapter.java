/*
 * Lists invited users in a load-more RecyclerView, one row per user. Each row shows the name with
 * the phone number as returned by Utils.cutPhone, and how many tasks that user has completed. Each
 * holder inflates its own row layout against the parent without attaching it, and is bound through
 * the base adapter's bindBaseHolder.
 */
package com.mirivel.wowo.android.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.bean.TuDiTaskListBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class InvitationTuDiAdapter extends LoadMoreAdapter<TuDiTaskListBean> {


    public InvitationTuDiAdapter(Context context, List<TuDiTaskListBean> firstPageDatas) {
        super(context, firstPageDatas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    private class ViewHolder extends BaseHolder<TuDiTaskListBean> {

        private ImageView moreIv;
        private TextView contentTv;
        private TextView phoneTv;
        private TextView nameTv;
        private View topSplitView;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_invitation_tudi, parent, false));
        }

        @Override
        public void initView(View rootView) {
            topSplitView = rootView.findViewById(R.id.top_split_view);
            nameTv = (TextView) rootView.findViewById(R.id.name_tv);
            phoneTv = (TextView) rootView.findViewById(R.id.phone_tv);
            contentTv = (TextView) rootView.findViewById(R.id.content_tv);
            moreIv = (ImageView) rootView.findViewById(R.id.more_iv);
        }

        @Override
        public void bindView(TuDiTaskListBean mBean) {
            // The top divider appears only above the row at adapter position 0. Every other row
            // hides it with GONE, so it takes no space.
            ViewUtils.setViewVisible(topSplitView, getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
            // Name and phone are joined with a single space.
            nameTv.setText(mBean.getUname() + " " + Utils.cutPhone(mBean.getPhone()));
            // A null or empty count shows as "0", so the sentence reads "累计完成0个任务" (completed 0
            // tasks in total) rather than containing "null".
            String count = TextUtils.isEmpty(mBean.getCount()) ? "0" : mBean.getCount();
            contentTv.setText("累计完成" + count + "个任务");
        }
    }
}
