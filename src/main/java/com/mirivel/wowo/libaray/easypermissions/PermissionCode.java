package com.mirivel.wowo.libaray.easypermissions;

/**
 * Request codes passed with runtime permission requests so each result can be matched to the group
 * that was asked for.
 */
public class PermissionCode {
    //最开始起始常量
    public static final int BASE_REQ_CODE = 153;

    /**
     * Values are distinct, so a returned code identifies exactly one request.
     */
    public static final int WRITE_CONTACTS = 200;
    public static final int GET_ACCOUNTS = 201;
    public static final int READ_CALL_LOG = 203;
    public static final int READ_PHONE_STATE = 204;
    public static final int CALL_PHONE = 205;
    public static final int WRITE_CALL_LOG = 206;
    public static final int USE_SIP = 207;
    public static final int PROCESS_OUTGOING_CALLS = 208;
    public static final int ADD_VOICEMAIL = 209;
    public static final int READ_CALENDAR = 210;
    /**
     * Used by requestCalendar, which asks for both read and write calendar access.
     */
    public static final int WRITE_CALENDAR = 211;
    /**
     * Used by requestCamera for camera plus storage.
     */
    public static final int CAMERA = 212;
    public static final int BODY_SENSORS = 213;
    public static final int ACCESS_FINE_LOCATION = 215;
    public static final int ACCESS_COARSE_LOCATION = 216;
    public static final int READ_EXTERNAL_STORAGE = 217;
    /**
     * Used by requestStorage.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 218;
    /**
     * Used by requestAudio for audio plus storage.
     */
    public static final int RECORD_AUDIO = 219;
    public static final int READ_SMS = 220;
    public static final int RECEIVE_WAP_PUSH = 221;
    public static final int RECEIVE_MMS = 222;
    public static final int RECEIVE_SMS = 223;
    public static final int SEND_SMS = 224;
    public static final int READ_CELL_BROADCASTS = 225;
    /**
     * Not an Android permission; requestVideo uses it for the combined camera, audio and storage
     * request.
     */
    public static final int RECORD_VIDEO = 226;
}
