// Stand-in for the Umeng U-Share SDK (com.umeng.socialize): global share options.
package com.umeng.socialize;

public class Config {

    /** True once mini program shares are set to open the preview version. */
    private static boolean sMiniPreView;

    public static void setMiniPreView() {
        sMiniPreView = true;
    }
}
