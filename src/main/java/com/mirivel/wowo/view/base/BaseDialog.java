/*
 * A Dialog with no title bar whose window layout depends on the anim argument. With 0 the window
 * is left untouched. With -1 it becomes a centred popup sized to its content. Any other value is
 * used as the window animation style for a full-width sheet pinned to the bottom.
 */
package com.mirivel.wowo.view.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirivel.wowo.R;

public class BaseDialog extends Dialog {
    public View mRootView;

    public static final int DEFAULT_ANIM_STYLE =  R.style.popwin_bottom_anim_style;
    public String getTitle(){
        return null;
    }

    /**
     * @param anim  anim == 0 ，不处理， = -1 popup， anim > 0 对话框
     */
    public BaseDialog(Context context, View view, int anim) {
        super(context);
        mRootView = view;
        // Field initializers run before this line regardless of their position in the class, so
        // this assignment replaces the default style.
        mAnim = anim;
        if(anim == 0) {
            return;
        }
        if(anim == -1){
            // The popup path never applies mAnim, so the value only matters for the bottom sheet.
            setPopupDialog(mRootView);
        }else {
            setUpDialog(mRootView);
        }
    }

    private int mAnim = DEFAULT_ANIM_STYLE;

    public BaseDialog(Context context, int layoutID, int anim) {
        // The view is inflated with no parent, so size comes from the window attributes set below
        // rather than from the layout's own root params.
        this(context, LayoutInflater.from(context).inflate(layoutID, null), anim);
    }

    public void setUpDialog(View view) {
        // Android requires the title feature to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // 获取对话框所在的窗体
        Window window = getWindow();
        //设置动画
        window.setWindowAnimations(mAnim);
        // Subclasses change the sheet background by overriding getBackgroundColor, which must
        // return a drawable or colour resource id.
        window.setBackgroundDrawableResource(getBackgroundColor());
        // 设置Dialog内容的大小
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
    }

    public void setPopupDialog(View view){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // 获取对话框所在的窗体
        Window window = getWindow();
        // 设置Dialog内容的大小
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
    }

    protected int getBackgroundColor(){
        return R.color.color_bg_window;
    }
}
