package com.mirivel.wowo.net;

import android.text.TextUtils;

/**
 * 客户端错误码及其提示语。服务端的错误由返回体的 msg 给出，这里只覆盖客户端生成的错误码。
 */
public class ResponeErrorCode {
    /** 没有数据 */
    private static final String NO_DATA = "1009";
    /** 网络不可用 / 请求失败 */
    private static final String NET_ERROR = "1200";
    /** 返回数据无法解析 */
    private static final String PARSE_ERROR = "1202";
    /** 请求超时 */
    private static final String TIME_OUT = "1203";

    public static String getErrorMsg(String code) {
        if (code == null) return getClientError();
        switch (code) {
            case NO_DATA:
                return "暂无数据";
            case NET_ERROR:
                return "网络连接失败,请检查网络设置";
            case PARSE_ERROR:
                return "数据解析失败";
            case TIME_OUT:
                return "网络请求超时,请稍后重试";
            case "1004":
                return "登录已过期,请重新登录";
            case "401":
                return "你的请求被拒绝！";
            default:
                return getClientError();
        }
    }

    /** 客户端原因导致请求失败时的提示语 */
    public static String getClientError() {
        return "请求失败,请稍后重试";
    }

    /** 是否是网络原因（无网络、超时）导致的失败 */
    public static boolean isNetError(String code) {
        return !TextUtils.isEmpty(code) && (NET_ERROR.equals(code) || TIME_OUT.equals(code));
    }
}
