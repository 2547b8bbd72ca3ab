/*
 * Hashes a string with MD5 and writes the digest as lowercase hex, either the full 32 characters
 * or a 16-character slice of it. Both methods return null if the MD5 algorithm is unavailable.
 */
package com.mirivel.wowo.android.ireader.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 32位MD5加密
     */
    public static String strToMd5By32(String str) {
        String reStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                int bt = b & 0xff;
                // Pads single-digit values so each byte takes two characters, for example 0x0a
                // becomes "0a" rather than "a".
                if (bt < 16) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reStr;
    }
    /**
     * 16位MD5加密
     */
    public static String strToMd5By16(String str) {
        String reStr = strToMd5By32(str);
        if (reStr != null) {
            // Keeps characters 8 to 23, the middle 16 of the 32.
            reStr = reStr.substring(8, 24);
        }
        return reStr;
    }
}
