/*
 * Part of the stand-in API server (see ApiServer): space stations (circles) and their members,
 * the posts published into them, the feeds built from those posts, comments, likes and
 * collections. Everything is answered from what the app created before; a list nothing filled
 * is empty (the app reads {} / [] as "no data"). A station that an operator's book names
 * (server.books, "spaceStationId") carries that book, and so do its posts that name its title.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class SpaceRoutes {

    /** Station settings a manager may change (PUT space-stations/{id}). */
    static final String[] STATION_SETTINGS = {"publicType", "isOpenSearch", "isOpenFansList", "isFansPrivateChat",
            "speakState", "addPushState", "addPushContent"};

    /** Stations in one batch of the hot row (its six places). */
    static final int HOT_BATCH = 6;
    /** stationId -> station. */
    static final Map<String, JSONObject> STATIONS = new ConcurrentHashMap<>();
    /** fansId -> membership {id, spaceStationId, uid, role (0 member, 1 manager, 2 owner), saveTime...}. */
    static final Map<String, JSONObject> FANS = new ConcurrentHashMap<>();
    /** contentId -> post, in publishing order. */
    static final Map<String, JSONObject> CONTENTS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** contentId -> uids who like it. */
    static final Map<String, Set<String>> LIKES = new ConcurrentHashMap<>();
    /** commentId -> comment, in order. */
    static final Map<String, JSONObject> COMMENTS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** commentId -> uids who like it. */
    static final Map<String, Set<String>> COMMENT_LOVES = new ConcurrentHashMap<>();
    /** uid -> posts the user marked "not interested". */
    static final Map<String, Set<String>> UNINTERESTED = new ConcurrentHashMap<>();
    /** uid -> (type/targetId -> collection record), oldest first. */
    static final Map<String, Map<String, JSONObject>> COLLECTS = new ConcurrentHashMap<>();

    static void register() {
        tiers();
        stations();
        members();
        contents();
        feeds();
        comments();
        collections();
    }

    // ------------------------------------------------------------------ helpers

    static long now() {
        return System.currentTimeMillis();
    }

    static Set<String> set(Map<String, Set<String>> m, String key) {
        return m.computeIfAbsent(String.valueOf(key), k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** A JSON array the app sent as a parameter (lists travel as their JSON text), or null. */
    static JSONArray jsonArray(String s) {
        if (s == null || s.trim().isEmpty() || "null".equals(s)) return null;
        try {
            return JSON.parseArray(s);
        } catch (Exception e) {
            return null;
        }
    }

    static String uname(String uid) {
        Store.User u = Store.BY_ID.get(String.valueOf(uid));
        return u == null ? null : u.info.getString("uname");
    }

    static String avatar(String uid) {
        Store.User u = Store.BY_ID.get(String.valueOf(uid));
        return u == null ? null : u.info.getString("avatar");
    }

    /** A user as the app's small user beans read it (uid, uname, avatar). */
    static JSONObject person(String uid) {
        return new JSONObject(true).fluentPut("uid", uid).fluentPut("uname", uname(uid)).fluentPut("avatar", avatar(uid));
    }

    /** The membership of a user in a station, or null. */
    static JSONObject fan(String stationId, String uid) {
        if (uid == null) return null;
        for (JSONObject f : FANS.values()) {
            if (f.getString("spaceStationId").equals(stationId) && f.getString("uid").equals(uid)) return f;
        }
        return null;
    }

    static int role(String stationId, String uid) {
        JSONObject f = fan(stationId, uid);
        return f == null ? -1 : f.getIntValue("role");
    }

    static List<JSONObject> members(String stationId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : FANS.values()) {
            if (f.getString("spaceStationId").equals(stationId)) list.add(f);
        }
        list.sort(Comparator.comparingLong(f -> f.getLongValue("saveTime")));
        return list;
    }

    static JSONObject join(String stationId, String uid, int role) {
        JSONObject f = fan(stationId, uid);
        if (f != null) return f;
        f = new JSONObject(true);
        f.put("id", Store.nextId());
        f.put("spaceStationId", stationId);
        f.put("uid", uid);
        f.put("role", role);
        f.put("saveTime", now());
        f.put("pushState", true);
        FANS.put(f.getString("id"), f);
        return f;
    }

    static List<JSONObject> stationContents(String stationId) {
        return contents(c -> stationId.equals(c.getString("spaceId")));
    }

    /** Posts matching the test, newest first. */
    static List<JSONObject> contents(Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (CONTENTS) {
            for (JSONObject c : CONTENTS.values()) if (test.test(c)) list.add(0, c);
        }
        return list;
    }

    /** The station as SpaceStationBean reads it, seen by the viewer. */
    static JSONObject stationView(JSONObject s, Store.User viewer) {
        JSONObject o = (JSONObject) s.clone();
        String id = s.getString("id");
        List<JSONObject> fans = members(id);
        o.put("fansCount", fans.size());
        o.put("contentCount", stationContents(id).size());
        o.put("userName", uname(s.getString("uid")));
        o.put("userAvatarUrl", avatar(s.getString("uid")));
        JSONObject f = viewer == null ? null : fan(id, viewer.id);
        o.put("isSub", f != null);
        o.put("userRole", f == null ? 0 : f.getIntValue("role"));
        o.put("pushState", f != null && f.getBooleanValue("pushState"));
        o.put("fansId", f == null ? null : f.getString("id"));
        if (f != null) o.put("saveTime", f.getLongValue("saveTime"));
        JSONObject book = BookRoutes.stationBook(id, viewer);
        if (book != null) o.fluentPut("supportBook", true).put("tmBook", book);
        return o;
    }

    static List<JSONObject> stationViews(List<JSONObject> stations, Store.User viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : stations) list.add(stationView(s, viewer));
        return list;
    }

    /** A membership as SpaceMemberBean reads it. */
    static JSONObject memberView(JSONObject f) {
        JSONObject o = (JSONObject) f.clone();
        String uid = f.getString("uid");
        o.put("userName", uname(uid));
        o.put("userAvatarUrl", avatar(uid));
        o.put("fansCount", Store.fans(uid).size());
        o.put("endShutupTime", silenceLeft(f));
        JSONObject s = STATIONS.get(f.getString("spaceStationId"));
        o.put("isFansPrivateChat", s != null && "1".equals(s.getString("isFansPrivateChat")));
        return o;
    }

    /** The post as SpaceContentBean reads it, seen by the viewer. */
    static JSONObject contentView(JSONObject c, Store.User viewer) {
        JSONObject o = (JSONObject) c.clone();
        String id = c.getString("id");
        String author = c.getString("sourceId");
        Set<String> likes = set(LIKES, id);
        o.put("likeCount", likes.size());
        o.put("commentCount", comments(id, null).size());
        o.put("sourceName", uname(author));
        o.put("sourceAvatarUrl", avatar(author));
        o.put("userName", uname(author));
        o.put("userAvatarUrl", avatar(author));
        JSONObject s = STATIONS.get(c.getString("spaceId"));
        if (s != null) o.put("spaceName", s.getString("name"));
        // A post that names its station's book (its title) carries the book.
        JSONObject book = BookRoutes.stationBook(c.getString("spaceId"), viewer);
        if (book != null && String.valueOf(c.getString("content")).contains(book.getString("title"))) o.put("tmBook", book);
        o.put("role", Math.max(0, role(c.getString("spaceId"), author)));
        if (viewer != null) {
            o.put("isLike", likes.contains(viewer.id));
            o.put("isFocus", Store.following(viewer.id).contains(author));
            Map<String, JSONObject> col = COLLECTS.get(viewer.id);
            o.put("isCollect", col != null && col.containsKey(collectKey(c)));
        }
        List<JSONObject> lovers = new ArrayList<>();
        synchronized (likes) {
            for (String uid : likes) lovers.add(person(uid));
        }
        o.put("likeList", lovers);
        return o;
    }

    static List<JSONObject> contentViews(List<JSONObject> list, Store.User viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list) out.add(contentView(c, viewer));
        return out;
    }

    /**
     * A page of a newest-first list: after the item whose time is the request's endTime (the
     * app pages by the last item's time), else by page/count.
     */
    static List<JSONObject> pageByTime(List<JSONObject> newestFirst, ApiServer.Req r, String timeField, int defCount) {
        if (!r.has("endTime")) return r.page(newestFirst, defCount);
        long end;
        try {
            end = Long.parseLong(r.get("endTime").trim());
        } catch (NumberFormatException e) {
            return r.page(newestFirst, defCount);
        }
        int count = Math.max(1, r.getInt("count", defCount));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : newestFirst) {
            if (o.getLongValue(timeField) < end) list.add(o);
            if (list.size() == count) break;
        }
        return list;
    }

    static boolean isAdmin(int role) {
        return role == 1 || role == 2;
    }

    // ------------------------------------------------------------------ subjects

    /**
     * The star picker's two tiers, from the operator's specialties (server.specialtys, entries
     * {"subjectId","subjectName","specialtyId","specialtyName"}): without tierId the subjects
     * (tierType 1), with a subject's id its specialties (tierType 3).
     */
    static void tiers() {
        route("/time-machine/v2/specialtys/tier", r -> {
            String subject = r.get("tierId");
            Map<String, JSONObject> out = new LinkedHashMap<>();
            for (Object o : Routes.listSetting("server.specialtys")) {
                JSONObject sp = (JSONObject) o;
                if (subject == null || subject.isEmpty()) {
                    out.putIfAbsent(sp.getString("subjectId"), new JSONObject(true).fluentPut("tierType", "1")
                            .fluentPut("subjectId", sp.getString("subjectId")).fluentPut("subjectName", sp.getString("subjectName")));
                } else if (subject.equals(sp.getString("subjectId"))) {
                    out.put(sp.getString("specialtyId"), ((JSONObject) sp.clone()).fluentPut("tierType", "3"));
                }
            }
            return ok("list", new ArrayList<>(out.values()));
        });
    }

    /** The subject and names of a station's specialty, from the operator's specialties. */
    static void star(JSONObject station) {
        for (Object o : Routes.listSetting("server.specialtys")) {
            JSONObject sp = (JSONObject) o;
            if (sp.getString("specialtyId") != null && sp.getString("specialtyId").equals(station.getString("specialtyId"))) {
                station.put("subjectId", sp.getString("subjectId"));
                station.put("subjectName", sp.getString("subjectName"));
                station.put("specialtyName", sp.getString("specialtyName"));
            }
        }
    }

    // ------------------------------------------------------------------ stations

    static void stations() {
        // Create (POST): the creator is the owner (role 2); data is the new station's id.
        route("/time-machine/v2/space-stations", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (!r.is("POST")) return fail("1001", "不支持的请求");
            String name = r.get("name");
            if (name == null || name.trim().isEmpty()) return fail("1001", "请输入空间站名称");
            if (byName(name) != null) return fail("1001", "已存在同名空间站");
            JSONObject s = new JSONObject(true);
            s.put("id", Store.nextId());
            s.put("name", name.trim());
            s.put("coverUrl", r.get("coverUrl"));
            s.put("describe", r.get("describe"));
            s.put("specialtyId", r.get("specialtyId"));
            star(s);
            s.put("uid", u.id);
            s.put("createTime", now());
            s.put("hideType", "0");
            s.put("publicType", "1");
            s.put("isOpenSearch", "1");
            s.put("isOpenFansList", "1");
            s.put("isFansPrivateChat", "0");
            s.put("speakState", "0");
            s.put("addPushState", false);
            STATIONS.put(s.getString("id"), s);
            join(s.getString("id"), u.id, 2);
            return ok("data", s.getString("id"));
        });
        route("/time-machine/v2/space-stations/exist-name", r -> {
            if (r.user() == null) return needLogin();
            return byName(r.get("name")) == null ? ok(null, null) : fail("1001", "已存在同名空间站");
        });
        route("/time-machine/v2/space-stations/get-exist-name-list", r -> {
            String name = String.valueOf(r.get("name"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : STATIONS.values()) {
                String n = s.getString("name");
                if (n.contains(name) || name.contains(n)) list.add(s);
            }
            return ok("list", stationViews(list, r.user()));
        });
        route("/time-machine/v2/space-stations/{id}/info", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject s = STATIONS.get(r.var("id"));
            if (s == null) return fail("1001", "空间站不存在");
            if (!isAdmin(role(s.getString("id"), u.id))) return fail("1001", "没有权限");
            String name = r.get("name");
            if (name != null && !name.equals(s.getString("name")) && byName(name) != null) return fail("1001", "已存在同名空间站");
            for (String k : new String[]{"name", "coverUrl", "describe", "specialtyId"}) {
                if (r.has(k)) s.put(k, r.get(k));
            }
            star(s);
            return ok(null, null);
        });
        route("/time-machine/v2/space-stations/v2/{id}", r -> {
            JSONObject s = STATIONS.get(r.var("id"));
            if (s == null) return fail("1001", "空间站不存在");
            s.put("hits", s.getIntValue("hits") + 1);
            return ok("data", stationView(s, r.user()));
        });
        route("/time-machine/v2/space-stations/v2/{id}/other-message", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject s = STATIONS.get(r.var("id"));
            if (s == null) return fail("1001", "空间站不存在");
            JSONObject space = stationView(s, u);
            boolean hasManager = false;
            for (JSONObject f : members(s.getString("id"))) hasManager |= f.getIntValue("role") == 1;
            space.put("isHaveManager", hasManager ? "1" : "0");
            space.put("openChat", "1".equals(s.getString("isFansPrivateChat")));
            JSONObject f = fan(s.getString("id"), u.id);
            space.put("userFansId", f == null ? null : f.getString("id"));
            JSONObject me = f == null ? null : memberView(f);
            if (me != null) me.put("contentCount", contents(c -> s.getString("id").equals(c.getString("spaceId"))
                    && u.id.equals(c.getString("sourceId"))).size());
            return ok("data", new JSONObject(true).fluentPut("spaceMessage", space).fluentPut("thisFansMessage", me));
        });
        // PUT: a manager changes a setting; DELETE: the owner dissolves the station.
        route("/time-machine/v2/space-stations/{id}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject s = STATIONS.get(r.var("id"));
            if (s == null) return fail("1001", "空间站不存在");
            int role = role(s.getString("id"), u.id);
            if (r.is("DELETE")) {
                if (role != 2) return fail("1001", "只有站长可以解散空间站");
                STATIONS.remove(s.getString("id"));
                FANS.values().removeIf(f -> f.getString("spaceStationId").equals(s.getString("id")));
                return ok(null, null);
            }
            if (!isAdmin(role)) return fail("1001", "没有权限");
            boolean changed = false;
            for (String k : STATION_SETTINGS) {
                if (r.params.containsKey(k)) {
                    s.put(k, r.get(k));
                    changed = true;
                }
            }
            return changed ? ok(null, null) : fail("1001", "参数错误");
        });
        route("/time-machine/v2/space-stations/{id}/transfer", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = r.var("id");
            JSONObject me = fan(id, u.id), to = FANS.get(String.valueOf(r.get("toFansId")));
            if (me == null || me.getIntValue("role") != 2) return fail("1001", "只有站长可以转让");
            if (to == null || !id.equals(to.getString("spaceStationId"))) return fail("1001", "该成员不在本空间站");
            to.put("role", 2);
            me.put("role", 0);
            STATIONS.get(id).put("uid", to.getString("uid"));
            return ok(null, null);
        });
        route("/time-machine/v2/space-stations/{id}/apply-manager", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject me = fan(r.var("id"), u.id);
            if (me == null) return fail("1001", "请先加入空间站");
            if (me.getIntValue("role") != 0) return fail("1001", "你已经是管理员");
            if ("1".equals(me.getString("isApplyManager"))) return fail("1001", "已提交过申请");
            me.put("isApplyManager", "1");
            me.put("applyManagerTime", now());
            return ok(null, null);
        });
        // May members write privately to that member: the station allows it or the member manages it.
        route("/time-machine/v2/space-stations/{id}/judge-fans-private-chat", r -> {
            if (r.user() == null) return needLogin();
            JSONObject s = STATIONS.get(r.var("id"));
            JSONObject target = FANS.get(String.valueOf(r.get("fansId")));
            if (s == null || target == null) return fail("1001", "成员不存在");
            boolean allowed = "1".equals(s.getString("isFansPrivateChat")) || isAdmin(target.getIntValue("role"));
            return allowed ? ok(null, null) : fail("1001", "该空间站未开放成员私信");
        });
        ApiServer.Route mine = r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> created = new ArrayList<>(), joined = new ArrayList<>();
            for (JSONObject f : FANS.values()) {
                if (!u.id.equals(f.getString("uid"))) continue;
                JSONObject s = STATIONS.get(f.getString("spaceStationId"));
                if (s == null) continue;
                (f.getIntValue("role") == 2 ? created : joined).add(stationView(s, u));
            }
            Comparator<JSONObject> newest = Comparator.comparingLong(o -> -o.getLongValue("saveTime"));
            created.sort(newest);
            joined.sort(newest);
            JSONObject o = new JSONObject(true);
            o.put("createSpaceCount", created.size());
            o.put("addSpaceCount", joined.size());
            o.put("createSpaceList", created);
            o.put("addSpaceList", joined);
            return ok("data", o);
        };
        // The stations a user made, or joined as a member, newest membership first.
        for (String path : new String[]{"/time-machine/v2/space-stations/my-create-space", "/time-machine/v2/space-stations/my-subscribe-space"}) {
            boolean created = path.endsWith("my-create-space");
            route(path, r -> {
                String uid = r.has("toUid") ? r.get("toUid") : r.user() == null ? null : r.user().id;
                if (uid == null) return needLogin();
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject f : FANS.values()) {
                    JSONObject s = STATIONS.get(f.getString("spaceStationId"));
                    if (s != null && uid.equals(f.getString("uid")) && (f.getIntValue("role") == 2) == created) {
                        list.add(stationView(s, r.user()).fluentPut("saveTime", f.getLongValue("saveTime")));
                    }
                }
                list.sort(Comparator.comparingLong(o -> -o.getLongValue("saveTime")));
                return ok("list", r.page(list, 10));
            });
        }
        route("/time-machine/v2/space-stations/my-space", mine);
        // The station picker: mine, and first the stations I last posted to that I am still in.
        route("/time-machine/v2/space-stations/my-space-select-list", r -> {
            JSONObject o = mine.handle(r);
            Store.User u = r.user();
            if (u == null) return o;
            Map<String, JSONObject> used = new LinkedHashMap<>();
            for (JSONObject c : contents(c -> u.id.equals(c.getString("sourceId")))) {
                JSONObject s = STATIONS.get(c.getString("spaceId"));
                if (s != null && fan(s.getString("id"), u.id) != null) used.putIfAbsent(s.getString("id"), stationView(s, u));
            }
            o.getJSONObject("data").put("usedSpaceList", new ArrayList<>(used.values()));
            return o;
        });
        route("/time-machine/v2/space-stations/user-subscribe-by-uid", r -> {
            String uid = r.get("toUid");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : FANS.values()) {
                JSONObject s = STATIONS.get(f.getString("spaceStationId"));
                if (s != null && f.getString("uid").equals(uid)) list.add(stationView(s, r.user()));
            }
            return ok("list", r.page(list, 10));
        });
        // Stations by their number of members (hot), and those the user has not joined yet.
        // The hot row of the knowledge tab shows six stations at a time; "change" asks for the six
        // after the last one shown (saveTime, here its place in the hot order), from the start
        // again past the end. Fewer than six stations make no row.
        route("/time-machine/v2/space-stations/hot", r -> {
            List<JSONObject> hot = byFans(null, r.user());
            List<JSONObject> batch = new ArrayList<>();
            if (hot.size() < HOT_BATCH) return ok("list", batch);
            int from = 0;
            try {
                if (r.has("saveTime")) from = (int) Long.parseLong(r.get("saveTime").trim()) % hot.size();
            } catch (NumberFormatException ignored) {
            }
            for (int i = 0; i < HOT_BATCH; i++) {
                int at = (from + i) % hot.size();
                batch.add(hot.get(at).fluentPut("saveTime", at + 1));
            }
            return ok("list", batch);
        });
        route("/time-machine/v2/space-stations/guess-your-likes", r -> {
            Store.User u = r.user();
            return ok("list", r.page(byFans(s -> u == null || fan(s.getString("id"), u.id) == null, u), 10));
        });
        // Stations of a subject / specialty.
        route("/time-machine/v2/space-stations/subject-specialty", r -> {
            String subject = r.get("subjectId"), specialty = r.get("specialtyId");
            return ok("list", r.page(byFans(s -> (specialty == null || specialty.isEmpty() || specialty.equals(s.getString("specialtyId")))
                    && (subject == null || subject.isEmpty() || subject.equals(s.getString("subjectId"))), r.user()), 20));
        });
        // The most joined stations with pictures of their newest posts.
        route("/time-machine/v2/space-stations/up-hot", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : r.page(byFans(null, r.user()), 10)) {
                List<JSONObject> pics = new ArrayList<>();
                for (JSONObject c : stationContents(s.getString("id"))) {
                    String img = firstImage(c);
                    if (img != null) pics.add(new JSONObject(true).fluentPut("id", c.getString("id")).fluentPut("contentImageUrl", img));
                    if (pics.size() == 3) break;
                }
                s.put("tmSpaceContentList", pics);
                list.add(s);
            }
            return ok("list", list);
        });
    }

    static String firstImage(JSONObject c) {
        JSONArray media = c.getJSONArray("mediasList");
        if (media == null) return null;
        for (Object o : media) {
            if (o instanceof JSONObject && "image".equals(((JSONObject) o).getString("type"))) {
                return ((JSONObject) o).getString("mediaUrl");
            }
        }
        return null;
    }

    static JSONObject byName(String name) {
        if (name == null) return null;
        for (JSONObject s : STATIONS.values()) if (s.getString("name").equals(name.trim())) return s;
        return null;
    }

    static List<JSONObject> byFans(Predicate<JSONObject> test, Store.User viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : STATIONS.values()) if (test == null || test.test(s)) list.add(stationView(s, viewer));
        list.sort(Comparator.comparingInt(o -> -o.getIntValue("fansCount")));
        return list;
    }

    // ------------------------------------------------------------------ members

    static void members() {
        // POST: join; DELETE: leave (the owner cannot leave, he hands over or dissolves).
        route("/time-machine/v2/fans", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (r.is("DELETE")) {
                JSONObject f = fan(r.get("spaceId"), u.id);
                if (f == null) return fail("1001", "你不是该空间站成员");
                if (f.getIntValue("role") == 2) return fail("1001", "站长不能退出空间站");
                FANS.remove(f.getString("id"));
                return ok(null, null);
            }
            JSONObject s = STATIONS.get(String.valueOf(r.get("spaceStationId")));
            if (s == null) return fail("1001", "空间站不存在");
            JSONObject f = join(s.getString("id"), u.id, 0);
            return ok("data", f.getString("id"));
        });
        route("/time-machine/v2/fans/adds", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            for (String id : ids(r.get("spaceStationIds"))) {
                JSONObject s = STATIONS.get(id);
                if (s == null) continue;
                join(id, u.id, 0);
                list.add(stationView(s, u));
            }
            return ok("list", list);
        });
        // Managers first (first page only), then the members, as SpaceMemberArrayBean reads them.
        route("/time-machine/v2/fans/space-user-page", r -> {
            String id = String.valueOf(r.get("spaceStationId"));
            JSONObject s = STATIONS.get(id);
            if (s == null) return fail("1001", "空间站不存在");
            Store.User u = r.user();
            if (!"1".equals(s.getString("isOpenFansList")) && (u == null || !isAdmin(role(id, u.id)))) {
                return fail("1001", "该空间站未公开成员列表");
            }
            List<JSONObject> managers = new ArrayList<>(), users = new ArrayList<>();
            String search = r.get("search");
            for (JSONObject f : members(id)) {
                JSONObject m = memberView(f);
                // A search keeps the members whose name or card name holds the words.
                if (search != null && !search.isEmpty() && !String.valueOf(m.getString("userName")).contains(search)
                        && !String.valueOf(m.getString("nickName")).contains(search)) continue;
                (isAdmin(f.getIntValue("role")) ? managers : users).add(m);
            }
            managers.sort(Comparator.comparingInt(o -> -o.getIntValue("role")));
            JSONObject o = new JSONObject(true);
            if (r.getInt("page", 0) == 0) o.put("managerFansList", managers);
            o.put("userFansList", r.page(users, 20));
            return ok("data", o);
        });
        route("/time-machine/v2/fans/space-user", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : members(String.valueOf(r.get("spaceStationId")))) list.add(memberView(f));
            return ok("list", r.page(list, 20));
        });
        route("/time-machine/v2/fans/push-state", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject f = fan(r.get("spaceId"), u.id);
            if (f == null) return fail("1001", "请先加入空间站");
            f.put("pushState", r.getBool("pushState"));
            return ok(null, null);
        });
        // May I publish in this station: a member, not silenced, and the station's speakState
        // (0 everyone, 1 the owner only, 2 owner and managers).
        route("/time-machine/v2/fans/is-speak", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = String.valueOf(r.get("spaceStationId"));
            JSONObject s = STATIONS.get(id);
            if (s == null) return fail("1001", "空间站不存在");
            JSONObject f = fan(id, u.id);
            String why = speakRefusal(s, f);
            return why == null ? ok(null, null) : fail("1001", why);
        });
        // GET: a member; PUT: a manager sets a member's role or silence, or I set my own card;
        // DELETE: a manager removes a member (and, if asked, the member's posts there).
        route("/time-machine/v2/fans/{id}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject target = FANS.get(r.var("id"));
            if (target == null) return fail("1001", "成员不存在");
            String station = target.getString("spaceStationId");
            int myRole = role(station, u.id);
            boolean self = u.id.equals(target.getString("uid"));
            if (r.is("GET")) return ok("data", memberView(target));
            if (r.is("DELETE")) {
                if (!isAdmin(myRole) || myRole <= target.getIntValue("role")) return fail("1001", "没有权限");
                FANS.remove(target.getString("id"));
                if (r.getBool("deleteAllContent")) {
                    synchronized (CONTENTS) {
                        CONTENTS.values().removeIf(c -> station.equals(c.getString("spaceId"))
                                && target.getString("uid").equals(c.getString("sourceId")));
                    }
                }
                return ok(null, null);
            }
            if (r.params.containsKey("role")) {
                if (myRole != 2 || self) return fail("1001", "只有站长可以设置管理员");
                target.put("role", r.getInt("role", 0) == 1 ? 1 : 0);
                target.remove("isApplyManager");
            } else if (r.params.containsKey("shutupTime")) {
                if (!isAdmin(myRole) || myRole <= target.getIntValue("role")) return fail("1001", "没有权限");
                // The app sends how long the member is silenced (ms), -1 for good, 0 to lift it;
                // kept as the time it ends (-1 for good).
                long length;
                try {
                    length = Long.parseLong(r.get("shutupTime").trim());
                } catch (NumberFormatException e) {
                    return fail("1001", "参数错误");
                }
                target.put("shutupTime", length <= 0 ? length : now() + length);
            } else if (self && (r.params.containsKey("pushState") || r.params.containsKey("nickName"))) {
                if (r.params.containsKey("pushState")) target.put("pushState", r.getBool("pushState"));
                if (r.params.containsKey("nickName")) target.put("nickName", r.get("nickName"));
            } else {
                return fail("1001", "参数错误");
            }
            return ok(null, null);
        });
    }

    /** How long a member stays silenced, as the app shows it: ms left, -1 for good, 0 not silenced. */
    static long silenceLeft(JSONObject f) {
        long until = f.getLongValue("shutupTime");
        return until == -1 ? -1 : Math.max(0, until - now());
    }

    static String speakRefusal(JSONObject s, JSONObject f) {
        if (f == null) return "请先加入空间站";
        if (silenceLeft(f) != 0) return "你已被禁言";
        int role = f.getIntValue("role");
        String state = s.getString("speakState");
        if ("1".equals(state) && role != 2) return "本空间站仅站长可以发布内容";
        if ("2".equals(state) && !isAdmin(role)) return "本空间站仅站长和管理员可以发布内容";
        return null;
    }

    /** Ids sent as "1,2,3" or as a JSON array. */
    static List<String> ids(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) return list;
        JSONArray a = jsonArray(s);
        if (a != null) {
            for (Object o : a) list.add(String.valueOf(o instanceof JSONObject ? ((JSONObject) o).get("id") : o));
            return list;
        }
        for (String p : s.split(",")) if (!p.trim().isEmpty()) list.add(p.trim());
        return list;
    }

    // ------------------------------------------------------------------ posts

    static void contents() {
        // Publish into a station (or a topic: type 12); data is the new post's id.
        route("/time-machine/v2/space-contents", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String stationId = String.valueOf(r.get("spaceStationId"));
            boolean topic = "12".equals(r.get("type"));
            if (!topic) {
                JSONObject s = STATIONS.get(stationId);
                if (s == null) return fail("1001", "空间站不存在");
                String why = speakRefusal(s, fan(stationId, u.id));
                if (why != null) return fail("1001", why);
            }
            JSONArray media = jsonArray(r.get("mediasList")), multi = jsonArray(r.get("multiText"));
            String text = r.get("content");
            if ((text == null || text.trim().isEmpty()) && (media == null || media.isEmpty()) && (multi == null || multi.isEmpty())) {
                return fail("1001", "请输入内容");
            }
            JSONObject c = new JSONObject(true);
            String id = Store.nextId();
            c.put("id", id);
            c.put("articleId", id);
            c.put("type", topic ? "12" : "10");
            c.put("content", text);
            c.put("mediasList", media);
            c.put("multiText", multi);
            c.put("topics", jsonArray(r.get("topics")));
            c.put("sourceId", u.id);
            c.put("sourceType", "14");
            c.put("spaceId", stationId);
            c.put("dataTime", now());
            c.put("hits", 0);
            CONTENTS.put(id, c);
            return ok("data", id);
        });
        route("/time-machine/v2/space-contents/v2/{id}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject c = CONTENTS.get(r.var("id"));
            if (c == null) return fail("1001", "内容不存在");
            if (!u.id.equals(c.getString("sourceId"))) return fail("1001", "只能编辑自己发布的内容");
            if (r.params.containsKey("content")) c.put("content", r.get("content"));
            if (r.params.containsKey("mediasList")) c.put("mediasList", jsonArray(r.get("mediasList")));
            if (r.params.containsKey("multiText")) c.put("multiText", jsonArray(r.get("multiText")));
            if (r.params.containsKey("topics")) c.put("topics", jsonArray(r.get("topics")));
            c.put("editTime", now());
            return ok(null, null);
        });
        // DELETE by the author or a manager of its station.
        route("/time-machine/v2/space-contents/{id}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject c = CONTENTS.get(r.var("id"));
            if (c == null) return fail("1001", "内容不存在");
            if (!r.is("DELETE")) return fail("1001", "不支持的请求");
            if (!canDelete(c, u)) return fail("1001", "没有权限");
            CONTENTS.remove(c.getString("id"));
            return ok(null, null);
        });
        route("/time-machine/v2/space-contents/{id}/operation-permissions", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject c = CONTENTS.get(r.var("id"));
            if (c == null) return fail("1001", "内容不存在");
            return ok("data", new JSONObject(true).fluentPut("isDelete", canDelete(c, u))
                    .fluentPut("isEssence", isAdmin(role(c.getString("spaceId"), u.id))));
        });
        // A manager marks or unmarks a post as essence.
        route("/time-machine/v2/space-contents/{id}/essence", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject c = CONTENTS.get(r.var("id"));
            if (c == null) return fail("1001", "内容不存在");
            if (!isAdmin(role(c.getString("spaceId"), u.id))) return fail("1001", "没有权限");
            c.put("isEssence", !c.getBooleanValue("isEssence"));
            return ok(null, null);
        });
        // The detail of one post, with its first comments.
        route("/time-machine/v2/recommend/content/{id}", r -> {
            JSONObject c = CONTENTS.get(r.var("id"));
            if (c == null) return fail("1001", "内容不存在或已被删除");
            Store.User u = r.user();
            JSONObject o = contentView(c, u);
            o.put("commentList", commentViews(r.page(comments(c.getString("id"), null), 10), u));
            return ok("data", o);
        });
        route("/time-machine/v2/recommend/content-by-ids", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : ids(r.get("contentIds"))) {
                JSONObject c = CONTENTS.get(id);
                if (c != null) list.add(contentView(c, r.user()));
            }
            return ok("list", list);
        });
        // The app reads data "0" as "no longer there" (deleted), anything else as valid.
        route("/time-machine/time_machine/checkArticleValid.json", r -> ok("data", exists(String.valueOf(r.get("articleId"))) ? "1" : "0"));
        route("/time-machine/time_machine/broadcastHit.json", r -> {
            JSONObject c = CONTENTS.get(String.valueOf(r.get("broadcastId")));
            if (c == null && TimeMachineRoutes.article(r.get("broadcastId")) != null) {
                TimeMachineRoutes.HITS.merge(r.get("broadcastId"), 1, Integer::sum);
                return ok(null, null);
            }
            if (c == null) return fail("1001", "内容不存在");
            c.put("hits", c.getIntValue("hits") + 1);
            return ok(null, null);
        });
        // Like / unlike (the app flips its own state first and sends the same request either way).
        route("/time-machine/v2/like/article", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = String.valueOf(r.get("articleId"));
            if (!exists(id)) return fail("1001", "内容不存在");
            Set<String> likes = set(LIKES, id);
            if (!likes.remove(u.id)) likes.add(u.id);
            ImStore.postLiked(u, id);
            return ok("data", new JSONObject(true).fluentPut("isLike", likes.contains(u.id)).fluentPut("likeCount", likes.size()));
        });
        route("/time-machine/time_machine/getLoveList.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String uid : new ArrayList<>(set(LIKES, String.valueOf(r.get("broadcastId"))))) list.add(0, person(uid));
            return ok("list", r.page(list, 20));
        });
        // "Not interested": kept, and that post leaves the user's recommendations.
        route("/time-machine/wowo/uninterested.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            set(UNINTERESTED, u.id).add(String.valueOf(r.get("broadcastId")));
            return ok(null, null);
        });
        route("/time-machine/v2/space-contents/other-config", r -> ok("data", Routes.setting("server.publishConfig")));
        // How to add a link: the operator's text (server.includeLinkDocument); the app has its own.
        route("/time-machine/v2/space-contents/get-add-url-message", r -> ok("data", System.getProperty("server.includeLinkDocument")));
        // A link's page (title, picture): this stand-in reaches no page outside, so it cannot
        // tell; the app then shows the bare link.
        route("/time-machine/v2/space-contents/get-url-message", r -> fail("1001", "无法获取链接内容"));
    }

    /** A post, or an article of a public account (TimeMachineRoutes). */
    static boolean exists(String id) {
        return CONTENTS.containsKey(id) || TimeMachineRoutes.article(id) != null;
    }

    static boolean canDelete(JSONObject c, Store.User u) {
        return u.id.equals(c.getString("sourceId")) || isAdmin(role(c.getString("spaceId"), u.id));
    }

    /** The lists of posts: a station's newest / hot / essence / recommended, my stations, a member's. */
    static void feeds() {
        route("/time-machine/v2/space-contents/space-news", r -> feed(r, stationOrAll(r)));
        route("/time-machine/v2/space-contents/space-hots", r -> {
            List<JSONObject> list = stationOrAll(r);
            list.sort(Comparator.comparingInt(c -> -score(c)));
            return ok("list", contentViews(r.page(list, 10), r.user()));
        });
        route("/time-machine/v2/space-contents/space-essence", r -> {
            List<JSONObject> list = stationOrAll(r);
            list.removeIf(c -> !c.getBooleanValue("isEssence"));
            return feed(r, list);
        });
        // Recommended: posts others liked or commented on, most of that first.
        ApiServer.Route recommend = r -> {
            List<JSONObject> list = stationOrAll(r);
            list.removeIf(c -> score(c) == 0);
            list.sort(Comparator.comparingInt(c -> -score(c)));
            return ok("list", contentViews(r.page(list, 10), r.user()));
        };
        route("/time-machine/v2/space-contents/space-recommend", recommend);
        // The home feed: newest posts of all stations. The app pages it by the last post's time
        // only (its page number counts its own local pages), so without endTime it starts at the top.
        route("/time-machine/v2/recommend/content", r -> {
            Store.User u = r.user();
            Set<String> not = u == null ? Collections.emptySet() : set(UNINTERESTED, u.id);
            List<JSONObject> list = contents(c -> !not.contains(c.getString("id")));
            if (!r.has("endTime")) r.params.put("page", "0");
            return feed(r, list);
        });
        // Posts of the stations I joined and of the people I follow.
        route("/time-machine/v2/space-contents/my-subscribe", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            Set<String> stations = new java.util.HashSet<>();
            for (JSONObject f : FANS.values()) if (u.id.equals(f.getString("uid"))) stations.add(f.getString("spaceStationId"));
            Set<String> people = Store.following(u.id);
            return feed(r, contents(c -> stations.contains(c.getString("spaceId")) || people.contains(c.getString("sourceId"))));
        });
        route("/time-machine/v2/space-contents/by-fans-id", r -> {
            JSONObject f = FANS.get(String.valueOf(r.get("fansId")));
            if (f == null) return fail("1001", "成员不存在");
            return feed(r, contents(c -> f.getString("spaceStationId").equals(c.getString("spaceId"))
                    && f.getString("uid").equals(c.getString("sourceId"))));
        });
        route("/time-machine/v2/space-contents/user-contents-by-uid", r -> {
            String uid = String.valueOf(r.get("toUid"));
            return feed(r, contents(c -> uid.equals(c.getString("sourceId"))));
        });
        // More to read: other posts of the same station (or topic).
        ApiServer.Route extended = r -> {
            JSONObject c0 = CONTENTS.get(String.valueOf(r.get("contentId")));
            if (c0 == null) return fail("1001", "内容不存在");
            return feed(r, contents(c -> c != c0 && c0.getString("spaceId").equals(c.getString("spaceId"))));
        };
        route("/time-machine/v2/space-contents/space-extended-reading", extended);
        route("/time-machine/v2/space-contents/topics-extended-reading", extended);
        // Posts by people of my school.
        route("/time-machine/v2/tm-article/my-school", r -> {
            String school = r.get("schoolid");
            if (school == null || school.isEmpty()) return ok("list", new ArrayList<>());
            return feed(r, contents(c -> {
                Store.User a = Store.BY_ID.get(c.getString("sourceId"));
                return a != null && school.equals(a.info.getString("schoolId"));
            }));
        });
    }

    static int score(JSONObject c) {
        return set(LIKES, c.getString("id")).size() + comments(c.getString("id"), null).size();
    }

    static List<JSONObject> stationOrAll(ApiServer.Req r) {
        String id = r.get("spaceStationId");
        if (id == null || id.isEmpty() || "null".equals(id)) return contents(c -> "10".equals(c.getString("type")));
        return stationContents(id);
    }

    static JSONObject feed(ApiServer.Req r, List<JSONObject> newestFirst) {
        return ok("list", contentViews(pageByTime(newestFirst, r, "dataTime", 10), r.user()));
    }

    // ------------------------------------------------------------------ comments

    /** The comments of a post (parent null) or the replies to a comment, oldest first. */
    static List<JSONObject> comments(String contentId, String parentId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (COMMENTS) {
            for (JSONObject o : COMMENTS.values()) {
                if (parentId == null ? contentId.equals(o.getString("broadcastId")) && o.getString("parentId") == null
                        : parentId.equals(o.getString("parentId"))) list.add(o);
            }
        }
        return list;
    }

    /** A comment as BroadcastReplyBean reads it, seen by the viewer. */
    static JSONObject commentView(JSONObject m, Store.User viewer) {
        JSONObject o = (JSONObject) m.clone();
        String uid = m.getString("uid");
        o.put("uname", uname(uid));
        o.put("avatar", avatar(uid));
        if (m.getString("toReplyUid") != null) o.put("toReplyUname", uname(m.getString("toReplyUid")));
        Set<String> loves = set(COMMENT_LOVES, m.getString("commentId"));
        o.put("loveCount", loves.size());
        o.put("isLove", viewer != null && loves.contains(viewer.id) ? "1" : "0");
        List<JSONObject> lovers = new ArrayList<>();
        synchronized (loves) {
            for (String id : loves) lovers.add(person(id));
        }
        o.put("loveUidAvatarList", lovers);
        o.put("replyCount", comments(null, m.getString("commentId")).size());
        o.put("commentTime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(m.getLongValue("time"))));
        return o;
    }

    static List<JSONObject> commentViews(List<JSONObject> list, Store.User viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list) out.add(commentView(m, viewer));
        // Comments set on top come first.
        out.sort(Comparator.comparingInt(o -> "1".equals(o.getString("topType")) ? 0 : 1));
        return out;
    }

    static void comments() {
        // A comment on a post, or (toReplyCommentId) a reply to one of its comments.
        route("/time-machine/comment/addComment.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String contentId = String.valueOf(r.get("broadcastId"));
            if (!exists(contentId)) return fail("1001", "内容不存在或已被删除");
            JSONArray media = jsonArray(r.get("mediasList"));
            if (!r.has("content") && (media == null || media.isEmpty())) return fail("1001", "请输入评论内容");
            JSONObject m = new JSONObject(true);
            String id = Store.nextId();
            m.put("commentId", id);
            m.put("broadcastId", contentId);
            m.put("type", r.get("type"));
            m.put("uid", u.id);
            m.put("commentContent", r.get("content"));
            m.put("mediasList", media);
            m.put("time", now());
            String parent = r.get("toReplyCommentId");
            if (parent != null && !parent.isEmpty()) {
                JSONObject p = COMMENTS.get(parent);
                if (p == null) return fail("1001", "评论不存在或已被删除");
                m.put("parentId", p.getString("parentId") == null ? parent : p.getString("parentId"));
                m.put("toReplyUid", r.has("toReplyUid") ? r.get("toReplyUid") : p.getString("uid"));
                m.put("toReplyContent", r.has("toReplyContent") ? r.get("toReplyContent") : p.getString("commentContent"));
            }
            List<JSONObject> top = comments(contentId, null);
            m.put("floorNumStr", (m.get("parentId") == null ? top.size() + 1 : comments(null, m.getString("parentId")).size() + 1) + "楼");
            COMMENTS.put(id, m);
            ImStore.commented(u, m);
            return ok("data", new JSONObject(true).fluentPut("commentId", id).fluentPut("floorNumStr", m.getString("floorNumStr"))
                    .fluentPut("commentCount", comments(contentId, null).size()));
        });
        route("/time-machine/comment/getCommentList.json", r -> {
            List<JSONObject> list = r.has("commentId") ? comments(null, r.get("commentId"))
                    : comments(String.valueOf(r.get("broadcastId")), null);
            return ok("list", commentViews(r.page(list, 20), r.user()));
        });
        route("/time-machine/comment/getUserCommentMessage.json", r -> {
            JSONObject m = COMMENTS.get(String.valueOf(r.get("commentId")));
            if (m == null) return fail("1001", "评论不存在或已被删除");
            JSONObject o = commentView(m, r.user());
            o.put("commentList", commentViews(comments(null, m.getString("commentId")), r.user()));
            return ok("data", o);
        });
        route("/time-machine/comment/addLove.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = String.valueOf(r.get("commentId"));
            if (!COMMENTS.containsKey(id)) return fail("1001", "评论不存在");
            Set<String> loves = set(COMMENT_LOVES, id);
            if (!loves.remove(u.id)) loves.add(u.id);
            ImStore.commentLiked(u, id);
            return ok(null, null);
        });
        route("/time-machine/comment/getLoveList.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String uid : new ArrayList<>(set(COMMENT_LOVES, String.valueOf(r.get("commentId"))))) list.add(0, person(uid));
            return ok("list", r.page(list, 20));
        });
        // By its writer, the post's author or a manager of the station.
        route("/time-machine/comment/removeComment.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject m = COMMENTS.get(String.valueOf(r.get("commentId")));
            if (m == null) return fail("1001", "评论不存在");
            JSONObject c = CONTENTS.get(m.getString("broadcastId"));
            if (!u.id.equals(m.getString("uid")) && (c == null || !canDelete(c, u))) return fail("1001", "没有权限");
            synchronized (COMMENTS) {
                COMMENTS.values().removeIf(o -> o == m || m.getString("commentId").equals(o.getString("parentId")));
            }
            return ok(null, null);
        });
        // The post's author or a station manager sets a comment on top (type 1) or back (0).
        route("/time-machine/comment/{commentId}/install-top", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject m = COMMENTS.get(r.var("commentId"));
            if (m == null) return fail("1001", "评论不存在");
            JSONObject c = CONTENTS.get(m.getString("broadcastId"));
            if (c == null || !canDelete(c, u)) return fail("1001", "没有权限");
            m.put("topType", "1".equals(r.get("type")) ? "1" : "0");
            return ok(null, null);
        });
    }

    // ------------------------------------------------------------------ collections

    static String collectKey(JSONObject c) {
        return ("12".equals(c.getString("type")) ? "5" : "4") + "/" + c.getString("id");
    }

    /** What was collected, as TcCollectBean.Target reads it; null once it is gone. */
    static JSONObject collectTarget(String type, String id) {
        JSONObject t = new JSONObject(true).fluentPut("id", id);
        if ("2".equals(type)) {
            JSONObject p = PosterRoutes.POSTERS.get(id);
            if (p == null) return null;
            return t.fluentPut("title", p.getString("title")).fluentPut("cover", p.getString("poster"))
                    .fluentPut("location", p.getString("location")).fluentPut("beginTime", p.getLongValue("beginTime"))
                    .fluentPut("endTime", p.getLongValue("endTime")).fluentPut("authorName", p.getString("organizerName"));
        }
        if ("1".equals(type)) {
            JSONObject[] x = TimeMachineRoutes.article(id);
            if (x == null) return null;
            return t.fluentPut("type", x[1].containsKey("type") ? x[1].getString("type") : "0").fluentPut("title", x[1].getString("title"))
                    .fluentPut("cover", x[1].getString("cover")).fluentPut("authorId", x[0].getString("sourceId"))
                    .fluentPut("authorName", x[0].getString("name"));
        }
        JSONObject c = CONTENTS.get(id);
        if (c == null) return null;
        JSONArray pics = new JSONArray();
        JSONArray media = c.getJSONArray("mediasList");
        if (media != null) {
            for (Object o : media) {
                if (o instanceof JSONObject && "image".equals(((JSONObject) o).getString("type"))) {
                    String url = ((JSONObject) o).getString("mediaUrl");
                    pics.add(new JSONObject(true).fluentPut("picture_url", url).fluentPut("thumbNail_url", url));
                }
            }
        }
        return t.fluentPut("type", c.getString("type")).fluentPut("title", c.getString("content"))
                .fluentPut("cover", firstImage(c)).fluentPut("pics", pics)
                .fluentPut("authorId", c.getString("sourceId")).fluentPut("authorName", uname(c.getString("sourceId")));
    }

    static void collections() {
        // operate 1 adds, 0 removes; type says what the target is (4 post, 5 topic post, ...).
        route("/time-machine/userCollection/collect.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String target = r.get("targetId"), type = r.get("type");
            if (target == null || target.isEmpty() || type == null) return fail("1001", "参数错误");
            Map<String, JSONObject> mine = COLLECTS.computeIfAbsent(u.id, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
            String key = type + "/" + target;
            if ("1".equals(r.get("operate"))) {
                mine.put(key, new JSONObject(true).fluentPut("targetId", target).fluentPut("type", type).fluentPut("saveTime", now()));
            } else {
                mine.remove(key);
            }
            return ok(null, null);
        });
        // My collections, newest first, as TcCollectBean reads them: scene "poster" holds the
        // posters (type 2), "all" everything; "search" keeps those whose title holds the word.
        // Collected things that were deleted since are left out.
        ApiServer.Route list = r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            boolean posters = "poster".equals(r.get("scene"));
            String word = r.has("search") ? r.get("search").trim() : "";
            List<JSONObject> items = new ArrayList<>();
            Map<String, JSONObject> mine = COLLECTS.get(u.id);
            if (mine != null) {
                synchronized (mine) {
                    for (JSONObject rec : mine.values()) {
                        if (posters && !"2".equals(rec.getString("type"))) continue;
                        JSONObject target = collectTarget(rec.getString("type"), rec.getString("targetId"));
                        if (target == null) continue;
                        if (!word.isEmpty() && !String.valueOf(target.getString("title")).contains(word)) continue;
                        items.add(0, new JSONObject(true).fluentPut("type", rec.getString("type"))
                                .fluentPut("collectTime", rec.getLongValue("saveTime")).fluentPut("target", target));
                    }
                }
            }
            // total counts all of them (every tab sets the first tab's "收藏(N)" from it).
            return ok("list", pageByTime(items, r, "collectTime", 20)).fluentPut("total", mine == null ? 0 : mine.size());
        };
        route("/time-machine/userCollection/v2/getUserCollectionList.json", list);
        route("/time-machine/userCollection/getUserCollectionList.json", list);
    }

    private SpaceRoutes() {
    }
}
