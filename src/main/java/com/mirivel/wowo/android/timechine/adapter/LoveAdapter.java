/*
 * Paged list of people, each row showing an avatar and a name from LovePersonBean; there is one
 * row type besides the load-more footer and no tap handling.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.bean.LovePersonBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class LoveAdapter extends LoadMoreAdapter<LovePersonBean> {

    public LoveAdapter(Context context, List<LovePersonBean> list){
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every normal row uses the same holder.
        return new VideHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }


    private class VideHolder extends BaseHolder<LovePersonBean> {

        private ImageView faceIv;
        private TextView nameTv;
        public VideHolder(ViewGroup parent) {
            // Inflates with the outer adapter's context and attachToRoot false, leaving the
            // RecyclerView to attach the row.
            super(LayoutInflater.from(LoveAdapter.this.mContext).inflate(R.layout.adapter_tclove_list,parent,false));
        }

        @Override
        public void initView(View itemView) {
            faceIv = (ImageView)  itemView.findViewById(R.id.face_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(LovePersonBean data) {
            // Loads the avatar through displayUserAvatar, which takes no Glide request manager,
            // unlike the loaders in the other adapters here.
            ImageLoaderUtil.displayUserAvatar(data.getAvatar(), faceIv);
            ViewUtils.setText(nameTv, data.getUname());
        }
    }
}
