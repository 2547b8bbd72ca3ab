/*
 * Answers connectivity questions from the active network that ConnectivityManager reports: whether
 * it is connected, whether it is Wi-Fi, its type name, and whether the system has validated
 * internet access. It also scans local interfaces for an IP address. Each check fetches the active
 * network again, so a result reflects the moment of the call.
 */
package com.mirivel.wowo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which every caller in this class treats as
        // not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络是否真正可用（能访问外网）。以系统对当前网络的连通性验证结果为准，不自行发起探测。
     */
    public static boolean isAvailableByPing(Context context) {
        if (!isConnected(context)) return false;
        // On API 23 and above the answer is whether the active network has both the INTERNET and
        // VALIDATED capabilities; for example, Wi-Fi behind a captive portal that has not been
        // signed into is connected but not validated, giving false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps != null) {
                return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        // Below API 23, or when capabilities cannot be read, being connected counts as available.
        return true;
    }

    /** "NETWORK_WIFI"、"NETWORK_MOBILE"、"NETWORK_ETHERNET"、"NETWORK_UNKNOWN" 或 "NETWORK_NO" */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) return "NETWORK_NO";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "NETWORK_WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "NETWORK_MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "NETWORK_ETHERNET";
            default:
                return "NETWORK_UNKNOWN";
        }
    }

    /** 本机网卡上的第一个非回环地址（useIPv4 为 false 时取 IPv6），没有时返回 "" */
    public static String getIPAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (!ni.isUp() || ni.isLoopback()) continue;
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.isLoopbackAddress()) continue;
                    String host = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) return host;
                    if (!useIPv4 && !isIPv4) {
                        // An IPv6 address may carry a zone suffix after %, as in fe80::1%wlan0;
                        // the suffix is cut and the rest upper-cased, giving FE80::1.
                        int index = host.indexOf('%');
                        return index < 0 ? host.toUpperCase() : host.substring(0, index).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has a matching address or when enumeration throws.
        return "";
    }
}
