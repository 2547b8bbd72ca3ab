/*
 * Shows report reasons as check rows that toggle on tap. Each CheckBoxBean holds its own selected
 * flag. Tapping flips the flag, rebinds that row and calls OnEvent.onChange, and getSelect later
 * collects the flagged beans. The base adapter is given null data, so rows appear only once data
 * is set through it.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.CheckBoxBean;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportCheckBoxAdapter extends NormalAdapter<CheckBoxBean> {

    private OnEvent mOnEvent;
    /**
     * A reused buffer that getSelect refills on each call.
     */
    private List<CheckBoxBean> mSelect = new ArrayList<>();

    public ReportCheckBoxAdapter(Context context, OnEvent onEvent) {
        super(context, null);
        this.mOnEvent = onEvent;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new CheckBoxHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Rebuilds mSelect from the current flags on every call and returns that same list object, so
     * a list kept from an earlier call is cleared and refilled by the next one. With nothing
     * selected it returns an empty list.
     */
    public List<CheckBoxBean> getSelect() {
        mSelect.clear();
        for (CheckBoxBean data : mDatas) {
            if(data.isSelect()) {
                mSelect.add(data);
            }
        }
        return mSelect;
    }

    class CheckBoxHolder extends BaseHolder<CheckBoxBean>{

        private RadiusImageView checkCb;
        private TextView contentTv;

        public CheckBoxHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_report_checkbox, true);
        }

        @Override
        public void initView(View itemView) {
            checkCb = findViewById(R.id.check_cb);
            contentTv = findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(CheckBoxBean model) {
            boolean isSelect = model.isSelect();
            // A selected row uses one color for both stroke and fill, together with the selected
            // check icon. An unselected row gets a grey stroke over an opaque white fill. The
            // stroke takes bgColor and the fill takes stockColor.
            int stockColor = isSelect? 0xFFF7DE24 : 0xFFFFFFFF;
            int bgColor = isSelect? 0xFFF7DE24 : 0xFFC9C9C9;
            int gouRes = isSelect? R.drawable.ic_space_member_order_gou : R.drawable.ic_space_setting_gou;
            checkCb.getDelegate().setStrokeColor(bgColor);
            checkCb.getDelegate().setBackgroundColor(stockColor);
            checkCb.setImageResource(gouRes);
            contentTv.setText(model.getContent());
        }

        @Override
        public void onClick(View view, CheckBoxBean model) {
            // The flag lives on the bean, so it survives holder recycling, and it is what
            // getSelect reads.
            model.reverseSelect();
            notifyItemChanged(getAdapterPosition());
            if(mOnEvent != null) {
                mOnEvent.onChange();
            }
        }
    }

    /**
     * Called after each toggle has flipped the bean's flag, so getSelect already reflects the
     * change inside onChange.
     */
    public interface OnEvent {
        void onChange();
    }
}
