/*
 * Static helpers shared across the app: list and string conversions, money and count formatting,
 * regex extraction, and reads and writes of small stored settings (location, login state, playback
 * points, disabled features) through SharePreferenceUtil and Common. A second group drives the IM
 * session: loginIM builds the SDK user config via initUserConfig and logs in with the stored id
 * and signature. On success it syncs the profile and enables offline push, and the static loginIng
 * flag keeps one attempt in flight at a time. Login state comes from UserUtils credentials plus a
 * stored state string, which isLogin, updateLoginState and dismissConnection read and write. The
 * remaining helpers open system screens, files and links, and show blocking dialogs for particular
 * server error codes.
 */
package com.mirivel.wowo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.Foreground;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.DefaultUmAuthListener;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.services.IMConnectService;
import com.mirivel.wowo.apshare.Test;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.PublishBroadcast;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.broadcast.LoginOverReceiver;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.listen.TIMCallBackAdapter;
import com.mirivel.wowo.listen.TIMCallBackResult;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.ExpandAdapter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bither.util.NativeUtil;

import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";

    /*
     * 动弹里的链接
     */
    public static final String URL_REGEX = "(http(s)?://)?([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&#=]*)?";
    /**
     * @某某
     */
    public static final String AITE_REGEX = "@[^\\t\\s\\p{Punct}]+";

    /**
     * Prefix put in front of the yuan amounts built by handBalance and handBalance1, so 150 fen
     * becomes "¥1.5".
     */
    public static final String PRICE_MARK = "¥";

    public static final int STANCE = 122880;

    public static final int PAGE_SIZE = 20;
    public static final int LIT_PAGE_SIZE = 15;

    /**
     * Byte sizes built by shifting: 1 << 10 is 1024 and 1 << 20 is 1048576.
     */
    public static final int _1KB = 1 << 10;
    public static final int _1MB = 1 << 20;
    /**
     * ARGB ints: 0xff0000ff is opaque blue and 0xFFF2F2F2 is an opaque light grey.
     */
    public static final int TEXT_LINK_COLOR = 0xff0000ff;
    public static final int IMG_BG_COLOR = 0xFFF2F2F2;


    /**
     * 判断集合是否为空
     *
     * @param list 待判断collection
     * @return true or false
     */
    public static boolean isEmpty(List list) {
        // Null and an empty list count the same.
        return list == null || list.isEmpty();
    }

    /**
     * Maps each bean to its picture URL, keeping order; datas must not be null because its size is
     * read first.
     */
    public static ArrayList<String> toList(List<PicturesBean> datas) {
        ArrayList<String> list = new ArrayList<>(datas.size());
        for (PicturesBean str : datas) {
            list.add(str.getPicture_url());
        }
        return list;
    }

    /**
     * 把图片路径string集合，转换图片bean集合
     *
     * @param datas 图片路径string集合
     * @return 图片bean集合
     */
    public static ArrayList<PicturesBean> toPicList(List<String> datas) {
        // Null or empty input yields null rather than an empty list, so getBroadcastDataFromPub
        // may store null pictures.
        if (datas == null || datas.size() == 0) {
            return null;
        }
        ArrayList<PicturesBean> list = new ArrayList<>(datas.size());
        for (String str : datas) {
            // Both dimension fields are set to "0" because only the path is known here.
            list.add(new PicturesBean(str, "0", "0"));
        }
        return list;
    }

    /**
     * Shallow copy sized to the source; datas must not be null.
     */
    public static ArrayList<String> copyList(List<String> datas) {
        ArrayList<String> list = new ArrayList<>(datas.size());
        list.addAll(datas);
        return list;
    }

    /**
     * Fills size slots with "" so the list can later be filled with set by index; size 0 gives an
     * empty list, and a negative size makes the ArrayList constructor throw.
     */
    public static ArrayList<String> createEmptyList(int size) {
        ArrayList<String> datas = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            datas.add("");
        }
        return datas;
    }

    /**
     * Wraps one value, which may be null, in a new mutable list.
     */
    public static ArrayList<String> toList(String info) {
        ArrayList<String> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    public static String[] toArray(List<String> datas) {
        int size = datas.size();
        String[] newArray = new String[size];
        // Copies from the list's own array into a String[] of the same length; an empty list gives
        // an empty array.
        System.arraycopy(datas.toArray(), 0, newArray, 0, size);
        return newArray;
    }

    public static String toString(List<String> datas, String separator) {
        // A null or empty list returns null, not an empty string.
        if (isEmpty(datas)) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (String str : datas) {
            joined.append(str).append(separator);
        }
        // Drops the trailing separator: for ["a","b"] and "," the builder holds "a,b," and is cut
        // from 4 to 3 chars, giving "a,b". String.valueOf keeps the cut equal to what append wrote
        // even for a null separator, since both use "null".
        joined.setLength(joined.length() - String.valueOf(separator).length());
        return joined.toString();
    }

    /**
     * 判断两个列表是否有区别
     *
     * @param data 列表1
     * @param data1 列表2
     * @return true 有区别
     */
    public static boolean isDifferent(List<String> data, List<String> data1) {
        // Null and an empty list count as equal: null against [] returns false, and null against
        // ["x"] returns true.
        if (data1 == null && data == null) {
            return false;
        } else if (data == null && data1 != null) {
            return !data1.isEmpty();
        } else if (data1 == null && data != null) {
            return !data.isEmpty();
        }

        // A size mismatch returns before any copying.
        if (data.size() != data1.size()) {
            return true;
        }

        // Sorted copies make the check ignore order and leave the callers' lists untouched;
        // ["b","a"] and ["a","b"] compare equal, but ["a","a"] and ["a","b"] differ because
        // duplicates are counted.
        ArrayList<String> temp = new ArrayList<>();
        ArrayList<String> temp1 = new ArrayList<>();

        temp.addAll(data);
        temp1.addAll(data1);
        Collections.sort(temp);
        Collections.sort(temp1);

        for (int i = 0; i < temp.size(); i++) {
            if (!TextUtils.equals(temp.get(i), temp1.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断checkStr是否与strings中某一项相等
     */
    public static boolean isIn(String checkStr, String... strings) {
        // An empty or null checkStr never matches, even when strings holds an empty entry.
        if (TextUtil.isEmpty(checkStr) || strings == null || strings.length == 0) {
            return false;
        }
        for (int i = 0; i < strings.length; i++) {
            if (checkStr.equals(strings[i])) {
                return true;
            }
        }
        return false;
    }

    public static void notifyMediaUpdate(Context context, File file) {
        // Defaults the MIME type to JPEG.
        notifyMediaUpdate(context, file, "image/jpeg");
    }

    public static void notifyMediaUpdate(Context context, File file, String mime) {
        // Registers the file in the external images table with its name, absolute path and size,
        // the current time as date taken, and orientation 0.
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.Media.TITLE, "Camera");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        ContentResolver cr = context.getContentResolver();
        // The row Uri returned by the insert is carried in the NEW_PICTURE broadcast so receivers
        // can locate the new image.
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent MEDIA_SCANNER_SCAN = new Intent("com.android.camera.NEW_PICTURE", uri);
        context.sendBroadcast(MEDIA_SCANNER_SCAN);
    }

    /**
     * 大数字简写, 如 1500 -> 1K+, 0 -> ""
     */
    public static String handleBigNum(int fey) {
        // Thresholds are strict: 1000 prints "1000" and 1001 prints "1K+". 1500 also gives "1K+"
        // because integer division drops the rest, and 2500000 divides to 2, giving "200W+". Zero
        // gives an empty string, and negative values print as they are.
        if(fey > 1000000) return (fey / 1000000) + "00W+";
        else if(fey > 1000) return (fey / 1000) + "K+";
        return fey == 0 ? "" : fey + "";
    }

    public static String handleBigNumWithZero(int fey) {
        // Same as handleBigNum, except that zero prints "0" instead of "".
        if (fey==0) return "0";
        else return handleBigNum(fey);
    }
    public static int handPointNum(String num) {
        // Uses 99 as the cap.
        return handPointNum(99, num);
    }

    /**
     * @param max 特殊处理最大值idx
     * @param num
     * @return -1异常
     */
    public static int handPointNum(int max, String num) {
        // Starts at -1, so empty or unparsable input returns -1.
        int idx = -1;
        if (TextUtils.isEmpty(num)) return idx;
        try {
            idx = Integer.parseInt(num);
            // Caps from above only: with max 99, "150" gives 99, "42" gives 42, and "-5" stays -5.
            idx = idx <= max ? idx : max;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idx;
    }

    /**
     * 从内容里提取url
     *
     * @param content 待提取字符串
     * @return 返回url列表
     */
    public static List<String> disTingUrl(String content) {
        List<String> list = new ArrayList<>();
        Pattern p = Pattern.compile(URL_REGEX);
        Matcher m = p.matcher(content);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /**
     * 从内容里提取@内容
     *
     * @param content 待提取字符串
     * @return 返回list
     */
    public static List<String> disTingAite(String content) {
        List<String> list = new ArrayList<>();
        // AITE_REGEX takes @ followed by characters other than tabs, whitespace and ASCII
        // punctuation, so "hi @tom, bye" yields "@tom" because the comma ends the match; content
        // must not be null.
        Pattern p = Pattern.compile(AITE_REGEX);
        Matcher m = p.matcher(content);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /**
     * IO流关闭
     *
     * @param closeables 可关闭的i/o
     */
    public static void closeIO(Closeable... closeables) {
        // Null entries are skipped and a failed close is only printed, so every remaining stream
        // is still closed.
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 回收bitmap
     *
     * @param bitmap bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // After recycle the bitmap must not be drawn again; System.gc only asks the VM to
            // collect.
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Measures with this view's own paint, so the size and typeface already set on the view affect
     * the width returned.
     */
    public static float getTextViewLength(TextView textView, String text){
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }


    /**
     * Reads the versionName of this package and returns "" when the lookup fails.
     */
    public static String getCurrentVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 给view设置水波效果
     * @param context 上下文
     * @param view view
     */
    public static void setAttrBg(Context context, View view) {
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, the theme attribute is followed down to a drawable resource id,
        // which becomes the view's background.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
    }

    public static ArrayList<String> copyList(ExpandAdapter<String> mAdapter) {
        // A null adapter or empty data gives null; otherwise it returns a shallow copy of mDatas.
        if (mAdapter == null || mAdapter.mDatas.size() == 0) return null;

        ArrayList<String> result = new ArrayList<>(mAdapter.mDatas.size());
        result.addAll(mAdapter.mDatas);
        return result;
    }

    /**
     * Builds a timeline item for a broadcast that is still being published, filled from the
     * current user's stored profile, with type "1", no focus, no love and all counts at zero.
     * Returns null when context or bro is null.
     */
    public static TimeChineBean getBroadcastDataFromPub(Context context, PublishBroadcast bro) {
        if (context == null || bro == null) return null;
        TimeChineBean broadcastData = new TimeChineBean();
        broadcastData.setType("1");
        broadcastData.setIsFocus("0");
        broadcastData.setIsLove("0");
        broadcastData.setDigest(bro.getContent());
        broadcastData.setAvatar(Utils.getCurrentUserPortrait(context));
        broadcastData.setBroadcast_uid(Utils.getCurrentUserId(context));
        broadcastData.setBroadcast_username(Utils.getCurrentUserName(context));
        broadcastData.setSchool_name(UserUtils.getUserSchoolName(context));
        broadcastData.setSchool_id(Utils.getCurrentUserSchoolid(context));
        broadcastData.createMills = bro.getMills();

        ArrayList<String> imgs = bro.getFiles();
        // With exactly one local image that exists, the file is decoded to read its size, which is
        // stored as height then width, and the bitmap is recycled at once. A single image whose
        // file is missing leaves the picture list unset.
        if (imgs != null && imgs.size() == 1) {
            if (new File(imgs.get(0)).exists()) {
                Bitmap bitmap = NativeUtil.getInstance().getSDCardImg(imgs.get(0));
                ArrayList<PicturesBean> pics = new ArrayList<>();
                pics.add(new PicturesBean(imgs.get(0), "" + bitmap.getHeight(), "" + bitmap.getWidth()));
                broadcastData.setBroadcast_pictures(pics);
                bitmap.recycle();
            }
        } else {
            // Several images go through toPicList with "0" sizes; null or no images set the list
            // to null.
            broadcastData.setBroadcast_pictures(toPicList(imgs));
        }
        broadcastData.setForwardCount(0);
        broadcastData.setCommentCount(0);
        broadcastData.setLoveCount(0);
        return broadcastData;
    }

    public static ArrayList<PublishBroadcast> getNotPublishBroadcasts(Context context) {
        // Returns the current user's rows in state 0 or 1; the state-1 rows are the same ones
        // getSendFailPublishBroadcasts returns.
        return MeiApplication.getLiteDB().query(new QueryBuilder<>(PublishBroadcast.class)
                .where(WhereBuilder.create().where("userId = ? ", Utils.getCurrentUserId(context))
                        .andIn("state", 0, 1)));
    }

    public static ArrayList<PublishBroadcast> getSendFailPublishBroadcasts(Context context) {
        // Only the current user's rows in state 1.
        return MeiApplication.getLiteDB().query(new QueryBuilder<>(PublishBroadcast.class)
                .where(WhereBuilder.create().where("userId = ? and state = ? ",
                        Utils.getCurrentUserId(context), 1)));
    }

    /**
     * True if any argument is null or empty, and also for no arguments or a null array, so
     * isEmpty("a", "") is true.
     */
    public static boolean isEmpty(String... params) {
        if (params == null || params.length == 0) return true;
        if (params.length == 1) return TextUtils.isEmpty(params[0]);
        for (String temp : params) {
            if (TextUtils.isEmpty(temp)) return true;
        }
        return false;
    }

    /**
     * Object form of the same rule, true when any element is null; calls with String arguments
     * resolve to the String overload instead.
     */
    public static boolean isEmpty(Object... params) {
        if (params == null || params.length == 0) return true;
        if (params.length == 1) return params[0] == null;
        for (Object temp : params) {
            if (temp == null) return true;
        }
        return false;
    }

    /**
     * First non-null value, or null when all are null or none are given.
     */
    public static <T> T getNotNullValue(T... values) {
        if (values == null || values.length == 0) return null;
        for (T value : values) {
            if (value != null) return value;
        }
        return null;
    }

    public static String getCurrentUserId(Context context) {
        return UserUtils.getUserId(context);
    }

    public static String getCurrentUserName(Context context) {
        return UserUtils.getUserName(context);
    }

    public static String getCurrentUserPhone(Context context) {
        return UserUtils.getUserPhone(context);
    }

    public static String getCurrentUserPortrait(Context context) {
        return UserUtils.getUserAvatar(context);
    }

    public static String getCurrentUserSchoolid(Context context) {
        return UserUtils.getUserSchoolId(context);
    }

    public static int getAppVersion(Context context) {
        return 493;
    }

    public static String getCurrentUserDevicePlatform(Context context) {
        return "2";
    }

    /**
     * Kept under "common_ip" through SharePreferenceUtil; setIP writes the same key.
     */
    public static String getIP(Context context) {
        return SharePreferenceUtil.getString(context, "common_ip");
    }

    public static void setIP(Context context, String ipAdress) {
        SharePreferenceUtil.putString(context, "common_ip", ipAdress);
    }

    /**
     * 设置音频控制点
     * @param context 上下文
     * @param start 开始位置
     * @param end 结束位
     */
    public static void setFMPlayControlPoint(Context context, int start, int end) {
        // Stored as one string: start 30 and end 90 become "30,90", which getFMPlayControlPoint
        // splits again.
        SharePreferenceUtil.putString(context, "fMControlPoint",
                start + "," + end);
    }

    /**
     * 获取音频控制点
     * @param context 上下文
     * @return int[0] start,int[1] end 无或者未用逗号分割则为null
     */
    public static int[] getFMPlayControlPoint(Context context) {
        String daEq = SharePreferenceUtil.getString(context, "fMControlPoint");
        int[] points = null;
        // Needs a comma and exactly two parts: "30,90" gives {30, 90}, while "30,90,5" gives null.
        // Each part goes through NumberUtils.valueOf with 0 as the fallback.
        if (!TextUtil.isEmpty(daEq) && daEq.contains(",")) {
            String[] mess = daEq.split(",");
            if (mess.length == 2) points = new int[]{NumberUtils.valueOf(mess[0], 0), NumberUtils.valueOf(mess[1], 0)};
        }
        return points;
    }

    public static LatLng getLocLatLng(Context context) {
        String latitudeStr = getLocLatitude(context);
        String longitudeStr = getLocLongitude(context);

        double latitude = NumberUtils.valueOf(latitudeStr, 0.0D);
        double longitude = NumberUtils.valueOf(longitudeStr, 0.0D);

        // 0.0 stands for unset, so if either coordinate comes out as 0.0 the method returns null,
        // and that includes a real zero.
        if (latitude == 0.0D || longitude == 0.0D) return null;
        else return new LatLng(latitude, longitude);
    }

    /**
     * Latitude, longitude and city are each kept as a string under their own key; the setters
     * below write the same keys.
     */
    public static String getLocLatitude(Context context) {
        return SharePreferenceUtil.getString(context, "commonGetLatitude");
    }

    public static String getLocLongitude(Context context) {
        return SharePreferenceUtil.getString(context, "commonGetLongitude");
    }

    public static String getLocCity(Context context) {
        return SharePreferenceUtil.getString(context, "commonGetCity");
    }

    public static void setLocLatitude(Context context, String latitude) {
        SharePreferenceUtil.putString(context, "commonGetLatitude", latitude);
    }

    public static void setLocLongitude(Context context, String longitude) {
        SharePreferenceUtil.putString(context, "commonGetLongitude", longitude);
    }

    public static void setLocCity(Context context, String city) {
        SharePreferenceUtil.putString(context, "commonGetCity", city);
    }

    /**
     * 设置定位数据保存时间
     *
     * @param context 上下文
     */
    public static void setLocDate(Context context) {
        // Saves the current epoch millis, which needReLoc compares against.
        SharePreferenceUtil.putLong(context, "locData", System.currentTimeMillis());
    }

    /**
     * 获取定位数据保存时间
     *
     * @param context 上下文
     * @return long-> 毫秒时间长度
     */
    public static long getLastLocDate(Context context) {
        return SharePreferenceUtil.getLong(context, "locData");
    }

    public static String getCurrentUserAuthToken(Context context) {
        return UserUtils.getUserAccessToKen(context);
    }

    /**
     * 获得最后一次检测vip到期日
     *
     * @param context 上下文
     * @return 时间格式：yyyy-MM-dd
     */
    public static String getLastCheckVipDate(Context context) {
        // Common keeps this as a yyyy-MM-dd string; checkRemindEd compares it with today's date.
        return Common.get(context, "common_last_check_vip_date");
    }

    /**
     * 设置最后一次检测vip到期日
     *
     * @param context 上下文
     * @param data    时间格式：yyyy-MM-dd
     */
    public static void setLastCheckVipDate(Context context, String data) {
        Common.setParam(context, "common_last_check_vip_date", data);
    }

    /**
     * 获取总收益
     *
     * @param context 上下文
     * @return 单位-> 分(需处理)
     */
    public static String getTotalMoney(Context context) {
        return Common.get(context, "common_task_get_total_incomme");
    }

    /**
     * 设置总收益
     *
     * @param context 上下文
     * @param money   金额 单位-> 分
     */
    public static void setTotalMoney(Context context, String money) {
        Common.setParam(context, "common_task_get_total_incomme", money);
    }

    /**
     * 获取登录状态
     *
     * @param context 上下文
     * @return 状态值见 {@link LoginState}
     */
    public static String getLoginState(Context context) {
        // An unset value is not "0", so isLogin treats it as logged in once a uid and token exist.
        return SharePreferenceUtil.getString(context, "common_login_state");
    }

    /**
     * 改变登录状态
     *
     * @param context 上下文
     * @param state 状态，状态值见 {@link LoginState}
     */
    public static void setLoginState(Context context, String state) {
        LogUtils.i(TAG, "设置登录状态:" + state);
        SharePreferenceUtil.putString(context, "common_login_state", state);
    }

    public static void updateLoginState(Context context) {
        String newState;
        String uid = UserUtils.getUserId(context);
        // Only login type "2" needs a stored password; other types get a non-empty placeholder, so
        // only the uid and token decide.
        String pwd = "2".equals(UserUtils.getUserLoginType(context))
                ? UserUtils.getUserPwd(context) : "noMajor";
        String accessToken = UserUtils.getUserAccessToKen(context);
        // All three must be non-empty for ALREADY_LOGIN, and any empty one gives NOT_LOGIN. The
        // log prints the uid, but only emptiness flags for the password and token.
        if (Utils.isEmpty(uid, pwd, accessToken)) {
            LogUtils.v(TAG, String.format("isEmpty uid:%s,pwdEmpty:%b,accessTokenEmpty:%b", uid,
                    TextUtils.isEmpty(pwd), TextUtils.isEmpty(accessToken)));
            newState = Utils.LoginState.NOT_LOGIN;
        } else {
            LogUtils.v(TAG, "not Empty");
            newState = Utils.LoginState.ALREADY_LOGIN;
        }
        Utils.setLoginState(context, newState);
    }

    public static void dismissConnection(Context context) {
        // The state is set first, so isLogin is already false before the IM session is torn down.
        setLoginState(context, Utils.LoginState.NOT_LOGIN);
        loginOutIM();
    }

    public static void setUnavailableFun(Context context, String unavailableFun) {
        SharePreferenceUtil.putString(context, "unavailableFun", unavailableFun);
    }

    public static String getUnavailableFun(Context context) {
        return SharePreferenceUtil.getString(context, "unavailableFun");
    }

    /**
     * The stored value is parsed as a JSON array of strings such as ["a","b"], and fun counts as
     * disabled only if it is listed. Empty storage or unparsable JSON gives false.
     */
    public static boolean isUnavailableFun(Context context, String fun) {
        String funStr = getUnavailableFun(context);
        if (!TextUtils.isEmpty(funStr)) {
            try {
                List<String> funs = JSON.parseArray(funStr, String.class);
                if (!Utils.isEmpty(funs) && funs.contains(fun)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 分转元, 带 ¥ 前缀
     *
     * @param source 分
     * @return 元
     */
    public static String handBalance(String source) {
        try {
            // "150" gives "¥1.5" and "100" gives "¥1.0"; text that is not a number gives just "¥".
            return PRICE_MARK + Double.parseDouble(source) / 100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return PRICE_MARK;
        }
    }

    /**
     *  分转元
     *  10 -> 0.1
     * @param money 分
     * @return 元
     */
    public static String handBalance(int money) {
        // Double division keeps the fraction: 10 gives "0.1" and 250 gives "2.5".
        return money / 100.0 + "";
    }
    public static String handBalance1(int source) {
        // 250 gives "¥2.5"; unlike handBalance1(String), the decimals are not padded.
        return PRICE_MARK + source / 100.0;
    }

    public static String handBalance1(String source) {
        // Pads to two decimals through handBalance0, so "250" gives "¥2.50".
        return PRICE_MARK + handBalance0(source);
    }

    /**
     * 分转元
     * 10 -> 0.10
     *
     * @param source 分
     * @return 元 00.00
     */
    public static String handBalance0(String source) {
        // Parses with 0 as the fallback, so unparsable text ends up as "0.00".
        return handBalance0(NumberUtils.valueOf(source, 0.00D));
    }

    public static String handBalance0(double source) {
        // Zero returns "0.00" directly.
        if (source == 0.000000) {
            return "0.00";
        }
        try {
            String result = source / 100 + "";
            // Takes the text from the dot onward and pads it: 150 becomes "1.5", whose tail ".5"
            // has length 2, so the result is "1.50". 1234 becomes "12.34" and 1 becomes "0.01",
            // both kept as they are; longer tails are left as they are.
            String b = (String) result.subSequence(result.indexOf("."), result.length());
            if (b.length() == 2) {
                result += "0";
            }
            if (b.length() == 1) {
                result += "00";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static int safeParseColor(String color) {
        // Falls back to opaque grey 0xff9f9f9f.
        return safeParseColor(color, 0xff9f9f9f);
    }

    public static int safeParseColor(String color, int defColor) {
        // Empty text, or a string that Color.parseColor rejects, returns defColor.
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defColor;
    }

    /**
     * 登录验证
     *
     * @param activity 上下文
     * @return true 未登录   false 已登录
     */
    public static boolean needLoginAlter(Activity activity) {
        return needLoginAlter(activity, false);
    }

    /**
     * 登录验证, 未登录时跳转登录页
     *
     * @param activity activity
     * @param isForce  未使用
     * @return true 未登录   false 已登录
     */
    public static boolean needLoginAlter(Activity activity, boolean isForce) {
        // The login screen is started through ActivityUtils only when isLogin fails; true means it
        // was started.
        if (Utils.isLogin(activity)) {
            return false;
        } else {
            ActivityUtils.startActivity4NeedLogin(activity);
            return true;
        }
    }

    /**
     * 检查与服务器通信错误异常
     * 状态【-2】，弹出申诉框，确定时加群
     * 状态【-3】，弹出提示框
     * 两种弹框点击外部与返回键均不可关闭
     *
     * @param activity 上下文
     * @param code     标记码
     * @param msg      提示信息
     * @return true 已弹框处理   false 非上述错误
     */
    public static boolean checkOnFailureWarn(final Activity activity, String code, String msg) {
        return checkOnFailureWarn(activity, code, msg, null);
    }

    /**
     * 检查与服务器通信错误异常
     * 状态【-2】，弹出申诉框，确定时加群
     * 状态【-3】，弹出提示框
     * 两种弹框点击外部与返回键均不可关闭
     *
     * @param activity activity
     * @param code     标记码
     * @param msg      提示信息
     * @return true 已弹框处理   false 非上述错误
     */
    public static boolean checkOnFailureWarn(final Activity activity, String code, final String msg,
                                             DialogFactory.OnSimpleEvent event) {
        // Only -2 and -3 are handled, and any other code returns false with nothing shown. The
        // event is passed only to the -3 dialog.
        if ("-2".equals(code) || "-3".equals(code)) {
            if ("-2".equals(code)) {
                DialogFactory.createConfirmDialog(activity,
                        activity.getString(R.string.word_tip),
                        msg, new DialogFactory.OnConfirmEvent() {
                            @Override
                            public void confirm(BaseStyleDialog dialog) {
                                dialog.dismiss();
                                // The dialog is dismissed before the join link is launched; if no
                                // app takes the link, a toast explains why.
                                if (!Utils.joinQQGroup(activity)) {
                                    ToastUtil.refreshToast(R.string.tip_un_install_qq);
                                }
                            }

                            @Override
                            public void cancel(BaseStyleDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setConfirmBtnText(activity.getString(R.string.word_appeal))
                        .setCanceledOnTouchOut(false)
                        .setONKeyListener(DisableBackKeyListener.newInstance())
                        .show();
            } else if ("-3".equals(code)) {
                DialogFactory
                        .createNormalDialog(activity, activity.getString(R.string.word_tip),
                                msg, event)
                        .setCanceledOnTouchOut(false)
                        .setONKeyListener(DisableBackKeyListener.newInstance())
                        .show();
            }
            return true;
        }
        return false;
    }

    /**
     * 1 while a date dialog is on screen and 0 otherwise; it is shared by all calls, so repeated
     * -4 responses do not stack dialogs.
     */
    private static int showFixDateDialog;

    /**
     * 显示调整日期弹框
     *
     * @param activity activity
     * @param code 状态码
     * @param msg 错误信息
     * @return true 是日期错误问题
     */
    public static boolean handDateError(final Activity activity, String code, String msg) {
        if ("-4".equals(code)) {
            // While a dialog is showing, later -4 codes still return true but show nothing.
            boolean ed = showFixDateDialog == 1;
            if (!ed) {
                showFixDateDialog = 1;
                DialogFactory.createSimpleConfirmDialog(activity, msg,
                        new DialogFactory.OnConfirmEvent() {
                            @Override
                            public void confirm(BaseStyleDialog dialog) {
                                // Opens date settings, then dismisses, which clears
                                // showFixDateDialog.
                                startDateSettings(activity);
                                dialog.dismiss();
                            }
                            @Override
                            public void cancel(BaseStyleDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setConfirmBtnText(activity.getString(R.string.tip_goto_setting))
                        .setCanceledOnTouchOut(false)
                        .setOnDismissListener2(dialog -> {
                            // Cleared on every kind of dismiss, so the next -4 code can show the
                            // dialog again.
                            showFixDateDialog = 0;
                        })
                        .setONKeyListener(DisableBackKeyListener.newInstance())
                        .show();
            }
            return true;
        }
        return false;
    }

    /**
     * True while an IM login request is in flight; reset on success, on failure and when
     * credentials are missing. Calls that arrive meanwhile are dropped, or told onLater when their
     * callback is a TIMCallBackResult.
     */
    private static boolean loginIng;

    /**
     * Builds a fresh SDK user config for each login. Being forced offline and an expired signature
     * both send the login-overdue broadcast, and a restored connection re-runs loginIM when the
     * app is logged in but the SDK has no user. The event singletons then attach their listeners
     * to the config before it is handed to TIMManager.
     */
    private static void initUserConfig(final Context context) {
      TIMUserConfig userConfig = new TIMUserConfig();
      userConfig.setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        //当前用户被踢下线
                        LoginOverReceiver.sendLoginOverdueBroadcastByIm(context);
                    }
                    @Override
                    public void onUserSigExpired() {
                        //用户签名过期了，需要刷新userSig重新登录SDK
                        LoginOverReceiver.sendLoginOverdueBroadcastByIm(context);
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(TAG, "onConnected");
                        if (!isLoginIm() && isLogin(MeiApplication.getContext())) {
                            loginIM(MeiApplication.getContext());
                        }
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(TAG, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(TAG, "onWifiNeedAuth");
                    }
                });
        //设置刷新监听
        RefreshEvent.getInstance().init(userConfig);
        // The config returned by each init is the one passed on, so setUserConfig receives the
        // result of the whole chain.
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        // loginIM calls this before logging in, so the listeners are in place for the new session.
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    public static void loginIM(Context context) {
        loginIM(context, null);
    }

    public static boolean isLoginIm() {
        // A non-empty login user reported by the SDK means the IM session is up.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * 登录im
     */
    public static void loginIM(final Context context, final TIMCallBack timCallBack) {
        LogUtils.i(TAG, "登录IM----------------------------------");
        // Both the stored id and the IM signature are required; if either is missing the login
        // counts as expired and the overdue broadcast is sent instead of trying.
        final String id = Utils.getCurrentUserId(context);
        final String userSign = UserUtils.getUserImSign(context);
        if (isEmpty(id, userSign)) {
            LoginOverReceiver.sendLoginOverdueBroadcastByIm(context);
            loginIng = false;
            return;
        }
        if (loginIng) {
            if (timCallBack instanceof TIMCallBackResult) {
                ((TIMCallBackResult) timCallBack).onLater();
            }
            return;
        }
        // The flag is set before any async work, so a second call during this login returns early.
        loginIng = true;
        initUserConfig(context);
        UserInfo.getInstance().setId(id);
        UserInfo.getInstance().setUserSig(userSign);
        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.v(TAG, "onError code:" + code + " msg:" + desc);
                loginIng = false;
                // On every error the SDK's local storage is initialised for this id, and its
                // result is only logged.
                TIMManagerExt.getInstance().initStorage(id, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "initStorage " + code + "error:" + desc);
                    }
                    @Override
                    public void onSuccess() {
                        LogUtils.v(TAG, "initStorage onSuccess");
                    }
                });
                // Codes in the first group send the overdue broadcast, report the error and stop
                // there, and 6024 and 6013 end the process. Every other code reports the error,
                // and the check below may start the connection service.
                switch (code) {
                    // 登录失效, 通知重新登录
                    case 6014:
                    case 6026:
                    case 6206:
                    case 6207:
                    case 6208:
                    case 6255:
                    case 6257:
                    case 6258:
                    case 70001:
                    case 70002:
                    case 70003:
                    case 70005:
                    case 70009:
                    case 70013:
                    case 70014:
                    case 70016:
                    case 70052:
                        LoginOverReceiver.sendLoginOverdueBroadcastByIm(context);
                        if (timCallBack != null) {
                            timCallBack.onError(code, desc);
                        }
                        return;
                    case 6024:
                    case 6013:
                        System.exit(-1);
                        break;
                }
                if (timCallBack != null) {
                    timCallBack.onError(code, desc);
                }
                // For these four codes the connection service is started only while the app is in
                // the foreground and the device is below Android O, since Android O and later
                // restrict starting services from the background.
                if (code == 6707 || code == 9510 || code == 9508 || code == 9512) {
                    //系统自动登录处理
                    if (Foreground.get().isForeground() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        MeiApplication.getContext().startService(
                                new Intent(MeiApplication.getContext(), IMConnectService.class));
                    }
                }
            }

            @Override
            public void onSuccess() {
                // The caller hears of success first and the flag is cleared last, so loginIM calls
                // made during the profile sync, the broadcast and the push setup still count as in
                // progress.
                if (timCallBack != null) timCallBack.onSuccess();
                LogUtils.v(TAG, "登录成功APP ID:" + Common.CLOUD_SDK_APPID);
                LogUtils.v(TAG, "isLoginIm():" + isLoginIm());
                syncSelfProfile(MeiApplication.getContext());
                MeiApplication.getContext().sendBroadcast(new Intent("imLoginSuccess"));
                setPush(MeiApplication.getContext());
                loginIng = false;
            }
        });
    }

    /**
     * Calls getInstance on PushUtil and MessageEvent for their side effects, then turns on offline
     * push in the SDK.
     */
    private static void setPush(Context context) {
        PushUtil.getInstance();
        MessageEvent.getInstance();
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    /**
     * True only when a running process has this pid and a name equal to the package name, that is,
     * when the code runs in the main process.
     */
    private static boolean shouldMiInit(Context context) {
        ActivityManager am = ( ActivityManager ) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同步自身信息，昵称，生日，性别
     */
    public static void syncSelfProfile(Context context) {
        // Collects standard and custom profile tags into one map and sends them in a single
        // modifySelfProfile call; on success the user's own profile is queried again through
        // UserProfileMgr.
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("Tag_Profile_IM_Nick", UserUtils.getUserName(context));
        String sex = UserUtils.getUserSex(context);
        // App sex "1" maps to tag value 2, "2" maps to 1, and anything else maps to 0.
        profile.put("Tag_Profile_IM_Gender",
                "1".equals(sex) ? 2 : "2".equals(sex) ? 1 : 0);
        // The birthday is stored in millis and sent in seconds: 86400000 is sent as 86400. A value
        // that comes out as -1 is left out.
        long birthday = NumberUtils.valueOf(UserUtils.getUserBirthday(context), -1L);
        if (birthday != -1L) {
            profile.put("Tag_Profile_IM_BirthDay", ( int ) (birthday / 1000));
        }
        // Custom keys go through genCustKey, and the youth flag is sent as text.
        profile.put(UserProfileMgr.genCustKey("isUpYouthUser"),
                String.valueOf(UserUtils.getUserIsUpYouth(context)));
        profile.put(UserProfileMgr.genCustKey("phone"), UserUtils.getUserPhone(context));
        profile.put("Tag_Profile_IM_Image", UserUtils.getUserAvatar(context));
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "modifySelfProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "modifySelfProfile success");
                UserProfileMgr.getInstance().queryUserFromNet(
                        UserUtils.getUserId(MeiApplication.getContext()));
            }
        });
    }

    public static void doLoginImWelcome() {
        // Does nothing unless the SDK session is up.
        if (!isLoginIm()) return;
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C, "offical_notify");
        if (conversation == null) return;
        TIMConversationExt conversationExt = ChatUtils.safeGetTIMConversation(conversation);
        if (conversationExt == null) return;
        // Asks for at most one message from this conversation and sends type "2" when there is
        // none, "1" otherwise. Errors are ignored, so no request is made in that case.
        conversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                String type = Utils.isEmpty(timMessages) ? "2" : "1";
                // Sent with a null callback, so the response is not handled here.
                HttpReq.doHttpRequest(RequestManage.newLoginImWelcomeReq(MeiApplication.getContext(), type), null);
            }
        });
    }

    public static void initIMSDK(Context context) {
        // Starts the SDK with the app id from Common.
        InitBusiness.start(context, 0, Common.CLOUD_SDK_APPID);
    }

    /**
     * 登出
     */
    public static void loginOutIM() {
        // Runs only while a user id is set; clearing the id makes repeated calls do nothing, and
        // the message, friend and group caches are emptied along with it.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getId())) {
            LoginBusiness.logout(new TIMCallBackAdapter("loginOutIM"));
            UserInfo.getInstance().setId(null);
            MessageEvent.getInstance().clear();
            FriendshipInfo.getInstance().clear();
            GroupInfo.getInstance().clear();
        }
    }

    /**
     * @return true 可以登录
     */
    public static boolean canLoginXmpp() {
        // Blocks on the verify request and returns false only when the server answers with a code
        // other than "0". An empty result, a cancelled request or any exception all give true.
        LogUtils.v(TAG, "登录xmpp验证中.");
        RequestBean req = new RequestBean()
                .setUrl("/wowoapi/user/verifyLogin.json", RequestBean.API.NEW_API)
                .addParams("uid", getCurrentUserId(MeiApplication.getContext()))
                .addParams("accesstoken", getCurrentUserAuthToken(MeiApplication.getContext()));
        try {
            String result = HttpUtils.get().doHttpRequest(req);
            if (!TextUtils.isEmpty(result) && !"cancelRequest".equals(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String code = ( String ) jsonObject.get("code");
                LogUtils.v(TAG, "验证结果:" + result);
                return "0".equals(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.v(TAG, "验证时发生异常,返回true");
        return true;
    }

    public static String newUTFString(byte[] content, String code) {
        try {
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty url returns at once; if no app can open the url, the exception is swallowed and
     * nothing happens.
     */
    public static void openBrowser(Activity activity, String url) {
        // 不合法的网页地址
        if (TextUtils.isEmpty(url)) return;
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        try {
            activity.startActivity(viewIntent);
        } catch (Exception e) {
        }
    }

    public static boolean isLogin(Context context) {
        String uid = UserUtils.getUserId(context);
        String accessToKen = UserUtils.getUserAccessToKen(context);
        // Needs both uid and token to be non-empty; after that, any stored state except "0" counts
        // as logged in, including no state at all.
        if (isEmpty(uid, accessToKen)) return false;
        String state = Utils.getLoginState(context);
        return !Utils.LoginState.NOT_LOGIN.equals(state);
    }

    public static boolean isBindSchool(Context context) {
        return !TextUtils.isEmpty(Utils.getCurrentUserSchoolid(context));
    }

    public static boolean openSmsCode(Context context) {
        // True only when the device id is non-empty and appears in the test set from Common.
        String id = DeviceUtils.getDevicesImei(context);
        if (TextUtils.isEmpty(id)) return false;
        Set<String> ids = Common.getTestImeis(context);
        return ids != null && ids.contains(id);
    }

    public static String getResString(Context context, int res) {
        // Falls back to the last activity and then to the application context, so a null context
        // still resolves the string.
        if (context == null) {
            context = ActivityUtils.getLastActivity();
        }
        if (context == null) {
            context = MeiApplication.getContext();
        }
        return context.getString(res);
    }

    /**
     * String codes stored by setLoginState; isLogin compares only against NOT_LOGIN.
     */
    public static class LoginState {
        public static final String NOT_LOGIN = "0";//nologin
        public static final String ALREADY_LOGIN = "2";//Logined
    }

    /**
     * 获取渠道名称
     * 如 XIAOMI tencent
     *
     * @param context 上下文
     * @return 渠道名称
     */
    public static String getChannelName(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "UN_KNOW";
        }
        // Reads the channel from the manifest meta-data; a failed package lookup gives "UN_KNOW".
        return applicationInfo.metaData.getString("UMENG_CHANNEL");
    }

    /**
     * 正则匹配字符串
     *
     * @param message 待匹配字符串
     * @param pattern 正则表达式
     * @return 取第一个匹配结果
     */
    public static String matcherStr(String message, String pattern) {
        // Compiles the pattern on each call and returns the first match, or null.
        Pattern p = Pattern.compile(pattern);
        Matcher s = p.matcher(message);
        if (s.find()) {
            return s.group();
        }
        return null;
    }

    /**
     * 字符不为null时,防止空指针,并去前后空格
     *
     * @param source 原始字符串
     * @return trim
     */
    public static String toTrim(String source) {
        // Null becomes "" before trimming, so this never returns null.
        return toString(source).trim();
    }

    /**
     * 字符不为null时,防止空指针
     *
     * @param source 原始字符串
     * @return 原始字符串或""
     */
    public static String toString(String source) {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    /**
     * 解析字符串为long
     * 由字符串中串每个字符的
     * 各自utf码累加得出
     *
     * @param idStr id字符串
     * @return long类型的id
     */
    public static long getIdFromStr(String idStr) {
        // Sums the char codes, so order does not count: "ab" gives 97 + 98 = 195, the same as
        // "ba". Empty or null gives 0.
        if (TextUtils.isEmpty(idStr)) return 0L;
        char[] idChars = idStr.toCharArray();
        long id = 0L;
        for (char idChar : idChars) {
            long currentCodec = idChar;
            id += currentCodec;
        }
        return id;
    }

    public static boolean checkRemindEd(Context context) {
        // True when the stored date equals today's yyyy-MM-dd string, meaning the check already
        // ran today.
        String today = TimeUtil.formatTime("yyyy-MM-dd");
        String lastDay = getLastCheckVipDate(context);
        return today.equals(lastDay);
    }

    public static String cutPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return "";
        // Keeps chars 0 to 2 and everything from index 7, with four stars between: "12345678901"
        // becomes "123****8901". Shorter strings are returned whole.
        return phone.length() >= 11 ? phone.substring(0, 3) +
                "****" + phone.substring(7, phone.length()) : phone;
    }

    /**
     * 移除授权信息
     */
    public static void removeOauth(Activity activity) {
        // Deletes the stored authorization for both share platforms, each with its own tagged
        // listener.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, new DefaultUmAuthListener("RemoveOauth-QQ"));
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, new DefaultUmAuthListener("RemoveOauth-Weixin"));
    }

    /**
     * 是否需要重新定位
     * 1. 经纬度为空
     * 2. 城市为空 或者 三分钟外
     *
     * @param context 上下文
     * @return true 需要重新定位
     */
    public static boolean needReLoc(Context context) {
        // A missing latitude or longitude always forces a new fix.
        if (Utils.isEmpty(Utils.getLocLatitude(context),
                Utils.getLocLongitude(context))) {
            return true;
        }
        String cityAdd = Utils.getLocCity(context);
        long lastLocData = Utils.getLastLocDate(context);
        long currentTime = System.currentTimeMillis();
        // Otherwise a new fix is needed when the city is empty or the save is 180000 ms (three
        // minutes) old or more: a save 200000 ms ago gives true and one 100000 ms ago gives false.
        return TextUtil.isEmpty(cityAdd) || (currentTime - lastLocData) >= 3 * 60 * 1000;
    }

    public static void openFile(final Context context, File file) {
        Intent intent = new Intent();
        // NEW_TASK lets a context that is not an Activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The type comes from the file name's extension and may be null when the extension is
        // unknown.
        String type = getMimeType(file);
        intent.setDataAndType(FileUtils.getUri(context, file), type);
        // Read permission is granted on the Uri from FileUtils.getUri so the receiving app can
        // open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // Looks up by name only, not by content; unknown extensions give null.
        String type = fileNameMap.getContentTypeFor(file.getName());
        return type;
    }

    /**
     * 分享文件
     */
    public static void shareFile(Context context, File tempFile) {
        // Views the file with a generic type so that any viewer accepting it can handle it;
        // failures are only printed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileUtils.getUri(context, tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/file");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getMimeType(String filePath) {
        android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
        String mime = "*/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
            }
        }
        return mime;
    }

    /**
     * 从styleSetting中提取图片地址,
     * 返回 {photo所在下标, 图片地址数组}, 找不到唯一匹配时只返回photo
     */
    public static Object[] analyzeData(String photo, String styleSetting) {
        // Returns null for an empty photo, and {0, [photo]} when the style text is empty or has
        // fewer than two comma-separated parts.
        if (isEmpty(photo)) return null;
        if (isEmpty(styleSetting)) return new Object[]{0, new String[]{photo}};
        String[] cutStyle = styleSetting.split(",");
        if (cutStyle.length <= 1) return new Object[]{0, new String[]{photo}};
        String[] filter = new String[]{"jpg", "jpeg", "png", "gif", "webp"};
        ArrayList<String> files = new ArrayList<>(cutStyle.length / 2);
        for (String temp : cutStyle) {
            // Keeps parts that start with http or HTTP and contain an image extension anywhere,
            // except the pic_reward_qrcode image.
            if (!TextUtils.isEmpty(temp) && (temp.startsWith("http") || temp.startsWith("HTTP"))) {
                boolean find = false;
                for (String mock : filter) {
                    if (temp.contains(mock)) {
                        find = true;
                        break;
                    }
                }
                if (find && !temp.contains("pic_reward_qrcode")) {//去掉捐赠二维码图片
                    files.add(temp);
                }
            }
        }
        int idx = -1;
        int size = 0;
        for (int i = 0; i < files.size(); i++) {
            if (photo.equals(files.get(i))) {
                idx = i;
                size++;
            }
        }
        if (size == 1) {
            return new Object[]{idx, toArray(files)};
        }
        return new Object[]{0, new String[]{photo}};
    }

    /**
     * 获取字符长度
     * 1字母 1数字 1个空格的长度为1.
     * 一个汉字 一个些汉字的符号为2.
     * <p>
     *
     * @param oriStr 原始字符串
     * @return int 长度
     */
    public static int calLength(String oriStr) {
        if (TextUtils.isEmpty(oriStr)) return 0;
        char[] chars = oriStr.toCharArray();
        int length = 0;
        for (char aChar : chars) {
            // Counts bytes in the default charset, which is UTF-8 on Android, so every non-ASCII
            // char takes two or more bytes: "ab中" gives 1 + 1 + 2 = 4.
            if ((aChar + "").getBytes().length >= 2) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * 获取字符长度
     * 1字母 1数字 1个空格的长度为字号的一半.
     * 一个汉字 一个些汉字的符号为字号.
     * <p>
     *
     * @param oriStr 原始字符串
     * @return int 长度(向上取整)
     */
    public static int calLength2(String oriStr) {
        if (TextUtils.isEmpty(oriStr)) return 0;
        char[] chars = oriStr.toCharArray();
        float length = 0;
        for (char aChar : chars) {
            // Counts half for single-byte chars and one for the rest, then rounds up: "ab中" gives
            // 2, and "a中" gives 1.5, returned as 2.
            if ((aChar + "").getBytes().length >= 2) {
                length += 1;
            } else {
                length += 0.5;
            }
        }
        return (int) Math.ceil(length);
    }

    public static String replyHtmlCape(String value) {
        if (TextUtils.isEmpty(value)) return "";
        // Replacements run in order, so doubly escaped text is decoded as well: "&amp;lt;" turns
        // into "&lt;" and then into "<". A leftover "amp;" is removed, &#39; becomes a curly
        // quote, and a double backslash followed by n becomes a newline.
        return value.replace("&quot;","\"").replace("&apos;","'")
                .replace("&amp;","&").replace("&lt;","<").replace("&gt;",">").replace("amp;","")
                .replace("&quot;","\"").replace("&nbsp;", " ").replace("&#39;", "‘")
                .replace("\\\\n","\n");
    }

    /**
     * 漫画等格式判断
     * @param url 地址
     * @param formats 格式
     * @return 是否为指定格式
     */
    public static boolean isFormatMatch(String url, String... formats) {
        if (TextUtils.isEmpty(url)) return false;
        // No formats, or "*.*" in the first slot, accepts any non-empty url; otherwise the url
        // must end with one of the formats exactly, case included.
        if (formats == null || formats.length == 0 || "*.*".equals(formats[0])) return true;
        for (int i = 0; i < formats.length; i++) {
            if (url.endsWith(formats[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过手Q加群
     *
     * @return false 未能打开手Q
     */
    public static boolean joinQQGroup(Activity activity) {
        // Launches a fixed deep link with an implicit intent; returns false when no installed app
        // handles it.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq"
                + ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DoVPWkh4CzSom7aoca5_pKNLwtyWKQnUT"));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            //未安装手Q或安装的版本不支持
            return false;
        }
    }

    public static boolean isMeDev() {
        String devId = DeviceUtils.getDevicesImei(MeiApplication.getContext());
        // Compares the device id with each entry in the list held by Test.
        for (String id : Test.sMeDevicesIMEI) {
            if (devId.equals(id)) return true;
        }
        return false;
    }

    /**
     * 返回不为空的value
     * @param values 一堆变量
     * @return 第一个不为空变量值
     */
    public static String returnNotEmptyValue(String... values) {
        // First value that TextUtil.isEmpty does not reject; null when there is none.
        if (values == null) return null;
        for (String value : values) {
            if (!TextUtil.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The generic form checks only for null, like getNotNullValue.
     */
    public static <T> T returnNotEmptyValue(T... values) {
        if (values == null) return null;
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * 通知权限是否打开
     * @param context 上下文
     * @return true 打开
     */
    public static boolean isNotificationEnabled(Context context) {
        // Calls the hidden AppOpsManager.checkOpNoThrow through reflection, using the value of the
        // hidden OP_POST_NOTIFICATION field, and counts notifications as enabled only when it
        // returns MODE_ALLOWED. Any reflection failure returns false.
        AppOpsManager mAppOps =
                ( AppOpsManager ) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = ( int ) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开启应用详情页面,可以修改权限
     * @param context 上下文
     */
    public static void startAppDetailSettings(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: Uri with this app's name opens its own details page; if no screen opens, a
        // toast asks the user to go there by hand.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.refreshToast("跳转失败,请手动前往应用详情-卧卧页面设置");
        }
    }

    /**
     * 开启系统日期设置页面
     * 
     * 修改系统时间
     * @param context 上下文
     */
    public static void startDateSettings(Activity context) {
        Intent intent = new Intent();
        // Opens the system date settings; if that fails, a toast is shown instead.
        intent.setAction(Settings.ACTION_DATE_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.refreshToast("跳转失败,请手动前往日期设置页面设置");
        }
    }
}
