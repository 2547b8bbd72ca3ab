/*
 * Handles WeChat responses routed to this activity on top of Umeng's callback activity.
 * Authorization responses whose state equals "wowo.com" are rebroadcast inside the app's own
 * package with their error code, code and state, and then the screen closes. Every other response,
 * including null, goes to the base class. Activity results are passed on to UMShareAPI, which is
 * released when the activity is destroyed.
 */
package com.mirivel.wowo.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.mirivel.wowo.util.LogUtils;

public class WXEntryActivity extends WXCallbackActivity {
    private String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Action of the broadcast sent from onResp; receivers must register for exactly this string to
     * get the auth extras.
     */
    public static final String RECEIVE_ACTION_SENDAUTH_RESP = "receive_action_sendauth_resp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.v(TAG, "onCreate");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.v(TAG, "requestCode" + resultCode);
        // Passes the result on so UMShareAPI also receives activity results for this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.v(TAG, "onResp:" + baseResp);
        if (baseResp != null) {
            if (baseResp instanceof SendAuth.Resp) {
                final SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
                // Our own login request: hand the auth result to the app via broadcast
                if ("wowo.com".equals(sendAuthResp.state)) {
                    String state = sendAuthResp.state;
                    LogUtils.v(TAG, "state:" + state);
                    // setPackage limits delivery to receivers in this app; the extras are keyed
                    // "ErrCode", "code" and "state".
                    sendBroadcast(new Intent(RECEIVE_ACTION_SENDAUTH_RESP)
                            .setPackage(getPackageName())
                            .putExtra("ErrCode", sendAuthResp.errCode)
                            .putExtra("code", sendAuthResp.code)
                            .putExtra("state", sendAuthResp.state));
                    finish();
                    // Returning here stops the base class from handling this response a second
                    // time.
                    return;
                }
            }
        }
        super.onResp(baseResp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
