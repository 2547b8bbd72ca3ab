// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): what a ShareAction carries.
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {

    public String mText;
    public UMediaObject mMedia;
}
