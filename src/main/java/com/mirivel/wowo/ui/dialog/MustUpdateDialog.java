/*
 * Builds an update prompt that shows release notes and a package size and cannot be closed by
 * tapping outside. Its only built-in action is the OK button, which hands the dialog to an OnEvent
 * callback. The constructor calls the overridable getContentViewLayoutId and initView before its
 * own onEvent field is set, which lets a subclass swap the layout and add views.
 */
package com.mirivel.wowo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;

/**
 * 必选升级弹窗
 */
public class MustUpdateDialog extends Dialog {
    private TextView mOkTv;
    private OnEvent onEvent;

    public MustUpdateDialog(Context context, String desc, String size, MustUpdateDialog.OnEvent onEvent) {
        super(context);
        //不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER_VERTICAL;
        // Shifts the window 40 dp up from the vertical centre.
        attributes.y = -DisplayUtil.dip2px(context, 40);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(getContentViewLayoutId(), null, true);
        setContentView(contentView);
        // Runs while this.onEvent is still unset, so an override of initView must not use it.
        initView(contentView, desc, size);
        this.onEvent = onEvent;
        // The lambda reads the field at click time, so setOnEvent can replace the handler later. A
        // handler must be present before the button is tapped.
        mOkTv.setOnClickListener(view -> this.onEvent.okClick(this));
    }

    public MustUpdateDialog setOnEvent(MustUpdateDialog.OnEvent onEvent) {
        this.onEvent = onEvent;
        return this;
    }

    protected void initView(View contentView, String desc, String size) {
        TextView descTv = ((TextView) contentView.findViewById(R.id.desc_tv));
        // Lets a long description scroll inside its own TextView.
        descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mOkTv = (TextView)contentView.findViewById(R.id.ok_tv);
        // ViewCompat applies elevation only on API levels that support it and otherwise does
        // nothing.
        ViewCompat.setElevation(mOkTv, DisplayUtil.dip2px(getContext(), 3));
        TextView sizeTv = (TextView)contentView.findViewById(R.id.size_tv);
        ViewUtils.setText(descTv, desc);
        // The size is wrapped in parentheses, so "12M" shows as "(12M)".
        ViewUtils.setText(sizeTv, "(" + size + ")");
    }
    public MustUpdateDialog setOnKeyListener2(OnKeyListener l){
        setOnKeyListener(l);
        return this;
    }
    /**
     * Shows the dialog and returns it, so creation, configuration and display can be chained.
     */
    public MustUpdateDialog show2() {
        super.show();
        return this;
    }
    /**
     * Called from the constructor, so an override must return a fixed id and not depend on
     * subclass fields.
     */
    protected int getContentViewLayoutId() {
        return R.layout.dialog_must_update;
    }

    public interface OnEvent {
        void okClick(MustUpdateDialog dialog);
    }
}
