/*
 * Part of the stand-in API server (see ApiServer): paid tasks and the wallet. The tasks are the
 * operator's (system property server.tasks, a JSON array of tasks as TaskInfoData reads them,
 * each with an "id"); users start them and hand in their work, which is kept. Nobody reviews the
 * work behind this stand-in, so no reward is ever credited: balance and income stay 0, and a
 * withdrawal is refused. Binding WeChat for withdrawals needs WeChat sign-in, whose stand-in
 * never authorises.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class TaskRoutes {

    /** uid + "/" + taskId -> time the user started the task. */
    static final Map<String, Long> STARTED = new ConcurrentHashMap<>();
    /** work handed in, in order: {completeLogId, taskinId, uid, submitContent, md5s, submitNum, time, state}. */
    static final List<JSONObject> SUBMITS = Collections.synchronizedList(new ArrayList<>());

    static void register() {
        route("/task/taskin/homepage.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("data", new JSONObject(true).fluentPut("level", 0).fluentPut("balance", 0)
                    .fluentPut("totalIncome", 0).fluentPut("todayIncome", 0));
        });
        route("/task/taskin/getTaskList.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : Routes.listSetting("server.tasks")) {
                JSONObject t = (JSONObject) ((JSONObject) o).clone();
                t.put("taskinId", t.getString("id"));
                list.add(t);
            }
            return ok("list", r.page(list, 20));
        });
        // The task with my state in it: "0" to start, "1" started (hand in).
        route("/task/taskin/getTaskInfo_v2.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject t = task(r.get("taskinId"));
            if (t == null) return fail("1001", "任务不存在或已下架");
            JSONObject o = (JSONObject) t.clone();
            Long started = STARTED.get(u.id + "/" + t.getString("id"));
            o.put("status", started == null ? "0" : "1");
            o.put("btnText", started == null ? "开始任务" : "提交任务");
            o.put("btnClickDisAble", false);
            o.put("nowTime", System.currentTimeMillis());
            if (started != null) o.put("timing", started);
            o.put("submitCount", mine(u, t.getString("id")).size());
            return ok("data", o);
        });
        route("/task/taskin/startTask.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject t = task(r.get("taskinId"));
            if (t == null) return fail("1001", "任务不存在或已下架");
            long now = System.currentTimeMillis();
            STARTED.putIfAbsent(u.id + "/" + t.getString("id"), now);
            return ok("data", new JSONObject(true).fluentPut("nowTime", String.valueOf(now)).fluentPut("surplus", t.getString("surplus")));
        });
        route("/task/taskin/submitTask.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject t = task(r.get("taskinId"));
            if (t == null) return fail("1001", "任务不存在或已下架");
            if (!STARTED.containsKey(u.id + "/" + t.getString("id"))) return fail("1001", "请先开始任务");
            if (!r.has("submitContent") && !r.has("md5s")) return fail("1001", "请填写提交内容");
            JSONObject s = new JSONObject(true);
            s.put("completeLogId", Store.nextId());
            s.put("taskinId", t.getString("id"));
            s.put("name", t.getString("name"));
            s.put("uid", u.id);
            s.put("submitContent", r.get("submitContent"));
            s.put("md5s", r.get("md5s"));
            s.put("submitNum", r.get("submitNum"));
            s.put("time", System.currentTimeMillis());
            s.put("state", "0");
            SUBMITS.add(s);
            return ok("data", s);
        });
        route("/task/taskin/getSubmitTaskList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("list", r.page(mine(u, r.get("taskinId")), 20));
        });
        route("/task/taskin/getSubmitDetail.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            for (JSONObject s : mine(u, null)) {
                if (s.getString("completeLogId").equals(r.get("completeLogId"))) return ok("data", s);
            }
            return fail("1001", "提交记录不存在");
        });
        route("/task/taskUser/getWithdrawInfo.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("data", new JSONObject(true).fluentPut("balance", "0").fluentPut("totalWithdraw", "0")
                    .fluentPut("totalIncome", "0").fluentPut("friendCommission", "0").fluentPut("iswxopen", "0"));
        });
        route("/task/taskUser/getMoney.json", r -> {
            if (r.user() == null) return needLogin();
            int amount = r.getInt("withdrawalAmount", 0);
            return fail("1001", amount <= 0 ? "请输入提现金额" : "余额不足");
        });
        route("/task/taskUser/bindWeichat.json", r -> r.user() == null ? needLogin() : fail("1001", "微信授权失败"));
        route("/task/taskUser/unbindWeichat.json", r -> r.user() == null ? needLogin() : fail("1001", "尚未绑定微信"));
    }

    static JSONObject task(String id) {
        for (Object o : Routes.listSetting("server.tasks")) {
            if (String.valueOf(id).equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    /** My hand-ins (of one task, or all), newest first. */
    static List<JSONObject> mine(Store.User u, String taskId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (SUBMITS) {
            for (JSONObject s : SUBMITS) {
                if (u.id.equals(s.getString("uid")) && (taskId == null || taskId.equals(s.getString("taskinId")))) list.add(0, s);
            }
        }
        return list;
    }

    private TaskRoutes() {
    }
}
