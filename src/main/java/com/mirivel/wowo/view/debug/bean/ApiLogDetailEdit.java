/*
 * Holds one editable key/value pair of a logged API request and orders such pairs so that a fixed
 * set of base parameters comes first and all other pairs follow in key order.
 */
package com.mirivel.wowo.view.debug.bean;

public class ApiLogDetailEdit implements Comparable<ApiLogDetailEdit> {
    public String key;
    public String value;
    /**
     * Set to true by the two-argument constructor and left false by the no-argument one.
     */
    public boolean focusEd;

    public ApiLogDetailEdit() {
    }

    public ApiLogDetailEdit(String key, String value) {
        this.key = key;
        this.value = value;
        focusEd = true;
    }

    /**
     * 基础参数排在前面，其余按 key 排序
     */
    @Override
    public int compareTo(ApiLogDetailEdit other) {
        boolean isBaseParam = isBaseParams(this);
        boolean isBaseParamOther = isBaseParams(other);
        if (!isBaseParam && !isBaseParamOther) return this.key.compareTo(other.key);
        // Two base parameters compare as equal, so a stable sort keeps them in the order they were
        // given; for example, sign stays before appId if it came first.
        if (isBaseParam && isBaseParamOther) return 0;
        // Exactly one side is a base parameter here; for example, this=sign and other=abc gives
        // -1, so sign sorts first.
        return isBaseParam ? -1 : 1;
    }

    /**
     * Compares the key with seven names by exact, case-sensitive equality; a null key matches none
     * of them.
     */
    private boolean isBaseParams(ApiLogDetailEdit param) {
        return "sign".equals(param.key) || "appId".equals(param.key) || "nonce_str".equals(param.key) ||
                "sDeviceToken".equals(param.key) || "sVersionCode".equals(param.key) ||
                "sPlatform".equals(param.key) || "sVersion".equals(param.key);
    }

    public boolean isBaseParams() {
        return isBaseParams(this);
    }

}
