/*
 * Builds file paths for FM audio: a music directory under the app's base directory, created on
 * demand, and mp3 names of the form "title - author". Title and author first lose the characters
 * that file names forbid, and a null or blank result is replaced with a fixed placeholder.
 */
package com.mirivel.wowo.android.fm.utils;

import android.text.TextUtils;

import com.mirivel.wowo.util.FileUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FMFileUtil {

    private static final String MP3 = ".mp3";

    public static String getFMBaseDir() {
        return FileUtils.getBaseDir() + "/fm";
    }

    /**
     * Each call makes sure the directory exists, as a side effect, before it returns the path.
     */
    public static String getMusicDir() {
        String musicPath = getFMBaseDir() + "/Music/";
        return mkdirs(musicPath);
    }

    public static String getMp3AbsolutePath(String musicTitle, String authorName) {
        // The music directory already ends with a slash, so this joins with a double slash.
        // java.io.File treats that as a single separator.
        return getMusicDir() + "/" + getMp3FileName(musicTitle, authorName);
    }

    public static String getMp3FileName(String musicTitle, String authorName) {
        return getFileName(musicTitle, authorName) + MP3;
    }

    private static String getFileName(String musicTitle, String authorName) {
        musicTitle = stringFilter(musicTitle);
        authorName = stringFilter(authorName);
        // stringFilter returns null for null input and an empty string when every character is
        // removed. isEmpty catches both cases.
        final String musicTemp = TextUtils.isEmpty(musicTitle) ? "未知" : musicTitle;
        final String authorTemp = TextUtils.isEmpty(authorName) ? "未知" : authorName;

        StringBuilder sb = new StringBuilder();
        sb.append(musicTemp);
        sb.append(" - ");
        sb.append(authorTemp);
        return sb.toString();
    }

    private static String stringFilter(String str) {
        if(str == null) return null;

        // The class holds backslash, slash, colon, asterisk, question mark, double quote, angle
        // brackets and pipe. For example, "A/B: C?" becomes "AB C" after removal and trim.
        String regEx="[\\/:*?\"<>|]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        return m.replaceAll("").trim();
    }


    private static String mkdirs(String dir) {
        File fileDir = new File(dir);
        // The path is returned whether or not mkdirs succeeds.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return dir;
    }
}
