/*
 * Row of QQ and WeChat login icons inflated from a shared layout with its protocol text hidden.
 * Calling setOnClickListener, whatever listener is passed, wires both icons to this view's own
 * onClick, which forwards a login type code to the OnEvent callback.
 */
package com.mirivel.wowo.android.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirivel.wowo.R;

/**
 * 一键登录的qq微信登录view
 */
public class OneKeyLoginQQWeiChatLoginView extends RelativeLayout implements View.OnClickListener {

    private View mQqLoginIv;
    private View mWeiChatLoginIv;

    private OnEvent mOnEvent;

    public OneKeyLoginQQWeiChatLoginView(Context context) {
        this(context,null);
    }

    public OneKeyLoginQQWeiChatLoginView(Context context,AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this container, so the lookups search the
        // inflated children.
        View view=LayoutInflater.from(getContext()).inflate(R.layout.include_qq_wx_login_layout_for_one_login,this,true);
        view.findViewById(R.id.protocol_tv).setVisibility(GONE);
        mQqLoginIv=view.findViewById(R.id.qq_iv);
        mWeiChatLoginIv=view.findViewById(R.id.weixin_iv);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mWeiChatLoginIv.setOnClickListener(this);
        mQqLoginIv.setOnClickListener(this);
    }

    public void setOnEvent(OnEvent event){
        this.mOnEvent=event;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no callback has been set.
        if(mOnEvent==null) return;
        // 71: 微信登录, 70: QQ登录
        switch (v.getId()){
            case R.id.weixin_iv:
                mOnEvent.multiLoginClick(71);
                break;
            case R.id.qq_iv:
                mOnEvent.multiLoginClick(70);
                break;
        }
    }

    public interface OnEvent{
        void multiLoginClick(int loginType);
    }

}
