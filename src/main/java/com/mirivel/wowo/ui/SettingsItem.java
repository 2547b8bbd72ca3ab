/*
 * Settings row that inflates its own child layout and fills in an icon, a name, a description and
 * a trailing arrow from XML attributes. The description can also be changed later through setDesc,
 * which the constructor reuses for the initial value.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ViewUtils;

public class SettingsItem extends LinearLayout {

    private ImageView mImgIv;
    private TextView mNameTv;
    private TextView mDescTv;
    private ImageView mMoreIv;

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the row's children directly to this LinearLayout,
        // so rootView is this view itself.
        View rootView = layoutInflater.inflate(R.layout.ui_settings_item, this);
        initView(rootView);

        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SettingsItem);
        // Without an icon attribute (-1), the image view keeps whatever the inflated layout gave
        // it.
        int imgRes = ta.getResourceId(R.styleable.SettingsItem_si_icon,-1);
        if (imgRes != -1) {
            mImgIv.setImageResource(imgRes);
        }

        // The arrow defaults to visible, and GONE rather than INVISIBLE frees its space in the
        // row.
        boolean showArrow = ta.getBoolean(R.styleable.SettingsItem_si_showArrow,true);
        mMoreIv.setVisibility(showArrow? VISIBLE : GONE);

        String name = ta.getString(R.styleable.SettingsItem_si_name);
        ViewUtils.setText(mNameTv,name);

        String desc = ta.getString(R.styleable.SettingsItem_si_desc);
        setDesc(desc);

        ta.recycle();
    }

    private void initView(View rootView) {
        mImgIv = (ImageView) rootView.findViewById(R.id.img_iv);
        mNameTv = (TextView) rootView.findViewById(R.id.name_tv);
        mDescTv = (TextView) rootView.findViewById(R.id.desc_tv);
        mMoreIv = (ImageView) rootView.findViewById(R.id.more_iv);
    }

    public void setDesc(String desc) {
        ViewUtils.setText(mDescTv,desc);
    }
}
