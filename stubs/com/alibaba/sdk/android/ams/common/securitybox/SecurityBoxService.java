// Stand-in for the Aliyun AMS common library (com.alibaba.sdk.android.ams.common): the security
// box, of which the app only asks the platform.
package com.alibaba.sdk.android.ams.common.securitybox;

public interface SecurityBoxService {

    String getPlatform();
}
