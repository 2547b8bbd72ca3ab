/*
 * Builds one media tile from an ExtMedia. It inflates the tile, applies the given layout params
 * and loads the cover through ImageLoaderUtil with Glide. For video items it shows the play icon,
 * and for every item it attaches click handling through AnswerUtils with the full media list.
 * setOddCount adds a "+N" badge, and getView hands the root to the caller to place in its layout.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.util.ImageLoaderUtil;

import java.util.List;

public class MediaMultiItem {

    private final LinearLayout.LayoutParams mParams;
    private Context mContext;

    private View root;

    public MediaMultiItem(ExtMedia bean, List<ExtMedia> list, LinearLayout.LayoutParams params,Context context){
        mParams = params;
        mContext = context;

        // Inflating with a null parent ignores the XML root's layout params, so the passed params
        // are applied right after.
        root = LayoutInflater.from(mContext).inflate(R.layout.layout_know_media_multiitem,null);
        root.setLayoutParams(params);

        ImageView cover_iv = root.findViewById(R.id.cover_iv);
        ImageLoaderUtil.displayImage(Glide.with(mContext),bean.getMediaUrl(),cover_iv);

        if (bean.isVideo()){
            View play_iv = root.findViewById(R.id.play_iv);
            play_iv.setVisibility(View.VISIBLE);
            play_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The whole list goes with the bean, so the click handler has the tile's sibling media as
        // well.
        AnswerUtils.addClickEvent(mContext,root,bean,list);
    }

    public void setOddCount(int count){
        TextView odd_tv = root.findViewById(R.id.odd_tv);
        odd_tv.setVisibility(View.VISIBLE);
        // A count of 3 shows "+3".
        odd_tv.setText("+"+count);
    }

    public View getView(){
        return root;
    }
}
