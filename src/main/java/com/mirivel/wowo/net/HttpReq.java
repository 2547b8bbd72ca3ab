/*
 * Wraps HttpUtils with a response cache keyed by URL and parameters, and interprets the JSON
 * "code" of each reply. The blocking helpers check the cache first and parse with fastjson, while
 * the callback path runs doSyncHttpRequest on ThreadManager, where a stored body can reach onCache
 * before the network outcome. handelOnSuccess treats codes 0 and 1055 as success, stores the
 * marker "1009" when the payload is empty, and broadcasts a login-expired notice on 1004. loadData
 * and loadList adapt these callbacks to ICompletedExecute, and the first result they deliver
 * suppresses later success and failure callbacks.
 */
package com.mirivel.wowo.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.callback.ICompletedExecute;
import com.mirivel.wowo.broadcast.LoginOverReceiver;
import com.mirivel.wowo.libaray.bigimg.biv.utils.ThreadedCallbacks;
import com.mirivel.wowo.net.cache.HttpCacheManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReq {
    private static final String TAG = "HttpReq";

    /**
     * Parameters left out of the cache key, so requests differing only in token, nonce, signature,
     * app id or version share one cache entry.
     */
    private static final ArrayList<String> sIgnoreKeyList = new ArrayList<String>() {{
        add("accesstoken");
        add("nonce_str");
        add("sign");
        add("appId");
        add("sVersion");
    }};


    /**
     * Callback contract for the async path: onCache may fire with a stored body before the network
     * outcome arrives through onSuccess or onFailure.
     */
    public interface ReqResponse {
        void onFailure(int action, String code, String msg, String respData);
        void onCache(int action, String respData);
        void onSuccess(int action, String respData);
    }


    public static void cancelByTag(String tag) {
        HttpUtils.get().cancelRequestByTag(tag);
    }


    /**
     * Null and empty lists count as invalid; any other non-null object counts as a valid cache.
     */
    public static boolean isValidCache(Object cache) {
        if (cache == null) return false;
        if (cache instanceof List) {
            return !Utils.isEmpty((List) cache);
        }
        return true;
    }


    public static <T> T doHttpReqForObject(RequestBean request, Class<T> tClazz) {
        try {
            return doHttpReqForObject2(request, tClazz);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    /**
     * A cached body is used as the entity directly, since the async path stores the already
     * extracted entity, while a fresh body is narrowed to request.entityObj first. Parse failures
     * return null, but network and JSON extraction errors propagate.
     */
    public static <T> T doHttpReqForObject2(RequestBean request, Class<T> tClazz) throws Exception {
        String body = null;
        if (request.enableCache) {
            body = getHttpCache(request);
        }
        if (TextUtil.isEmpty(body)) {
            body = HttpUtils.get().doHttpRequest(request);
            if (body == null) {
                return null;
            }
            if (!TextUtil.isEmpty(request.entityObj)) {
                body = new JSONObject(body).getString(request.entityObj);
            }
        }
        T result = null;
        if (body != null) {
            try {
                result = JSON.parseObject(body, tClazz);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    /**
     * Blocking, like doHttpReqForObject2, but the body (or its entityObj field) is a JSON array.
     * Returns null when there is no body.
     */
    public static <T> List<T> doHttpReqForArray(RequestBean request, Class<T> tClazz) throws Exception {
        String body = null;
        if (request.enableCache) {
            body = getHttpCache(request);
            // The marker 1009 means the last response had no data, so an empty list is returned
            // without a network call.
            if ("1009".equals(body)) {
                return new ArrayList<T>();
            }
        }
        if (TextUtil.isEmpty(body)) {
            body = HttpUtils.get().doHttpRequest(request);
            if (body == null) {
                return null;
            }
            if (!TextUtil.isEmpty(request.entityObj)) {
                body = new JSONObject(body).getString(request.entityObj);
            }
        }
        return JSON.parseArray(body, tClazz);
    }

    /**
     * Timeouts map to 1203; unknown hosts and every other exception map to 1200.
     */
    public static RespData formatExcept(Exception e) {
        RespData resData = new RespData();
        if (e instanceof UnknownHostException) {
            resData.setCode("1200");
            resData.setMsg(ResponeErrorCode.getErrorMsg("1200"));
        } else if (e instanceof SocketTimeoutException) {
            resData.setCode("1203");
            resData.setMsg(ResponeErrorCode.getErrorMsg("1203"));
        } else {
            resData.setCode("1200");
            resData.setMsg(ResponeErrorCode.getErrorMsg("1200"));
        }
        return resData;
    }

    /**
     * Always returns null; the parsed object is delivered only through callBack.
     */
    public static <T> T loadData(final RequestBean req, Class<T> tClazz, final ICompletedExecute<T, String> callBack) {

        doHttp(req, new ReqResponse(){
            // Set once a result reaches callBack, so a network success or failure arriving after a
            // cached result is dropped.
            boolean mCacheHandle = false;

            @Override
            public void onFailure(int action, String code, String msg, String respData) {
                if (mCacheHandle) return;
                if(callBack != null){
                    callBack.onCompleted(false, null, msg);
                }
            }

            @Override
            public void onSuccess(int action, String respData) {
                if (mCacheHandle) return;
                processData(respData);
            }

            @Override
            public void onCache(int action, String respData) {
                if (req.enableCache) processData(respData);
            }

            // If parsing throws, the flag stays unset, so a later network result can still be
            // delivered.
            void processData(String obj) {
                T data = JSON.parseObject(obj, tClazz);
                if(callBack != null){
                    mCacheHandle = true;
                    callBack.onCompleted(true, data, null);
                }
            }
        });
        return null;
    }

    public static <T> T loadList(final RequestBean req, Class<T> tClazz, final ICompletedExecute<List<T>, String> callBack) {

        doHttp(req, new ReqResponse(){
            boolean mCacheHandle = false;

            @Override
            public void onFailure(int action, String code, String msg, String respData) {
                if (mCacheHandle) return;
                if(callBack != null){
                    callBack.onCompleted(false, null, msg);
                }
            }

            @Override
            public void onSuccess(int action, String respData) {
                if (mCacheHandle) return;
                processData(respData);
            }

            @Override
            public void onCache(int action, String respData) {
                // Unlike loadData, this uses the cached body without checking req.enableCache.
                processData(respData);
            }

            void processData(String obj) {
                List<T> data = JSON.parseArray(obj, tClazz);
                if(callBack != null){
                    mCacheHandle = true;
                    callBack.onCompleted(true, data, null);
                }
            }
        });
        return null;
    }

    /**
     * Runs the whole request, including cache lookup and callbacks, on a ThreadManager worker and
     * returns at once.
     */
    public static void doHttpRequest(final RequestBean request, final ReqResponse resp) {
        ThreadManager.execute(() -> doSyncHttpRequest(request, resp));
    }

    /**
     * 优先返回子线程，再回到主线程
     */
    public static void doHttp(final RequestBean request, final ReqResponse resp) {
        // Wrapping with the IHttpResponse type keeps onStart and onCompleted on the wrapper, which
        // doSyncHttpRequest detects by instanceof.
        if (resp instanceof IHttpResponse) {
            doHttpRequest(request, ThreadedCallbacks.create(IHttpResponse.class, (IHttpResponse)resp));

        } else {
            doHttpRequest(request, ThreadedCallbacks.create(ReqResponse.class, resp));
        }
    }


    /**
     * Blocking: calls onStart, offers any cached body through handelOnSuccess with fromNetwork
     * false, then performs the request; exceptions fall back to onHandleNetWorkError, and
     * onCompleted runs last in finally.
     */
    public static void doSyncHttpRequest(final RequestBean req, final ReqResponse resp) {
        final boolean isHttpResponse = resp instanceof IHttpResponse;
        if (isHttpResponse) {
            ((IHttpResponse)resp).onStart(req.action);
        }
        if (req.enableCache) {
            String cache = getHttpCache(req);
            if (!TextUtils.isEmpty(cache)) {
                // The cached entity is rewrapped as a reply with code 0, or 1009 for the empty
                // marker, so handelOnSuccess can parse it like a server reply; with 1009 it takes
                // the failure branch, which sends nothing for cached input.
                String code = "0";
                String msg = "成功";
                if ("1009".equals(cache)) {
                    code = "1009";
                    msg = ResponeErrorCode.getErrorMsg("1009");
                }
                handelOnSuccess( false, req.action, genRespMapJson(req, cache, code, msg)
                        , resp, req);
            }
        }
        try {
            HttpUtils.get().doHttpRequest(req, new HttpResponse<String>() {

                @Override
                public void onFailure(int action, String extra) {
                    if (resp != null) {
                        // Every failure reported by HttpUtils becomes code 1200; the extra text is
                        // not passed on.
                        resp.onFailure(action, "1200", ResponeErrorCode.getErrorMsg("1200"), null);
                    }
                }

                @Override
                public void onSuccess(int action, String body) {
                    handelOnSuccess( true, action, body, resp, req);
                }

            });

        } catch (UnknownHostException e) {
            onHandleNetWorkError(resp, req, "1200", ResponeErrorCode.getErrorMsg("1200"));
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            onHandleNetWorkError(resp, req, "1203", ResponeErrorCode.getErrorMsg("1203"));
            e.printStackTrace();
        } catch (Exception e) {
            onHandleNetWorkError(resp, req, "1200", ResponeErrorCode.getErrorMsg("1200"));
            e.printStackTrace();
        }finally {
            if (isHttpResponse) ((IHttpResponse)resp).onCompleted(req.action);
        }

    }

    /**
     * Example: body {"code":"0","list":[...]} with entityObj "list" sends the array text to
     * onSuccess and caches it, while a [] or {} payload fails with 1009 and caches the marker
     * instead. Cached input only ever reaches onCache; failures are reported only for network
     * input.
     */
    private static void handelOnSuccess(boolean fromNetwork, int action, String body
            , ReqResponse resp, RequestBean req) {
        if (resp != null) {
            try {
                JSONObject obj = new JSONObject(body);
                String code = obj.getString("code");
                if ("0".equals(code)|| "1055".equals(code)) {
                    String data = body;
                    if (!TextUtils.isEmpty(req.entityObj)) {
                        data = obj.getString(req.entityObj);
                    }
                    if (!TextUtils.isEmpty(data) && !data.equals("{}") && !data.equals("[]")) {
                        if(fromNetwork) {
                            saveHttpCache(req, data);
                            resp.onSuccess(action, data);
                        }else {
                            resp.onCache(action, data);
                        }
                    }else if(fromNetwork){
                        resp.onFailure(action, "1009", ResponeErrorCode.getErrorMsg("1009"), body);
                        saveHttpCache(req, "1009");
                    }
                } else {
                    if ("1009".equals(code)&&fromNetwork) {
                        saveHttpCache(req, "1009");
                    }
                    // Code 1004 also broadcasts a login-expired notice before any failure is
                    // reported.
                    if ("1004".equals(code)) {
                        LoginOverReceiver.sendLoginOverdueBroadcastByApi(MeiApplication.getContext());
                    }
                    if(fromNetwork) {
                        resp.onFailure(action, code, obj.getString("msg"), body);
                    }
                }
            } catch (JSONException e) {
                // An unparsable body, or one missing the code or msg field, is reported as 1202.
                if(fromNetwork) {
                    resp.onFailure(action, "1202", ResponeErrorCode.getErrorMsg("1202"), body);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * With enableCache on, the cache was already offered before the request, so only the error is
     * sent. Otherwise the cache is tried now as an offline fallback, filled only for actions in
     * NEED_DO_CACHE_ACTIONS: a stored entity goes to onSuccess, and the 1009 marker or no entry
     * fails.
     */
    private static void onHandleNetWorkError(ReqResponse resp, RequestBean req, String exceptCode
            , String exceptMsg) {
        if (req.enableCache) {
            if (resp != null) {
                resp.onFailure(req.action, exceptCode, exceptMsg, null);
            }
        } else {
            String cache = getHttpCache(req);
            if (resp != null) {
                if (!TextUtils.isEmpty(cache)) {
                    if (cache.equals("1009")) {
                        resp.onFailure(req.action, "1009",
                                ResponeErrorCode.getErrorMsg("1009"), null);
                    } else {
                        resp.onSuccess(req.action, cache);
                    }
                } else {
                    resp.onFailure(req.action, exceptCode, exceptMsg,null);
                }
            }
        }
    }

    /**
     * With no entityObj and a body shaped like a JSON object, the body is returned as is.
     * Otherwise, for example, entityObj "list", body "[1]" and code "0" give
     * {"list":"[1]","code":"0","msg":...,"fromCache":true}; the entity is stored as a string,
     * which obj.getString reads back unchanged.
     */
    private static String genRespMapJson(RequestBean request, String body
            , String code, String msg) {
        LinkedHashMap<String, Object> respBodyMap = new LinkedHashMap<>(4);
        boolean isResultJson = body != null && body.startsWith("{") && body.endsWith("}");
        if (TextUtils.isEmpty(request.entityObj)&&isResultJson) {
            return body;
        }

        if (!TextUtils.isEmpty(request.entityObj)) {
            respBodyMap.put(request.entityObj, body);
        }
        respBodyMap.put("code", code);
        respBodyMap.put("msg", msg);
        respBodyMap.put("fromCache", true);
        try {
            return new JSONObject(respBodyMap).toString();
        } catch (Exception e) { e.printStackTrace(); }
        return body;
    }

    private static void saveHttpCache(RequestBean req, String body) {
        // Caching applies when the request enables it or its action is in NEED_DO_CACHE_ACTIONS;
        // getHttpCache uses the same test, so reads and writes match.
        if(req.enableCache||RequestAction.NEED_DO_CACHE_ACTIONS.contains(req.action)) {
            HttpCacheManage.save(getRequestUrl4CacheKey(req), body);
        }
    }

    private static String getHttpCache(RequestBean req) {
        if(req.enableCache||RequestAction.NEED_DO_CACHE_ACTIONS.contains(req.action)) {
            return HttpCacheManage.get(getRequestUrl4CacheKey(req));
        }else {
            return null;
        }
    }

    /**
     * Example: URL u with params {page=1, sign=x, size=20} gives "u?page=1&size=20", skipping
     * ignored keys and trimming the trailing &. If every key is ignored, the result is u followed
     * by a bare ?. Key order follows the params map's iteration order.
     */
    public static String getRequestUrl4CacheKey(RequestBean request) {
        if (request.params == null || request.params.size() == 0) return request.getUrl();
        StringBuilder sb = new StringBuilder();
        sb.append(request.getUrl()).append("?");
        for (String key : request.params.keySet()) {
            if (sIgnoreKeyList.contains(key)) continue;
            sb.append(key).append("=")
                    .append(request.params.get(key))
                    .append("&");
        }
        String url = sb.toString();
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

}
