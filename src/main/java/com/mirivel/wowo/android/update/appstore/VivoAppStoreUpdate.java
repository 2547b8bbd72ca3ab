/*
 * Runs app updates through one store app. isSupport checks that APP_STORE_PCK is installed at
 * version 3100 or higher. updateGotoAppStore opens this app's details page in that store.
 * checkIsSync asks the store's developer API for the online version code. genParamsWithSing builds
 * the request by adding the account, timestamp, method and bizParam, joining them in sorted order
 * into a key=value string, and adding its HmacSHA256 hex as sign. The reply is parsed into
 * ReqResponse, and isSync compares its version code with the one passed in.
 */
package com.mirivel.wowo.android.update.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.android.callback.IExecute;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.bean.PrivateConfig;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * vivo应用商城更新策略
 */
public class VivoAppStoreUpdate implements IAppStoreUpdate {

    /**
     * Package name of the store app, used both for the installed check and as the target package
     * of the store intent.
     */
    private static final String APP_STORE_PCK = "com.bbk.appstore";
    private static final String TAG = "VivoAppStoreUpdate";

    @Override
    public boolean isSupport(Context context) {

        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the store is absent, and the catch
            // turns that into false.
            PackageInfo packageInfo = packageManager.getPackageInfo(APP_STORE_PCK, PackageManager.GET_ACTIVITIES);
            long localAppCode;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                // From API 28, getLongVersionCode is available, and the larger of it and the int
                // versionCode is used.
                localAppCode = Math.max(packageInfo.versionCode, packageInfo.getLongVersionCode());
            }else{
                localAppCode = packageInfo.versionCode;
            }

            if(localAppCode >= 3100L){
                installed = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    @Override
    public Disposable checkIsSync(int versionCode, IExecute<Void, Void> execute) {
        // The blocking OkHttp execute() runs inside Single.create, so the thread it uses depends
        // on RxUtils.toSimpleSingle.
        return Single.<ReqResponse>create(e -> {
            RequestBean requestBean = new RequestBean().setUrl("https://developer-api.vivo.com.cn/gateway/developer/app/publish/v1/get-online-version")
                    .clearParams().setNotEncodeValue(true);
            // Signing must happen before serialization, because it adds the sign entry to
            // requestBean.params.
            genParamsWithSing(requestBean);
            // All params, including sign, go out as one JSON object in a POST body.
            String paramStr = JSON.toJSONString(requestBean.params);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),paramStr);
            Request request = new Request.Builder()
                    .url(requestBean.url)
                    .post(requestBody).build();
            Response response = HttpUtils.get().getOkHttpClient().newCall(request).execute();
            // Non-2xx or bodyless responses error the Single, so execute.onFailed is called.
            if(response != null && response.isSuccessful() && response.body() != null){
                // string() reads the body once and closes it. A body that cannot be parsed into
                // ReqResponse errors the Single.
                e.onSuccess(JSON.parseObject(response.body().string(), ReqResponse.class));
            }else{
                if(response != null){
                    response.close();
                }
                e.onError(new Exception("NULL"));
            }
        }).compose(RxUtils::toSimpleSingle)
                .subscribe(data->{
            // A null result, or an online version code different from versionCode, counts as
            // failure. Success passes null because both result types are Void.
            if(data != null && data.isSync(versionCode)){
                execute.onSuccess(null);
            }else {
                execute.onFailed(null);
            }
        }, throwable -> execute.onFailed(null));
    }

    /**
     * DevAccount receives fixed id and key strings. getDecodeId supplies the account param and
     * getDecodeKey supplies the HMAC secret, which is never itself added to params.
     */
    private static void genParamsWithSing(RequestBean requestBean) {
        PrivateConfig.DevAccount account = new PrivateConfig.DevAccount();
        account.setId("026000003073021014000000");
        account.setKey("067069091029083087005087084080000078093066017010027083086007082084092081079090068070008077084081");

        requestBean.addParams("account",account.getDecodeId())
                .addParams("timestamp",System.currentTimeMillis())
                .addParams("method","get-online-version")
                .addParams("bizParam",getBizParam());

        // The string to sign is built before sign is added, and getUrlParamsFromMap skips a sign
        // key in any case.
        String data = getUrlParamsFromMap(requestBean.params);
        String sign = HmacSHA256(data.toString(),account.getDecodeKey());
        requestBean.addParams("sign",sign);
    }

    /**
     * bizParam is a nested map naming this app's package, the OS release and the device model. It
     * is signed as its JSON text.
     */
    private static Map<String,String> getBizParam(){
        Map<String,String> map = new HashMap<>();
        map.put("packageName","com.mirivel.wowo");
        map.put("androidVersion",Build.VERSION.RELEASE);
        map.put("model", DeviceUtils.getDevicesModel());
        return map;
    }

    /**
     * Builds the string to sign: keys sorted ascending, null values and sign skipped, and each
     * pair written as key=value joined by &. bizParam is rendered as JSON and the other values by
     * toString. Here the order is account, bizParam, method, timestamp, giving
     * account=A&bizParam={...}&method=get-online-version&timestamp=T.
     */
    private static String getUrlParamsFromMap(Map<String, Object> paramsMap) {
        List<String> keys = new ArrayList<>(paramsMap.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            Object value = paramsMap.get(key);
            if (value != null) {
                sb.append(key).append("=");
                if ("bizParam".equals(key)) {
                    sb.append(JSON.toJSONString(value)).append("&");
                } else {
                    sb.append(value).append("&");
                }
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing &. An empty map yields an empty string.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Computes HMAC-SHA256 over the UTF-8 bytes of data, keyed with the UTF-8 bytes of key. It
     * returns lowercase hex, 64 characters for the 32-byte MAC. Any failure is logged and yields
     * null.
     */
    private static String HmacSHA256(String data, String key)
    {
        try  {
            byte[] keyData = key.getBytes(Charset.forName("UTF-8"));
            SecretKeySpec secretKey = new SecretKeySpec(keyData, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);

            byte[] dataBytes = data.getBytes(Charset.forName("UTF-8"));
            byte[] hmacBytes = mac.doFinal(dataBytes);
            return byteArr2HexStr(hmacBytes);
        } catch (Exception e) {
            LogUtils.v("HmacSHA256异常，data=%s,%s", data, e.getMessage());
        }

        return null;
    }

    /**
     * 字节数组转16进制字符串
     */
    private static String byteArr2HexStr(byte[] ba) {
        int bit;
        int len = ba.length;
        StringBuilder builder = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            bit = ba[i];
            // Negative bytes are lifted into 0..255 by adding 256, so byte -1 becomes 255 and
            // prints ff.
            while (bit < 0) {
                bit = ba[i] + 256;
            }
            // Values below 16 get a leading zero so each byte prints as two hex digits, so 10
            // prints 0a.
            if (bit < 16) {
                builder.append("0");
            }
            builder.append(Integer.toString(bit,16));
        }
        return builder.toString();
    }

    public static class ReqResponse {

        /**
         * data : {"versionCode":"111"}
         */

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public boolean isSync(int versionCode) {
            // data.versionCode is a string converted by NumberUtils.valueOf with a default of 0
            // before the comparison. For example, "111" matches versionCode 111.
            if(data != null && NumberUtils.valueOf(data.versionCode, 0) == versionCode){
                return true;
            }else {
                return false;
            }
        }

        public static class DataBean {
            /**
             * versionCode : 111111
             */

            private String versionCode;

            public String getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(String versionCode) {
                this.versionCode = versionCode;
            }
        }
    }

    @Override
    public void updateGotoAppStore(Context context) {
        Intent intent = new Intent();
        // The details URI carries this app's own package name and a th_name value, and setPackage
        // limits the intent to the store app.
        String url = "vivomarket://details?id=" + context.getPackageName() + "&th_name=self_update";
        intent.setData(Uri.parse(url));
        intent.setPackage(APP_STORE_PCK);
        // NEW_TASK allows a non-Activity context. The store should be present (see isSupport),
        // since startActivity throws ActivityNotFoundException when no activity matches.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
