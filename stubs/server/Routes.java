/*
 * Part of the stand-in API server (see ApiServer): the requests it answers. The start path is
 * here; each area of the app has a file of its own (AccountRoutes, SpaceRoutes...), answered from
 * what the app sent before.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class Routes {

    /** deviceToken + "/" + action -> whether that device answered the notification reminder. */
    static final Map<String, Boolean> NOTIFY_ANSWERS = new ConcurrentHashMap<>();

    static void registerAll() {
        start();
        AccountRoutes.register();
        SpaceRoutes.register();
        SocialRoutes.register();
        TopicRoutes.register();
        PosterRoutes.register();
        KnowRoutes.register();
        TimeMachineRoutes.register();
        HomeRoutes.register();
        BookRoutes.register();
        FmRoutes.register();
        TaskRoutes.register();
        CapRoutes.register();
        curated();
        debug();
    }

    /** Server settings (system properties): the client config, and the newest app version. */
    static JSONObject setting(String name) {
        String s = System.getProperty(name);
        return s == null || s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
    }

    /** A list setting (system property holding a JSON array); empty when unset. */
    static JSONArray listSetting(String name) {
        String s = System.getProperty(name);
        return s == null || s.isEmpty() ? new JSONArray() : JSON.parseArray(s);
    }

    /** The start path: sign id/key, client config, version check, covers, logs, IP lookup, in-app links. */
    static void start() {
        // One sign id/key per installed device (devicesToken): a device asking again, or from
        // several threads at once, gets the pair it already has.
        route("/wowoapi/api/apiInstallCount.json", r -> {
            String device = r.has("devicesToken") ? r.get("devicesToken") : Store.randomHex(8);
            String appId = Store.DEVICE_SIGN_IDS.computeIfAbsent(device, d -> {
                String id = Store.randomHex(8);
                Store.SIGN_KEYS.put(id, Store.randomHex(16));
                return id;
            });
            return ok("data", Signature.idWithKey(appId, Store.SIGN_KEYS.get(appId)));
        });
        route("/wowoapi/api/getClientConfig.json", r -> ok("data", setting("server.config")));
        // The newest version is a setting: server.version = {"versionCode":..,"number":..,"status":"1|2","url":..,"dep":..,"size":..}
        route("/app/api/checkVersion.json", r -> {
            JSONObject v = setting("server.version");
            int newest = v.getIntValue("versionCode");
            if (newest <= r.getInt("versionCode", 0)) {
                v.put("status", "0");
                if (newest == 0) v.put("versionCode", r.getInt("versionCode", 0));
            } else if (!v.containsKey("status")) {
                v.put("status", "1");
            }
            return ok("data", v);
        });
        // The opening and splash covers are settings too (JSON arrays of covers:
        // {"id","cover","url","startTime","endTime","coverType","layoutType","extras"}).
        route("/time-machine/v2/open-app-ad/get-all", r -> ok("data", listSetting("server.openCovers")));
        route("/time-machine/v2/app-screen/get-all", r -> ok("data", listSetting("server.splashCovers")));
        // Whether the task tab is hidden for this channel/version: setting server.taskTab
        // {"hiddenChannels":[...], "hiddenVersions":[...]}; shown otherwise.
        route("/wowoapi/api/tabbar-task-hide-by-version", r -> {
            JSONObject s = setting("server.taskTab");
            JSONArray channels = s.getJSONArray("hiddenChannels"), versions = s.getJSONArray("hiddenVersions");
            boolean hidden = channels != null && channels.contains(r.get("channelName"))
                    || versions != null && versions.contains(r.get("version"));
            return ok("data", new JSONObject().fluentPut("status", hidden ? "1" : "0"));
        });
        // Asks a device once per action to allow notifications; its answer is kept.
        route("/wowoapi/api/notify-authority", r -> {
            String key = r.get("deviceToken") + "/" + r.get("action");
            return ok("data", String.valueOf(!NOTIFY_ANSWERS.containsKey(key)));
        });
        route("/wowoapi/api/update-notify-authority", r -> {
            NOTIFY_ANSWERS.put(r.get("deviceToken") + "/" + r.get("action"), r.getBool("notifyAuthority"));
            return ok(null, null);
        });
        route("/log/saveClientLog", r -> {
            Store.LOGS.add(new JSONObject(true).fluentPut("type", "log").fluentPut("logs", r.get("logs")));
            return ok(null, null);
        });
        route("/wowoapi/api/saveAppErrorLog.json", r -> {
            Store.LOGS.add(new JSONObject(true).fluentPut("type", "crash").fluentPut("userid", r.get("userid"))
                    .fluentPut("crashDesc", r.get("crashDesc")).fluentPut("time", r.get("time")));
            return ok(null, null);
        });
        // The caller's address, as the log collector reads it (data is the address itself).
        route("/wowoapi/api/getSystemTime.json", r -> ok("data", new JSONObject().fluentPut("time", System.currentTimeMillis())));
        route("/config/getIp", r -> ok("data", r.remote));
        // An in-app link opened in the web screen: the post (2), station (3) or time-machine
        // article (1) its "id" parameter names; any other link is not supported.
        route("/time-machine/v2/space-contents/get-url-jump-message", r -> {
            String id = linkId(r.get("url"));
            String type = id == null ? null : SpaceRoutes.CONTENTS.containsKey(id) ? "2"
                    : SpaceRoutes.STATIONS.containsKey(id) ? "3" : TimeMachineRoutes.article(id) != null ? "1" : null;
            JSONObject o = new JSONObject(true).fluentPut("isSupport", type != null);
            if (type != null) o.fluentPut("urlType", type).fluentPut("id", id);
            return ok("data", o);
        });
    }

    /** The value of the link's "id" query parameter, or null. */
    static String linkId(String url) {
        try {
            String query = new java.net.URI(url).getRawQuery();
            if (query == null) return null;
            for (String pair : query.split("&")) {
                if (pair.startsWith("id=") && pair.length() > 3) return java.net.URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        } catch (Exception e) {
            // not a link
        }
        return null;
    }

    /**
     * What the operator puts on show (banners, subjects and specialties, star groups, documents,
     * FAQ, report reasons...): settings, each a system property holding the JSON the app reads
     * under that entity. Unset, the answer is empty and the app shows its "no data" state.
     */
    static void curated() {
        String[][] lists = {
                {"/time-machine/v2/banners", "list", "server.banners"},
                {"/time-machine/v2/space-stations/v3/switch-list", "list", "server.knowledgeBanners"},
                {"/time-machine/v2/specialtys/subject-list", "list", "server.subjects"},
                {"/time-machine/v2/specialtys/new-list", "list", "server.subjects"},
                {"/time-machine/v2/space-stations/star-groups", "list", "server.starGroups"},
                {"/time-machine/v2/space-stations/up-star-groups", "list", "server.starGroups"},
                {"/task/question/getQuestionList.json", "list", "server.faq"},
                {"/wowoapi/user/getAccusationDocument.json", "list", "server.reportMenu"},
        };
        for (String[] l : lists) route(l[0], r -> ok(l[1], listSetting(l[2])));
        // Notices shown on a screen, by type (server.documents = {"<type>": [{"content","url"}...]}).
        route("/time-machine/v2/notification", r -> {
            JSONArray a = setting("server.documents").getJSONArray(String.valueOf(r.get("type")));
            return ok("list", a == null ? new JSONArray() : a);
        });
        route("/time-machine/v2/config/get-auth-up-user-url", r -> ok("data", setting("server.upAuth")));
        route("/wowoapi/user/getAccusationMessage.json", r -> ok("data", setting("server.reportKing")));
        // No request of the app earns "up" points, so the ranking has nobody in it.
        route("/wowoapi/v2/point/user-point-rank", r -> ok("list", new JSONArray()));
        // Reports, kept as sent.
        route("/wowoapi/user/addAccusation.json", r -> {
            if (r.user() == null) return ApiServer.needLogin();
            Store.LOGS.add(new JSONObject(true).fluentPut("type", "report").fluentPut("report", new JSONObject(new java.util.LinkedHashMap<>(r.params))));
            return ok(null, null);
        });
    }

    /**
     * Developer tools: a device registers as a test device and is active once the developers
     * list its token in server.testDevices (JSON array); only active devices may open the debug
     * pages and upload debug logs.
     */
    static void debug() {
        route("/wowoapi/api/app-debug-test-user", r -> {
            String device = r.get("devicesToken");
            if (device == null || device.isEmpty()) return fail("1001", "设备号不能为空");
            Store.TEST_DEVICES.put(device, new JSONObject(true).fluentPut("devicesToken", device).fluentPut("name", r.get("name"))
                    .fluentPut("devicesModel", r.get("devicesModel")).fluentPut("platform", r.get("platform")));
            return ok(null, null);
        });
        // A device never registered is asked to register (T2006); a registered one waits for
        // the developers to activate it (T2003).
        route("/wowoapi/api/app-debug-test-user/{device}", r -> listSetting("server.testDevices").contains(r.var("device"))
                ? ok(null, null) : Store.TEST_DEVICES.containsKey(r.var("device"))
                ? fail("T2003", "此设备已登记,请联系开发组激活") : fail("T2006", "此设备不是测试设备"));
        route("/wowoapi/api/app-debug-test-user/{device}/save-logs", r -> {
            if (!listSetting("server.testDevices").contains(r.var("device"))) return fail("-3", "此设备没有测试权限");
            Store.LOGS.add(new JSONObject(true).fluentPut("type", "debug").fluentPut("device", r.var("device")).fluentPut("logs", r.get("logs")));
            return ok(null, null);
        });
        route("/wowoapi/api/getTestDeviceToken.json", r -> ok("list", listSetting("server.testDevices")));
        // APIs the operator switched off for clients (server.forbidApis), and channel downloads.
        route("/wowoapi/api/getForbidApiList.json", r -> ok("list", listSetting("server.forbidApis")));
        route("/wowoapi/api/saveDownloadLog.json", r -> {
            Store.LOGS.add(new JSONObject(true).fluentPut("type", "download").fluentPut("platform", r.get("platform"))
                    .fluentPut("modelName", r.get("modelName")));
            return ok(null, null);
        });
    }

    private Routes() {
    }
}
