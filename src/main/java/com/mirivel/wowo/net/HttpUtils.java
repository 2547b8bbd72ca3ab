/*
 * Runs the app's API requests synchronously through one shared OkHttp client, held in a singleton
 * that is created on first use. doHttpRequest first makes sure a signing id and key are stored,
 * fetching them with a separate POST if needed. It then signs the bean, builds a request for the
 * bean's method and executes it on the calling thread, tracking it in a bounded call history so it
 * can be cancelled by call id or by tag. Outcomes go to the analytics tracker and to recordApiLog.
 * doGet and doPost skip signing, call tracking and analytics.
 */
package com.mirivel.wowo.net;

import android.text.TextUtils;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.man.network.MANNetworkErrorCodeBuilder;
import com.alibaba.sdk.android.man.network.MANNetworkErrorInfo;
import com.alibaba.sdk.android.man.network.MANNetworkPerformanceHitBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.apshare.Test;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.db.ApiRqgLogDb;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.debug.ApiControlService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private final OkHttpClient mOkHttpClient;
    /**
     * Cap on tracked calls: adding the 31st entry drops the oldest one at index 0, so that call
     * can no longer be found by id or tag.
     */
    private static final int MAX_CALL_SIZE = 30;
    /**
     * Calls that are in flight, in the order they were added; every read and write goes through a
     * method synchronized on this instance.
     */
    private final ArrayList<CallHistory> mCallList = new ArrayList<>(MAX_CALL_SIZE);
    /**
     * doHttpRequest returns this instead of a response body when the call was cancelled; the
     * callback overload checks for it, so a cancelled request fires neither onSuccess nor
     * onFailure.
     */
    public static final String CANCEL_REQUEST = "cancelRequest";

    /**
     * InnerHolder is initialised on the first call here, and the JVM runs class initialisation
     * only once, even when several threads call at the same time.
     */
    public static HttpUtils get() {
        return InnerHolder.SINGLE_INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private HttpUtils() {
        // These timeouts (10 s connect, 15 s write and read) apply to every request made here,
        // including the sign-key fetch in checkSignWithReq.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The list grows by one entry per call, so trimming one entry is enough to keep it at
     * MAX_CALL_SIZE.
     */
    private synchronized void putCall(CallHistory c) {
        mCallList.add(c);
        if (mCallList.size() > MAX_CALL_SIZE) {
            try {
                mCallList.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removal uses CallHistory.equals, which matches id and tag; monitors are re-entrant, so
     * findCall and cancelRequestByTag can call this while they already hold the lock.
     */
    private synchronized void removeCall(CallHistory c) {
        try {
            mCallList.remove(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Call for the id and drops its entry at the same time, so a second lookup with
     * the same id returns null.
     */
    private synchronized Call findCall(String callId) {
        if (callId == null) return null;
        for (int i = 0; i < mCallList.size(); i++) {
            CallHistory ch = mCallList.get(i);
            if (callId.equals(ch.id)) {
                removeCall(ch);
                return ch.mCall;
            }
        }
        return null;
    }


    /**
     * 取消请求
     */
    synchronized void cancelRequestByTag(String tag) {
        // Cancels every tracked call whose tag equals the given one; a null tag matches nothing,
        // and entries stored with a null tag are never matched.
        if (tag == null) return;
        for (int i = 0; i < mCallList.size(); i++) {
            CallHistory ch = mCallList.get(i);
            if (tag.equals(ch.tag)) {
                Call call = ch.mCall;
                // An entry whose call has not started executing is only dropped from the list, not
                // cancelled.
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                removeCall(ch);
                // Removing shifts the next entry into index i, so stepping back keeps two matching
                // neighbours from being skipped.
                i--;
            }
        }
    }

    /**
     * Cancelling a running call makes the blocked execute() in doHttpRequest end, and
     * doHttpRequest then returns CANCEL_REQUEST.
     */
    public void cancelRequest(String callId) {
        Call call = findCall(callId);
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
    }

    /**
     * A null resp means nothing is sent at all. An empty or null result goes to onFailure,
     * CANCEL_REQUEST gets no callback, and any other text (including the 401 JSON) goes to
     * onSuccess; IOExceptions reach the caller without onFailure being called.
     */
    public void doHttpRequest(RequestBean bean, HttpResponse<String> resp) throws IOException {
        if (resp == null) return;
        String string = doHttpRequest(bean);
        if (!TextUtils.isEmpty(string)) {
            if (!CANCEL_REQUEST.equals(string)) {
                resp.onSuccess(bean.action, string);
            }
        } else {
            resp.onFailure(bean.action, ResponeErrorCode.getClientError());
        }
    }

    public String doHttpRequest(RequestBean bean) throws IOException {
        // A bean that still holds a call id from an earlier send has that call cancelled first, so
        // sending the same bean again replaces its earlier request.
        if (bean.getCallId() != null) {
            cancelRequest(bean.getCallId());
            bean.setCallId(null);
        }
        // Without a usable sign id and key the request is never sent and null is returned, which
        // the callback overload reports as a client error.
        if (!checkSignWithReq()) {
            return null;
        }
        // When Utils.isMeDev() is true and Test.handled returns non-null text, that text is
        // returned with no signing, network call, logging or tracking.
        if (Utils.isMeDev()) {
            String jsonString = Test.handled(bean);
            if (jsonString != null) {
                return jsonString;
            }
        }
        // The timing hit is ended and sent on the success, cancel and exception paths; a non-2xx
        // response that throws nothing sends no hit.
        MANNetworkPerformanceHitBuilder performance = new MANNetworkPerformanceHitBuilder(bean.getUrl(), bean.getMethodString());
        performance.hitRequestStart();
        String url;
        boolean requestSuccess = false;
        // Signing adds nonce_str, appId and sign to params, so it must come before the form body
        // or URL is built from them.
        bean.sign();
        Request request = null;
        Response resp = null;
        bean.startMillsRecord();
        printLog(bean);
        // POST sends params as form fields. GET and DELETE put them in the query string through
        // toUrl, and PUT does the same while also sending an empty form body.
        switch (bean.method) {
            case POST:
                FormBody.Builder builder1 = new FormBody.Builder();
                for (String s : bean.params.keySet()) {
                    builder1.add(s, "" + bean.params.get(s));
                }
                request = new Request.Builder()
                        .url(bean.url)
                        .post(builder1.build())
                        .build();
                break;
            case GET:
                Request.Builder builder = new Request.Builder();
                url = bean.toUrl();
                request = builder.url(url)
                        .get()
                        .build();
                break;
            case DELETE:
                Request.Builder builder2 = new Request.Builder();
                url = bean.toUrl();
                request = builder2.url(url)
                        .delete()
                        .build();
                break;
            case PUT:
                Request.Builder builder3 = new Request.Builder();
                url = bean.toUrl();
                request = builder3.url(url)
                        .put(new FormBody.Builder().build())
                        .build();
                break;
        }
        // Created outside the try so that catch and finally can reach it; its random id becomes
        // the bean's call id, which callers can pass to cancelRequest.
        CallHistory ch = new CallHistory();
        try {
            Call call = mOkHttpClient.newCall(request);
            ch.mCall = call;
            bean.setCallId(ch.id);
            ch.tag = bean.getTag();
            // Registered before execute() blocks, so a cancel coming from another thread during
            // the call can find it.
            putCall(ch);
            resp = call.execute();
            requestSuccess = resp != null && resp.isSuccessful();
            // A cancel that lands after the response arrived still yields CANCEL_REQUEST rather
            // than the body.
            if (call.isCanceled()) {
                return handleCancel(bean, performance);
            }
            if (requestSuccess && resp.body() != null) {
                String ret = resp.body().string();
                // len is the byte length of the decoded text re-encoded in the default charset,
                // not the size on the wire.
                long len = ret.getBytes().length;
                performance.hitRequestEndWithLoadBytes(len);
                bean.bytes = len;
                MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(performance.build());
                LogUtils.v(TAG, "resp:" + ret);
                recordApiLog(bean, true, ret, null);
                return ret;
            } else {
                // Non-2xx response: the logged text is, for example, "status code:404". Control
                // then runs the finally block and reaches the 401 check below.
                String status = "unKnow!";
                if (resp != null) {
                    status = "status code:" + String.valueOf(resp.code());
                }
                LogUtils.v(TAG, "resp:" + status);
                recordApiLog(bean, false, status, null);
            }
        } catch (Exception e) {
            // OkHttp reports a cancelled call as an IOException with the message "Canceled";
            // checking isCanceled also covers a cancel reported with any other message.
            if ("Canceled".equals(e.getMessage()) || (ch.mCall != null && ch.mCall.isCanceled())) {
                return handleCancel(bean, performance);
            }
            handErrorInfo(bean, performance, resp);
            recordApiLog(bean, false, null, e);
            // Rethrowing e is allowed under "throws IOException" because the try block can only
            // throw IOException or unchecked exceptions.
            throw e;
        } finally {
            // Runs after the return statements above as well; any returned body text has already
            // been read by then, so closing the response does not affect it.
            removeCall(ch);
            if (resp != null) resp.close();
        }
        // code() can still be read after close. A 401 becomes a JSON string with code "401", which
        // the callback overload passes to onSuccess; every other failure returns null.
        if (resp != null && resp.code() == 401) {
            return "{\"code\":\"401\",\"msg\":\"你的请求被拒绝！\"}";
        }
        return null;
    }

    /**
     * Logs the request as failed, ends the timing hit with custom error code 0 and msg
     * CANCEL_REQUEST, and returns the marker string.
     */
    private String handleCancel(RequestBean req, MANNetworkPerformanceHitBuilder performance) {
        recordApiLog(req, false, "请求被取消!", null);
        MANNetworkErrorInfo error = MANNetworkErrorCodeBuilder.buildCustomErrorCode(0);
        error.withExtraInfo("error_url", req.url);
        error.withExtraInfo("msg", CANCEL_REQUEST);
        performance.hitRequestEndWithError(error);
        MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(performance.build());
        return CANCEL_REQUEST;
    }

    /**
     * Returns true at once when Utils.isEmpty does not flag the stored id/key pair. Otherwise it
     * POSTs the unsigned request from RequestManage.newSignIdKeyReq and needs JSON whose "code" is
     * "0"; it then stores the field named by entityObj through SignUtil.saveIdWithKey and returns
     * that call's result. Every other outcome returns false.
     */
    private boolean checkSignWithReq() {
        String currentKey = SignUtil.getSignKey(MeiApplication.getContext());
        String signId = SignUtil.getSignId(MeiApplication.getContext());
        if (!Utils.isEmpty(new String[]{signId, currentKey})) {
            return true;
        }
        RequestBean req = RequestManage.newSignIdKeyReq();
        FormBody.Builder builder1 = new FormBody.Builder();
        for (String s : req.params.keySet()) {
            builder1.add(s, "" + req.params.get(s));
        }
        printLog(req);
        Request request = new Request.Builder()
                .url(req.url)
                .post(builder1.build())
                .build();
        try {
            Response resp = mOkHttpClient.newCall(request).execute();
            boolean b = resp != null && resp.isSuccessful();
            if (b && resp.body() != null) {
                String responseString = resp.body().string();
                recordApiLog(req, true, responseString, null);
                if (TextUtils.isEmpty(responseString)) return false;
                JSONObject object = new JSONObject(responseString);
                // getString throws if "code" is absent; the catch below turns that into false.
                if (!"0".equals(object.getString("code"))) {
                    return false;
                }
                // If the field named by entityObj is absent, control falls through to return
                // false.
                if (object.has(req.entityObj)) {
                    return SignUtil.saveIdWithKey(object.getString(req.entityObj));
                }
            } else {
                String status = "unKnow error!";
                if (resp != null) {
                    status = "status code:" + String.valueOf(resp.code());
                    resp.close();
                }
                recordApiLog(req, false, status, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            recordApiLog(req, false, null, e);
        }
        return false;
    }

    /**
     * Picks the error code from the HTTP status: 503 gives the 5XX server error, while 404, other
     * codes and a missing response all give the IO exception code.
     */
    private void handErrorInfo(RequestBean request, MANNetworkPerformanceHitBuilder performance, Response resp) {
        MANNetworkErrorInfo error;
        if (resp != null) {
            int code = resp.code();
            if (400 <= code && code < 500) {
                error = MANNetworkErrorCodeBuilder.buildIOException();
            } else if (code >= 500) {
                error = MANNetworkErrorCodeBuilder.buildHttpCodeServerError5XX();
            } else {
                error = MANNetworkErrorCodeBuilder.buildIOException();
            }
        } else {
            error = MANNetworkErrorCodeBuilder.buildIOException();
        }
        error.withExtraInfo("error_url", request.url);
        performance.hitRequestEndWithError(error);
        MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(performance.build());
    }

    /**
     * clearParams also removes the device and version defaults that the constructor added, so the
     * URL is sent exactly as given.
     */
    public String doGet(String url) throws IOException {
        RequestBean req = new RequestBean(url);
        return doGet(req.clearParams());
    }

    /**
     * Unsigned and untracked, so it cannot be cancelled; exceptions thrown by execute() propagate
     * without being logged.
     */
    public String doGet(RequestBean bean) throws IOException {
        bean.startMillsRecord();
        Request.Builder builder = new Request.Builder();
        String url = bean.toUrl();
        Request request = builder.url(url).build();
        // 获得okhttp实例,连接
        Response response = mOkHttpClient.newCall(request).execute();
        printLog(bean);
        // On success, string() consumes the body; the close call below only runs on the failure
        // path.
        if (response != null && response.isSuccessful() && response.body() != null) {
            String ret = response.body().string();
            bean.bytes = ret.getBytes().length;
            recordApiLog(bean, true, ret, null);
            return ret;
        }
        // The failure is recorded with the response's status message wrapped in an Exception, or
        // with "null" when there was no response.
        recordApiLog(bean, false, null, new Exception(response == null ? "null" : response.message()));
        if (response != null) response.close();
        return null;
    }

    /**
     * Sends params as form fields to bean.url, without signing, call tracking or analytics.
     */
    public String doPost(RequestBean bean) throws IOException {
        FormBody.Builder builder1 = new FormBody.Builder();
        for (String s : bean.params.keySet()) {
            builder1.add(s, "" + bean.params.get(s));
        }
        Request request = new Request.Builder()
                .url(bean.url)
                .addHeader("content-type", "application/json")
                .post(builder1.build())
                .build();
        // 获得okhttp实例,连接
        Response response = mOkHttpClient.newCall(request).execute();
        printLog(bean);
        if (response != null && response.isSuccessful() && response.body() != null) {
            String result = response.body().string();
            recordApiLog(bean, true, result, null);
            LogUtils.v(TAG, "resp:" + result);
            return result;
        }

        recordApiLog(bean, false, null, new Exception(response == null ? "null" : response.message()));
        if (response != null) response.close();
        return null;
    }

    /**
     * Uses toUrl even for POST, so the logged line shows params as a query string although POST
     * sends them in the body.
     */
    private void printLog(RequestBean request) {
        LogUtils.v(TAG, request.getMethodString() + ": " + request.toUrl());
    }

    /**
     * Builds at most one ApiReqLog and shares it. It is saved to the database only when
     * RECORD_API_REQ is on and the bean has not opted out, and pushed to ApiControlService
     * whenever CONTROL_API_REQ is on, whatever notRecordLog says.
     */
    private void recordApiLog(RequestBean req, boolean success, String result, Exception e) {
        ApiReqLog log = null;
        if (LogUtils.RECORD_API_REQ && !req.isNotRecordLog()) {
            log = new ApiReqLog(req, success, result, e);
            ApiRqgLogDb.save2(log);
        }
        if (LogUtils.CONTROL_API_REQ) {
            if (log == null) log = new ApiReqLog(req, success, result, e);
            ApiControlService.update(MeiApplication.getContext(), log);
        }

    }

    /**
     * The JVM initialises this holder on first access to SINGLE_INSTANCE, which gives lazy,
     * one-time creation without explicit locking.
     */
    private static class InnerHolder {
        private static final HttpUtils SINGLE_INSTANCE = new HttpUtils();
    }

    /**
     * A null or empty url throws; null or empty params return url unchanged. Example: "a/b" with
     * {page=1, q="x y"} gives "a/b?page=1&q=x+y", since URLEncoder writes a space as '+'. A null
     * value becomes the text "null" when encoding and an empty string when notEncode is set.
     */
    public static String appendUrl(String url, Map<String, Object> params, boolean notEncode) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url is empty!");
        }
        if (params == null || params.size() == 0) return url;
        StringBuilder builder = new StringBuilder();
        Object v;
        builder.append(url);
        builder.append("?");
        for (String s : params.keySet()) {
            v = params.get(s);
            if (!notEncode) {
                v = encodeValue("" + v);
            }
            builder.append(s).append("=").append(v == null ? "" : v).append("&");
        }
        url = builder.toString();
        // The loop always ends on '&', so this trims it whenever params is non-empty.
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * If encoding throws, the value is returned unencoded.
     */
    private static String encodeValue(String v) {
        if (v != null) {
            try {
                v = URLEncoder.encode(v, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Reverses encodeValue, so '+' decodes back to a space; a malformed %-escape throws
     * IllegalArgumentException, which is not caught here.
     */
    public static String decodeValue(String v) {
        if (v != null) {
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    private class CallHistory {
        /**
         * A fresh random UUID for each entry; doHttpRequest copies it into the bean as its call
         * id.
         */
        private String id = UUID.randomUUID().toString();
        private String tag;//TAG

        private Call mCall;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CallHistory)) return false;

            CallHistory that = (CallHistory) o;

            // equals compares id and tag while hashCode uses only id; this stays consistent
            // because equal objects always share an id.
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            return tag != null ? tag.equals(that.tag) : that.tag == null;

        }

        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            return result;
        }

        @Override
        public String toString() {
            // A UUID string is 36 characters long, so taking the first four never goes out of
            // range.
            return " " + tag + ":" + id.substring(0, 4) + " ";
        }
    }
}
