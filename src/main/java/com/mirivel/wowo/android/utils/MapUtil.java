/*
 * Builds Baidu place lookups and route-planning links for a point held in Baidu coordinates.
 * cloudgc makes a blocking HTTP GET and parses the JSON into AddressComponents. The three toNavig
 * methods turn a SimpleLocInfo into a web URL or an app URI, and run the name and city through
 * encode. The two app routes go through start; the Amap route first converts the point with
 * bd09ToGcj02.
 */
package com.mirivel.wowo.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.chat.AddressComponents;
import com.mirivel.wowo.chat.SimpleLocInfo;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地图相关：百度云地理编码查询，以及用百度地图网页版、百度地图、高德地图导航到某个位置。
 * 坐标均为百度坐标（bd09ll）。
 */
public class MapUtil {
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";
    private static final String SRC = "com.mirivel.wowo";

    /**
     * 按检索结果的 uid 与城市查询地址的结构化信息；阻塞调用，失败返回 null。
     */
    public static AddressComponents cloudgc(String uid, String city) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl("https://api.map.baidu.com/cloudgc/v1");
        requestBean.setNotEncodeValue(true);
        requestBean.addParams("uid", uid);
        requestBean.addParams("city", city);
        requestBean.addParams("mcode", "YOUR_BAIDU_MCODE");
        requestBean.addParams("ak", "YOUR_BAIDU_AK");
        try {
            String result = HttpUtils.get().doHttpRequest(requestBean);
            // A blank reply and the reply text "cancelRequest" count as failures, so callers need
            // only one null check.
            if (TextUtils.isEmpty(result) || "cancelRequest".equals(result)) return null;
            return JSON.parseObject(result, AddressComponents.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在应用内网页中打开百度地图的路线规划页。
     */
    public static void toNavigBaiduWeb(Activity activity, SimpleLocInfo loc) {
        if (activity == null || loc == null) return;
        // Only the name and region are encoded, so the '|' and ',' separators in
        // latlng:lat,lng|name:... stay literal.
        String url = "https://api.map.baidu.com/direction?destination=latlng:" + latLng(loc)
                + "|name:" + encode(loc.getName()) + "&mode=driving&region=" + encode(loc.getCity())
                + "&output=html&src=" + SRC;
        WebActivity.toNative(activity, url, false);
    }

    /**
     * 打开百度地图客户端的路线规划（驾车）。
     */
    public static void toNavigBaidu(Activity activity, SimpleLocInfo loc) {
        if (activity == null || loc == null) return;
        String uri = "baidumap://map/direction?destination=latlng:" + latLng(loc)
                + "|name:" + encode(loc.getName()) + "&mode=driving&coord_type=bd09ll&src=" + SRC;
        start(activity, uri, BAIDU_MAP_PACKAGE);
    }

    /**
     * 打开高德地图客户端的路线规划；高德使用国测局坐标，先由百度坐标换算。
     */
    public static void toNavigAmapMap(Activity activity, SimpleLocInfo loc) {
        if (activity == null || loc == null) return;
        double[] gcj = bd09ToGcj02(loc.toLatLng().latitude, loc.toLatLng().longitude);
        // gcj[0] is latitude and gcj[1] is longitude, which matches dlat and dlon.
        String uri = "amapuri://route/plan/?sourceApplication=" + SRC + "&dlat=" + gcj[0] + "&dlon=" + gcj[1]
                + "&dname=" + encode(loc.getName()) + "&dev=0&t=0";
        start(activity, uri, AMAP_PACKAGE);
    }

    private static void start(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the package means resolveActivity gives null when that app is absent. No other
        // handler is chosen, and startActivity never gets an intent it would reject with
        // ActivityNotFoundException.
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.refreshToast("未安装该地图应用");
        }
    }

    private static String latLng(SimpleLocInfo loc) {
        return loc.toLatLng().latitude + "," + loc.toLatLng().longitude;
    }

    private static String encode(String value) {
        // A null name or city becomes an empty parameter, not the text "null".
        if (value == null) return "";
        try {
            // Form encoding in UTF-8 turns a space into '+' and a Chinese character into three %XX
            // bytes, e.g. "中" gives "%E4%B8%AD".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 百度坐标（BD-09）转国测局坐标（GCJ-02），返回 {纬度, 经度}。
     */
    private static double[] bd09ToGcj02(double bdLat, double bdLon) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // y holds the latitude part and is the first atan2 argument, so z·sin θ is the latitude
        // and comes first.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
