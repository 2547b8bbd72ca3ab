/*
 * Part of the stand-in API server (see ApiServer): following people, the lists of whom one
 * follows and who follows one, and a user's home page, answered from the follow graph
 * (Store.FOLLOWS), the users and what they posted (SpaceRoutes) and the operator's public
 * accounts (server.publicAccounts, see TimeMachineRoutes); the users found by the phones of a
 * phone book the app sends.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class SocialRoutes {

    static void register() {
        follow();
        lists();
        home();
        share();
        search();
        settings();
        contacts();
        chatTop();
    }

    /** uid -> (uid of a chat set on top -> time), as the app sets them. */
    static final java.util.Map<String, java.util.Map<String, Long>> CHAT_TOP = new java.util.concurrent.ConcurrentHashMap<>();

    static void chatTop() {
        route("/wowoapi/chat/setTop.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String other = r.get("topUid");
            if (other == null || other.isEmpty()) return fail("1001", "参数错误");
            java.util.Map<String, Long> mine = CHAT_TOP.computeIfAbsent(u.id, k -> new java.util.concurrent.ConcurrentHashMap<>());
            if ("1".equals(r.get("state"))) {
                long time;
                try {
                    time = Long.parseLong(r.get("time"));
                } catch (Exception e) {
                    time = System.currentTimeMillis();
                }
                mine.put(other, time);
            } else {
                mine.remove(other);
            }
            return ok(null, null);
        });
        route("/wowoapi/chat/getChatTop.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            for (java.util.Map.Entry<String, Long> e : CHAT_TOP.getOrDefault(u.id, java.util.Collections.emptyMap()).entrySet()) {
                list.add(new JSONObject(true).fluentPut("topUid", e.getKey()).fluentPut("time", e.getValue()));
            }
            return ok("list", list);
        });
    }

    /** A station as BaseSearchBean reads it (type 10). */
    static JSONObject stationSearchBean(JSONObject st, Store.User viewer) {
        boolean joined = viewer != null && SpaceRoutes.fan(st.getString("id"), viewer.id) != null;
        return new JSONObject(true).fluentPut("type", "10").fluentPut("sourceId", st.getString("id"))
                .fluentPut("name", st.getString("name")).fluentPut("avatar", st.getString("coverUrl"))
                .fluentPut("funcDesc", st.getString("describe")).fluentPut("hits", st.getIntValue("hits"))
                .fluentPut("fansCount", SpaceRoutes.members(st.getString("id")).size()).fluentPut("needFocus", joined ? "0" : "1");
    }

    /**
     * Search by keyword: searchType 1 stations (open to search), 4 users, 3 posts, 0 stations and
     * users in groups ({"list": [[...], [...]]}); other types find nothing here.
     */
    static void search() {
        route("/time-machine/v2/search", r -> {
            String key = r.has("keyword") ? r.get("keyword") : r.get("keyWord");
            String type = String.valueOf(r.get("searchType"));
            Store.User viewer = r.user();
            List<JSONObject> stations = new ArrayList<>(), users = new ArrayList<>();
            if (key != null && !key.isEmpty()) {
                for (JSONObject st : SpaceRoutes.STATIONS.values()) {
                    if (!"0".equals(st.getString("isOpenSearch")) && st.getString("name").contains(key)) stations.add(stationSearchBean(st, viewer));
                }
                for (Store.User u : Store.BY_ID.values()) {
                    if (String.valueOf(u.info.getString("uname")).contains(key)) users.add(searchBean(u.id, viewer));
                }
            }
            switch (type) {
                case "0": {
                    List<List<JSONObject>> groups = new ArrayList<>();
                    if (!stations.isEmpty()) groups.add(stations);
                    if (!users.isEmpty()) groups.add(users);
                    return ok("list", groups);
                }
                case "1":
                    return ok("list", r.page(stations, 10));
                case "4":
                    return ok("list", r.page(users, 10));
                case "3":
                    return SpaceRoutes.feed(r, SpaceRoutes.contents(c -> key == null || key.isEmpty()
                            || String.valueOf(c.getString("content")).contains(key)));
                default:
                    return ok("list", new ArrayList<>());
            }
        });
    }

    /**
     * My push switches: which there are is the operator's (server.pushSwitches, [{"paramName",
     * "name","enName","jaName","value"}], value the default); my choices are kept.
     */
    static final java.util.Map<String, JSONObject> PUSH_SETTINGS = new java.util.concurrent.ConcurrentHashMap<>();

    static void settings() {
        route("/time-machine/v2/user/{uid}/user-push-setting", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject mine = PUSH_SETTINGS.computeIfAbsent(u.id, k -> new JSONObject(true));
            com.alibaba.fastjson.JSONArray all = Routes.listSetting("server.pushSwitches");
            if (r.is("PUT")) {
                boolean changed = false;
                for (Object o : all) {
                    String name = ((JSONObject) o).getString("paramName");
                    if (r.params.containsKey(name)) {
                        mine.put(name, r.getBool(name));
                        changed = true;
                    }
                }
                return changed ? ok(null, null) : fail("1001", "参数错误");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Object o : all) {
                JSONObject t = (JSONObject) ((JSONObject) o).clone();
                if (mine.containsKey(t.getString("paramName"))) t.put("value", mine.getBooleanValue(t.getString("paramName")));
                list.add(t);
            }
            return ok("list", list);
        });
    }

    /**
     * The phone book: the app sends its phones joined by commas in its XOR encoding (the key in
     * RequestManage; the app's CryptoUtil.decode reads that format). The phones sent are kept,
     * with the invitations by phone; the registered users among them are answered.
     */
    static final List<JSONObject> BOOKS = java.util.Collections.synchronizedList(new ArrayList<>());
    static final String PHONE_LIST_KEY = "xor_key_placeholder";

    static List<String> phones(ApiServer.Req r) {
        return SpaceRoutes.ids(r.has("phoneList") ? com.mirivel.wowo.util.CryptoUtil.decode(r.get("phoneList"), PHONE_LIST_KEY) : null);
    }

    static void contacts() {
        ApiServer.Route keep = r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            BOOKS.add(new JSONObject(true).fluentPut("uid", u.id).fluentPut("path", r.path).fluentPut("phones", phones(r)));
            return ok(null, null);
        };
        route("/wowoapi/user/pushToAddBook.json", keep);
        route("/wowoapi/user/pushToAllBook.json", keep);
        // The users registered with a phone of the list (ContactBean / RecommendBean), a page of
        // them when the app asks for one.
        ApiServer.Route match = r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            for (String phone : new java.util.LinkedHashSet<>(phones(r))) {
                Store.User f = Store.userByPhone(phone);
                if (f == null || f.id.equals(u.id)) continue;
                list.add(new JSONObject(true).fluentPut("uid", f.id).fluentPut("phone", f.phone).fluentPut("uname", f.info.getString("uname"))
                        .fluentPut("avatar", f.info.getString("avatar")).fluentPut("schoolName", f.info.getString("schoolName")));
            }
            return ok("list", r.page(list, Math.max(1, list.size())));
        };
        route("/wowoapi/user/getUserByBook.json", match);
        route("/wowoapi/user/recommendFriends.json", match);
        route("/wowoapi/user/inviteFriend.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (!AccountRoutes.validPhone(r.get("phone"))) return fail("1001", "请输入正确的手机号");
            if (Store.userByPhone(r.get("phone")) != null) return fail("1001", "对方已经是卧卧用户");
            BOOKS.add(new JSONObject(true).fluentPut("uid", u.id).fluentPut("path", r.path).fluentPut("invite", r.get("phone")));
            System.out.println("[server] SMS to " + r.get("phone") + ": invitation from " + u.info.getString("uname"));
            return ok(null, null);
        });
    }

    /**
     * What to share (ShareBean: title, description, url, picture) for a station, post, topic,
     * poster, question, answer, book, user or invitation. The link is the operator's share page (setting server.shareUrl,
     * "{scene}" and "{id}" filled in).
     */
    static void share() {
        route("/wowoapi/user/v2/share.json", r -> {
            String id = String.valueOf(r.get("shareId")), scene = String.valueOf(r.get("scene"));
            String title = null, desc = null, pic = null;
            JSONObject s = SpaceRoutes.STATIONS.get(id), c = SpaceRoutes.CONTENTS.get(id), p = PosterRoutes.POSTERS.get(id);
            Store.User u = Store.BY_ID.get(id);
            JSONObject t = TopicRoutes.find(id);
            JSONObject[] art = TimeMachineRoutes.article(id);
            if (art != null) {
                title = art[1].getString("title");
                desc = art[1].getString("digest");
                pic = art[1].getString("cover");
            } else if (s != null) {
                title = s.getString("name");
                desc = s.getString("describe");
                pic = s.getString("coverUrl");
            } else if (c != null) {
                title = SpaceRoutes.uname(c.getString("sourceId"));
                desc = c.getString("content");
                pic = SpaceRoutes.firstImage(c);
            } else if (p != null) {
                title = p.getString("title");
                desc = p.getString("content");
                pic = p.getString("poster");
            } else if (t != null) {
                title = t.getString("name");
                desc = t.getString("description");
                pic = t.getString("cover");
            } else if ("question".equals(scene) && KnowRoutes.QUESTIONS.containsKey(id)) {
                title = KnowRoutes.QUESTIONS.get(id).getString("questionTitle");
                desc = title;
            } else if ("answer".equals(scene) && KnowRoutes.ANSWERS.containsKey(id)) {
                JSONObject q = KnowRoutes.QUESTIONS.get(KnowRoutes.ANSWERS.get(id).getString("questionId"));
                title = q == null ? null : q.getString("questionTitle");
                desc = title;
            } else if ("book".equals(scene) && BookRoutes.book(id) != null) {
                title = BookRoutes.book(id).getString("title");
                desc = BookRoutes.book(id).getString("author");
                pic = BookRoutes.book(id).getString("cover");
            } else if (u != null) {
                title = u.info.getString("uname");
                desc = u.info.getString("schoolName");
                pic = u.info.getString("avatar");
            } else {
                return fail("1001", "分享的内容不存在");
            }
            String url = System.getProperty("server.shareUrl", "https://m.appservice.example/share.html?scene={scene}&id={id}")
                    .replace("{scene}", scene).replace("{id}", id);
            return ok("data", new JSONObject(true).fluentPut("title", title).fluentPut("description", desc)
                    .fluentPut("url", url).fluentPut("picture", pic));
        });
    }

    /** A user as PersonBaseBean reads it, seen by the viewer. */
    static JSONObject personBase(String uid, Store.User viewer) {
        Store.User u = Store.BY_ID.get(uid);
        JSONObject o = new JSONObject(true);
        o.put("id", uid);
        o.put("uid", uid);
        o.put("type", "1");
        o.put("name", u == null ? null : u.info.getString("uname"));
        o.put("avatar", u == null ? null : u.info.getString("avatar"));
        o.put("desc", u == null ? null : u.info.getString("schoolName"));
        o.put("isSub", viewer != null && Store.following(viewer.id).contains(uid));
        return o;
    }

    /** A followed source as BaseSearchBean reads it (needFocus "0" = followed). */
    static JSONObject searchBean(String uid, Store.User viewer) {
        Store.User u = Store.BY_ID.get(uid);
        JSONObject o = new JSONObject(true);
        o.put("type", "1");
        o.put("sourceId", uid);
        o.put("name", u == null ? null : u.info.getString("uname"));
        o.put("avatar", u == null ? null : u.info.getString("avatar"));
        o.put("schoolName", u == null ? null : u.info.getString("schoolName"));
        o.put("fansCount", Store.fans(uid).size());
        o.put("needFocus", viewer != null && Store.following(viewer.id).contains(uid) ? "0" : "1");
        return o;
    }

    static void follow() {
        // type 1 follows the source, anything else stops following it.
        route("/time-machine/time_machine/v2/focusOrCancelFocus.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String source = r.get("sourceId");
            if (source == null || source.isEmpty()) return fail("1001", "参数错误");
            if (source.equals(u.id)) return fail("1001", "不能关注自己");
            if ("1".equals(r.get("type"))) Store.following(u.id).add(source);
            else Store.following(u.id).remove(source);
            ImStore.followed(u, source);
            return ok(null, null);
        });
        route("/time-machine/time_machine/batchFocus.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            for (String id : SpaceRoutes.ids(r.get("sourceIds"))) {
                if (!id.equals(u.id) && Store.following(u.id).add(id)) ImStore.followed(u, id);
            }
            return ok(null, null);
        });
    }

    static void lists() {
        // Who follows the user (his fans: the app asks this one for its fans list), and whom the
        // user follows (his "following").
        route("/time-machine/userData/getUserToSubListMessage.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : Store.fans(String.valueOf(r.get("toUid")))) list.add(0, personBase(id, r.user()));
            return ok("list", r.page(list, 20));
        });
        route("/time-machine/userData/v2/getUserSubListMessage.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : new ArrayList<>(Store.following(String.valueOf(r.get("toUid"))))) {
                if (Store.BY_ID.containsKey(id)) list.add(0, personBase(id, r.user()));
            }
            return ok("list", r.page(list, 20));
        });
        // My follows by tab (MyFocusTabActivity): 1 = stations I joined, 2 = public accounts I
        // follow (server.publicAccounts, as type 6), 3 = content (none here), 4 = people; 0 (全部)
        // the stations, public accounts and people in groups ({"list": [[...], ...]}, each named
        // by its first row's firstName).
        route("/time-machine/v2/user/{uid}/v2/my-subscriber-source-list", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String type = r.get("type");
            List<JSONObject> stations = new ArrayList<>(), accounts = new ArrayList<>(), people = new ArrayList<>();
            if ("1".equals(type) || "0".equals(type)) {
                for (JSONObject f : SpaceRoutes.FANS.values()) {
                    JSONObject s = SpaceRoutes.STATIONS.get(f.getString("spaceStationId"));
                    if (s == null || !u.id.equals(f.getString("uid"))) continue;
                    stations.add(new JSONObject(true).fluentPut("type", "10").fluentPut("sourceId", s.getString("id"))
                            .fluentPut("name", s.getString("name")).fluentPut("avatar", s.getString("coverUrl"))
                            .fluentPut("fansCount", SpaceRoutes.members(s.getString("id")).size())
                            .fluentPut("hits", s.getIntValue("hits")).fluentPut("needFocus", "0"));
                }
            }
            if ("2".equals(type) || "0".equals(type)) {
                for (JSONObject a : TimeMachineRoutes.accounts()) {
                    if (TimeMachineRoutes.follows(u, a.getString("sourceId"))) accounts.add(HomeRoutes.accountSearchBean(a, u).fluentPut("type", "6"));
                }
            }
            if ("4".equals(type) || "0".equals(type)) {
                for (String id : new ArrayList<>(Store.following(u.id))) {
                    if (Store.BY_ID.containsKey(id)) people.add(searchBean(id, u));
                }
            }
            if ("0".equals(type)) {
                List<List<JSONObject>> groups = new ArrayList<>();
                if (!stations.isEmpty()) groups.add(stations);
                if (!accounts.isEmpty()) groups.add(accounts);
                if (!people.isEmpty()) groups.add(people);
                for (List<JSONObject> g : groups) g.get(0).put("firstName", g == stations ? "空间站" : g == accounts ? "公众号" : "用户");
                return ok("list", groups);
            }
            stations.addAll(accounts);
            stations.addAll(people);
            return ok("list", r.page(stations, 50));
        });
    }

    static void home() {
        route("/time-machine/userData/v3/getUserMessage.json", r -> {
            String uid = String.valueOf(r.get("toUid"));
            Store.User u = Store.BY_ID.get(uid);
            if (u == null) return fail("1001", "用户不存在");
            Store.User viewer = r.user();
            List<JSONObject> posts = SpaceRoutes.contents(c -> uid.equals(c.getString("sourceId")));
            int loves = 0;
            for (JSONObject c : posts) loves += SpaceRoutes.set(SpaceRoutes.LIKES, c.getString("id")).size();
            // The comments his posts received (the page shows "收到 N 条评论").
            int comments = 0;
            for (JSONObject c : posts) comments += SpaceRoutes.comments(c.getString("id"), null).size();
            int stations = 0;
            for (JSONObject f : SpaceRoutes.FANS.values()) if (uid.equals(f.getString("uid"))) stations++;
            if (viewer == null || !viewer.id.equals(uid)) u.info.put("hits", u.info.getIntValue("hits") + 1);
            Set<String> following = Store.following(uid);
            JSONObject o = new JSONObject(true);
            o.put("uid", uid);
            o.put("sourceId", uid);
            o.put("type", "1");
            o.put("name", u.info.getString("uname"));
            o.put("avatarUrl", u.info.getString("avatar"));
            o.put("bgPhotoUrl", u.info.getString("bgPhotoUrl"));
            o.put("schoolName", u.info.getString("schoolName"));
            o.put("hits", u.info.getIntValue("hits"));
            o.put("focusCount", following.size());
            o.put("focusSpaceCount", stations);
            o.put("fansCount", Store.fans(uid).size());
            o.put("loveCount", loves);
            o.put("commentCount", comments);
            o.put("articleCount", posts.size());
            o.put("sub", viewer != null && Store.following(viewer.id).contains(uid));
            o.put("openChat", true);
            return ok("data", o);
        });
        // The background picture of my home page.
        route("/time-machine/userData/uploadSourceMessage.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (!r.has("imgPath")) return fail("1001", "参数错误");
            u.info.put("bgPhotoUrl", r.get("imgPath"));
            return ok(null, null);
        });
    }

    private SocialRoutes() {
    }
}
