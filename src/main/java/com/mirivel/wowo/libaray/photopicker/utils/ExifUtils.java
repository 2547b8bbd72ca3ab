/*
 * Overwrites a fixed set of Exif tags in an image file with the value "0" and saves the file in
 * place. The tags cover capture time, camera make and model, GPS position, altitude, timestamp and
 * processing method, and some exposure settings. All other tags keep their values.
 */
package com.mirivel.wowo.libaray.photopicker.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Description : 清除图片中的敏感Exif信息
 */

public class ExifUtils {

    public static void clearSensitiveInfo(String path) {
        try {
            // Opening the file throws IOException if it can't be read or parsed, which ends the
            // method before any tag changes.
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_DATETIME, "0");
            exif.setAttribute(ExifInterface.TAG_MAKE, "0");
            exif.setAttribute(ExifInterface.TAG_MODEL, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "0");
            exif.setAttribute(ExifInterface.TAG_F_NUMBER, "0");
            exif.setAttribute(ExifInterface.TAG_ISO, "0");
            exif.setAttribute(ExifInterface.TAG_SUBSEC_TIME, "0");
            exif.setAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIG, "0");
            exif.setAttribute(ExifInterface.TAG_SUBSEC_TIME_DIG, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, "0");
            exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, "0");
            exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "0");
            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, "0");
            // Nothing reaches the file until this call, because setAttribute only changes the
            // in-memory copy.
            exif.saveAttributes();
        } catch (IOException e) {
            // Failures are only printed, so the caller can't tell whether the tags were
            // overwritten.
            e.printStackTrace();
        }
    }

}
