/*
 * Adds start and completion callbacks, keyed by action, to HttpReq.ReqResponse.
 */
package com.mirivel.wowo.net;

public interface IHttpResponse extends HttpReq.ReqResponse {
    void onCompleted(int action);
    void onStart(int action);
}
