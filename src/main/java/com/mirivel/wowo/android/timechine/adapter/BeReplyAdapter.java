/*
 * Lists the replies a person wrote, each row showing a hot badge when flagged, the reply text and
 * the article title. Tapping the title opens the article, tapping elsewhere opens the article at
 * that reply; the more action opens the full reply list for the uid of the first row.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.bean.PersonReplyBean;
import com.mirivel.wowo.android.timechine.view.HeReplyListActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class BeReplyAdapter extends PersonHomeActionAdapter<PersonReplyBean> {

    public BeReplyAdapter(Context context, List<PersonReplyBean> list){
        super(context, list);
    }

    @Override
    protected void onMoreClick() {
        PersonReplyBean firstDta = getItem(0);
        // Uses getUid of row 0; when getItem(0) is null the tap is ignored.
        if(firstDta != null){
            HeReplyListActivity.toNative(mContext, firstDta.getUid());
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Inflated here and handed to the holder, unlike BeLikeAdapter whose holder inflates its
        // own layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_tc_be_reply, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder , position);
    }



    public static class ViewHolder extends BaseHolder<PersonReplyBean> {
        private TextView hotTv;
        private TextView contentTv;
        private TextView titleTv;
        private Context mContext;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
        }

        @Override
        public void initView(View itemView) {
            hotTv = (TextView) itemView.findViewById(R.id.hot_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            titleTv =  (TextView) itemView.findViewById(R.id.title_tv);
        }

        @Override
        public void bindView(PersonReplyBean data) {
            ViewUtils.setViewVisible(hotTv , data.ishot() ? View.VISIBLE : View.GONE);
            String content = data.getCommentContent();
            contentTv.setText(content);
            // Replies of 12 characters or fewer are centred both ways; longer or null text is only
            // centred vertically. Example: an 8-character reply is centred, a 13-character one is
            // not. Both branches set gravity because a recycled holder keeps the previous row's
            // value.
            if(content != null && content.length() <= 12){
                contentTv.setGravity(Gravity.CENTER);
            }else{
                contentTv.setGravity(Gravity.CENTER_VERTICAL);
            }
            titleTv.setText(data.getArticleTitle());

            // The title view handles its own taps, so a title tap opens the article without the
            // reply id, while the row listener below covers the rest of the item.
            titleTv.setOnClickListener((v)->{
                TimeChineActivity.toNative(mContext, data.getArticleId());
            });

            itemView.setOnClickListener((v)->{
                // This overload also passes the reply's id.
                TimeChineActivity.toNative(mContext, data.getArticleId(), data.getId());
            });
        }
    }
}
