/*
 * Collects a ticket price and returns it to the caller as a plain number string. The caller starts
 * this screen with toNativeForResult and reads the value with getResult, passing its
 * onActivityResult arguments. A text watcher keeps the field prefixed with ¥ and at most two
 * decimals, and the submit button is enabled only while the field has text. Submit strips the ¥,
 * checks the range, and returns the value.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

public class PosterEditCostActivity extends LifeActivity implements View.OnClickListener {

    /**
     * getResult accepts only this request code.
     */
    public final static int REQUEST_CODE = 18417;

    public static void toNativeForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PosterEditCostActivity.class), REQUEST_CODE);
    }

    /**
     * Any other request code or result code gives "0"; for example, backing out returns
     * RESULT_CANCELED and so yields "0".
     */
    public static String getResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            return data.getStringExtra("cost");
        }
        return "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_edit_cost);

        initView();
    }

    private EditText mPriceEd;
    private TextView mSubmitBtn;
    private View hint_tv;

    private void initView() {
        hint_tv = findViewById(R.id.hint_tv);
        mPriceEd = (EditText) findViewById(R.id.price_ed);
        mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        // The field starts empty, so the button starts selected and not clickable.
        setSubmitBtnClickAble();

        mPriceEd.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Reads the field rather than the callback arguments. setText below fires this
                // listener again, and the second pass sees the ¥ prefix and makes no further
                // change.
                String price = mPriceEd.getText().toString();

                boolean isEmpty = TextUtil.isEmpty(price);

                if (!isEmpty && !price.startsWith("¥")) {
                    // Typing "." alone becomes "¥0.", and typing "5" becomes "¥5".
                    if (price.equals(".")) {
                        price = "¥0.";
                    } else {
                        price = "¥" + price;
                    }
                    mPriceEd.setText(price);
                    mPriceEd.setSelection(mPriceEd.length());
                }

                if (!isEmpty && price.contains(".")) {
                    // The substring starting at the dot includes the dot, so a length over 3 means
                    // more than two decimals; for example, "¥1.234" is cut to "¥1.23".
                    if (price.substring(price.indexOf(".")).length() > 3) {
                        mPriceEd.setText(price.substring(0, price.indexOf(".") + 3));
                        mPriceEd.setSelection(mPriceEd.length());
                    }
                }

                setSubmitBtnClickAble();
                ViewUtils.setViewVisible(hint_tv, isEmpty ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The selected state marks the button as disabled, and it is set while the field is empty.
     */
    private boolean setSubmitBtnClickAble() {
        boolean isEmpty = TextUtil.isEmpty(mPriceEd.getText().toString());
        mSubmitBtn.setSelected(isEmpty);
        mSubmitBtn.setClickable(!isEmpty);
        return isEmpty;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Strips the prefix, so the caller gets for example "12.5" from "¥12.5".
                String price = mPriceEd.getText().toString().replace("¥", "");
                if (TextUtil.isEmpty(price)) {
                    ToastUtil.refreshToast("金额不能为空");
                    return;
                } else if (price.startsWith(".")) {
                    ToastUtil.refreshToast("输入的金额不合法");
                    return;
                }

                // Unparsable text becomes -1 and fails the range check. The bounds are exclusive:
                // "0.01" and "100000" are rejected, while "0.02" passes.
                float cost = NumberUtils.valueOf(price, -1.0f);
                if (cost <= 0.01 || cost >= 100000) {
                    ToastUtil.refreshToast("票价必须大于0.01且小于10万");
                    return;
                }

                setResult(Activity.RESULT_OK, new Intent().putExtra("cost", price));
                finish();
                break;
        }
    }
}
