package com.mirivel.wowo.util;

public class CryptoUtil {

    /**
     * Each three-digit group of the message is one char code, XORed with the repeating key.
     */
    public static String decode(String message, String key) {
        char[] temp = new char[message.length() / 3];
        String strDecoded = "";
        for (int i = 0, count = 0; i < message.length() / 3; i++) {
            if (count == key.length()) {
                count = 0;
            }
            temp[i] = (char) ((Integer.parseInt(message.substring(i * 3, i * 3 + 3)) ^ key.charAt(count++)));
        }
        for (int i = 0; i < message.length() / 3; i++) {
            strDecoded += temp[i];
        }
        return strDecoded;
    }

}
