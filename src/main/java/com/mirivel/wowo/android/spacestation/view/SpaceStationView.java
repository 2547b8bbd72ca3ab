/*
 * Compact card for one space station: the constructors inflate its layout into this LinearLayout
 * and look up the cover, member count and name views, and bindView fills them and makes the whole
 * card open the station's home screen on tap. Passing null hides the card, so a reused card must
 * be rebound with a bean to show again.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ViewUtils;

public class SpaceStationView extends LinearLayout  {

    private ImageView coverIv;
    private TextView peopleCountTv;
    private TextView nameTv;

    public SpaceStationView(Context context) {
        this(context, null);
    }

    public SpaceStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_knowledge_rays_content, this);
        initView();
    }

    public void initView(){
        coverIv = (ImageView) findViewById(R.id.cover_iv);
        peopleCountTv = (TextView) findViewById(R.id.people_count_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
    }

    public void bindView(final SpaceStationBean spaceStationBean, RequestManager requestManager){
        // Returns before the click listener is replaced, so a hidden card keeps the listener from
        // its last bind.
        if(spaceStationBean == null){
            ViewUtils.setViewVisible(this,GONE);
            return;
        }
        ViewUtils.setViewVisible(this,VISIBLE);
        ImageLoaderUtil.displayImage(requestManager, spaceStationBean.getCoverUrl(), coverIv);
        peopleCountTv.setText(NumberUtils.formatSpacePeopleCount(spaceStationBean.getFansCount(), "0"));
        nameTv.setText(spaceStationBean.getName());
        // The lambda captures this bean, so a tap opens the station bound most recently.
        setOnClickListener(view->SpaceStationHomeActivity.toNative(getContext(),spaceStationBean.getId(),spaceStationBean.isSupportBook()));
    }

    /**
     * Same navigation as the card's tap listener, for callers that hold the context and bean
     * themselves; the bean must not be null.
     */
    public void onClick(Context context, SpaceStationBean mBean) {
        SpaceStationHomeActivity.toNative(context,mBean.getId(),mBean.isSupportBook());
    }
}
