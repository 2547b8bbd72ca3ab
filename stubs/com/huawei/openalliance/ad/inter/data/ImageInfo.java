// Stand-in for the Huawei PPS ads SDK (com.huawei.openalliance.ad): an image of a native ad.
package com.huawei.openalliance.ad.inter.data;

public interface ImageInfo {

    String getUrl();
}
