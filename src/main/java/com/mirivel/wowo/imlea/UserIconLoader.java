/*
 * Builds avatar URLs from a user id plus a suffix kept in the "wowoUserIconRandom"
 * SharedPreferences under the key userId + "IconRandom". The suffix is today's MMdd date followed
 * by a random number from 0 to 9999. It is reused for the rest of the day and replaced once the
 * date changes, so the URL changes at most daily unless it is forced.
 */
package com.mirivel.wowo.imlea;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mirivel.wowo.util.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UserIconLoader {
    public static final String FILENAME = "wowoUserIconRandom";
    /**
     * The first %s takes the user id and the second takes the stored suffix.
     */
    private static final String ICON_URL = "https://avatar.sample-host.example/%s.jpg?%s";
    private static String TAG = "UserIconLoader";

    public static void displayUserIcon(String userId, ImageView imageView) {

        ImageLoaderUtil.displayImage(appendUserIconByUserid(userId, imageView.getContext()),
                imageView);
    }

    public static String appendUserIconByUserid(String userId, Context context) {
        String map = getRandomForUserIcon(context, userId);
        return String.format(ICON_URL, userId, map);
    }


    public static String getRandomForUserIcon(Context context, String userid) {
        String time = getTime();
        String ret = time + new Random().nextInt(10000);
        String string = getString(context, userid);
        // Example: a stored "0312457" with today's date "0312" is reused. The next day "0313" no
        // longer matches, so a new value is stored and returned. An empty value, or one of four
        // characters or fewer, is also replaced.
        if (TextUtils.isEmpty(string)||string.length()<=4||!time.equals(string.substring(0,4))){
            putString(context,userid,ret);
        }else{
            ret=string;
        }
        return ret;
    }

    /**
     * Forces a new suffix regardless of the date, so the next URL built for this user normally
     * differs.
     */
    public static void updateUserIconRandom(Context context, String userid){
        putString(context,userid,getTime() + new Random().nextInt(10000));
    }

    /**
     * Removes the stored suffixes for every user at once, not just one.
     */
    public static void clearUserIconRandom(Context context){
        SharedPreferences save=context.getSharedPreferences(
                FILENAME, Context.MODE_MULTI_PROCESS);
        save.edit().clear().apply();
    }

    public static void putString(Context context,String key,String value){
        SharedPreferences save=context.getSharedPreferences(
                FILENAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor  edit=save.edit();
        edit.putString(key+"IconRandom",value);
        edit.apply();
    }
    public static String getString(Context context,String key){
        SharedPreferences save=context.getSharedPreferences(
                FILENAME, Context.MODE_MULTI_PROCESS);
        return save.getString(key+"IconRandom","");
    }

    private static String getTime() {

        String date = "MMdd"; // 设置时间格式
        return new SimpleDateFormat(date).format(new Date());
    }

}
