/*
 * Holds the server's reply to a version check; fastjson fills it through the setters. status is
 * kept as a String, so the codes 0, 1 and 2 arrive as text such as "1" and not as numbers. A reply
 * without versionCode leaves it at 0, and missing text fields stay null.
 */
package com.mirivel.wowo.android.update.bean;

/**
 * Reply of the version check, filled by fastjson. status: 0 up to date, 1 optional update,
 * 2 forced update.
 */
public class CheckVersion {

    private String status;
    private int versionCode;//最新版本号
    private String number;//最新版本名称
    private String url;//安装包下载地址
    private String size;//安装包大小
    private String dep;//更新说明

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }
}
