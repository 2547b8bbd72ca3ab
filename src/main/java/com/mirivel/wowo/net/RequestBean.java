/*
 * Describes one API request: URL, method, action id and an ordered parameter map. The no-arg
 * constructor, which the url constructors chain to, seeds that map with device, platform,
 * environment and version fields. Setters return this so calls can be chained. sign() appends
 * nonce, app id and signature just before HttpUtils sends the request, and toUrl turns url and
 * params into a query string. Only url, entityObj, action, showLoading and enableCache survive a
 * Parcel round trip.
 */
package com.mirivel.wowo.net;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description 请求
 */
public class RequestBean implements Parcelable {
    /**
     * Used by setDefaultAction; isSetValues treats action 0 as unset.
     */
    public static final int DEFAULT_ACTION = 5000;
    public int action;
    /**
     * Kept in insertion order, so the query string lists the defaults first; putting a key that
     * already exists keeps its original position.
     */
    public LinkedHashMap<String, Object> params;
    public String url;
    public RequestMethod method = RequestMethod.GET;
    /**
     * checkSignWithReq reads the response JSON field with this name.
     */
    public String entityObj;
    public long startMills;//开始请求的时间
    /**
     * Set by HttpUtils to the byte length of the response text.
     */
    public long bytes;
    public boolean showLoading = false;
    // true:开启缓存  false:不开启缓存
    boolean enableCache = false;//是否使用缓存
    private boolean notEncodeValue;//参数值不编码
    private boolean notRecordLog;//不记录日志
    /**
     * Id of the CallHistory from the latest send. doHttpRequest uses it to cancel that call when
     * the bean is sent again.
     */
    private String callId;
    /**
     * Matched by HttpUtils.cancelRequestByTag.
     */
    private String tag;//TAG

    /**
     * Also removes the constructor defaults; params stays non-null once it has been created.
     */
    public RequestBean clearParams() {
        if (this.params != null) {
            this.params.clear();
        }
        return this;
    }

    public boolean isNotEncodeValue() {
        return notEncodeValue;
    }

    public RequestBean setNotEncodeValue(boolean notEncodeValue) {
        this.notEncodeValue = notEncodeValue;
        return this;
    }

    public boolean isNotRecordLog() {
        return notRecordLog;
    }

    public RequestBean setNotRecordLog(boolean notRecordLog) {
        this.notRecordLog = notRecordLog;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public RequestBean setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getCallId() {
        return callId;
    }

    public RequestBean setCallId(String callId) {
        this.callId = callId;
        return this;
    }

    public enum API {
        NEW_API, API
    }

    public RequestBean(String url) {
        this();
        this.url = url;
    }

    public RequestBean(String url, String entityObj) {
        this();
        this.url = url;
        this.entityObj = entityObj;
    }

    public RequestBean() {
        // addParams drops a key whose value is null, so a null device id leaves sDeviceToken out
        // of the map.
        addParams("sDeviceToken", DeviceUtils.getDevicesImei(MeiApplication.getContext()))
                .addParams("sPlatform", "2")
                .addParams("sEnv", RequestManage.getEnvString())
                .addParams("sVersion", "2.6.7")
                .addParams("sVersionCode", 493);
    }

    public boolean containsParamsKey(String key) {
        return params != null && params.containsKey(key);
    }

    /**
     * Adopts the given map itself rather than a copy, then merges in fresh defaults, which
     * overwrite any keys with the same names; a null map leaves params null.
     */
    @Deprecated
    public RequestBean setParams(LinkedHashMap<String, Object> params) {
        this.params = params;
        if (this.params != null) {
            RequestBean b = new RequestBean();
            this.params.putAll(b.params);
        }
        return this;
    }

    /**
     * Unlike the single-key form, null values are stored as they are; a null map makes putAll
     * throw.
     */
    public RequestBean addParams(Map<String, Object> map) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.putAll(map);
        return this;
    }

    /**
     * A null value removes the key instead of storing null.
     */
    public RequestBean addParams(String key, Object value) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Removing first moves a replaced key to the end of the insertion order, whereas addParams
     * keeps its position; the method always returns true.
     */
    public boolean replaceParams(String key, Object value) {
        if (params != null && params.containsKey(key)) {
            removeParams(key);
        }
        addParams(key, value);
        return true;
    }

    public RequestBean removeParams(String key) {
        if (params != null && params.containsKey(key))
            params.remove(key);
        return this;
    }

    /**
     * Returns null both for a missing key and for a stored null value.
     */
    public Object getParams(String key) {
        if (params != null && !params.isEmpty() && params.containsKey(key)) {
            return params.get(key);
        }
        return null;
    }

    public RequestBean enableCache(boolean b) {
        enableCache = b;
        return this;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    /**
     * Example: a bean from the no-arg constructor has params but action 0 and a null url, so this
     * stays false until setAction and setUrl are called.
     */
    public boolean isSetValues() {
        return params != null && params.size() != 0
                && action != 0
                && !TextUtils.isEmpty(url);
    }

    public boolean isEmpty() {
        return !isSetValues();
    }


    /**
     * Does not chain to this(), so params stays null and method is the GET initialiser, whatever
     * they were when written; fields must be read in the same order writeToParcel writes them.
     */
    protected RequestBean(Parcel in) {
        url = in.readString();
        entityObj = in.readString();
        action = in.readInt();
        showLoading = in.readByte() != 0;
        enableCache = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.entityObj);
        dest.writeInt(this.action);
        dest.writeByte(showLoading ? (byte) 1 : (byte) 0);
        dest.writeByte(enableCache ? (byte) 1 : (byte) 0);
    }

    public String getUrl() {
        return url;
    }

    public RequestBean setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Example: NEW_API with "user/info" gives NEW_SERVER_API_URL followed by "user/info".
     */
    public RequestBean setUrl(String url, API api) {
        this.url = api == API.NEW_API ? Common.NEW_SERVER_API_URL : Common.SERVER_API_URL;
        this.url += url;
        return this;
    }

    /**
     * Replaces the first {word} placeholder: "user/{id}/info" with "42" gives NEW_SERVER_API_URL +
     * "user/42/info". When Utils.isMeDev() is false, a null caseName becomes the empty string.
     * caseName is a regex replacement, so any '$' or '\' in it is interpreted.
     */
    public RequestBean setUrl(String p, String caseName) {
        if (caseName == null && !Utils.isMeDev())
            caseName = "";
        url = Common.NEW_SERVER_API_URL +
                p.replaceFirst("\\{\\w++\\}", caseName);
        return this;
    }

    public RequestBean setEntityObj(String entityObj) {
        this.entityObj = entityObj;
        return this;
    }

    public RequestBean setAction(int action) {
        this.action = action;
        return this;
    }

    public RequestBean setMethod(RequestMethod method) {
        this.method = method;
        return this;
    }

    public RequestBean setShowLoading(boolean b) {
        showLoading = b;
        return this;
    }

    /**
     * Same effect as enableCache(b).
     */
    public RequestBean setUseCache(boolean b) {
        this.enableCache = b;
        return this;
    }

    /**
     * userid and uid get the same value; a null id or token removes those keys.
     */
    public RequestBean addBaseParams(Context context) {
        String userId = Utils.getCurrentUserId(context);
        return addParams("userid", userId).addParams("uid", userId)
                .addParams("accesstoken", Utils.getCurrentUserAuthToken(context));
    }

    public RequestBean setDefaultAction() {
        setAction(DEFAULT_ACTION);
        return this;
    }

    /**
     * Starts from a new bean, so the defaults are present, and copies params into a new map so
     * that map changes on the clone do not touch the original. setParams then overwrites the
     * default keys with fresh values; callId, startMills and bytes are not copied.
     */
    @Override
    public RequestBean clone() {
        RequestBean b = new RequestBean()
                .setAction(action)
                .setUrl(url)
                .setShowLoading(showLoading)
                .enableCache(enableCache)
                .setEntityObj(entityObj)
                .setMethod(method)
                .setNotEncodeValue(notEncodeValue)
                .setNotRecordLog(notRecordLog)
                .setTag(tag);
        if (params != null && !params.isEmpty()) {
            LinkedHashMap<String, Object> p = new LinkedHashMap<>(params.size());
            p.putAll(params);
            b.setParams(p);
        }
        return b;
    }

    public String toUrl() {
        // Null or empty params return url as it is.
        return HttpUtils.appendUrl(url, params, notEncodeValue);
    }

    public String getMethodString() {
        return method.toString();
    }

    public enum RequestMethod {
        GET, POST, DELETE, PUT
    }

    public static final Creator<RequestBean> CREATOR = new Creator<RequestBean>() {
        @Override
        public RequestBean createFromParcel(Parcel source) {
            return new RequestBean(source);
        }

        @Override
        public RequestBean[] newArray(int size) {
            return new RequestBean[size];
        }
    };

    /**
     * sign is computed after nonce_str (current millis) and appId are in params, so it covers
     * them; the key itself is passed only to SignUtil.sign.
     */
    public synchronized RequestBean sign() {
        String code = SignUtil.getSignKey(MeiApplication.getContext());
        addParams("nonce_str", System.currentTimeMillis())
                .addParams("appId", SignUtil.getSignId(MeiApplication.getContext()));
        addParams("sign", SignUtil.sign(params, code));
        return this;
    }

    public void startMillsRecord() {
        startMills = System.currentTimeMillis();
    }

    public RequestBean addPageCountParams(int page, int count) {
        return addParams("page", page)
                .addParams("count", count);
    }

    public RequestBean addCityParams(Context context) {
        return addCityParams(context, "city");
    }

    /**
     * A null city removes the key.
     */
    public RequestBean addCityParams(Context context, String key) {
        return addParams(key, Utils.getLocCity(context));
    }

}
