// Stand-in for the Huawei PPS ads SDK (com.huawei.openalliance.ad): no ad is ever served,
// so nothing implements this; it only types the app's ad rows.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {

    String getContentId();

    String getTitle();

    String getLabel();

    ImageInfo getIcon();

    List<ImageInfo> getImageInfos();

    boolean isValid();
}
