// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): objects are kept as files
// under a local folder that stands for the buckets (see OSSClient).
package com.alibaba.sdk.android.oss.model;

public class DeleteObjectRequest {

    private final String bucketName;
    private String objectKey;

    public DeleteObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}
