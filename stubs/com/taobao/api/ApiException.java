// Stand-in for the Taobao TOP SDK (com.taobao.api): the error of a failed API call or conversion.
package com.taobao.api;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
