/*
 * Adds a success callback that also reports whether the data came from cache.
 */
package com.mirivel.wowo.net;

/**
 * @Description 请求返回
 */
@Deprecated
public interface IReqResponse2 extends IHttpResponse {
    void onSuccess(int action, String respString, boolean fromCache);
}
