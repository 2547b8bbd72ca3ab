/*
 * Shows an avatar, a name and an action text in this LinearLayout, using child views inflated in
 * the constructor. adjustValue fills them and gives the name view a weighted width when both texts
 * plus 20dp exceed the given width.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;

/**
 * 关于暖星时的黄色消息
 */

public class StarSomeoneJoin extends LinearLayout{
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView actionTv;
    public StarSomeoneJoin(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as root, the inflated children are attached here, so the returned view is this
        // layout and the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_someone_join_star,this);
        avatarIv = view.findViewById(R.id.avatar_iv);
        nameTv = view.findViewById(R.id.name_tv);
        actionTv = view.findViewById(R.id.action_tv);
    }

    public void adjustValue(String avatarUrl,String name, String action,int width){
        ImageLoaderUtil.displayFaceImage(getContext(),avatarUrl,avatarIv,"0");
        nameTv.setText(name);
        actionTv.setText(action);
        int nW = ViewUtils.measureTextWidth(nameTv,name);
        int aW = ViewUtils.measureTextWidth(actionTv,action);
        // For example, texts of 150px and 100px plus 20dp (40px at density 2) give 290px, which is
        // above a width of 280px, so the name gets weighted.
        if (nW+aW+ DisplayUtil.dip2px(getContext(),20)>width){
            LayoutParams layoutParams = (LayoutParams) nameTv.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            nameTv.setLayoutParams(layoutParams);
        }
    }
}
