/*
 * Split result callback: onSuccess gets the result, onFailed the error.
 */
package com.mirivel.wowo.android.callback;

/**
 * 执行通知
 */
public interface IExecute<Result,Error> {

    void onSuccess(Result result);

    void onFailed(Error error);

}
