/*
 * Holds one crop-ratio option together with the icon and label views that display it. bindView
 * finds those views in an inflated item and sets the icon and text. setUp gives both views a
 * colour list that shows the highlight colour when they are selected or pressed, and white
 * otherwise. setSelect then switches the highlight, so it can only be called after bindView or
 * setUp.
 */
package com.mirivel.wowo.view.media.edit;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;

/**
 * 裁剪比列项目
 * 用 于管理 裁剪比列的控件
 */
public class CropRatioItem {

    /**
     * ImageCropActivity uses this value as the item's view id and matches clicks against it.
     */
    public int id;
    public ImageView imageIv;
    public TextView contentTv;
    /**
     * Width divided by height: "3:4" is 0.75 and "16:9" is 1.78. A value of 0 is used for
     * free-style cropping.
     */
    public float aspectRatio;
    public String text;
    public int imageRes;

    public CropRatioItem(int id, float aspectRatio, String text, int imageRes) {
        this(id, aspectRatio);
        this.text = text;
        this.imageRes = imageRes;
    }

    public CropRatioItem(int id, float aspectRatio) {
        this.id = id;
        this.aspectRatio = aspectRatio;
    }

    public void setUp(ImageView imageIv, TextView contentTv) {
        this.imageIv = imageIv;
        this.contentTv = contentTv;
        int selectAndPressColor = imageIv.getResources().getColor(R.color.top_title_color);
        // States are checked in order. The last entry, a state set starting with 0, matches any
        // state, so a view that is neither selected nor pressed is white.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{0}
                },
                new int[]{
                        selectAndPressColor,
                        selectAndPressColor,
                        Color.WHITE}
        );
        // Icon tinting needs API 21; on older devices only the label changes colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageIv.setImageTintList(colorStateList);
        }
        contentTv.setTextColor(colorStateList);
    }

    /**
     * The content view must contain image_iv and content_tv.
     */
    public void bindView(View contentView) {
        setUp((ImageView) contentView.findViewById(R.id.image_iv),
                (TextView) contentView.findViewById(R.id.content_tv));
        imageIv.setImageResource(imageRes);
        contentTv.setText(text);
    }

    public void setSelect(boolean isSelect) {
        imageIv.setSelected(isSelect);
        contentTv.setSelected(isSelect);
    }
}
