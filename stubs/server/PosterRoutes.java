/*
 * Part of the stand-in API server (see ApiServer): posters (events). Users publish, edit and
 * remove posters, keep organizers, attend posters (their calendar), comment on them and collect
 * them (SpaceRoutes' collections, types 1/2). There is no reviewer behind this stand-in, so a
 * poster is published (state 1) as soon as it is sent. Poster classifications and the order menu
 * are the operator's (settings server.posterClassify, server.posterOrder). The map host's
 * address lookup (api.map.baidu.com/cloudgc/v1) knows the place the map and location stand-ins
 * hand the app: the address baidu.location.addr in the city baidu.location.city.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class PosterRoutes {

    /** The poster fields the app sends (PosterBean.pullParams). */
    static final String[] FIELDS = {"poster", "title", "beginTime", "endTime", "schoolId", "schoolName", "cost",
            "organizerAvatar", "organizerName", "organizerId", "organizerType", "organizerDesc", "content", "classify",
            "online", "province", "city", "area", "location", "longitude", "latitude", "locationAddress"};

    /** posterId -> poster, in publishing order. */
    static final Map<String, JSONObject> POSTERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** posterId -> uids attending. */
    static final Map<String, Set<String>> ATTENDS = new ConcurrentHashMap<>();
    /** organizerId -> organizer {id, name, avatar, desc, type, sourceId, uid}. */
    static final Map<String, JSONObject> ORGANIZERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** uid -> (organizerId -> when the user last chose it). */
    static final Map<String, Map<String, Long>> RECENT = new ConcurrentHashMap<>();
    /** comments on posters, in order. */
    static final List<JSONObject> COMMENTS = Collections.synchronizedList(new ArrayList<>());

    static void register() {
        publish();
        lists();
        attend();
        organizers();
        comments();
        venue();
    }

    /**
     * The province, city and district of a place the app picked (uid: its address, city), as
     * AddressComponents reads them: the part of the address before its city, the city, and what
     * follows up to the district's 区/县/旗/市. A place the map never handed out is not found.
     */
    static void venue() {
        route("/cloudgc/v1", r -> {
            String addr = System.getProperty("baidu.location.addr"), city = System.getProperty("baidu.location.city");
            int at = addr == null || city == null || city.isEmpty() || !addr.equals(r.get("uid")) || !city.equals(r.get("city")) ? -1 : addr.indexOf(city);
            if (at < 0) return new JSONObject(true).fluentPut("status", 1).fluentPut("message", "not found");
            java.util.regex.Matcher district = java.util.regex.Pattern.compile("^.+?[区县旗市]").matcher(addr.substring(at + city.length()));
            JSONObject parts = new JSONObject(true).fluentPut("province", at > 0 ? addr.substring(0, at) : city).fluentPut("city", city)
                    .fluentPut("district", district.find() ? district.group() : null);
            return new JSONObject(true).fluentPut("status", 0).fluentPut("result", new JSONObject().fluentPut("addressComponent", parts));
        });
    }

    static List<JSONObject> posters(Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (POSTERS) {
            for (JSONObject p : POSTERS.values()) if (test.test(p)) list.add(0, p);
        }
        return list;
    }

    static List<JSONObject> comments(String posterId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (COMMENTS) {
            for (JSONObject c : COMMENTS) if (posterId.equals(c.getString("activityId"))) list.add(0, c);
        }
        return list;
    }

    /** The poster as PosterBean reads it, seen by the viewer. */
    static JSONObject view(JSONObject p, Store.User viewer) {
        JSONObject o = (JSONObject) p.clone();
        String id = p.getString("id");
        Set<String> attend = SpaceRoutes.set(ATTENDS, id);
        o.put("attendCount", attend.size());
        List<JSONObject> users = new ArrayList<>();
        synchronized (attend) {
            for (String uid : attend) users.add(new JSONObject(true).fluentPut("uid", uid).fluentPut("avatar", SpaceRoutes.avatar(uid)));
        }
        o.put("attendUser", users);
        List<JSONObject> cs = comments(id);
        o.put("commentCount", cs.size());
        o.put("latestComment", cs.subList(0, Math.min(3, cs.size())));
        o.put("sponsorId", p.getString("uid"));
        o.put("sponsorName", SpaceRoutes.uname(p.getString("uid")));
        o.put("sponsorAvatar", SpaceRoutes.avatar(p.getString("uid")));
        int collects = 0;
        for (Map<String, JSONObject> m : SpaceRoutes.COLLECTS.values()) {
            if (m.containsKey("1/" + id) || m.containsKey("2/" + id)) collects++;
        }
        o.put("collectCount", collects);
        if (viewer != null) {
            o.put("attendFlag", attend.contains(viewer.id) ? "1" : "0");
            Map<String, JSONObject> mine = SpaceRoutes.COLLECTS.get(viewer.id);
            o.put("collectFlag", mine != null && (mine.containsKey("1/" + id) || mine.containsKey("2/" + id)) ? "1" : "0");
            String org = p.getString("organizerSourceId");
            o.put("organizerIsFocus", org != null && Store.following(viewer.id).contains(org) ? "1" : "0");
        }
        return o;
    }

    static List<JSONObject> views(List<JSONObject> list, Store.User viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list) out.add(view(p, viewer));
        return out;
    }

    static String fill(JSONObject p, ApiServer.Req r) {
        for (String k : FIELDS) if (r.params.containsKey(k)) p.put(k, r.get(k));
        if (p.getString("title") == null || p.getString("title").trim().isEmpty()) return "请输入活动标题";
        if (p.getString("poster") == null || p.getString("poster").isEmpty()) return "请上传海报";
        long begin = p.getLongValue("beginTime"), end = p.getLongValue("endTime");
        if (begin <= 0 || end > 0 && end < begin) return "请设置正确的活动时间";
        JSONObject org = ORGANIZERS.get(String.valueOf(p.getString("organizerId")));
        if (org != null) p.put("organizerSourceId", org.getString("sourceId"));
        return null;
    }

    static void publish() {
        route("/time-machine/tm_activity/v1/publishAuthority.json", r -> r.user() == null ? needLogin() : ok(null, null));
        route("/time-machine/tm_activity/v1/publishPosterActivity.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject p = new JSONObject(true);
            String why = fill(p, r);
            if (why != null) return fail("1001", why);
            p.put("id", Store.nextId());
            p.put("uid", u.id);
            p.put("state", "1");
            p.put("saveTime", System.currentTimeMillis());
            POSTERS.put(p.getString("id"), p);
            return ok("data", p.getString("id"));
        });
        route("/time-machine/tm_activity/v1/editActivity.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject p = POSTERS.get(String.valueOf(r.get("activityId")));
            if (p == null) return fail("1001", "活动不存在");
            if (!u.id.equals(p.getString("uid"))) return fail("1001", "只能修改自己发布的活动");
            JSONObject copy = (JSONObject) p.clone();
            String why = fill(copy, r);
            if (why != null) return fail("1001", why);
            p.putAll(copy);
            return ok(null, null);
        });
        route("/time-machine/tm_activity/v1/removeActivity.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject p = POSTERS.get(String.valueOf(r.get("activityId")));
            if (p == null) return fail("1001", "活动不存在");
            if (!u.id.equals(p.getString("uid"))) return fail("1001", "只能删除自己发布的活动");
            POSTERS.remove(p.getString("id"));
            return ok(null, null);
        });
        route("/time-machine/tm_activity/v1/findActivityById.json", r -> {
            JSONObject p = POSTERS.get(String.valueOf(r.get("activityId")));
            if (p == null) return fail("1001", "活动不存在或已被删除");
            p.put("viewCount", p.getIntValue("viewCount") + 1);
            return ok("data", view(p, r.user()));
        });
    }

    static final String ALL = "全部";
    static final List<String> TIMES = java.util.Arrays.asList(ALL, "今天", "明天", "本周", "本月");

    static boolean contains(JSONObject p, String key, String word) {
        String v = p.getString(key);
        return v != null && v.contains(word);
    }

    /** Whether the poster fits the list request's search word, city and menu choices. */
    static boolean matches(JSONObject p, ApiServer.Req r) {
        String word = r.get("search");
        if (word != null && !word.trim().isEmpty() && !(contains(p, "title", word.trim()) || contains(p, "content", word.trim())
                || contains(p, "location", word.trim()) || contains(p, "organizerName", word.trim()))) return false;
        String source = r.get("sourceId");
        if (source != null && !source.isEmpty() && !source.equals(p.getString("organizerSourceId"))) return false;
        String city = r.get("city");
        if (city != null && !city.isEmpty() && !"1".equals(p.getString("online")) && !city.equals(p.getString("city"))) return false;
        for (String k : new String[]{"classify", "area"}) {
            String v = r.get(k);
            if (v != null && !v.isEmpty() && !ALL.equals(v) && !v.equals(p.getString(k))) return false;
        }
        String time = r.get("time");
        int span = time == null ? 0 : TIMES.indexOf(time);
        if (span > 0) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.HOUR_OF_DAY, 0);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            if (span == 2) c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            long from = span <= 2 ? c.getTimeInMillis() : System.currentTimeMillis();
            if (span <= 2) c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            else if (span == 3) c.add(java.util.Calendar.DAY_OF_MONTH, 8 - ((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
            else {
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                c.add(java.util.Calendar.MONTH, 1);
            }
            long to = c.getTimeInMillis();
            long begin = p.getLongValue("beginTime"), end = p.getLongValue("endTime");
            if (begin >= to || (end == 0 ? begin : end) < from) return false;
        }
        return true;
    }

    static boolean notOver(JSONObject p) {
        long end = p.getLongValue("endTime");
        return end == 0 || end > System.currentTimeMillis();
    }

    static void lists() {
        // Running posters, narrowed by what the list screens send: a search word, the city (online
        // ones everywhere) and the menu choices (classify, area, time; a menu's first option is "all").
        route("/time-machine/tm_activity/v2/getActivityList.json", r -> ok("list", views(r.page(posters(p -> notOver(p) && matches(p, r)), 20), r.user())));
        // Of the city chosen (online ones everywhere), by how many attend.
        route("/time-machine/tm_activity/v1/recommendActivity.json", r -> {
            String city = r.get("city");
            List<JSONObject> list = posters(p -> notOver(p) && (city == null || city.isEmpty()
                    || "1".equals(p.getString("online")) || city.equals(p.getString("city"))));
            list.sort((a, b) -> SpaceRoutes.set(ATTENDS, b.getString("id")).size() - SpaceRoutes.set(ATTENDS, a.getString("id")).size());
            return ok("list", views(r.page(list, 20), r.user()));
        });
        route("/time-machine/tm_activity/v1/getSchoolActivityList.json", r -> {
            String school = r.get("schoolId");
            return ok("list", views(r.page(posters(p -> notOver(p) && school != null && school.equals(p.getString("schoolId"))), 20), r.user()));
        });
        // Mine by tab: all / publish (published) / audit (under review: none here) / edit (drafts stay on the phone).
        route("/time-machine/tm_activity/v1/getMyPublish.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String scene = r.get("scene");
            if ("audit".equals(scene) || "edit".equals(scene)) return ok("list", new ArrayList<>());
            return ok("list", views(r.page(posters(p -> u.id.equals(p.getString("uid"))), 20), u));
        });
        // The poster wall to pick a cover from: the images of the running posters, by classification.
        route("/time-machine/tm_activity/v1/getPosterWall.json", r -> {
            Map<String, List<String>> byClass = new LinkedHashMap<>();
            for (Object c : Routes.listSetting("server.posterClassify")) byClass.put(String.valueOf(c), new ArrayList<>());
            for (JSONObject p : posters(PosterRoutes::notOver)) {
                List<String> images = byClass.get(p.getString("classify"));
                if (images != null && p.getString("poster") != null && !images.contains(p.getString("poster"))) images.add(p.getString("poster"));
            }
            List<JSONObject> wall = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : byClass.entrySet()) {
                if (!e.getValue().isEmpty()) wall.add(new JSONObject(true).fluentPut("classify", e.getKey()).fluentPut("posters", e.getValue()));
            }
            return ok("list", wall);
        });
        route("/time-machine/tm_activity/v1/getClassify.json", r -> ok("list", Routes.listSetting("server.posterClassify")));
        // The list screen's menus: the classifications, the areas that have posters in the city,
        // and the time spans matches() knows.
        route("/time-machine/tm_activity/v1/getActivityDocument.json", r -> {
            List<String> classify = new ArrayList<>(Collections.singletonList(ALL));
            for (Object o : Routes.listSetting("server.posterClassify")) classify.add(String.valueOf(o));
            List<String> areas = new ArrayList<>(Collections.singletonList(ALL));
            String city = r.get("city");
            for (JSONObject p : posters(p -> notOver(p) && (city == null || city.equals(p.getString("city"))))) {
                String area = p.getString("area");
                if (area != null && !area.isEmpty() && !areas.contains(area)) areas.add(area);
            }
            List<JSONObject> menus = new ArrayList<>();
            menus.add(new JSONObject(true).fluentPut("option", "classify").fluentPut("data", classify));
            menus.add(new JSONObject(true).fluentPut("option", "area").fluentPut("data", areas));
            menus.add(new JSONObject(true).fluentPut("option", "time").fluentPut("data", TIMES));
            return ok("list", menus);
        });
        // A poster for the recommend feed: the most attended one still running.
        route("/time-machine/v2/recommend/space-activity-poster", r -> {
            List<JSONObject> list = posters(PosterRoutes::notOver);
            list.sort((a, b) -> SpaceRoutes.set(ATTENDS, b.getString("id")).size() - SpaceRoutes.set(ATTENDS, a.getString("id")).size());
            return ok("data", list.isEmpty() ? new JSONObject() : view(list.get(0), r.user()));
        });
    }

    static void attend() {
        // state 1 attends (adds to my calendar), -1 leaves; data.attendEd is the change (1, -1, 0).
        route("/time-machine/tm_activity/v1/attendActivity.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject p = POSTERS.get(String.valueOf(r.get("activityId")));
            if (p == null) return fail("1001", "活动不存在");
            Set<String> attend = SpaceRoutes.set(ATTENDS, p.getString("id"));
            int change;
            if ("1".equals(r.get("state"))) change = attend.add(u.id) ? 1 : 0;
            else change = attend.remove(u.id) ? -1 : 0;
            return ok("data", new JSONObject().fluentPut("attendEd", change));
        });
        route("/time-machine/tm_activity/v1/getScheduleCount.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("data", String.valueOf(attended(u).size()));
        });
        route("/time-machine/tm_activity/v1/getScheduleTimestamp.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("list", views(attended(u), u));
        });
        // The posters I attend that run on that day (yyyy-MM-dd).
        route("/time-machine/tm_activity/v1/getAttendListByDay.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String day = String.valueOf(r.get("date"));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : attended(u)) {
                String begin = f.format(new Date(p.getLongValue("beginTime")));
                long endMs = p.getLongValue("endTime");
                String end = f.format(new Date(endMs == 0 ? p.getLongValue("beginTime") : endMs));
                if (begin.compareTo(day) <= 0 && end.compareTo(day) >= 0) list.add(view(p, u));
            }
            return ok("list", list);
        });
    }

    static List<JSONObject> attended(Store.User u) {
        return posters(p -> SpaceRoutes.set(ATTENDS, p.getString("id")).contains(u.id));
    }

    static void organizers() {
        // The organizers to pick from by scene: all mine, the ones I chose last (newest first), or
        // those added by users of my school; narrowed by a search word.
        route("/time-machine/tm_activity/v1/getOrganizerList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String scene = r.get("scene"), school = r.get("schoolId"), word = r.get("search");
            List<JSONObject> list = new ArrayList<>();
            synchronized (ORGANIZERS) {
                for (JSONObject o : ORGANIZERS.values()) {
                    boolean in = "mySchool".equals(scene) ? school != null && !school.isEmpty() && school.equals(o.getString("schoolId"))
                            : "recent".equals(scene) ? RECENT.getOrDefault(u.id, Collections.emptyMap()).containsKey(o.getString("id"))
                            : u.id.equals(o.getString("uid"));
                    if (in && (word == null || word.isEmpty() || o.getString("name").contains(word))) list.add(o);
                }
            }
            if ("recent".equals(scene)) {
                Map<String, Long> mine = RECENT.get(u.id);
                list.sort((a, b) -> Long.compare(mine.get(b.getString("id")), mine.get(a.getString("id"))));
            }
            return ok("list", r.page(list, 20));
        });
        route("/time-machine/tm_activity/v1/addOrganizer.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (!r.has("name")) return fail("1001", "请输入主理人名称");
            JSONObject o = new JSONObject(true);
            o.put("id", Store.nextId());
            o.put("name", r.get("name"));
            o.put("avatar", r.get("avatar"));
            o.put("desc", r.get("desc"));
            // one the user added (not a linked public account: no sourceId, so it may be edited)
            o.put("type", "0");
            o.put("uid", u.id);
            o.put("schoolId", u.info.getString("schoolId"));
            ORGANIZERS.put(o.getString("id"), o);
            return ok("data", o);
        });
        route("/time-machine/tm_activity/v1/editOrganizer.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject o = ORGANIZERS.get(String.valueOf(r.get("organizerId")));
            if (o == null || !u.id.equals(o.getString("uid"))) return fail("1001", "主理人不存在");
            for (String k : new String[]{"name", "avatar", "desc"}) if (r.has(k)) o.put(k, r.get(k));
            return ok("data", o);
        });
        route("/time-machine/tm_activity/v1/dropOrganizer.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject o = ORGANIZERS.get(String.valueOf(r.get("organizerId")));
            if (o == null || !u.id.equals(o.getString("uid"))) return fail("1001", "主理人不存在");
            ORGANIZERS.remove(o.getString("id"));
            return ok(null, null);
        });
        // Choosing an organizer for a poster: data is its id (the picker keeps it as the poster's organizerId).
        route("/time-machine/tm_activity/v2/chooseOrganize.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject o = ORGANIZERS.get(String.valueOf(r.get("id")));
            if (o == null) return fail("1001", "主理人不存在");
            RECENT.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>()).put(o.getString("id"), System.nanoTime());
            return ok("data", o.getString("id"));
        });
    }

    static void comments() {
        route("/time-machine/comment/activity/getCommentList.json", r ->
                ok("list", r.page(comments(String.valueOf(r.get("activityId"))), 20)));
        route("/time-machine/comment/activity/addComment.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = String.valueOf(r.get("activityId"));
            if (!POSTERS.containsKey(id)) return fail("1001", "活动不存在");
            if (!r.has("content")) return fail("1001", "请输入评论内容");
            JSONObject c = new JSONObject(true);
            c.put("id", Store.nextId());
            c.put("activityId", id);
            c.put("uid", u.id);
            c.put("uname", u.info.getString("uname"));
            c.put("avatar", u.info.getString("avatar"));
            c.put("commentContent", r.get("content"));
            c.put("commentTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            COMMENTS.add(c);
            return ok("data", c);
        });
    }

    private PosterRoutes() {
    }
}
