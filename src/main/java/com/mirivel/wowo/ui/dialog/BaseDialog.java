/*
 * Base dialog that drops the window title at construction and offers two helpers that rewrite the
 * window's layout attributes, one for gravity plus vertical offset and one for width.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Done in the constructor because window features must be requested before any content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * y方向偏移y单位
     * @param gravity 内容的位置
     * @param y y方向偏移量
     */
    public void setLayout(int gravity, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = y;
        params.gravity = gravity;
        // setAttributes applies the edited values to the window.
        window.setAttributes(params);
    }

    /**
     * 宽度
     * @param scrWdith 宽度
     */
    public void setLayout(int scrWdith) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = scrWdith;
        // Gravity is forced to CENTER, replacing any gravity set through the other overload.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
