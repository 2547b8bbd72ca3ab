// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): objects are kept as files
// under a local folder that stands for the buckets (see OSSClient).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface OSSCompletedCallback<T1, T2> {

    void onSuccess(T1 request, T2 result);

    /** Exactly one of clientException and serviceException is non-null. */
    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
