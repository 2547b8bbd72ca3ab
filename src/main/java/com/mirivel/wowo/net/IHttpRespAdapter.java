/*
 * Gives every IHttpResponse callback an empty body, so a subclass overrides only the callbacks it
 * needs.
 */
package com.mirivel.wowo.net;

public class IHttpRespAdapter implements IHttpResponse {
    @Override
    public void onSuccess(int action, String respString) {
    }

    @Override
    public void onFailure(int action, String code, String msg, String errData) {
    }

    @Override
    public void onCache(int action, String data) {

    }

    @Override
    public void onStart(int action) {
    }

    @Override
    public void onCompleted(int action) {
    }

}
