/*
 * Debug screen that shows one logged API request and lets the user edit and resend it. onCreate
 * reads the ApiReqLog extra and splits its URL into a base URL and query parameters. The
 * parameters are sorted and loaded into an editable list whose adapter also holds the response
 * text. Tapping the method label cycles it. The send button builds a RequestBean from the edited
 * URL, method and adapter parameters, and the reply rebuilds mData and refreshes the list. A
 * parameter chosen in the list can be edited in EditContentActivity, whose result replaces that
 * item's key and value.
 */
package com.mirivel.wowo.view.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.debug.adapter.ApiLogDetailEditAdapter;
import com.mirivel.wowo.view.debug.bean.ApiLogDetailEdit;
import com.mirivel.wowo.view.debug.cachemgr.EditApiParamsCheck;
import com.mirivel.wowo.view.debug.cachemgr.EditContentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ApiLogDetailActivity extends BaseDebugActivity implements View.OnClickListener, ApiLogDetailEditAdapter.OnEvent {

    public static final int EDIT_REQ_CODE = 100;

    private ApiReqLog mData;
    private TextView mTimeTv;
    private ImageView mReSignIv;
    private TextView mReqTypeTv;
    private EditText mUrlTv;
    private TextView mFocusTv;
    private TextView mEditTv;
    private View mEditLl;
    private String mHeadUrl;
    private RecyclerView mRecyclerView;
    private ApiLogDetailEditAdapter mAdapter;

    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String PUT = "PUT";
    private static final String DELETE = "DELETE";

    @Override
    protected String onPageCreateRecordParams() {
        // Uses the logged URL as the page record parameter, or null if no log was passed.
        return mData != null ? mData.getUrl() : null;
    }

    public static void toNative(Context context, ApiReqLog data) {
        ActivityUtils.startActivity(context, ApiLogDetailActivity.class, "ApiReqLog", data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        // mData is set before super.onCreate runs, so it is already available to any overridden
        // hook called from there, such as onPageCreateRecordParams.
        mData = (ApiReqLog) getIntent().getSerializableExtra("ApiReqLog");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_log_detail);
        // The list is built before initView because initView reads mHeadUrl, which parseDatas
        // sets.
        setUpRecyclerView(parseDatas());
        initView();
    }

    /**
     * Splits the URL at the first '?': '/a?x=1&y=2' gives base '/a' and params ['x=1', 'y=2'].
     * Without a '?', the query is empty and split yields one empty element. The response text is
     * appended as the last element.
     */
    private ArrayList<String> parseDatas() {
        String[] splits = subString(mData.getUrl(), "?");
        mHeadUrl = splits[0];
        String[] params = splits[1].split("&");
        ArrayList<String> paramsList = new ArrayList<>(Arrays.asList(params));
        // On success the raw response is kept; on failure the response and the exception message
        // are each passed through Utils.toTrim and concatenated.
        paramsList.add(mData.isSuccess() ? mData.getResp() : Utils.toTrim(mData.getResp()) + Utils.toTrim(mData.getExceptionMsg()));
        return paramsList;
    }

    private void initView() {
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        findViewById(R.id.re_sign_ll).setOnClickListener(this);
        mReSignIv = (ImageView) findViewById(R.id.re_sign_iv);
        mReqTypeTv = (TextView) findViewById(R.id.req_type_tv);
        mUrlTv = (EditText) findViewById(R.id.url_tv);
        findViewById(R.id.send_tv).setOnClickListener(this);
        mFocusTv = (TextView) findViewById(R.id.focus_tv);
        mEditTv = (TextView) findViewById(R.id.edit_tv);
        mEditTv.setOnClickListener(this);
        mEditLl = findViewById(R.id.edit_ll);
        ViewCompat.setElevation(mEditLl, DisplayUtil.dip2px(getContext(), 5));


        mTimeTv.setText(TimeUtil.formatTime("yyyy-MM-dd HH:mm:ss.SSS", new Date(mData.getStartMills())));
        // Tapping the timestamp closes the screen.
        mTimeTv.setOnClickListener(this);
        mUrlTv.setText(mHeadUrl);
        // Places the cursor at the end of the URL for editing.
        mUrlTv.setSelection(mHeadUrl.length());
        mReqTypeTv.setText(mData.getMethod());
        mReqTypeTv.setOnClickListener(this);

        mReSignIv.setSelected(true);
    }

    private void setUpRecyclerView(ArrayList<String> datas) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<ApiLogDetailEdit> apiLogParams = getApiLogParams(datas);
        // The last element is the response, so it is removed from the editable items and handed to
        // the adapter separately.
        ApiLogDetailEdit responseData = apiLogParams.remove(apiLogParams.size() - 1);
        mAdapter = new ApiLogDetailEditAdapter(getContext(), this, apiLogParams);
        mAdapter.setRespContent(responseData.value);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 最后一个是返回结果
     */
    private List<ApiLogDetailEdit> getApiLogParams(ArrayList<String> datas) {
        // Every element but the last is a key=value pair split at its first '=', so 'a=b=c' gives
        // key 'a' and value 'b=c' before decoding.
        List<ApiLogDetailEdit> datas1 = new XArrayList<>();
        for (int i = 0; i < datas.size() - 1; i++) {
            String[] splits = subString(datas.get(i), "=");
            datas1.add(new ApiLogDetailEdit(splits[0], HttpUtils.decodeValue(splits[1])));
        }
        // Only the parameters are sorted, by ApiLogDetailEdit's natural ordering; the response is
        // appended afterwards so it stays last.
        Collections.sort(datas1);
        String responseData = datas.get(datas.size() - 1);
        //最后一个是返回结果
        datas1.add(new ApiLogDetailEdit(null, responseData));
        return datas1;
    }

    /**
     * Splits at the first match only and skips one character after it, which covers the
     * single-character separators used here. With no match it returns the whole string and an
     * empty second part.
     */
    public static String[] subString(String sourceStr, String spiltStr) {
        int index = sourceStr.indexOf(spiltStr);
        if (index == -1) {
            return new String[]{sourceStr, ""};
        }
        return new String[]{sourceStr.substring(0, index), sourceStr.substring(index + 1, sourceStr.length())};
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_tv:
                finish();
                break;
            case R.id.req_type_tv:
                String currentText = mReqTypeTv.getText().toString();
                String[] requestTypes = new String[]{GET, POST, PUT, DELETE};
                int index = Arrays.asList(requestTypes).indexOf(currentText);
                if (index != -1) {//存在于列表
                    // Wraps around: DELETE resets index to -1, so the next label is GET at index
                    // 0; a label not in the list is left unchanged.
                    if (index == requestTypes.length - 1) {
                        index = -1;
                    }
                    mReqTypeTv.setText(requestTypes[index + 1]);
                }
                break;
            case R.id.send_tv:
                doReq();
                break;
            case R.id.edit_tv:
                //去编辑
                EditContentActivity.toNative(this, new EditApiParamsCheck(), ViewUtils.getSafeTextViewText(mFocusTv), EDIT_REQ_CODE);
                break;
        }
    }

    RequestBean mReReq;

    void doReq() {
        // RequestMethod.valueOf needs the label to be an exact enum name, and the REQ_TEST action
        // tags the request.
        mReReq = new RequestBean().setNotRecordLog(true).setUrl(mUrlTv.getText().toString())
                .setMethod(RequestBean.RequestMethod.valueOf(mReqTypeTv.getText().toString())).setAction(REQ_TEST)
                .setShowLoading(true).setParams(mAdapter.getReqParams());
        doHttpRequest(mReReq);
    }

    private static final int REQ_TEST = 2002;

    @Override
    protected void handleMessage(Message msg) {
        // Any message handled here is taken as a successful response, with msg.obj cast to the
        // response String.
        updateResp(true, (String) msg.obj, null);
    }

    private void updateResp(boolean isSuccess, String resp, Exception exception) {
        // The new log replaces mData, so parseDatas below parses the resent request and its
        // response.
        mData = new ApiReqLog(mReReq, isSuccess, resp, exception);

        List<ApiLogDetailEdit> newData = getApiLogParams(parseDatas());
        ApiLogDetailEdit responseData = newData.remove(newData.size() - 1);
        mAdapter.setRespContent(responseData.value);

        //防止key改变了
        int index1 = update(newData, mAdapter.mDatas, "sign");
        int index2 = update(newData, mAdapter.mDatas, "nonce_str");
        if (index1 != -1 && index2 != -1) {
            mAdapter.notifyItemChanged(index1);
            mAdapter.notifyItemChanged(index2);
            //最后的resp刷新
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        } else {//重置
            mAdapter.reSetAndNotifyDatas(newData);
        }
    }


    /**
     * Copies the value for key from the new list into the matching old item and returns its index
     * in the old list. Returns -1 if either list lacks the key. Only the first match in each list
     * counts.
     */
    public int update(List<ApiLogDetailEdit> newD, List<ApiLogDetailEdit> oldD, String key) {
        int index1 = findItemByKey(newD, key);
        int index2 = findItemByKey(oldD, key);
        if (index1 != -1 && index2 != -1) {//都存在
            oldD.get(index2).value = newD.get(index1).value;
            return index2;
        }
        return -1;
    }

    private int findItemByKey(List<ApiLogDetailEdit> datas, String key) {
        for (int i = 0; i < datas.size(); i++) {
            ApiLogDetailEdit apiLogDetailEdit = datas.get(i);
            // Null items and null keys never match, since equals is called on the search key.
            if (apiLogDetailEdit != null && key.equals(apiLogDetailEdit.key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EDIT_REQ_CODE) {
            ApiLogDetailEdit paramsItem = mAdapter.getItem(mAdapter.getSelectPosition());
            if (paramsItem != null) {
                String params = EditContentActivity.getEditContent(data);

                // Splits the edited text at its first '=', so 'page=2' sets key 'page' and value
                // '2'.
                int equaolIndex = params.indexOf("=");
                paramsItem.key = params.substring(0, equaolIndex);
                paramsItem.value = params.substring(equaolIndex + 1);
                mAdapter.notifyItemChanged(mAdapter.getSelectPosition());
            }
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        return json;
    }

    @Override
    protected void switch2UiThreadOnFailure(final int action, final String errorCode, final String errorMsg, final String response) {
        // Both UI updates are posted through mHandler rather than run on the calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onCompleted(action);
            }
        });
        LogUtils.v(TAG, "" + response);
        // Uses the server body when present, otherwise errorCode followed by errorMsg; an
        // Exception built from errorMsg is attached only when that text is empty.
        String resp = response != null ? response : errorCode + errorMsg;
        mHandler.post(() -> updateResp(false, resp, TextUtil.isEmpty(resp) ? new Exception(errorMsg) : null));
    }

    @Override
    public void onItemFocus(int position, ApiLogDetailEdit item) {
        ViewUtils.setViewVisible(mEditLl, View.VISIBLE);
        // A null key or value shows as empty, so a new blank row displays '='.
        String key = item.key == null ? "" : item.key;
        String value = item.value == null ? "" : item.value;
        mFocusTv.setText(String.format("%s=%s", key, value));
    }

    @Override
    public void onAddParams(int position) {
        // Adds a blank parameter row, and the insert notification uses the position supplied by
        // the adapter callback.
        ApiLogDetailEdit apiLogDetailEdit = new ApiLogDetailEdit(null, null);
        mAdapter.addData(apiLogDetailEdit);
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public void onCopyApi() {
        // Copies the edited URL joined with the current list parameters through
        // HttpUtils.appendUrl.
        ClipboardUtils.copyText(getContext(), HttpUtils.appendUrl(mUrlTv.getText().toString(), mAdapter.getReqParams(), true));
        ToastUtil.refreshToast("已复制");
    }
}
