package com.mirivel.wowo.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.util.SharePreferenceUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口签名。
 * <p>
 * 服务端（apiInstallCount.json）为每台设备下发一对 appId / appKey，保存在本地。每个请求带上
 * appId、nonce_str 与 sign：sign 是对除 sign 外的全部参数按参数名升序拼成的
 * "k1=v1&k2=v2..."（值取 String.valueOf，未做 URL 编码）以 appKey 为密钥计算的
 * HMAC-SHA256，输出小写十六进制。
 */
public class SignUtil {
    private static final String SP_SIGN_ID = "sign_app_id";
    private static final String SP_SIGN_KEY = "sign_app_key";
    /** 下发数据中的字段名 */
    private static final String FIELD_ID = "appId";
    private static final String FIELD_KEY = "appKey";
    private static final String ALGORITHM = "HmacSHA256";

    public static String getSignId(Context context) {
        return SharePreferenceUtil.getString(context, SP_SIGN_ID);
    }

    public static String getSignKey(Context context) {
        return SharePreferenceUtil.getString(context, SP_SIGN_KEY);
    }

    public static void setSignId(Context context, String id) {
        SharePreferenceUtil.putString(context, SP_SIGN_ID, id);
    }

    public static void setSignKey(Context context, String key) {
        SharePreferenceUtil.putString(context, SP_SIGN_KEY, key);
    }

    /**
     * 保存服务端下发的 {"appId":"...","appKey":"..."}。两者都有值时保存并返回 true。
     */
    public static boolean saveIdWithKey(String data) {
        if (TextUtils.isEmpty(data)) return false;
        try {
            JSONObject obj = JSON.parseObject(data);
            if (obj == null) return false;
            String id = obj.getString(FIELD_ID);
            String key = obj.getString(FIELD_KEY);
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) return false;
            setSignId(null, id);
            setSignKey(null, key);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 对请求参数签名，见类说明。key 为空时返回 ""。
     */
    public static String sign(Map<String, ?> params, String key) {
        if (TextUtils.isEmpty(key)) return "";
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            TreeMap<String, Object> sorted = new TreeMap<>(params);
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                if ("sign".equals(e.getKey())) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
            }
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] bytes = mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
