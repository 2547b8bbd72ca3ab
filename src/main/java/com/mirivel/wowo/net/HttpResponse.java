/*
 * Callback for a request action: failure with extra text, or typed body.
 */
package com.mirivel.wowo.net;

public abstract class HttpResponse<T> {

    //failure
    public abstract void onFailure(int action, String extra);
    //success
    public abstract void onSuccess(int action, T body);

}
