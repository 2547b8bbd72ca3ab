/*
 * Lists login history records under a head row. The head shows either the user's bound phone with
 * an unbind action, or a button to bind one. The head takes adapter position 0 and binds to a
 * placeholder bean at data index 0, which reSetAndNotifyDatas inserts. While no phone is bound,
 * getItemCount cuts the list to the head plus, when load-more is shown, one more row. Head clicks
 * are forwarded to the onEvent callback.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.HistoryLoginBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ShowHistoryLoginAdapter extends LoadMoreAdapter<HistoryLoginBean>  {
    public static final int TYPE_HEAD=2;

    public ShowHistoryLoginAdapter(Context context, List<HistoryLoginBean> list)
    {
        super(context,list);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 from the base class passes through unchanged, even at position 0; any other type
        // at position 0 becomes TYPE_HEAD.
        int type = super.getItemViewType(position);
        switch(type){
            case 1:
                return type;
            default:
                if(position==0){
                    return TYPE_HEAD;
                }else{
                    return type;
                }
        }
    }

    @Override
    public void reSetAndNotifyDatas(List<? extends HistoryLoginBean> datas) {
        mDatas.clear();
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
        // Inserted after addAll, so the placeholder always sits at index 0, also when datas is
        // null or empty.
        mDatas.add(0, new HistoryLoginBean());      //添加一条数据在itemView 上面显示 高速当前用户绑没绑定手机号码
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int result = 0;
        // Checked on every count call, so the bound state is re-read on each refresh. Example:
        // unbound with mShowLoadMore true gives 2, hiding every history row.
        if(UserUtils.isBindPhone(mContext)){
            result = super.getItemCount();
        }else{
            result =  mShowLoadMore ? 2 : 1;
        }
        return result;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch(viewType){
            case TYPE_HEAD:
                holder = new HeadHolder(parent);
                break;
            // Any type reaching here other than TYPE_HEAD gets a history row holder.
            default:
                holder =  new ViewHolder(parent);
        }
        return holder;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class HeadHolder extends BaseHolder<HistoryLoginBean>{

        private LinearLayout phoneLl;
        private TextView openProtectBtn;
        private LineControllerView mPhoneLlc;

        public HeadHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_account_protect_head, parent, false));
        }

        @Override
        public void initView(View sourceView) {
            phoneLl = (LinearLayout) sourceView.findViewById(R.id.phone_ll);
            openProtectBtn = (TextView) sourceView.findViewById(R.id.open_protect_btn);
            mPhoneLlc = (LineControllerView) sourceView.findViewById(R.id.phone_llc);
        }

        @Override
        public void bindView(HistoryLoginBean data) {
            // The bound state comes from UserUtils at bind time, not from the bean, which is an
            // empty placeholder.
            boolean isBindPhone = UserUtils.isBindPhone(mContext);
            // Exactly one of the phone row and the bind button is shown.
            ViewUtils.setViewVisible(phoneLl,isBindPhone ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(openProtectBtn,isBindPhone ? View.GONE : View.VISIBLE);
            if(isBindPhone){
                // The stored phone number is passed through Utils.cutPhone before display.
                mPhoneLlc.setContent(Utils.cutPhone(UserUtils.getUserPhone(mContext)));
                mPhoneLlc.setOnClickListener(v->{
                    // Null-checked at click time, so the callback may be set after binding.
                    if(mOnEvent != null){
                        mOnEvent.doUnBindPhone();
                    }
                });
            }else{
                openProtectBtn.setOnClickListener(v->{
                    if(mOnEvent != null){
                        mOnEvent.doBindPhone();
                    }
                });
            }
        }
    }

    private class ViewHolder extends BaseHolder<HistoryLoginBean>
    {

        private TextView devices_model_tv;
        private TextView desv_tv;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_show_history_login, parent, false));
        }

        @Override
        public void initView(View sourceView) {
            devices_model_tv = (TextView) itemView.findViewById(R.id.devices_model_tv);
            desv_tv = (TextView) itemView.findViewById(R.id.desv_tv);
        }

        @Override
        public void bindView(HistoryLoginBean data) {
            desv_tv.setText(data.getDesc());
            devices_model_tv.setText(data.getTitle());
        }
    }

    private onEvent mOnEvent;

    public onEvent getOnEvent() {
        return mOnEvent;
    }

    public void setOnEvent(onEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface onEvent{
        void doBindPhone();
        void doUnBindPhone();
    }
}
