/*
 * Lists report reasons for a single choice and appends one footer row holding the submit button
 * and an optional blacklist switch. The chosen position lives in mLastPosition: rows read it on
 * bind to show their text field and tick, and a row click rewrites it and redraws the affected
 * rows and the footer. The footer reports taps back through the OnSubEvent listener.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.ReportBean;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ReportAdapter extends NormalAdapter<ReportBean> {

    /**
     * View type of the trailing footer row; reason rows use type 0.
     */
    private static final int TYPE_SUB = 2;
    private OnSubEvent mOnSubEvent;
    private boolean mHasAddBlack = false;

    /**
     * Adapter position of the selected reason, or -1 when none is selected; read by every row on
     * bind and by the footer to enable submit.
     */
    private int mLastPosition = -1;

    public ReportAdapter(Context context, List<ReportBean> list, boolean hasAddBlack) {
        super(context, list);
        this.mHasAddBlack = hasAddBlack;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_SUB){
            return new Holder(parent);
        }
        return new SubHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder)holder).bindView(getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Within this class a payload comes only from a row click, so only the footer re-applies
        // its button state and full rebinding is skipped.
        if (Utils.isEmpty(payloads)){
            super.onBindViewHolder(holder, position, payloads);
        }else {
            if (holder instanceof SubHolder){
                ((SubHolder)holder).bindSubState();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the data list are reason rows; with 3 reasons, positions 0 to 2 return
        // 0 and position 3 returns TYPE_SUB.
        if (position + 1 <= mDatas.size()){
            return 0;
        }
        return TYPE_SUB;
    }

    // one extra row at the end for the submit footer
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * Returns the bean at the selected position, which holds the typed content for that reason.
     */
    public ReportBean getReportInfo() {
        return getItem(mLastPosition);
    }

    public void setOnSubEvent(OnSubEvent onSubEvent) {
        mOnSubEvent = onSubEvent;
    }

    class Holder extends BaseHolder<ReportBean>{

        private TextView nameTv;
        private EditText contentEt;
        private ImageView mSelectIv;
        private TextWatcherAdapter mContentWatcher;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_report, parent, false));
        }

        @Override
        public void initView(View view) {
            nameTv = view.findViewById(R.id.name_tv);
            contentEt = view.findViewById(R.id.content_et);
            mSelectIv = view.findViewById(R.id.select_iv);
        }

        @Override
        public void bindView(ReportBean bean) {
            // The old watcher still writes into the previously bound bean, so it is dropped before
            // setText, or the new text would overwrite that bean and watchers would pile up.
            if (mContentWatcher != null){
                contentEt.removeTextChangedListener(mContentWatcher);
            }
            ViewUtils.setText(nameTv,bean.getName());
            ViewUtils.setText(contentEt,bean.getContent());
            contentEt.setVisibility(mLastPosition == getAdapterPosition() ? View.VISIBLE :View.GONE);
            mSelectIv.setVisibility(mLastPosition == getAdapterPosition() ? View.VISIBLE :View.GONE);
            itemView.setOnClickListener(view -> {
                // Clicking the selected row clears the selection; clicking another row selects it
                // and redraws the row that lost the selection.
                if (mLastPosition == getAdapterPosition()){
                    mLastPosition = -1;
                }else {
                    int temp = mLastPosition;
                    mLastPosition = getAdapterPosition();
                    notifyItemChanged(temp);
                }
                notifyItemChanged(getAdapterPosition());
                // The footer is the last position; the payload makes it rebind only its submit
                // state.
                notifyItemChanged(ReportAdapter.this.getItemCount() - 1,"subState");
            });

            mContentWatcher = new TextWatcherAdapter(){

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each edit stores the trimmed text in the bound bean, which is what
                    // getReportInfo later returns.
                    bean.setContent(ViewUtils.getTrimText4TextView(contentEt));
                }
            };
            contentEt.addTextChangedListener(mContentWatcher);
        }
    }

    private class SubHolder extends BaseHolder<ReportBean>{

        private LineControllerView chatAddBlack;
        private TextView subTv;

        private SubHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_report_foot, parent, false));
        }

        @Override
        public void initView(View view) {
            chatAddBlack = view.findViewById(R.id.chat_add_black);
            subTv = view.findViewById(R.id.sub_tv);

            // Set once when the footer is created, from the flag given to the constructor.
            ViewUtils.setViewVisible(chatAddBlack,mHasAddBlack ? View.VISIBLE : View.GONE);

            subTv.setOnClickListener(view1 -> {
                if (mOnSubEvent != null){
                    mOnSubEvent.sub();
                }
            });

            chatAddBlack.setCheckListener((compoundButton, b) -> {
                // Only turning the switch on is reported; turning it off calls nothing.
                if (b && mOnSubEvent != null){
                    mOnSubEvent.onAddBlackCheckedChanged(chatAddBlack.getSwitchView(),b);
                }
            });
        }

        @Override
        public void bindView(ReportBean bean) {
            bindSubState();
        }

        public void bindSubState(){
            // Submit looks selected and ignores taps while nothing is chosen, and becomes
            // clickable once a reason is picked.
            subTv.setSelected(mLastPosition == -1);
            subTv.setClickable(mLastPosition != -1);
        }
    }

    public interface OnSubEvent{

        void sub();

        void onAddBlackCheckedChanged(SwitchButton switchButton, boolean b);
    }
}
