/*
 * Shows each PushToggleConfig as a named switch row in a RecyclerView and reports every switch
 * change to the OnEvent given at construction. The row label is picked with the language type read
 * once when the adapter is created. A row keeps showing that language's names even if the app
 * language changes while the adapter is still in use. Each bind sets the switch's checked state
 * from the config and attaches a new listener tied to that config.
 */
package com.mirivel.wowo.android.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.settings.bean.PushToggleConfig;
import com.mirivel.wowo.libaray.language.MultiLanguageUtil;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class PushToggleAdapter extends NormalAdapter<PushToggleConfig> {
    private OnEvent mOnEvent;
    /**
     * Captured once in the constructor and passed to getShowName for every row.
     */
    private int mLanguageType;

    public PushToggleAdapter(Context context, List<PushToggleConfig> list, OnEvent onEvent) {
        super(context, list);
        mOnEvent = onEvent;
        mLanguageType = MultiLanguageUtil.getInstance().getLanguageType();
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class ViewHolder extends BaseHolder<PushToggleConfig> {
        private LineControllerView lineController;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_push_toggle);
        }

        @Override
        public void initView(View itemView) {
            // The inflated row view itself is the LineControllerView, and its built-in switch is
            // used as the toggle.
            lineController = (LineControllerView) itemView;
            final SwitchButton switchButton = lineController.getSwitchView();
            switchButton.setEnableEffect(false);
        }

        @Override
        public void bindView(PushToggleConfig item) {
            final PushToggleConfig config = item;
            lineController.setName(config.getShowName(mLanguageType));
            // The checked state is set before the new listener is attached, while the listener
            // from any earlier bind of this recycled row is still in place.
            lineController.getSwitchView().setChecked(config.isValue());
            // A new listener is attached on each bind, so callbacks report the config now shown.
            // The position is read when the switch changes.
            lineController.getSwitchView().setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) (button, isChecked) -> {
                mOnEvent.onCheckedChanged(getAdapterPosition(), config, button, isChecked);
            });
        }

    }

    public interface OnEvent {
        void onCheckedChanged(int position, PushToggleConfig item, SwitchButton button, boolean isChecked);
    }
}
