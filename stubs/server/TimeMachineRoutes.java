/*
 * Part of the stand-in API server (see ApiServer): the older time-machine requests, public
 * (official) accounts and their articles. The accounts and the articles they publish are the
 * operator's: setting server.publicAccounts, a JSON array of
 * {"sourceId","name","avatar","funcDesc","wxPublicNoDesc","wxPublicNoType",
 *  "articles":[{"broadcastId","title","digest","cover","htmlContent","datetimeStamp","specialtyId"}]}.
 * What users do with them (follow, like, comment, collect, read, forward) is kept as they send it;
 * likes and comments share SpaceRoutes' stores, so the same comment and like requests serve both.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class TimeMachineRoutes {

    /** broadcastId -> times read / forwarded; sourceId -> times its page was opened. */
    static final Map<String, Integer> HITS = new ConcurrentHashMap<>();
    static final Map<String, Integer> FORWARDS = new ConcurrentHashMap<>();

    static void register() {
        accountRoutes();
        articleRoutes();
    }

    /** The operator's accounts (each with its articles), as set. */
    static List<JSONObject> accounts() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : Routes.listSetting("server.publicAccounts")) list.add((JSONObject) o);
        return list;
    }

    static JSONObject account(String sourceId) {
        for (JSONObject a : accounts()) if (a.getString("sourceId").equals(sourceId)) return a;
        return null;
    }

    /** An article with the account that published it: {account, article}, or null. */
    static JSONObject[] article(String id) {
        for (JSONObject a : accounts()) {
            JSONArray list = a.getJSONArray("articles");
            if (list == null) continue;
            for (Object o : list) {
                if (String.valueOf(id).equals(((JSONObject) o).getString("broadcastId"))) return new JSONObject[]{a, (JSONObject) o};
            }
        }
        return null;
    }

    /** Articles matching the account (all accounts when null), newest first. */
    static List<JSONObject[]> articles(String sourceId) {
        List<JSONObject[]> list = new ArrayList<>();
        for (JSONObject a : accounts()) {
            if (sourceId != null && !sourceId.equals(a.getString("sourceId"))) continue;
            JSONArray arts = a.getJSONArray("articles");
            if (arts != null) for (Object o : arts) list.add(new JSONObject[]{a, (JSONObject) o});
        }
        list.sort((x, y) -> Long.compare(y[1].getLongValue("datetimeStamp"), x[1].getLongValue("datetimeStamp")));
        return list;
    }

    static String type(JSONObject a) {
        String t = a.getString("wxPublicNoType");
        return t == null || t.isEmpty() ? "1" : t;
    }

    static boolean follows(Store.User viewer, String sourceId) {
        return viewer != null && Store.following(viewer.id).contains(sourceId);
    }

    /** An account as TimeChineBean (the account page's head) reads it. */
    static JSONObject accountView(JSONObject a, Store.User viewer) {
        String id = a.getString("sourceId");
        int hits = 0;
        for (JSONObject[] x : articles(id)) hits += HITS.getOrDefault(x[1].getString("broadcastId"), 0);
        return new JSONObject(true).fluentPut("sourceId", id).fluentPut("name", a.getString("name"))
                .fluentPut("avatar", a.getString("avatar")).fluentPut("funcDesc", a.getString("funcDesc"))
                .fluentPut("wxPublicNoDesc", a.getString("wxPublicNoDesc")).fluentPut("wxPublicNoType", type(a))
                .fluentPut("isFocus", follows(viewer, id) ? "1" : "0").fluentPut("subscriberCount", Store.fans(id).size())
                .fluentPut("hits", hits);
    }

    /** An article as TimeChineBean reads it, seen by the viewer. */
    static JSONObject articleView(JSONObject a, JSONObject art, Store.User viewer) {
        JSONObject o = accountView(a, viewer);
        String id = art.getString("broadcastId");
        long time = art.getLongValue("datetimeStamp");
        o.put("broadcastId", id);
        o.put("type", art.containsKey("type") ? art.getString("type") : "0");
        o.put("title", art.getString("title"));
        o.put("digest", art.getString("digest"));
        o.put("specialtyId", art.getString("specialtyId"));
        o.put("datetimeStamp", time);
        o.put("datetime", new SimpleDateFormat("MM-dd").format(new Date(time)));
        o.put("endTime", time);
        o.put("hits", HITS.getOrDefault(id, 0));
        o.put("forwardCount", FORWARDS.getOrDefault(id, 0));
        java.util.Set<String> likes = SpaceRoutes.set(SpaceRoutes.LIKES, id);
        o.put("loveCount", likes.size());
        o.put("isLove", viewer != null && likes.contains(viewer.id) ? "1" : "0");
        List<JSONObject> lovers = new ArrayList<>();
        synchronized (likes) {
            for (String uid : likes) lovers.add(SpaceRoutes.person(uid));
        }
        o.put("loveUidAvatarList", lovers);
        o.put("commentCount", SpaceRoutes.comments(id, null).size());
        Map<String, JSONObject> col = viewer == null ? null : SpaceRoutes.COLLECTS.get(viewer.id);
        o.put("hasStored", col != null && col.containsKey("1/" + id) ? "1" : "0");
        String cover = art.getString("cover");
        if (cover != null) {
            o.put("broadcast_pictures", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("picture_url", cover)
                    .fluentPut("thumbNail_url", cover)));
        }
        return o;
    }

    /** A page of articles, after the one whose time is endTime (the app pages by it). */
    static List<JSONObject> page(List<JSONObject[]> newestFirst, ApiServer.Req r) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject[] x : newestFirst) views.add(articleView(x[0], x[1], r.user()));
        return SpaceRoutes.pageByTime(views, r, "endTime", 10);
    }

    /** An account as the recommend rows read it (ReCommendBean / TCBodyHeadBean.MoreFocus). */
    static JSONObject recommendView(JSONObject a, Store.User viewer) {
        String id = a.getString("sourceId");
        JSONArray arts = a.getJSONArray("articles");
        return new JSONObject(true).fluentPut("sourceId", id).fluentPut("name", a.getString("name"))
                .fluentPut("avatarUrl", a.getString("avatar")).fluentPut("funcDesc", a.getString("funcDesc"))
                .fluentPut("wxPublicNoType", type(a)).fluentPut("subscriberCount", Store.fans(id).size())
                .fluentPut("articleCount", arts == null ? 0 : arts.size()).fluentPut("isFocus", follows(viewer, id))
                .fluentPut("hasFocus", follows(viewer, id));
    }

    static void accountRoutes() {
        // The head of an account's page; a user's id gives that user as a plain account.
        route("/time-machine/time_machine/v2/getArticleInfo.json", r -> {
            String id = String.valueOf(r.get("sourceId"));
            JSONObject a = account(id);
            if (a != null) return ok("data", accountView(a, r.user()));
            Store.User u = Store.BY_ID.get(id);
            if (u == null) return fail("1001", "公众号不存在");
            return ok("data", new JSONObject(true).fluentPut("sourceId", id).fluentPut("name", u.info.getString("uname"))
                    .fluentPut("avatar", u.info.getString("avatar")).fluentPut("isFocus", follows(r.user(), id) ? "1" : "0")
                    .fluentPut("subscriberCount", Store.fans(id).size()).fluentPut("hits", u.info.getIntValue("hits")));
        });
        // Accounts to follow: those the user does not follow yet, most followed first.
        ApiServer.Route recommend = r -> {
            Store.User u = r.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : accounts()) if (!follows(u, a.getString("sourceId"))) list.add(recommendView(a, u));
            list.sort((x, y) -> y.getIntValue("subscriberCount") - x.getIntValue("subscriberCount"));
            return ok("list", r.page(list, 10));
        };
        route("/time-machine/wowo/recommendWxPublicNoList.json", recommend);
        route("/time-machine/wowo/recommendRelatedWxPublicNoList.json", recommend);
    }

    static void articleRoutes() {
        // An account's articles (sourceId), else every account's: the time-machine feed.
        route("/time-machine/time_machine/v2/getTimeMachineList.json", r -> ok("list", page(articles(r.has("sourceId") ? r.get("sourceId") : null), r)));
        route("/time-machine/time_machine/getArticleMessage.json", r -> {
            JSONObject[] x = article(r.get("broadcastId"));
            if (x == null) return fail("1001", "内容不存在或已被删除");
            JSONObject o = articleView(x[0], x[1], r.user());
            o.put("commentList", SpaceRoutes.commentViews(r.page(SpaceRoutes.comments(x[1].getString("broadcastId"), null), 10), r.user()));
            return ok("data", o);
        });
        // The article's body, counted as one read.
        route("/time-machine/time_machine/v2/getArticleHtmlContent.json", r -> {
            JSONObject[] x = article(r.get("broadcastId"));
            if (x == null) return fail("1001", "内容不存在或已被删除");
            HITS.merge(x[1].getString("broadcastId"), 1, Integer::sum);
            return ok("data", new JSONObject(true).fluentPut("htmlContent", x[1].getString("htmlContent")));
        });
        // More like it: the other articles of the same account, then of the same specialty.
        route("/time-machine/time_machine/v1/recommendLikeness.json", r -> {
            JSONObject[] x = article(r.get("broadcastId"));
            if (x == null) return ok("list", new ArrayList<>());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject[] y : articles(null)) {
                if (y[1] == x[1]) continue;
                boolean same = y[0] == x[0] || x[1].getString("specialtyId") != null && x[1].getString("specialtyId").equals(y[1].getString("specialtyId"));
                if (same) list.add(new JSONObject(true).fluentPut("type", "broadcast").fluentPut("broadcast", articleView(y[0], y[1], r.user())));
            }
            return ok("list", r.page(list, 6));
        });
        // What a link to the article posted into a station shows: its title, cover and address.
        route("/time-machine/v2/tm-article/forwards-message", r -> {
            if (r.user() == null) return needLogin();
            JSONObject[] x = article(r.get("articleId"));
            if (x == null) return fail("1001", "内容不存在或已被删除");
            String url = System.getProperty("server.shareUrl", "https://m.appservice.example/share.html?scene={scene}&id={id}")
                    .replace("{scene}", "article").replace("{id}", x[1].getString("broadcastId"));
            return ok("data", new JSONObject(true).fluentPut("title", x[1].getString("title"))
                    .fluentPut("coverUrl", x[1].getString("cover")).fluentPut("contentUrl", url));
        });
        // A share to a platform went through: one more forward.
        route("/time-machine/wowo/addForward.json", r -> {
            if (r.user() == null) return needLogin();
            String id = String.valueOf(r.get("broadcastId"));
            if (article(id) == null && !SpaceRoutes.CONTENTS.containsKey(id)) return fail("1001", "内容不存在或已被删除");
            FORWARDS.merge(id, 1, Integer::sum);
            return ok(null, null);
        });
    }

    private TimeMachineRoutes() {
    }
}
