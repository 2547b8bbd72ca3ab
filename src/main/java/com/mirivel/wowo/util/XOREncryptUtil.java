package com.mirivel.wowo.util;

/**
 * 上传数据的 XOR 编码，与 CryptoUtil.decode 是同一种格式：每个字符与循环使用的 key 逐位异或，
 * 结果写成三位十进制数（不足三位补0）。
 */
public class XOREncryptUtil {

    public static String encrypt(String content, String key) {
        if (content == null || content.isEmpty() || key == null || key.isEmpty()) {
            return content;
        }
        StringBuilder sb = new StringBuilder(content.length() * 3);
        for (int i = 0; i < content.length(); i++) {
            int code = content.charAt(i) ^ key.charAt(i % key.length());
            // the three-digit groups carry codes up to 999, which covers the phone-number text
            // this is used for
            sb.append(String.format(java.util.Locale.US, "%03d", code));
        }
        return sb.toString();
    }
}
