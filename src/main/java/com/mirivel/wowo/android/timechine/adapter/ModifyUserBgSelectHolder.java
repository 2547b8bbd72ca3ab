/*
 * Binds one row of a background-choice list: the base holder inflates the row layout, initView
 * looks up an image view and a text view, and bindView fills them from a bean that holds a
 * drawable resource id and a string resource id.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class ModifyUserBgSelectHolder extends BaseHolder<PersonHomeActivity.DrawableStringResBean> {

    private ImageView mDrawableIv;
    private TextView mStringTv;

    public ModifyUserBgSelectHolder(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.adapter_modify_user_bg_select);
    }

    @Override
    public void initView(View view) {
        mDrawableIv = (ImageView) findViewById(R.id.drawable_iv);
        mStringTv = (TextView) findViewById(R.id.string_tv);
    }

    @Override
    public void bindView(PersonHomeActivity.DrawableStringResBean data) {
        // Both bean fields are resource ids, so the image is set directly and the text is resolved
        // through the holder's context.
        mDrawableIv.setImageResource(data.drawable);
        mStringTv.setText(getResString(mmContext, data.string));
    }
}
