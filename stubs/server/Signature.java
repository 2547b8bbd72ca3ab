/*
 * Part of the stand-in API server (see ApiServer): the request signature as the app makes it
 * (net.SignUtil): HMAC-SHA256, keyed with the appKey handed out, over all parameters but "sign"
 * sorted by name as "k1=v1&k2=v2...", in lower-case hex.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Signature {

    /** The data of apiInstallCount.json, as SignUtil.saveIdWithKey reads it. */
    static JSONObject idWithKey(String appId, String key) {
        return new JSONObject(true).fluentPut("appId", appId).fluentPut("appKey", key);
    }

    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Signature() {
    }
}
