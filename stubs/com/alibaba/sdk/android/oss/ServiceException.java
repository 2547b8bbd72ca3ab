// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): objects are kept as files
// under a local folder that stands for the buckets (see OSSClient).
package com.alibaba.sdk.android.oss;

/** A request the store refuses, e.g. an invalid bucket name or object key. */
public class ServiceException extends Exception {

    private final int statusCode;
    private final String errorCode;

    public ServiceException(int statusCode, String message, String errorCode) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ServiceException [StatusCode]: " + statusCode + " [ErrorCode]: " + errorCode + " [Message]: " + getMessage();
    }
}
