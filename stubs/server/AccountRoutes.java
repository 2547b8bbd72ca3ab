/*
 * Part of the stand-in API server (see ApiServer): the account requests. SMS codes (printed to
 * the server log in place of the SMS), login with phone + SMS code or password, new-device
 * verification, sign-up, password and phone changes, login history, web-login confirmation,
 * profile and school. Each login hands out the session and the IM user sig the app logs in to
 * IM with. QQ/WeChat and carrier one-key login are refused: their sign-in services
 * never authorise here, so the server has no verified identity to log in.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class AccountRoutes {

    /** Profile fields the app may change through updateUserInfo.json. */
    static final Set<String> PROFILE_KEYS = new HashSet<>(Arrays.asList(
            "uname", "sex", "age", "constellatory", "birthday", "iconid", "avatar", "schoolId", "schoolName"));
    /** uid -> the answer to the last web-login request (authType 0 agree, -1 refuse). */
    static final Map<String, String> WEB_LOGIN_ANSWERS = new ConcurrentHashMap<>();
    /** schoolId -> school, as users bound them (and as set in server.schools). */
    static final Map<String, JSONObject> SCHOOLS = new ConcurrentHashMap<>();

    static void register() {
        sms();
        login();
        password();
        phone();
        devices();
        profile();
        school();
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("\\d{5,15}");
    }

    static boolean validPassword(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 18;
    }

    static JSONObject phoneOnly(String phone, String locCode) {
        return new JSONObject(true).fluentPut("phone", phone).fluentPut("locCode", locCode == null ? "86" : locCode);
    }

    /** Signs the IM user sigs this server hands out with each login. */
    static final byte[] IM_SECRET = Store.randomHex(32).getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /**
     * The user of a new session, with the IM user sig the app logs in to IM with (imSignature):
     * the TLS sig form the IM SDK reads, a deflated JSON naming the user, its time and lifetime
     * (180 days), signed with the server's secret, in base64 with '*', '-', '_' for '+', '/', '='.
     */
    static JSONObject session(Store.User u) {
        long now = System.currentTimeMillis() / 1000;
        long expire = 180L * 24 * 3600;
        String content = "TLS.identifier:" + u.id + "\nTLS.time:" + now + "\nTLS.expire:" + expire + "\n";
        String sig;
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(IM_SECRET, "HmacSHA256"));
            sig = java.util.Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JSONObject tls = new JSONObject(true).fluentPut("TLS.ver", "2.0").fluentPut("TLS.identifier", u.id)
                .fluentPut("TLS.time", now).fluentPut("TLS.expire", expire).fluentPut("TLS.sig", sig);
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(tls.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        deflater.finish();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        String b64 = java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        return Store.userJson(u).fluentPut("imSignature", b64.replace('+', '*').replace('/', '-').replace('=', '_'));
    }

    /** SMS codes: 4 digits, as the code screens take them; printed to the log in place of the SMS. */
    static void sms() {
        route("/wowoapi/api/sendMsg.json", r -> {
            String phone = r.get("phone");
            if (!validPhone(phone)) return fail("1001", "请输入正确的手机号");
            String code = Store.randomDigits(4);
            Store.SMS_CODES.put(phone, code);
            // stands for the SMS itself: the log, and the phone's inbox as a JVM-wide property
            // (tests read it from inside Robolectric's sandbox, which has its own copy of Store)
            System.setProperty("server.sms." + phone, code);
            System.out.println("[server] SMS to +" + (r.has("locCode") ? r.get("locCode") : "86") + " " + phone
                    + " (" + r.get("usage") + "): " + code);
            // The code screens compare the typed code with data.smscode (LoginInputItem).
            return ok("data", new JSONObject(true).fluentPut("sms", phone).fluentPut("smscode", code));
        });
    }

    /**
     * common_login.json: type randpwd = SMS code login (a phone without an account answers 1050:
     * set a password and profile first); no type = password login, which from a device the user
     * never logged in with answers 1049 (verify the device by SMS); type verify /
     * verify_device_expire = password + SMS code, which adds the device.
     */
    static void login() {
        route("/wowoapi/user/login/common_login.json", r -> {
            String phone = r.get("phone");
            if (!validPhone(phone)) return fail("1001", "请输入正确的手机号");
            String type = r.get("type");
            String device = r.get("devicetoken");
            Store.User u = Store.userByPhone(phone);
            if ("randpwd".equals(type)) {
                if (!Store.useSmsCode(phone, r.get("smscode"))) return fail("2000", "验证码错误");
                if (u == null || u.password == null) {
                    Store.VERIFIED_PHONES.put(phone, String.valueOf(device));
                    return fail("1050", "请设置账户密码").fluentPut("user", phoneOnly(phone, r.get("locCode")));
                }
                Store.newSession(u, r.params);
                return ok("user", session(u));
            }
            if (u == null || u.password == null) return fail("1011", "该手机号尚未注册");
            if (!u.password.equals(r.get("password"))) return fail("1011", "手机号或密码错误");
            if ("verify".equals(type) || "verify_device_expire".equals(type)) {
                if (!Store.useSmsCode(phone, r.get("smscode"))) return fail("2000", "验证码错误");
            } else if (device == null || !u.devices.containsKey(device)) {
                return fail(String.valueOf(1049), "您在新设备上登录,请验证手机号")
                        .fluentPut("user", phoneOnly(phone, (String) u.info.get("locCode")));
            }
            Store.newSession(u, r.params);
            return ok("user", session(u));
        });
        // Sign-up: the phone proven by an SMS code (sent along, or by the SMS login that answered
        // 1050 on this device), a password and the profile.
        route("/wowoapi/user/login/common_register.json", r -> {
            String phone = r.get("phone");
            if (!validPhone(phone)) return fail("1001", "请输入正确的手机号");
            Store.User u = Store.userByPhone(phone);
            if (u != null && u.password != null) return fail("1001", "该手机号已注册");
            boolean proven = r.has("smscode") && Store.useSmsCode(phone, r.get("smscode"))
                    || r.has("devicetoken") && r.get("devicetoken").equals(Store.VERIFIED_PHONES.get(phone));
            if (!proven) return fail("2000", "验证码错误");
            if (!validPassword(r.get("password"))) return fail("1001", "请输入6-18位密码");
            if (!r.has("uname")) return fail("1001", "昵称不能为空");
            Store.VERIFIED_PHONES.remove(phone);
            u = Store.createUser(phone, r.get("locCode"), r.get("password"));
            u.info.put("uname", r.get("uname"));
            u.info.put("sex", r.has("sex") ? r.get("sex") : "0");
            ImStore.profile(u);
            Store.newSession(u, r.params);
            return ok("user", session(u));
        });
        // The stand-ins of QQ/WeChat sign-in never authorise, so no third-party identity can be
        // verified: the code's "third-party login failed" answer (1055, read by QQWeixinLoginHelp).
        route("/wowoapi/user/login/qq_or_wx_login.json", r -> fail("1055", "授权验证失败,请使用手机号登录"));
        // Carrier one-key login: the carrier token cannot be verified either.
        route("/wowoapi/user/login/loginByPhone.json", r -> fail("1001", "本机号码认证失败,请使用其他方式登录"));
        route("/wowoapi/user/updateQqOrWxOpenId.json", r -> {
            if (r.user() == null) return needLogin();
            return fail("1001", "授权验证失败,绑定未完成");
        });
        // Is the session still good (asked before connecting IM).
        route("/wowoapi/user/verifyLogin.json", r -> r.user() == null ? needLogin() : ok(null, null));
        // Welcome message from the official account after login (IM): accepted.
        route("/wowoapi/api/pushLoginOfficialMessage.json", r -> r.user() == null ? needLogin() : ok(null, null));
    }

    /** checkPhone.json (action 1: must be free, for sign-up/new phone; 2: must exist, to reset). */
    static void password() {
        route("/wowoapi/api/checkPhone.json", r -> {
            String phone = r.get("phone");
            if (!validPhone(phone)) return fail("1001", "请输入正确的手机号");
            Store.User u = Store.userByPhone(phone);
            boolean registered = u != null && u.password != null;
            if ("2".equals(r.get("action"))) {
                return registered ? ok(null, null) : fail("1001", "该手机号尚未注册");
            }
            return registered ? fail("1001", "该手机号已注册") : ok(null, null);
        });
        route("/wowoapi/user/changePasswordBySmscode.json", r -> {
            String phone = r.get("phone");
            Store.User u = Store.userByPhone(phone);
            if (u == null || u.password == null) return fail("1001", "该手机号尚未注册");
            if (!validPassword(r.get("newPassword"))) return fail("1001", "请输入6-18位密码");
            if (!Store.useSmsCode(phone, r.get("smscode"))) return fail("2000", "验证码错误");
            u.password = r.get("newPassword");
            return ok(null, null);
        });
        route("/wowoapi/user/changePassword.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (u.password == null || !u.password.equals(r.get("oldPassword"))) return fail("1001", "原密码错误");
            if (!validPassword(r.get("newPassword"))) return fail("1001", "请输入6-18位密码");
            u.password = r.get("newPassword");
            return ok(null, null);
        });
    }

    /** Binding a phone, and changing it (codes of the old and of the new phone). */
    static void phone() {
        route("/wowoapi/user/bindPhone.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String phone = r.get("phone");
            if (!validPhone(phone)) return fail("1001", "请输入正确的手机号");
            Store.User other = Store.userByPhone(phone);
            if (other != null && other != u) return fail("1001", "该手机号已绑定其他账号");
            if (!Store.useSmsCode(phone, r.get("smscode"))) return fail("2000", "验证码错误");
            Store.changePhone(u, phone, r.get("locCode"));
            if (u.password == null && validPassword(r.get("password"))) u.password = r.get("password");
            return ok("data", Store.userJson(u));
        });
        route("/wowoapi/user/changePhone.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (!u.phone.equals(r.get("phone"))) return fail("1001", "原手机号不正确");
            String newPhone = r.get("newPhone");
            if (!validPhone(newPhone)) return fail("1001", "请输入正确的手机号");
            Store.User other = Store.userByPhone(newPhone);
            if (other != null && other != u) return fail("1001", "该手机号已绑定其他账号");
            String oldCode = Store.SMS_CODES.get(u.phone);
            if (oldCode == null || !oldCode.equals(r.get("smscode"))) return fail("2000", "原手机号验证码错误");
            String newCode = r.has("smsbindcode") ? r.get("smsbindcode") : r.get("smscode");
            if (!Store.useSmsCode(newPhone, newCode)) return fail("2000", "新手机号验证码错误");
            Store.SMS_CODES.remove(u.phone, oldCode);
            Store.changePhone(u, newPhone, r.get("newLocCode"));
            return ok("data", Store.userJson(u));
        });
    }

    /** The devices a user logged in with, and which one logged in last. */
    static void devices() {
        route("/wowoapi/user/getHistoryDeviceList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            synchronized (u.devices) {
                for (JSONObject d : u.devices.values()) {
                    JSONObject o = (JSONObject) d.clone();
                    String model = join(d.getString("deviceBrand"), d.getString("deviceModel"));
                    o.put("title", model.isEmpty() ? d.getString("deviceType") : model);
                    o.put("desc", (d.getString("deviceToken").equals(r.get("sDeviceToken")) ? "本机 " : "")
                            + "最近登录 " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(d.getLongValue("lastLoginTime"))));
                    list.add(0, o);
                }
            }
            return ok("list", r.page(list, 100));
        });
        route("/wowoapi/user/deleteHistoryDevice.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (u.devices.remove(r.get("deviceToken")) == null) return fail("1001", "设备不存在");
            return ok(null, null);
        });
        // IM says the session ended: was it another device that logged in since ("-1" + which)?
        route("/wowoapi/user/checkDevice.json", r -> {
            Store.User u = Store.BY_ID.get(String.valueOf(r.get("uid")));
            if (u == null) return fail("1001", "用户不存在");
            String last = u.lastDevice;
            if (last != null && !last.equals(r.get("deviceToken"))) {
                JSONObject d = u.devices.get(last);
                JSONObject data = new JSONObject(true)
                        .fluentPut("lastLoginTime", d == null ? "" : String.valueOf(d.getLongValue("lastLoginTime")))
                        .fluentPut("deviceType", d == null ? "" : join(d.getString("deviceBrand"), d.getString("deviceModel")));
                return fail("-1", "账号已在其他设备登录").fluentPut("data", data);
            }
            return ok("data", new JSONObject().fluentPut("deviceToken", last));
        });
        // The phone's answer to a web/PC login request.
        route("/wowoapi/authorization/response-web-client", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String answer = r.get("authType");
            if (!"0".equals(answer) && !"-1".equals(answer)) return fail("1001", "参数错误");
            WEB_LOGIN_ANSWERS.put(u.id, answer);
            return ok(null, null);
        });
    }

    static String join(String a, String b) {
        StringBuilder s = new StringBuilder();
        if (a != null && !a.isEmpty()) s.append(a);
        if (b != null && !b.isEmpty()) s.append(s.length() > 0 ? " " : "").append(b);
        return s.toString();
    }

    /** My profile: changes, and the "mine" page built from it and the follow graph. */
    static void profile() {
        route("/wowoapi/user/updateUserInfo.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject changed = new JSONObject(true);
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (PROFILE_KEYS.contains(e.getKey())) changed.put(e.getKey(), e.getValue());
            }
            if (changed.isEmpty()) return fail("1001", "没有要修改的资料");
            if (changed.containsKey("uname") && changed.getString("uname").trim().isEmpty()) return fail("1001", "昵称不能为空");
            u.info.putAll(changed);
            ImStore.profile(u);
            return ok("data", Store.userJson(u));
        });
        route("/time-machine/v2/user/{uid}/personal-center", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject o = new JSONObject(true);
            o.put("focusCount", Store.following(u.id).size());
            o.put("fansCount", Store.fans(u.id).size());
            o.put("content", u.info.getString("content"));
            o.put("userLv", u.info.getIntValue("userLv"));
            o.put("isUpYouthUser", u.info.getBooleanValue("isUpYouthUser"));
            JSONObject cap = CapRoutes.worn(u.id);
            if (cap != null) o.put("avatarCap", CapRoutes.view(cap, u));
            return ok("data", o);
        });
    }

    /** Schools: those set in server.schools and those users bound; binding one to my profile. */
    static void school() {
        route("/wowoapi/school/searchNearSchool.json", r -> {
            Map<String, JSONObject> all = new java.util.LinkedHashMap<>();
            for (Object o : Routes.listSetting("server.schools")) {
                JSONObject s = (JSONObject) o;
                all.put(s.getString("schoolId"), s);
            }
            all.putAll(SCHOOLS);
            String key = r.get("searchKey");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : all.values()) {
                if (key == null || String.valueOf(s.getString("schoolName")).contains(key)) list.add(s);
            }
            return ok("list", r.page(list, 20));
        });
        route("/wowoapi/user/focus_school.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = r.get("schoolId"), name = r.get("schoolName");
            if (id == null || id.isEmpty() || name == null || name.isEmpty()) return fail("1001", "请选择学校");
            u.info.put("schoolId", id);
            u.info.put("schoolName", name);
            SCHOOLS.putIfAbsent(id, new JSONObject(true).fluentPut("schoolId", id).fluentPut("schoolName", name));
            return ok(null, null);
        });
    }

    private AccountRoutes() {
    }
}
