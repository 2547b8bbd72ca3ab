/*
 * A general message dialog whose constructor inflates a layout with a title, image, message, link
 * input, checkbox and up to three buttons, sizes the window and caches those views in public
 * fields. Style methods hide the parts a given use does not need. Chainable setters change texts,
 * colors, listeners and gravity and return the dialog so calls can be strung together and ended
 * with show2. Views hidden by one style method stay hidden if another style is applied later; the
 * only view turned back on is the give-up button, by setThreeBtnStyle.
 */
package com.mirivel.wowo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;

/**
 * Des   : BaseStyleDialog
 */
public class BaseStyleDialog extends Dialog {

    public TextView titleTv, infoMsg;
    public RadiusTextView cancelButton,confirmButton;
    public CheckBox mCheckBox;
    public TextView mGiveUpTv;
    public EditText include_link_ed;
    public ImageView showImgIv;

    protected int getLayoutId() {
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and must not rely on them.
        return mLayoutId;
    }

    int mLayoutId = R.layout.dialog_msg_base_style;

    public BaseStyleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setBackgroundDrawableResource(R.color.translucent_allColor);
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);

        setContentView(view);

        WindowManager.LayoutParams lp = win.getAttributes();

        // Eighty percent of screen width, for example 1080 px gives 864 px.
        lp.width = (int) (0.80 * DisplayUtil.getScreenWidth(context));
        lp.gravity = Gravity.CENTER;
        // A negative 20dp offset from the centered position.
        lp.y = -DisplayUtil.dip2px(context, 20);

        win.setAttributes(lp);

        initView(view);
    }

    private void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        showImgIv = (ImageView) view.findViewById(R.id.show_img_iv);
        infoMsg = (TextView) view.findViewById(R.id.info_msg);
        cancelButton = (RadiusTextView) view.findViewById(R.id.cancel_button);
        confirmButton = (RadiusTextView) view.findViewById(R.id.confirm_button);
        // Looked up through the dialog rather than the inflated view; this resolves because
        // setContentView has already run.
        include_link_ed = (EditText) findViewById(R.id.include_link_ed);
        mCheckBox = (CheckBox) findViewById(R.id.check_box);
        mGiveUpTv = (TextView) view.findViewById(R.id.give_up_button);

        // Caps the message at two thirds of screen height (1920 px gives 1280) and lets longer
        // text scroll inside it.
        infoMsg.setMaxHeight(DisplayUtil.getScreenHeight(getContext()) * 2 / 3);
        infoMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 一个按钮，并标题也没有
     */
    public void setSimpleStyle() {
        // Applies setNormalStyle first, then also hides the title.
        setNormalStyle();
        titleTv.setVisibility(View.GONE);
        include_link_ed.setVisibility(View.GONE);
    }

    /**
     * 一个确定按钮
     */
    public void setNormalStyle() {

        // Leaves the confirm button, title and message; the checkbox is not touched.
        cancelButton.setVisibility(View.GONE);
        showImgIv.setVisibility(View.GONE);
        include_link_ed.setVisibility(View.GONE);
        mGiveUpTv.setVisibility(View.GONE);
    }

    /**
     * 确定和取消两个按钮
     */
    public void setConfirmStyle() {
        include_link_ed.setVisibility(View.GONE);
        showImgIv.setVisibility(View.GONE);
        mGiveUpTv.setVisibility(View.GONE);
    }


    /**
     * 包含文本框的实例
     */
    public void setIncludeLinkStyle() {
        // Keeps the link input and both buttons but hides the message text.
        showImgIv.setVisibility(View.GONE);
        infoMsg.setVisibility(View.GONE);
        mGiveUpTv.setVisibility(View.GONE);
    }

    /**
     * 三个按钮的实例
     */
    public void setThreeBtnStyle() {
        include_link_ed.setVisibility(View.GONE);
        showImgIv.setVisibility(View.GONE);
        mGiveUpTv.setVisibility(View.VISIBLE);
    }

    public  BaseStyleDialog setConfirmBgColor(int confirmBgColor) {
        // The color is set through the RadiusTextView's delegate, not the view's own background.
        confirmButton.getDelegate().setBackgroundColor(confirmBgColor);
        return this;
    }
    public  BaseStyleDialog setCancelBgColor(int cancelBgColor) {
        cancelButton.getDelegate().setBackgroundColor(cancelBgColor);
        return this;
    }

    public BaseStyleDialog setCancelBtnText(String cancelBtnText) {
        cancelButton.setText(cancelBtnText);
        return this;
    }

    public BaseStyleDialog setConfirmBtnText(String confirmBtnText) {
        confirmButton.setText(confirmBtnText);
        return this;
    }
    public BaseStyleDialog setGiveUpBtnText(String confirmBtnText) {
        mGiveUpTv.setText(confirmBtnText);
        return this;
    }

    /**
     * 调用父类的方法，保持返回类型为BaseStyleDialog
     */
    public BaseStyleDialog setCanceledOnTouchOut(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 调用父类的方法，保持返回类型为BaseStyleDialog
     */
    public BaseStyleDialog setONKeyListener(DialogInterface.OnKeyListener l) {
        // A key listener set here replaces any set earlier, including the one setCheckMode
        // installs.
        super.setOnKeyListener(l);
        return this;
    }

    /**
     * 调用父类的方法，保持返回类型为BaseStyleDialog
     */
    public BaseStyleDialog setOnDismissListener2(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }

    public BaseStyleDialog setInfoGravity(int gravity) {
        infoMsg.setGravity(gravity);
        return this;
    }

    public BaseStyleDialog setLinkHint(String hintStr) {
        include_link_ed.setHint(hintStr);
        return this;
    }

    public BaseStyleDialog show2() {
        show();
        return this;
    }

    public BaseStyleDialog setCheckMode() {
        // Installs the key listener from DisableBackKeyListener.newInstance() and stops touches
        // outside the window from cancelling the dialog.
        return setONKeyListener(DisableBackKeyListener.newInstance())
                .setCanceledOnTouchOut(false);
    }

    /**
     * The confirm callback of DialogFactory under the name some callers use; onBtClick is confirm.
     */
    public interface OnBtClickListener extends DialogFactory.OnSimpleEvent {
        void onBtClick(BaseStyleDialog baseStyleDialog);

        @Override
        default void confirm(BaseStyleDialog dialog) {
            onBtClick(dialog);
        }
    }
}
