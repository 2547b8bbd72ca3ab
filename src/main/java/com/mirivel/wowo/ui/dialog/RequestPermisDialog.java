/*
 * Presents a title, a message and a confirm button, plus an optional cancel button, in a window
 * that ignores outside taps and uses DisableBackKeyListener as its key listener. Each button runs
 * its optional callback and then dismisses the dialog. The chained setters fill in texts and
 * callbacks after construction.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.util.DisplayUtil;

public class RequestPermisDialog extends BaseDialog {
    private TextView titleTv;
    private TextView contentTv;
    private TextView cancelBtn;
    private TextView confirmBtn;

    /**
     * Both callbacks are optional and are read at click time, so they can be set after the dialog
     * is built.
     */
    private IBtnClickEvent mConfirmEvent;
    private IBtnClickEvent mCancelEvent;

    public RequestPermisDialog(Context context) {
        // Defaults to showing the cancel button.
        this(context, true);
    }

    public RequestPermisDialog(Context context, boolean showCancel) {
        super(context);
        // The layout is set before initView, because its findViewById calls need the content in
        // place.
        setContentView(R.layout.dialog_request_permiss);
        initView(showCancel);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // If dip2px returns 132 px for 44 dp, a 1080 px wide screen gives a 948 px wide window,
        // centred with equal margins.
        attributes.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(getContext(), 44);
        attributes.gravity = Gravity.CENTER;
        attributes.y = -DisplayUtil.dip2px(context, 20); // 上移之前的位置
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(DisableBackKeyListener.newInstance());
    }

    private void initView(boolean showCancel) {
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.content_tv);
        cancelBtn = findViewById(R.id.cancel_btn);
        // This only forces the button visible. When showCancel is false, its visibility stays as
        // the layout declares it.
        if (showCancel) {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        confirmBtn = findViewById(R.id.confirm_btn);

        // The callback runs before dismiss, so the dialog is still showing while the handler runs.
        confirmBtn.setOnClickListener(view -> {
            if (mConfirmEvent != null) {
                mConfirmEvent.confirmClick(this);
            }
            dismiss();
        });

        // The cancel callback shares the IBtnClickEvent interface, so it is also invoked through
        // confirmClick.
        cancelBtn.setOnClickListener(v -> {
            if (mCancelEvent != null) {
                mCancelEvent.confirmClick(this);
            }
            dismiss();
        });
    }

    public RequestPermisDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public RequestPermisDialog setContent(String content) {
        contentTv.setText(content);
        return this;
    }

    public RequestPermisDialog setConfirmBtnText(String text) {
        confirmBtn.setText(text);
        return this;
    }

    public RequestPermisDialog setCancelBtnText(String text) {
        cancelBtn.setText(text);
        return this;
    }

    /**
     * The resource overloads resolve the string through the dialog's context, and an unknown id
     * throws Resources.NotFoundException.
     */
    public RequestPermisDialog setConfirmBtnText(int resId) {
        confirmBtn.setText(getContext().getResources().getString(resId));
        return this;
    }

    public RequestPermisDialog setCancelBtnText(int resId) {
        cancelBtn.setText(getContext().getResources().getString(resId));
        return this;
    }

    public RequestPermisDialog setConfirmClickEvent(IBtnClickEvent event) {
        this.mConfirmEvent = event;
        return this;
    }

    public RequestPermisDialog setCancelClickEvent(IBtnClickEvent event) {
        this.mCancelEvent = event;
        return this;
    }

    public interface IBtnClickEvent {
        void confirmClick(RequestPermisDialog dialog);
    }
}
