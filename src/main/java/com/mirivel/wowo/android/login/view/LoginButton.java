/*
 * A rounded text button whose selected state serves as its disabled look: selecting it switches to
 * a grey background and grey text and turns clicks off, while unselected it is yellow with black
 * text and clickable. setLoading drives that state and swaps the label between the loading and
 * prepare texts.
 */
package com.mirivel.wowo.android.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.mirivel.wowo.ui.radius.RadiusTextView;

/**
 * 登录按钮
 */
public class LoginButton extends RadiusTextView {
    public static final int COLOR_BG_NORMAL = 0xfff7de24;
    public static final int COLOR_BG_SELECT = 0xfff2f2f2;

    public static final int COLOR_TEXT_NORMAL = 0xff000000;
    public static final int COLOR_TEXT_SELECT = 0xffa7a7a7;

    private String mLoadingContent;
    private String mPrepareContent;

    public LoginButton(Context context) {
        this(context,null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        getDelegate().setEadiusHalfHeightEnable(true);
        setGravity(Gravity.CENTER);
        setSelectStyle();
    }

    /**
     * Every change through setSelected reruns this, so colours and clickability always follow the
     * selected flag.
     */
    private void setSelectStyle(){
        boolean selected=isSelected();
        getDelegate().setBackgroundColor(selected?COLOR_BG_SELECT:COLOR_BG_NORMAL);
        setTextColor(selected?COLOR_TEXT_SELECT:COLOR_TEXT_NORMAL);
        setClickable(!selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setSelectStyle();
    }

    public void setLoadingContent(String content) {
        this.mLoadingContent=content;
    }

    public void setPrepareContent(String content) {
        this.mPrepareContent=content;
    }

    public void setLoading(boolean isLoading){
        setSelected(isLoading);
        // While loading it shows the loading text, falling back to the prepare text when none was
        // set; otherwise it shows the prepare text, which may be null.
        setText(isLoading?(mLoadingContent!=null?mLoadingContent:mPrepareContent):mPrepareContent);
    }

}
