/*
 * Receives WeChat payment results. onCreate builds an IWXAPI and hands it the launching intent,
 * and onNewIntent does the same for intents sent to a running instance. handleIntent then calls
 * back onReq, which only logs, or onResp. A payment response is posted as an EventMessage carrying
 * its error code and closes the activity. The API is detached on destroy.
 */
package com.mirivel.wowo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.util.LogUtils;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "app_id");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.v(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.v(TAG, "onReq:" + req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (api != null) {
            api.detach();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.v(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any other type are only logged and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Listeners receive the error code as a string under event PAY_RESULT_WEICHAT. Only payment
            // responses close this screen.
            new EventMessage(EventActions.PAY_RESULT_WEICHAT, String.valueOf(resp.errCode)).post();
            finish();
        }
    }
}
