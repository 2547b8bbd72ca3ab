// Stand-in for the Qiniu short-video SDK's PLShortVideoTrimmer (com.qiniu.pili.droid.shortvideo):
// plain stand-in. Trimming is native media work this build does not have; the trimmer only holds its
// source and destination, and nothing is trimmed, so there is nothing to cancel or free.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTrimmer {

    private final String srcFilePath;
    private final String destFilePath;

    public PLShortVideoTrimmer(Context context, String srcFilePath, String destFilePath) {
        this.srcFilePath = srcFilePath;
        this.destFilePath = destFilePath;
    }

    public void cancelTrim() {
    }

    public void destroy() {
    }
}
