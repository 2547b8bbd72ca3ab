/*
 * Part of the stand-in API server (see ApiServer): what the app sent, kept in memory for the
 * life of the server: users and their devices, sessions, sign keys, SMS codes, logs.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    public static final class User {
        public final String id;
        public volatile String phone;
        /** The password set at sign-up (or reset since); null until the account is set up. */
        public volatile String password;
        /** The profile fields as the app's UserInfo names them (uid, uname, sex, avatar...). */
        public final JSONObject info = new JSONObject(true);
        /** deviceToken -> {deviceToken, deviceType, deviceBrand, deviceModel, deviceName, lastLoginTime}. */
        public final Map<String, JSONObject> devices = Collections.synchronizedMap(new LinkedHashMap<>());
        /** The device of the newest login, and its session. */
        public volatile String lastDevice, token;
        public volatile int loginNumber;

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();
    static final AtomicLong IDS = new AtomicLong(100000);
    /** appId -> sign key handed out by apiInstallCount. */
    static final Map<String, String> SIGN_KEYS = new ConcurrentHashMap<>();
    /** devicesToken -> the appId handed out to that device. */
    static final Map<String, String> DEVICE_SIGN_IDS = new ConcurrentHashMap<>();
    /** phone -> user. */
    public static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** uid -> user. */
    public static final Map<String, User> BY_ID = new ConcurrentHashMap<>();
    /** accesstoken -> user. */
    public static final Map<String, User> SESSIONS = new ConcurrentHashMap<>();
    /** phone -> the last SMS code sent to it. */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /**
     * phone -> device token that proved the phone with an SMS code while the phone had no account
     * yet (login answered 1050): that device may set the account up without sending the code again.
     */
    public static final Map<String, String> VERIFIED_PHONES = new ConcurrentHashMap<>();
    /** Device tokens registered as test devices (app-debug-test-user). */
    public static final Map<String, JSONObject> TEST_DEVICES = new ConcurrentHashMap<>();
    /** uid -> the sources (users, official accounts) the user follows, oldest first. */
    public static final Map<String, Set<String>> FOLLOWS = new ConcurrentHashMap<>();
    /** Client logs and crash reports, as uploaded. */
    public static final List<JSONObject> LOGS = Collections.synchronizedList(new ArrayList<>());

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A new id for anything the app creates (users, stations, posts, comments...). */
    static String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    static User userByPhone(String phone) {
        return phone == null ? null : USERS.get(phone);
    }

    /** Sets an account up: phone, password and the profile the app sent. */
    static User createUser(String phone, String locCode, String password) {
        User u = new User(nextId(), phone);
        u.password = password;
        u.info.put("uid", u.id);
        u.info.put("phone", phone);
        u.info.put("locCode", locCode == null || locCode.isEmpty() ? "86" : locCode);
        u.info.put("createTime", System.currentTimeMillis());
        USERS.put(phone, u);
        BY_ID.put(u.id, u);
        return u;
    }

    static void changePhone(User u, String phone, String locCode) {
        USERS.remove(u.phone, u);
        u.phone = phone;
        u.info.put("phone", phone);
        if (locCode != null && !locCode.isEmpty()) u.info.put("locCode", locCode);
        USERS.put(phone, u);
    }

    /** A new session for a login from that device; the user's earlier session ends with it. */
    static String newSession(User u, Map<String, String> device) {
        String old = u.token;
        if (old != null) SESSIONS.remove(old);
        String token = randomHex(16);
        SESSIONS.put(token, u);
        u.token = token;
        u.loginNumber++;
        String dt = device.get("devicetoken");
        if (dt != null && !dt.isEmpty()) {
            JSONObject d = u.devices.get(dt);
            if (d == null) d = new JSONObject(true);
            d.put("deviceToken", dt);
            d.put("deviceType", device.get("devicetype"));
            d.put("deviceBrand", device.get("deviceBrand"));
            d.put("deviceModel", device.get("deviceModel"));
            d.put("deviceName", device.get("deviceName"));
            d.put("lastLoginTime", System.currentTimeMillis());
            u.devices.put(dt, d);
            u.lastDevice = dt;
        }
        return token;
    }

    static void endSession(User u) {
        if (u.token != null) SESSIONS.remove(u.token);
        u.token = null;
    }

    /** The user as the app's UserInfo reads it; with the session when it has one. */
    static JSONObject userJson(User u) {
        JSONObject o = (JSONObject) u.info.clone();
        o.put("uid", u.id);
        o.put("phone", u.phone);
        o.put("loginNumber", u.loginNumber);
        if (u.token != null) o.put("accesstoken", u.token);
        return o;
    }

    /** Checks the SMS code last sent to the phone; a code is good for one use. */
    static boolean useSmsCode(String phone, String code) {
        String sent = phone == null ? null : SMS_CODES.get(phone);
        if (sent == null || code == null || !sent.equals(code.trim())) return false;
        SMS_CODES.remove(phone, sent);
        return true;
    }

    static Set<String> following(String uid) {
        return FOLLOWS.computeIfAbsent(String.valueOf(uid), k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The users following a source, in the order they followed. */
    static List<String> fans(String sourceId) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : FOLLOWS.entrySet()) {
            if (e.getValue().contains(sourceId)) list.add(e.getKey());
        }
        return list;
    }

    /** The request's sign, checked against the key handed out for its appId. */
    static boolean signatureValid(Map<String, String> params) {
        String key = SIGN_KEYS.get(String.valueOf(params.get("appId")));
        return key != null && Signature.sign(params, key).equals(params.get("sign"));
    }

    private Store() {
    }
}
