/*
 * Holds one store's check result: the store name, the scraped version and update time, a siteUrl
 * or store pkg used as the tap target, and a mark for error or hint text. The WithNoNull setters
 * let scrapers pass in every line's match result without a null check. toString pads the fields
 * into fixed-width columns for logging.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.util.LogUtils;

import java.text.SimpleDateFormat;

/**
 * 发布状态
 */

public class UpdateState {
    public String siteUrl;//下载地址

    public String mark;
    public String pkg;
    private String name;
    private String version;
    /**
     * Defaults to 0, so isOk() is true unless a negative code is set.
     */
    private long versionCode;
    private String updateTime;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String lastPublishTime) {
        this.updateTime = lastPublishTime;
    }

    public UpdateState(String name) {
        this.name = name;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Treats lastTime as epoch milliseconds and formats it as yyyy-MM-dd in the default time zone.
     */
    public void setLastTime(long lastTime) {
        setUpdateTime(new SimpleDateFormat("yyyy-MM-dd").format(lastTime));
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String versionName) {
        this.version = versionName;
    }

    public String getName() {
        return name;
    }

    public boolean isOk() {
        return versionCode >= 0;
    }

    /**
     * A null str is ignored and false is returned, so any earlier version stays. Otherwise every
     * occurrence of each given string is removed, in order, before the result is stored.
     */
    public boolean setVersionWithNoNull(String str, String... strings) {
        if (str != null) {
            for (String string : strings) {
                str = str.replace(string, "");
            }
            setVersion(str);
            return true;
        }
        return false;
    }

    /**
     * Works like setVersionWithNoNull and also accepts a null strings array.
     */
    public boolean setUpdateTimeWithNoNull(String str, String... strings) {
        if (str != null) {

            if (strings != null) {
                for (String string : strings) {
                    str = str.replace(string, "");
                }
            }
            setUpdateTime(str);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "name= " + appendHolder(name, 9) +
                ", updateTime= " + appendHolder(updateTime, 11) +
                ", version= " + appendHolder(version, 8);
    }

    /**
     * Pads to len with trailing spaces. null becomes the text null, and longer strings are not
     * cut; for example, baidu at width 9 gets four spaces.
     */
    private String appendHolder(Object object, int len) {
        String string = object + "";
        int v = string.length();
        if (v < len) {
            for (int i = 0; i < len - v; i++) {
                string += " ";
            }
        }
        return string;
    }



    public void isOk(String isOkVersion) {
        LogUtils.v("TAG",toString() + (isOkVersion.equals(version) ? " ->已更新" : " ->未更新"));
    }
}
