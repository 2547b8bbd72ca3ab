/*
 * Part of the stand-in API server (see ApiServer): avatar pendants (caps). The pendants on offer
 * are the operator's (system property server.pendants, a JSON array of AvatarCapBean-like
 * {"id","name","cover","source","url","type","useType","activityStartTime","activityEndTime"};
 * type 2 is free to claim, as AvatarCapBean.isFree reads it); users claim the free ones, wear one
 * of those they have, or take it off.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class CapRoutes {

    /** uid -> (pendantId -> time claimed). */
    static final Map<String, Map<String, Long>> OWNED = new ConcurrentHashMap<>();
    /** uid -> the pendant worn. */
    static final Map<String, String> WORN = new ConcurrentHashMap<>();
    /** pendantId -> uids who opened its activity. */
    static final Map<String, Set<String>> ATTENDED = new ConcurrentHashMap<>();

    static void register() {
        route("/time-machine/v2/pendant/activity-all", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : Routes.listSetting("server.pendants")) list.add(view((JSONObject) o, r.user()));
            return ok("list", r.page(list, 10));
        });
        route("/time-machine/v2/user/{uid}/my-pendants", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            for (String id : owned(u.id).keySet()) {
                JSONObject p = pendant(id);
                if (p != null) list.add(0, view(p, u));
            }
            return ok("list", r.page(list, 10));
        });
        // Only a free pendant whose activity runs can be claimed.
        route("/time-machine/v2/user/{uid}/get-free-pendant", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject p = pendant(r.get("pendantId"));
            if (p == null) return fail("1001", "挂件不存在");
            if (p.getIntValue("type") != 2) return fail("1001", "该挂件不能免费领取");
            if (!running(p)) return fail("1001", "活动已结束");
            owned(u.id).putIfAbsent(p.getString("id"), System.currentTimeMillis());
            return ok("data", view(p, u));
        });
        // type 0 wears a pendant I have, type 1 takes it off.
        route("/time-machine/v2/user/{uid}/wear-pendant", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = r.get("pendantId");
            if ("1".equals(r.get("type"))) {
                WORN.remove(u.id);
                return ok(null, null);
            }
            if (pendant(id) == null || !owned(u.id).containsKey(id)) return fail("1001", "你还没有这个挂件");
            WORN.put(u.id, id);
            return ok(null, null);
        });
        // My pendant page's head (CapAvatarHomeBean): whether I have any, the one I wear, and a
        // tip while I wear none.
        route("/time-machine/v2/pendant/user-msg/{uid}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject p = worn(u.id);
            return ok("data", new JSONObject(true).fluentPut("uid", u.id).fluentPut("isHaveCap", !owned(u.id).isEmpty())
                    .fluentPut("avatarCap", p == null ? null : view(p, u)).fluentPut("tip", p == null ? "当前未佩戴挂件" : null));
        });
        route("/time-machine/v2/pendant/{pendantId}/useful", r -> {
            JSONObject p = pendant(r.var("pendantId"));
            if (p == null) return fail("1001", "挂件不存在");
            return running(p) ? ok("data", view(p, r.user())) : fail("1001", "活动已结束");
        });
        route("/time-machine/v2/pendant/{pendantId}/record-attend-user", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (pendant(r.var("pendantId")) == null) return fail("1001", "挂件不存在");
            SpaceRoutes.set(ATTENDED, r.var("pendantId")).add(u.id);
            return ok(null, null);
        });
    }

    static Map<String, Long> owned(String uid) {
        return OWNED.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    static JSONObject pendant(String id) {
        for (Object o : Routes.listSetting("server.pendants")) {
            if (String.valueOf(id).equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    /** The pendant a user wears, or null. */
    static JSONObject worn(String uid) {
        String id = WORN.get(uid);
        return id == null ? null : pendant(id);
    }

    static boolean running(JSONObject p) {
        long now = System.currentTimeMillis(), start = p.getLongValue("activityStartTime"), end = p.getLongValue("activityEndTime");
        return now >= start && (end == 0 || now <= end);
    }

    static JSONObject view(JSONObject p, Store.User u) {
        JSONObject o = (JSONObject) p.clone();
        o.put("pendantId", p.getString("id"));
        o.put("isHave", u != null && owned(u.id).containsKey(p.getString("id")));
        if (!o.containsKey("useType")) o.put("useType", 1);
        return o;
    }

    private CapRoutes() {
    }
}
