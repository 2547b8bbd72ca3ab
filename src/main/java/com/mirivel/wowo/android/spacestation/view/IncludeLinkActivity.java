/*
 * A screen where the user types a link and returns it to the caller as an activity result under
 * the key "link". It also loads an explanatory text from the server and shows it, falling back to
 * a string resource when the request fails or returns nothing. The submit menu text turns dark or
 * grey on each keystroke, depending on whether the input passes checkInputRight. Submitting checks
 * the input again and shows a toast instead of returning when it is invalid. Callers start it with
 * toNative and read the result with getIntentValue.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class IncludeLinkActivity extends BaseNetActivity implements View.OnClickListener {

    private ImageView mClearIv;
    private EditText mLinkEd;
    private final int mDisableColor = 0xFFA7A7A7;
    private final int mAbleColor = 0xFF2C2D25;
    private int mCurrentSubmitBtnColor = mDisableColor;

    public static void toNative(Activity activity, int requestCode){
        activity.startActivityForResult(new Intent(activity, IncludeLinkActivity.class),requestCode);
    }

    public static String getIntentValue(Intent intent){
        if (intent != null){
            // Reads the same "link" key that onClick writes; a null intent, such as from a
            // cancelled screen, gives null.
            return intent.getStringExtra("link");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_include_link);
        initView();
        loadData(RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION);
    }

    @Override
    protected Object parseJson(int action, String response) {
        // handleMessage casts msg.obj to String, so the parsed result must stay the raw response
        // text.
        return response;
    }

    @Override
    protected void loadData(int action) {
        doHttpRequest(RequestManage.newGetIncludeLinkDocumentsReq(getContext()).setAction(action));
    }

    @Override
    protected void handleMessage(Message msg) {
        bindDocument((String) msg.obj);
    }

    @Override
    protected void onFailure(int action, String code, String message) {
        // onCompleted still runs on failure and on empty responses, and the fallback text fills
        // the view in both cases.
        onCompleted(action);
        bindDocument(null);
    }

    @Override
    protected void onEmpty(int action) {
        onCompleted(action);
        bindDocument(null);
    }

    private void bindDocument(String document){
        // A null or empty response is replaced by the built-in text, so the view never stays
        // blank.
        if (TextUtil.isEmpty(document)){
            document = getString(R.string.include_link_document);
        }
        ((TextView)findViewById(R.id.document_tv)).setText(document);
    }

    private void initView() {
        WowoBar mWowobar = findViewById(R.id.wowobar);
        mLinkEd = findViewById(R.id.link_ed);
        mClearIv = findViewById(R.id.clear_iv);

        mWowobar.mMenuTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mWowobar.mMenuTv.setTextColor(mCurrentSubmitBtnColor);
        mWowobar.mMenuTv.setOnClickListener(this);
        mClearIv.setOnClickListener(this);
        mLinkEd.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputValue = ViewUtils.getTrimText4TextView(mLinkEd);
                // The clear icon is INVISIBLE rather than GONE, so the layout does not shift when
                // it appears.
                mClearIv.setVisibility(TextUtil.isEmpty(inputValue) ? View.INVISIBLE : View.VISIBLE);
                // 检查是否符合规则，更新提交按钮颜色

                int newColor;
                if (checkInputRight(inputValue)){
                    newColor = mAbleColor;
                } else{
                    newColor = mDisableColor;
                }
                // The colour is repainted only when the validity changes, not on every keystroke.
                if (newColor != mCurrentSubmitBtnColor) {
                    mCurrentSubmitBtnColor = newColor;
                    mWowobar.mMenuTv.setTextColor(newColor);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_iv:
                // Clearing the text triggers the watcher, which hides the clear icon and greys out
                // submit again.
                mLinkEd.setText("");
                break;
            case R.id.menu_tv:
                String inputValue = ViewUtils.getTrimText4TextView(mLinkEd);
                // 是否符合规则
                if (!checkInputRight(inputValue)){
                    ToastUtil.refreshToast(R.string.tip_fill_unright);
                    return;
                }
                // The trimmed text is returned, not the raw field content.
                setResult(RESULT_OK, new Intent().putExtra("link", inputValue));
                finish();
                break;
        }
    }

    private boolean checkInputRight(String inputValue) {
        boolean is = !TextUtils.isEmpty(inputValue)
                && !(Utils.isEmpty(Utils.disTingUrl(inputValue)));
        if (is){
            inputValue = inputValue.trim();
            if (inputValue.length() < 3){
                return false;
            }
            String head = ViewUtils.safeSubString(inputValue, 0, inputValue.indexOf("."));
            for (int i = 0; i < head.length(); i++) {
                char c = head.charAt(i);
                // && binds tighter than ||, so this rejects chars below '#', between ':' and 'A',
                // and above 'z'.
                if (c < '#' || c > ':' && c < 'A' || c >'z'){
                    return false;
                }
            }
        }
        return is;
    }
}
