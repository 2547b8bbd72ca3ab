/*
 * Part of the stand-in API server (see ApiServer): topics. The topics themselves are set by the
 * operator (system property server.topics, a JSON array of {"id","name","cover","description",
 * "reComment"}); how much each is discussed, and its posts, come from what the app published
 * (posts of type 12 into a topic, or posts naming it among their topics).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class TopicRoutes {

    static void register() {
        // The most discussed topics, and all of them page by page.
        route("/time-machine/v2/topics/discussions", r -> ok("list", r.page(hot(), 10)));
        // All topics, the last discussed first, each with its three newest posts.
        route("/time-machine/v2/topics/discussions-more", r -> {
            List<JSONObject> list = topics();
            list.sort(Comparator.comparingLong(t -> -t.getLongValue("endTime")));
            List<JSONObject> page = SpaceRoutes.pageByTime(list, r, "endTime", 10);
            for (JSONObject t : page) {
                List<JSONObject> posts = SpaceRoutes.contents(c -> inTopic(c, t.getString("id")));
                t.put("contents", SpaceRoutes.contentViews(posts.subList(0, Math.min(3, posts.size())), r.user()));
            }
            return ok("list", page);
        });
        route("/time-machine/v2/topics/all", r -> ok("list", topics()));
        route("/time-machine/v2/topics/search", r -> {
            String key = String.valueOf(r.get("keyword"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : topics()) if (String.valueOf(t.getString("name")).contains(key)) list.add(t);
            return ok("list", list);
        });
        // Recommended by the operator, and those I posted in during the last week.
        route("/time-machine/v2/topics/recommend-and-lately", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            List<JSONObject> recommend = new ArrayList<>(), lately = new ArrayList<>();
            for (JSONObject t : topics()) {
                if (t.getBooleanValue("reComment")) recommend.add(t);
                String id = t.getString("id");
                if (!SpaceRoutes.contents(c -> u.id.equals(c.getString("sourceId")) && c.getLongValue("dataTime") > weekAgo
                        && inTopic(c, id)).isEmpty()) lately.add(t);
            }
            return ok("data", new JSONObject(true).fluentPut("recommend", recommend).fluentPut("lastWeek", lately));
        });
        route("/time-machine/v2/topics/{id}/information", r -> {
            JSONObject t = find(r.var("id"));
            return t == null ? fail("1001", "话题不存在") : ok("data", t);
        });
        route("/time-machine/v2/topics/{id}/dis-contents", r -> {
            String id = r.var("id");
            if (find(id) == null) return fail("1001", "话题不存在");
            return SpaceRoutes.feed(r, SpaceRoutes.contents(c -> inTopic(c, id)));
        });
    }

    static boolean inTopic(JSONObject c, String topicId) {
        if ("12".equals(c.getString("type")) && topicId.equals(c.getString("spaceId"))) return true;
        JSONArray topics = c.getJSONArray("topics");
        if (topics != null) {
            for (Object o : topics) {
                if (o instanceof JSONObject && topicId.equals(((JSONObject) o).getString("id"))) return true;
            }
        }
        return false;
    }

    /** The operator's topics with how much they are discussed (disCount, hotValue, last post time). */
    static List<JSONObject> topics() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : Routes.listSetting("server.topics")) {
            JSONObject t = (JSONObject) ((JSONObject) o).clone();
            String id = t.getString("id");
            List<JSONObject> posts = SpaceRoutes.contents(c -> inTopic(c, id));
            int hot = posts.size();
            for (JSONObject c : posts) hot += SpaceRoutes.score(c);
            t.put("disCount", posts.size());
            t.put("hotValue", hot);
            t.put("endTime", posts.isEmpty() ? 0 : posts.get(0).getLongValue("dataTime"));
            list.add(t);
        }
        return list;
    }

    static List<JSONObject> hot() {
        List<JSONObject> list = topics();
        list.sort(Comparator.comparingInt(t -> -t.getIntValue("hotValue")));
        return list;
    }

    static JSONObject find(String id) {
        for (JSONObject t : topics()) if (t.getString("id").equals(id)) return t;
        return null;
    }

    private TopicRoutes() {
    }
}
