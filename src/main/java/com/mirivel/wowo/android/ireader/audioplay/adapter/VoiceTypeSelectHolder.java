/*
 * Binds one voice-type choice into a list row that reuses the timer item layout, showing its
 * description and a check icon for the user's chosen type.
 */
package com.mirivel.wowo.android.ireader.audioplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.audioplay.bean.VoiceTypeBean;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class VoiceTypeSelectHolder extends BaseHolder<VoiceTypeBean> {

    private TextView mValueTv;
    private ImageView mSelectIv;

    public VoiceTypeSelectHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.adapter_timer_sd_item);
    }

    @Override
    public void initView(View view) {
        mValueTv = (TextView) findViewById(R.id.value_tv);
        mSelectIv = (ImageView) findViewById(R.id.select_iv);
    }

    @Override
    public void bindView(VoiceTypeBean data) {
        mValueTv.setText(data.getDes());
        // GONE rather than INVISIBLE, so rows that are not the user's choice reserve no space for
        // the icon.
        mSelectIv.setVisibility(data.isUserSet() ? View.VISIBLE : View.GONE);
    }
}
