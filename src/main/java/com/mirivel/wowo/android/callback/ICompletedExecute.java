/*
 * One completion callback with a success flag, result and error.
 */
package com.mirivel.wowo.android.callback;

public interface ICompletedExecute<Result,Error> {

    void onCompleted(boolean isSuccess,Result result,Error error);


}
