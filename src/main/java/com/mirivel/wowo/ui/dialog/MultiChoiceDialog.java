/*
 * Shows a centred dialog with a title, a description, one or two choice buttons and a cancel
 * button. The tapped choice is reported by index to an IChoice callback. The constructor inflates
 * the layout, sizes the window and looks up the views. bindView then fills the views and attaches
 * listeners. The renamed setters wrap the platform ones and return the dialog so calls can be
 * chained.
 */
package com.mirivel.wowo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;

public class MultiChoiceDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "MultiChoiceDialog";
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mChoice1;
    private TextView mChoice2;
    private RadiusTextView mCancelTv;
    public MultiChoiceDialog(Context context) {
        super(context);
        // Has to run before setContentView, because the platform rejects window features requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.multi_choice_dialog,null);
        setContentView(contentView);

        WindowManager.LayoutParams attributes = window.getAttributes();
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // Example: on a 1080 px wide screen the window is 864 px wide, and the int cast drops any
        // fraction.
        double d = screenWidth * 0.8;
        attributes.width = ((int) d); // 宽度大小于屏幕宽度
        attributes.gravity = Gravity.CENTER;
        attributes.y = -DisplayUtil.dip2px(context, 20); // 上移之前的位置
        window.setAttributes(attributes);
        // Runs after setContentView, because findViewById searches the content that was just set.
        initView();
    }
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mChoice1 = (TextView) findViewById(R.id.choice_1);
        mChoice2 = (TextView) findViewById(R.id.choice_2);
        mCancelTv = (RadiusTextView) findViewById(R.id.cancel_tv);
    }
    public MultiChoiceDialog setCanceledOnTouchOut(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MultiChoiceDialog setONKeyListener(OnKeyListener l){
        super.setOnKeyListener(l);
        return this;
    }

    public MultiChoiceDialog setOnDismissListener2(OnDismissListener l) {
        super.setOnDismissListener(l);
        return this;
    }

    /**
     * Expects exactly one or two texts, with index 0 going to the first button and index 1 to the
     * second. With one text the second button is hidden. With zero, three or more texts only a
     * warning is logged, and neither choice button gets text or a listener, though the title,
     * description and cancel button are still set. A choice does not dismiss the dialog by itself;
     * the callback decides.
     */
    public MultiChoiceDialog bindView(String title, String desc, IChoice choice, String... texts) {
        mTitleTv.setText(title);
        mDescTv.setText(desc);
        if (texts.length == 1) {
            mChoice1.setText(texts[0]);
            mChoice2.setVisibility(View.GONE);
            mChoice1.setOnClickListener(view -> choice.choiceIndex(MultiChoiceDialog.this, 0));
        } else if (texts.length == 2) {
            mChoice1.setText(texts[0]);
            mChoice2.setText(texts[1]);
            mChoice1.setOnClickListener(view -> choice.choiceIndex(MultiChoiceDialog.this, 0));
            mChoice2.setOnClickListener(view -> choice.choiceIndex(MultiChoiceDialog.this, 1));
        } else {
            LogUtils.w(TAG, "你需要扩展此方法");
        }
        mCancelTv.setOnClickListener(this);
        return this;
    }
    @Override
    public void onClick(View view) {
        // Only the cancel view is registered with this listener, so a cancel tap just dismisses
        // the dialog.
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }
    /**
     * Receives the dialog so the handler can dismiss it after acting on the chosen index.
     */
    public interface IChoice {
        void choiceIndex(MultiChoiceDialog dialog, int index);
    }
}
