/*
 * Part of the stand-in API server (see ApiServer): following people, the lists of whom one
 * follows and who follows one, and a user's home page, answered from the follow graph
 * (Store.FOLLOWS), the users and what they posted (SpaceRoutes).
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
    }

    /**
     * What to share (ShareBean: title, description, url, picture) for a station, post, topic,
     * poster, user or invitation. The link is the operator's share page (setting server.shareUrl,
     * "{scene}" and "{id}" filled in).
     */
    static void share() {
        route("/wowoapi/user/v2/share.json", r -> {
            String id = String.valueOf(r.get("shareId")), scene = String.valueOf(r.get("scene"));
            String title = null, desc = null, pic = null;
            JSONObject s = SpaceRoutes.STATIONS.get(id), c = SpaceRoutes.CONTENTS.get(id), p = PosterRoutes.POSTERS.get(id);
            Store.User u = Store.BY_ID.get(id);
            JSONObject t = TopicRoutes.find(id);
            if (s != null) {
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
            return ok(null, null);
        });
        route("/time-machine/time_machine/batchFocus.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            for (String id : SpaceRoutes.ids(r.get("sourceIds"))) {
                if (!id.equals(u.id)) Store.following(u.id).add(id);
            }
            return ok(null, null);
        });
    }

    static void lists() {
        // Whom the user follows (his "following"), and who follows him (his fans).
        route("/time-machine/userData/getUserToSubListMessage.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : new ArrayList<>(Store.following(String.valueOf(r.get("toUid"))))) {
                if (Store.BY_ID.containsKey(id)) list.add(0, personBase(id, r.user()));
            }
            return ok("list", r.page(list, 20));
        });
        route("/time-machine/userData/v2/getUserSubListMessage.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : Store.fans(String.valueOf(r.get("toUid")))) list.add(0, personBase(id, r.user()));
            return ok("list", r.page(list, 20));
        });
        // My follows by tab: 2 = stations I joined, 3 = official accounts (none here), else people.
        route("/time-machine/v2/user/{uid}/v2/my-subscriber-source-list", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String type = r.get("type");
            List<JSONObject> list = new ArrayList<>();
            if ("2".equals(type) || "0".equals(type)) {
                for (JSONObject f : SpaceRoutes.FANS.values()) {
                    JSONObject s = SpaceRoutes.STATIONS.get(f.getString("spaceStationId"));
                    if (s == null || !u.id.equals(f.getString("uid"))) continue;
                    list.add(new JSONObject(true).fluentPut("type", "10").fluentPut("sourceId", s.getString("id"))
                            .fluentPut("name", s.getString("name")).fluentPut("avatar", s.getString("coverUrl"))
                            .fluentPut("fansCount", SpaceRoutes.members(s.getString("id")).size())
                            .fluentPut("hits", s.getIntValue("hits")).fluentPut("needFocus", "0"));
                }
            }
            if (!"2".equals(type) && !"3".equals(type)) {
                for (String id : new ArrayList<>(Store.following(u.id))) {
                    if (Store.BY_ID.containsKey(id)) list.add(searchBean(id, u));
                }
            }
            return ok("list", r.page(list, 50));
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
            int comments = 0;
            synchronized (SpaceRoutes.COMMENTS) {
                for (JSONObject m : SpaceRoutes.COMMENTS.values()) if (uid.equals(m.getString("uid"))) comments++;
            }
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
