/*
 * Part of the stand-in API server (see ApiServer): the home screen's time-machine pages (the
 * articles of the accounts I follow, of my school's accounts, the featured events, accounts I may
 * like) and the older search (search.json) with its hot words. The accounts and their articles
 * are the operator's (server.publicAccounts, see TimeMachineRoutes; an account may name its
 * school: "schoolId"); the featured events too (server.tcEvents, TcEventBean's
 * {"title","event":[{"eventId","eventUrl","picUrl","desc"}]}). What users follow and search is
 * what the app sent.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class HomeRoutes {

    /** The keywords searched, with when: the hot words of the week come from them. */
    static final List<Object[]> SEARCHED = Collections.synchronizedList(new ArrayList<>());

    static void register() {
        timeMachine();
        search();
    }

    static void timeMachine() {
        // The articles of the accounts I follow.
        route("/time-machine/time_machine/v2/getMySubscribe.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject[]> list = new ArrayList<>();
            for (JSONObject[] x : TimeMachineRoutes.articles(null)) {
                if (Store.following(u.id).contains(x[0].getString("sourceId"))) list.add(x);
            }
            return ok("list", TimeMachineRoutes.page(list, r));
        });
        // The articles of my school's accounts.
        route("/time-machine/time_machine/v2/getMySchoolDynamic.json", r -> {
            String school = r.get("schoolId");
            List<JSONObject[]> list = new ArrayList<>();
            for (JSONObject[] x : TimeMachineRoutes.articles(null)) {
                if (school != null && school.equals(x[0].getString("schoolId"))) list.add(x);
            }
            return ok("list", TimeMachineRoutes.page(list, r));
        });
        route("/time-machine/tm_activity/findTmActivityList.json", r -> ok("data", Routes.setting("server.tcEvents")));
        // Accounts I may like: those I do not follow yet, the most followed first.
        route("/time-machine/time_machine/recommendSub.json", r -> {
            Store.User u = r.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : TimeMachineRoutes.accounts()) {
                if (!TimeMachineRoutes.follows(u, a.getString("sourceId"))) list.add(TimeMachineRoutes.recommendView(a, u));
            }
            list.sort((x, y) -> y.getIntValue("subscriberCount") - x.getIntValue("subscriberCount"));
            return ok("list", r.page(list, 10));
        });
    }

    /** An account as BaseSearchBean reads it. */
    static JSONObject accountSearchBean(JSONObject a, Store.User viewer) {
        String id = a.getString("sourceId");
        return new JSONObject(true).fluentPut("type", TimeMachineRoutes.type(a)).fluentPut("sourceId", id)
                .fluentPut("name", a.getString("name")).fluentPut("avatar", a.getString("avatar"))
                .fluentPut("wxPublicNoType", a.getString("wxPublicNoType")).fluentPut("wxPublicNoDesc", a.getString("wxPublicNoDesc"))
                .fluentPut("desc1", text(a.getString("wxPublicNoDesc"))).fluentPut("desc2", "粉丝 " + Store.fans(id).size())
                .fluentPut("funcDesc", a.getString("funcDesc"))
                .fluentPut("fansCount", Store.fans(id).size()).fluentPut("needFocus", TimeMachineRoutes.follows(viewer, id) ? "0" : "1");
    }

    static String text(String s) {
        return s == null ? "" : s;
    }

    static boolean has(String text, String key) {
        return text != null && text.contains(key);
    }

    static void search() {
        // type 0: accounts, people and stations by name, in groups; type 3: articles by title or
        // digest, paged by the last one's time. An empty keyword finds nothing.
        route("/time-machine/time_machine/search.json", r -> {
            String key = r.get("keyWord");
            Store.User viewer = r.user();
            if (key == null || key.trim().isEmpty()) return ok("list", new ArrayList<>());
            key = key.trim();
            SEARCHED.add(new Object[]{key, System.currentTimeMillis()});
            if ("3".equals(r.get("type"))) {
                List<JSONObject[]> list = new ArrayList<>();
                for (JSONObject[] x : TimeMachineRoutes.articles(null)) {
                    if (has(x[1].getString("title"), key) || has(x[1].getString("digest"), key)) list.add(x);
                }
                return ok("list", TimeMachineRoutes.page(list, r));
            }
            List<JSONObject> accounts = new ArrayList<>(), users = new ArrayList<>(), stations = new ArrayList<>();
            for (JSONObject a : TimeMachineRoutes.accounts()) {
                if (has(a.getString("name"), key)) accounts.add(accountSearchBean(a, viewer));
            }
            for (Store.User u : Store.BY_ID.values()) {
                if (has(u.info.getString("uname"), key)) {
                    users.add(SocialRoutes.searchBean(u.id, viewer).fluentPut("desc1", text(u.info.getString("schoolName")))
                            .fluentPut("desc2", "粉丝 " + Store.fans(u.id).size()));
                }
            }
            for (JSONObject st : SpaceRoutes.STATIONS.values()) {
                if (!"0".equals(st.getString("isOpenSearch")) && has(st.getString("name"), key)) {
                    stations.add(SocialRoutes.stationSearchBean(st, viewer).fluentPut("desc1", text(st.getString("describe")))
                            .fluentPut("desc2", "成员 " + SpaceRoutes.members(st.getString("id")).size()));
                }
            }
            List<List<JSONObject>> groups = new ArrayList<>();
            for (List<JSONObject> g : new List[]{accounts, users, stations}) if (!g.isEmpty()) groups.add(g);
            return ok("list", groups);
        });
        // The words searched most in the last seven days, the most searched first.
        route("/time-machine/time_machine/hotKeywordsOneWeek.json", r -> {
            long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            Map<String, Integer> counts = new LinkedHashMap<>();
            synchronized (SEARCHED) {
                for (Object[] s : SEARCHED) if ((Long) s[1] > weekAgo) counts.merge((String) s[0], 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> words = new ArrayList<>(counts.entrySet());
            words.sort((x, y) -> y.getValue() - x.getValue());
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, Integer> w : words) {
                list.add(new JSONObject(true).fluentPut("keyword", w.getKey()).fluentPut("hot", w.getValue() > 1));
            }
            return ok("list", r.page(list, 10));
        });
    }

    private HomeRoutes() {
    }
}
