/*
 * Shows one money change record in detail, fetched by the amountChangeLogId passed under
 * INTENT_ID. The parsed bean drives setUpView, which fills the title, an amount and state header,
 * an optional step-by-step progress timeline and a list of key-value rows. Any failure, a missing
 * id included, goes to the error page, whose reload callback asks for the same id again.
 */
package com.mirivel.wowo.view.task;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.MoneyRecordDetaBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.List;

public class MoneyRecordDetaActivty extends BaseNetActivity implements ErrorPage.IErrorReload {

    /**
     * Intent extra key for the record id; MoneyRecordActivity supplies it.
     */
    public static final String INTENT_ID="intent_id";
    private TextView mChangetv ;
    private TextView mStateTv ;
    private LinearLayout mProgressll;
    private LinearLayout mDescll;
    private ErrorPage error_page;
    private TextView first_type_tv;
    private TextView first_desc_tv;

    private String mTargetId;
    private View progress_layout;

    private MoneyRecordDetaBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record_deta_out);
        mTargetId = getIntent().getStringExtra(INTENT_ID);
        initView();
        // Without an id no request is made, and the error page shows the client error straight
        // away.
        if (TextUtils.isEmpty(mTargetId)) {
            onFailure(RequestAction.REQ_GET_MONEY_DETAIL, "-1", ResponeErrorCode.getClientError());
        } else {
            loadData(RequestAction.REQ_GET_MONEY_DETAIL, mTargetId);
        }
    }

    /**
     * Only the detail action sends a request; other action values do nothing.
     */
    private void loadData(int action, String targetId) {
        if (action == RequestAction.REQ_GET_MONEY_DETAIL){
            RequestBean requestBean = new RequestBean()
                    .setUrl(Common.GET_MONEY_RECORD_DETAIL)
                    .setEntityObj("data")
                    .setAction(action)
                    .setShowLoading(true)
                    .addParams("accesstoken", Utils.getCurrentUserAuthToken(this))
                    .addParams("uid", Utils.getCurrentUserId(this))
                    .addParams("amountChangeLogId", targetId);
            doHttpRequest(requestBean);
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Every action is parsed as the detail bean; handleMessage treats a null or mismatched
        // result as error 1009.
        return JSON.parseObject(json, MoneyRecordDetaBean.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == RequestAction.REQ_GET_MONEY_DETAIL){
            if (msg.obj != null && msg.obj instanceof MoneyRecordDetaBean) {
                // Hides any error page left from an earlier failed attempt before the content is
                // drawn.
                error_page.close();
                mData = (MoneyRecordDetaBean) msg.obj;
                setUpView();
            } else {
                onFailure(msg.what, "1009", ResponeErrorCode.getErrorMsg("1009"));
            }
        }
    }

    /**
     * Ends the request through the base onCompleted, then shows the message with a retry option on
     * the error page.
     */
    @Override
    protected void onFailure(int action, String error, String errMsg) {
        super.onCompleted(action);
        error_page.setMsgWithShowError(errMsg);
    }

    private void initView() {
        mChangetv = (TextView) findViewById(R.id.change_tv);
        mStateTv = (TextView) findViewById(R.id.state_tv);

        mProgressll = (LinearLayout) findViewById(R.id.progress_ll);
        mDescll = (LinearLayout) findViewById(R.id.desc_ll);
        progress_layout = findViewById(R.id.progress_layout);
        error_page = (ErrorPage) findViewById(R.id.error_page);
        error_page.setErrorReload(this);

        first_type_tv = (TextView) findViewById(R.id.first_type_tv);
        first_desc_tv = (TextView) findViewById(R.id.first_desc_tv);
    }

    /**
     * Needs mData set by handleMessage. Only type "0" shows the amount change and state, coloured
     * from stateColor with black as the fallback; other types hide both. The result of
     * createProgress decides both whether the timeline is visible and which row layout
     * createOtherMsg uses.
     */
    public void setUpView() {
        ((WowoBar) findViewById(R.id.wowobar)).setReturnTv(mData.getTitle());
        if ("0".equals(mData.getType())){
            mChangetv.setText(mData.getChange());
            mStateTv.setText(mData.getState());
            mStateTv.setTextColor(Utils.safeParseColor(mData.getStateColor(), 0xFF000000));
        } else {
            mChangetv.setVisibility(View.GONE);
            mStateTv.setVisibility(View.GONE);
        }
        first_type_tv.setText(mData.getFirstType());
        first_desc_tv.setText(mData.getFirstDesc());
        boolean haseProgress = createProgress(mProgressll, mData.getProgress());
        progress_layout.setVisibility(haseProgress ? View.VISIBLE : View.GONE);
        createOtherMsg(mDescll, mData.getOther(), haseProgress);
    }

    /**
     * Inflates one key-value row per entry into the given layout, using the progress-styled row
     * when a timeline is shown; a null or empty list adds nothing.
     */
    private void createOtherMsg(LinearLayout linearLayout, List<MoneyRecordDetaBean.OtherBean> otherBeans, boolean progress) {
        if (otherBeans == null || otherBeans.isEmpty()) {return;}
        for (MoneyRecordDetaBean.OtherBean otherBean : otherBeans) {
            View inflate = null;
            if (progress) {
                inflate = LayoutInflater.from(this).inflate(R.layout.money_detail_other_progress_item, null);
            } else {
                inflate = LayoutInflater.from(this).inflate(R.layout.money_detail_other_item, null);
            }
            TextView keyTv = (TextView) inflate.findViewById(R.id.key_tv);
            TextView valueTv = (TextView) inflate.findViewById(R.id.value_tv);
            keyTv.setText(otherBean.getKey());
            valueTv.setText(otherBean.getValue());
            linearLayout.addView(inflate);
        }
    }


    /**
     * Builds one timeline row per step and returns whether any row was built. A step counts as
     * done when its status is "1", which picks the icon and colours the line above it yellow or
     * grey; the line below is coloured from the same step. The first row hides its top line and
     * the last row its bottom line, so statuses 1, 1, 0 give yellow below row 0, yellow above and
     * below row 1, and grey above row 2. A single step shows no lines.
     */
    private boolean createProgress(LinearLayout linearLayout, List<MoneyRecordDetaBean.ProgressBean> progress) {
        if (progress == null || progress.isEmpty())
            return false;
        for (int i = 0; i < progress.size(); i++) {
            MoneyRecordDetaBean.ProgressBean progressBean = progress.get(i);
            View inflate = LayoutInflater.from(this).inflate(R.layout.money_detail_progress_item, null);
            View top_v = inflate.findViewById(R.id.top_v);
            ImageView state_iv = (ImageView) inflate.findViewById(R.id.state_iv);
            View bottom_v = inflate.findViewById(R.id.bottom_v);
            TextView keyTv = (TextView) inflate.findViewById(R.id.key_tv);
            TextView valueTv = (TextView) inflate.findViewById(R.id.value_tv);
            boolean success = "1".equals(progressBean.getStatus());

            state_iv.setImageResource(success ? R.drawable.ic_pick_deta_progress_selector : R.drawable.ic_pick_deta_progress_normal);
            int colorSuccess = 0xFFF6E24B;
            int colorNormal = getResources().getColor(R.color.text_color_8f8e8e);
            top_v.setBackgroundColor(success ? colorSuccess : colorNormal);

            if ( i < progress.size() - 1) {
                bottom_v.setBackgroundColor("1".equals(progress.get(i).getStatus()) ? colorSuccess : colorNormal);
            }

            if (i == 0) {
                top_v.setVisibility(View.GONE);
            }
            if (i == progress.size() - 1) {
                bottom_v.setVisibility(View.GONE);
            }
            keyTv.setText(progressBean.getKey());
            valueTv.setText(progressBean.getValue());
            linearLayout.addView(inflate);
        }
        return true;
    }

    /**
     * Full-width, content-height params for children of a LinearLayout.
     */
    public LinearLayout.LayoutParams getLlParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }



    /**
     * Applies 16 sp text in the black text colour resource.
     */
    public void setTextItemStyle(TextView tv) {
        tv.setTextSize(16);
        tv.setTextColor(getResources().getColor(R.color.text_color_black));
    }

    /**
     * Retries with the id read from the intent in onCreate.
     */
    @Override
    public void reLoad() {
        loadData(RequestAction.REQ_GET_MONEY_DETAIL, mTargetId);
    }
}
