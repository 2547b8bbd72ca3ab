/*
 * Part of the stand-in API server (see ApiServer): paid tasks, the wallet, invitations, the rich
 * list and VIP levels. The tasks are the operator's (system property server.tasks, a JSON array of
 * tasks as TaskInfoData and TaskListBean read them, each with an "id"; prices in cents). Users start
 * them and hand in their work, which is kept as a record. The operator reviews the work
 * (server.taskReviews = {"<completeLogId>": "4" passed | "3" not passed}); a passed record credits
 * the task's price to the user. VIP levels are the operator's rules (server.vipLevels = [{"vip",
 * "friendCount", "addPercent", "vip1Desc", "vip2Desc1"}]): a user's level is the highest whose
 * friendCount the user's invited friends who handed in work today reach, for today only; a level
 * raises task prices by addPercent. Invited friends are the users whose phone the user invited
 * (inviteFriend.json) before they signed up. Invitation rewards are the operator's too
 * (server.inviteActivities = [{"id","title","desc","secondDesc","friendCount","reward"}]),
 * claimable once the user has that many invited friends. Withdrawals go to WeChat only, and binding
 * WeChat needs WeChat sign-in, whose stand-in never authorises: no withdrawal is ever made.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class TaskRoutes {

    static final String PHOTO_HOST = "https://photo.app.example/";
    /**
     * A user's go at a task, as TaskListStateBean reads it: {id, completeLogId, submitNum, taskinId,
     * uid, start, amount, status (1 running, 2 in review, 3 not passed, 4 passed, 5 timed out),
     * handinStatus, submitContent, md5s, submitTime}. Oldest first.
     */
    static final List<JSONObject> RECORDS = Collections.synchronizedList(new ArrayList<>());
    /** uid -> changes of the balance, oldest first: {id, change (cents), remark, desc, type, ctime, source}. */
    static final Map<String, List<JSONObject>> MONEY = new ConcurrentHashMap<>();
    /** uid -> invitation rewards claimed (activity ids). */
    static final Map<String, Set<String>> CLAIMED = new ConcurrentHashMap<>();
    /** "liker/day/target" for each like on the rich list; uid -> likes received. */
    static final Set<String> LOVES = Collections.synchronizedSet(new LinkedHashSet<>());
    static final Map<String, Integer> LOVE_COUNTS = new ConcurrentHashMap<>();
    /** "uid/day/friend" for each reminder sent to a friend. */
    static final Set<String> REMINDS = Collections.synchronizedSet(new LinkedHashSet<>());
    /** uid -> reminders already shown in the daily remind box ("vip/<day>/<level>", "invite/<id>"). */
    static final Map<String, Set<String>> SHOWN = new ConcurrentHashMap<>();

    static void register() {
        tasks();
        records();
        wallet();
        invitations();
        rich();
        vip();
    }

    // ------------------------------------------------------------------ tasks

    static void tasks() {
        route("/task/taskin/homepage.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            int running = 0, review = 0;
            for (JSONObject rec : mine(u.id, null)) {
                if ("1".equals(rec.getString("status"))) running++;
                if ("2".equals(rec.getString("status"))) review++;
            }
            List<Store.User> friends = friends(u.id);
            return ok("data", new JSONObject(true).fluentPut("level", level(u.id)).fluentPut("balance", balance(u.id))
                    .fluentPut("totalIncome", income(u.id, 0)).fluentPut("todayIncome", income(u.id, dayStart(0)))
                    .fluentPut("startDesc", running + "个进行中")
                    .fluentPut("unbalancedDesc", review + "个审核中")
                    .fluentPut("inviteDesc", "已邀请" + friends.size() + "人")
                    .fluentPut("mineRichDesc", rankDesc(u.id)));
        });
        // The operator's tasks, of one type (taskType, all when absent), sorted by sortField
        // (createTime newest first, releasePrice highest first, checkCycle shortest first).
        route("/task/taskin/getTaskList.json", r -> {
            Store.User u = r.user();
            int level = u == null ? 0 : level(u.id);
            List<JSONObject> list = new ArrayList<>();
            for (Object o : Routes.listSetting("server.tasks")) {
                JSONObject t = (JSONObject) o;
                if (r.has("taskType") && !r.get("taskType").equals(t.getString("taskType"))) continue;
                JSONObject item = new JSONObject(true);
                for (String k : new String[]{"name", "headUrl", "text1", "text2", "releasePrice", "settlementType"}) item.put(k, t.get(k));
                item.put("taskinId", t.getString("id"));
                item.put("vipPrice", price(t, level));
                item.put("level", level);
                item.put("over", surplus(t) <= 0 || t.getLongValue("endTime") > 0 && t.getLongValue("endTime") < System.currentTimeMillis());
                item.put("createTime", t.getLongValue("createTime"));
                item.put("checkCycle", t.getIntValue("checkCycle"));
                list.add(item);
            }
            String sort = r.get("sortField");
            if ("createTime".equals(sort)) list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            if ("releasePrice".equals(sort)) list.sort((a, b) -> Integer.compare(b.getIntValue("releasePrice"), a.getIntValue("releasePrice")));
            if ("checkCycle".equals(sort)) list.sort((a, b) -> Integer.compare(a.getIntValue("checkCycle"), b.getIntValue("checkCycle")));
            return ok("list", r.page(list, 20));
        });
        // The task with my state in it: status "0" to start, "1" running (hand in).
        route("/task/taskin/getTaskInfo_v2.json", r -> {
            Store.User u = r.user();
            JSONObject t = task(r.get("taskinId"));
            if (t == null) return fail("1001", "任务不存在或已下架");
            String viewer = u == null ? null : r.has("toUid") ? r.get("toUid") : u.id;
            int level = viewer == null ? 0 : level(viewer);
            JSONObject o = (JSONObject) t.clone();
            o.remove("id");
            o.put("amount", price(t, level));
            o.put("oldPrice", t.getIntValue("releasePrice"));
            o.put("level", level);
            o.put("desc", "VIP" + level);
            o.put("surplus", String.valueOf(surplus(t)));
            o.put("nowTime", System.currentTimeMillis());
            JSONObject running = viewer == null ? null : running(viewer, t.getString("id"), r.get("submitNum"));
            String refusal = viewer == null ? null : refusal(viewer, t);
            o.put("status", running != null ? "1" : "0");
            o.put("handinStatus", running != null ? "0" : "1");
            o.put("btnText", running != null ? "提交任务" : refusal != null ? refusal : "开始任务");
            o.put("btnClickDisAble", running == null && refusal != null);
            if (running != null) o.put("timing", running.getLongValue("start"));
            o.put("submitCount", viewer == null ? 0 : mine(viewer, t.getString("id")).size());
            return ok("data", o);
        });
        route("/task/taskin/startTask.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject t = task(r.get("taskinId"));
            if (t == null) return fail("1001", "任务不存在或已下架");
            synchronized (RECORDS) {
                JSONObject running = running(u.id, t.getString("id"), null);
                if (running == null) {
                    String refusal = refusal(u.id, t);
                    if (refusal != null) return fail(surplus(t) <= 0 ? "1038" : "1037", refusal);
                    running = new JSONObject(true);
                    String id = Store.nextId();
                    running.put("id", id);
                    running.put("completeLogId", id);
                    running.put("submitNum", id);
                    running.put("taskinId", t.getString("id"));
                    running.put("uid", u.id);
                    running.put("start", System.currentTimeMillis());
                    running.put("amount", price(t, level(u.id)));
                    running.put("status", "1");
                    running.put("handinStatus", "0");
                    RECORDS.add(running);
                }
                return ok("data", new JSONObject(true).fluentPut("nowTime", String.valueOf(running.getLongValue("start")))
                        .fluentPut("surplus", String.valueOf(surplus(t))));
            }
        });
        // Hand in: the running record (submitNum, else my latest running one), every field filled,
        // the screenshots asked for, none of them handed in before for this task (md5s).
        route("/task/taskin/submitTask.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject t = task(r.get("taskinId"));
            if (t == null) return fail("1001", "任务不存在或已下架");
            synchronized (RECORDS) {
                JSONObject rec = null;
                for (JSONObject x : mine(u.id, t.getString("id"))) {
                    if (!r.has("submitNum") || r.get("submitNum").equals(x.getString("submitNum"))) {
                        rec = x;
                        break;
                    }
                }
                if (rec == null) return fail("1001", "请先开始任务");
                if ("5".equals(rec.getString("status"))) return fail("1038", "任务已超时,请重新领取");
                if (!"1".equals(rec.getString("status"))) return fail("1037", "该任务已提交,请等待审核");
                JSONArray content;
                try {
                    content = JSON.parseArray(r.get("submitContent"));
                } catch (RuntimeException e) {
                    content = null;
                }
                if (content == null || content.isEmpty()) return fail("1001", "请填写提交内容");
                int pictures = 0;
                for (Object o : content) {
                    JSONObject item = (JSONObject) o;
                    String c = item.getString("content");
                    if (c == null || c.trim().isEmpty() || "null".equals(c)) return fail("1001", item.getString("title") + "还没有填写哦");
                    if ("4".equals(item.getString("widgetType"))) pictures += c.split(",").length;
                }
                int need = t.getIntValue("pictureCount");
                if (need > 0 && pictures != need) return fail("1001", "您需要提交" + need + "张图片");
                String md5s = r.has("md5s") ? r.get("md5s") : r.get("md5");
                Set<String> seen = new LinkedHashSet<>();
                synchronized (RECORDS) {
                    for (JSONObject x : RECORDS) {
                        if (x != rec && t.getString("id").equals(x.getString("taskinId")) && x.getString("md5s") != null) {
                            Collections.addAll(seen, x.getString("md5s").split(","));
                        }
                    }
                }
                if (md5s != null) {
                    for (String m : md5s.split(",")) {
                        if (m.length() > 1 && seen.contains(m)) return fail("1001", "截图已被提交过,请勿重复提交");
                    }
                }
                rec.put("submitContent", content);
                rec.put("md5s", md5s);
                rec.put("submitTime", System.currentTimeMillis());
                rec.put("status", "2");
                rec.put("handinStatus", "1");
                return ok("data", state(rec));
            }
        });
        // Daily reminders (CheckRemindService): my VIP level of today once, and each invitation
        // reward I can claim once.
        route("/task/message/getRemindBoxList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            Set<String> shown = SHOWN.computeIfAbsent(u.id, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
            List<JSONObject> list = new ArrayList<>();
            int level = level(u.id);
            if (level > 0 && shown.add("vip/" + day(System.currentTimeMillis()) + "/" + level)) {
                list.add(new JSONObject(true).fluentPut("vipLevel", true).fluentPut("level", level)
                        .fluentPut("message", "恭喜成为VIP" + level).fluentPut("desc", "今日任务收益提高" + addPercent(level) + "%")
                        .fluentPut("btnText", "去做任务"));
            }
            for (Object o : Routes.listSetting("server.inviteActivities")) {
                JSONObject a = (JSONObject) o;
                if (claimable(u.id, a) && shown.add("invite/" + a.getString("id"))) {
                    list.add(new JSONObject(true).fluentPut("vipLevel", false).fluentPut("message", a.getString("title"))
                            .fluentPut("desc", a.getString("desc")).fluentPut("btnText", "去领取")
                            .fluentPut("reward", yuan(a.getIntValue("reward"))));
                }
            }
            return ok("list", list);
        });
        // The coin purse header: what was paid out in all and today.
        route("/task/taskin/moneyPage.json", r -> {
            if (r.user() == null) return needLogin();
            int all = 0, today = 0;
            for (List<JSONObject> changes : MONEY.values()) {
                synchronized (changes) {
                    for (JSONObject c : changes) {
                        if (c.getIntValue("change") <= 0) continue;
                        all += c.getIntValue("change");
                        if (c.getLongValue("ctime") >= dayStart(0)) today += c.getIntValue("change");
                    }
                }
            }
            return ok("data", new JSONObject(true).fluentPut("scholarship", "累计发放" + yuan(all) + "元奖学金")
                    .fluentPut("todayScholarship", "今日奖学金份额" + yuan(today) + "元"));
        });
        // Video-ad tasks need an ad network, whose stand-in never fills an ad: none to watch.
        route("/task/taskin/get-ad-task", r -> r.user() == null ? needLogin() : fail("1001", "暂无广告任务"));
        route("/task/taskin/ad-is-watch", r -> r.user() == null ? needLogin() : fail("1001", "暂无广告任务"));
    }

    // ------------------------------------------------------------------ my records

    static void records() {
        // My records by state (status "" all, "1" running, "2" in review, "4" passed, "6" ended =
        // passed, not passed or timed out), newest first; keyWord matches the task name.
        route("/task/taskin/getUnsettlementTaskList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String status = r.get("status"), word = r.get("keyWord");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject rec : mine(u.id, null)) {
                String s = rec.getString("status");
                boolean match = status == null || status.isEmpty() || status.equals(s)
                        || "6".equals(status) && ("3".equals(s) || "4".equals(s) || "5".equals(s));
                JSONObject t = task(rec.getString("taskinId"));
                if (!match || word != null && !word.isEmpty() && (t == null || !String.valueOf(t.getString("name")).contains(word))) continue;
                list.add(state(rec));
            }
            return ok("list", r.page(list, 20));
        });
        route("/task/taskin/getSubmitTaskList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject rec : mine(u.id, r.get("taskinId"))) list.add(state(rec));
            return ok("list", r.page(list, 20));
        });
        // A handed-in record as SubmitDetailBean reads it: what was handed in, field by field.
        route("/task/taskin/getSubmitDetail.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject rec = null;
            for (JSONObject x : mine(u.id, null)) {
                if (x.getString("completeLogId").equals(r.get("completeLogId"))) rec = x;
            }
            if (rec == null) return fail("1001", "提交记录不存在");
            JSONObject t = task(rec.getString("taskinId"));
            String s = rec.getString("status");
            JSONObject o = new JSONObject(true);
            o.put("name", t == null ? null : t.getString("name"));
            o.put("taskinId", rec.getString("taskinId"));
            o.put("submitNum", rec.getString("submitNum"));
            o.put("pictureCount", t == null ? null : t.getString("pictureCount"));
            o.put("amountText", new JSONObject(true).fluentPut("key", "¥" + yuan(rec.getIntValue("amount")))
                    .fluentPut("keyColor", "4".equals(s) ? "#F26969" : "#8F8E8E"));
            o.put("text", new JSONObject(true).fluentPut("key", "状态: ").fluentPut("value", stateText(s)).fluentPut("keyColor", "#CE6B53"));
            JSONArray config = new JSONArray();
            JSONArray content = rec.getJSONArray("submitContent");
            if (content != null) {
                for (Object c : content) {
                    JSONObject item = (JSONObject) c;
                    JSONObject f = new JSONObject(true);
                    f.put("widgetType", item.getString("widgetType"));
                    f.put("title", item.getString("title"));
                    if ("4".equals(item.getString("widgetType"))) {
                        List<String> pics = new ArrayList<>();
                        for (String k : item.getString("content").split(",")) pics.add(k.startsWith("http") ? k : PHOTO_HOST + k);
                        f.put("pictures", pics);
                    } else {
                        f.put("content", item.getString("content"));
                    }
                    config.add(f);
                }
            }
            o.put("submitConfig", config);
            o.put("canModify", false);
            o.put("canAppeal", "3".equals(s));
            return ok("data", o);
        });
    }

    // ------------------------------------------------------------------ wallet

    static void wallet() {
        route("/task/taskUser/getWithdrawInfo.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("data", new JSONObject(true).fluentPut("balance", String.valueOf(balance(u.id))).fluentPut("totalWithdraw", "0")
                    .fluentPut("totalIncome", String.valueOf(income(u.id, 0))).fluentPut("friendCommission", "0")
                    .fluentPut("iswxopen", "0").fluentPut("wxnickname", "").fluentPut("wxopenid", ""));
        });
        // No WeChat account can be bound (its sign-in never authorises), so there is nowhere to pay to.
        route("/task/taskUser/getMoney.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            int amount = r.getInt("withdrawalAmount", 0);
            if (amount < 100) return fail("1001", "提现金额不能少于1元");
            if (amount > balance(u.id)) return fail("1001", "余额不足");
            return fail("1001", "请先绑定微信");
        });
        route("/task/taskUser/bindWeichat.json", r -> r.user() == null ? needLogin() : fail("1001", "微信授权失败"));
        route("/task/taskUser/unbindWeichat.json", r -> r.user() == null ? needLogin() : fail("1001", "尚未绑定微信"));
        route("/task/taskUser/getWithdrawList.json", r -> r.user() == null ? needLogin() : ok("list", new JSONArray()));
        // The balance changes grouped by day, newest first (queryType "1": income only); "date" is
        // the ctime of the last change already listed.
        route("/task/taskUser/getAmountDetails.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            long before = r.has("date") ? parseLong(r.get("date"), Long.MAX_VALUE) : Long.MAX_VALUE;
            int count = Math.max(1, r.getInt("count", 20));
            Map<String, JSONArray> days = new LinkedHashMap<>();
            int n = 0;
            List<JSONObject> changes = changes(u.id);
            for (int i = changes.size() - 1; i >= 0 && n < count; i--) {
                JSONObject c = changes.get(i);
                if (c.getLongValue("ctime") >= before) continue;
                if ("1".equals(r.get("queryType")) && c.getIntValue("change") <= 0) continue;
                long t = c.getLongValue("ctime");
                JSONObject item = new JSONObject(true);
                item.put("id", c.getString("id"));
                item.put("change", c.getIntValue("change"));
                item.put("remark", c.getString("remark"));
                item.put("desc", c.getString("desc"));
                item.put("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(t)));
                item.put("day", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(t)));
                item.put("ctime", String.valueOf(t));
                days.computeIfAbsent(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(t)), k -> new JSONArray()).add(item);
                n++;
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONArray> e : days.entrySet()) list.add(new JSONObject(true).fluentPut("date", e.getKey()).fluentPut("list", e.getValue()));
            return ok("list", list);
        });
        route("/task/taskUser/getAmountChangeLog.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            for (JSONObject c : changes(u.id)) {
                if (!c.getString("id").equals(r.get("amountChangeLogId"))) continue;
                JSONObject o = new JSONObject(true);
                o.put("title", c.getString("desc"));
                o.put("type", "0");
                o.put("change", "+" + yuan(c.getIntValue("change")));
                o.put("state", "已入账");
                o.put("stateColor", "#2C2D25");
                o.put("firstType", c.getString("desc"));
                o.put("firstDesc", c.getString("remark"));
                JSONArray other = new JSONArray();
                other.add(new JSONObject(true).fluentPut("key", "入账时间").fluentPut("value",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.getLongValue("ctime")))));
                other.add(new JSONObject(true).fluentPut("key", "流水号").fluentPut("value", c.getString("id")));
                o.put("other", other);
                return ok("data", o);
            }
            return fail("1001", "记录不存在");
        });
    }

    // ------------------------------------------------------------------ invitations

    static void invitations() {
        // The invitation page: my invited friends, what they earned, and the rewards.
        route("/task/activity/index.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<Store.User> friends = friends(u.id);
            int total = 0, todayExpect = 0;
            for (Store.User f : friends) {
                total += income(f.id, 0);
                for (JSONObject rec : mine(f.id, null)) {
                    if ("2".equals(rec.getString("status")) && rec.getLongValue("submitTime") >= dayStart(0)) todayExpect += rec.getIntValue("amount");
                }
            }
            JSONArray activity = new JSONArray();
            Set<String> claimed = claimed(u.id);
            for (Object o : Routes.listSetting("server.inviteActivities")) {
                JSONObject a = (JSONObject) o;
                activity.add(new JSONObject(true).fluentPut("id", a.getString("id")).fluentPut("title", a.getString("title"))
                        .fluentPut("desc", a.getString("desc"))
                        .fluentPut("secondDesc", claimed.contains(a.getString("id")) ? "已领取" : "已邀请" + friends.size() + "/" + a.getIntValue("friendCount") + "人")
                        .fluentPut("received", claimable(u.id, a) ? "1" : "0")
                        .fluentPut("value", "¥" + yuan(a.getIntValue("reward")) + "元"));
            }
            JSONObject next = nextLevel(level(u.id));
            return ok("data", new JSONObject(true).fluentPut("pullNew", "2").fluentPut("message", "")
                    .fluentPut("friendCount", friends.size()).fluentPut("friendTodayExpect", todayExpect).fluentPut("friendTotal", total)
                    .fluentPut("rank", next == null ? "已是最高等级" : "今日" + next.getIntValue("friendCount") + "位好友交稿即升VIP" + next.getIntValue("vip"))
                    .fluentPut("activity", activity));
        });
        route("/task/activity/receiveAward.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject a = activity(r.get("activityId"));
            if (a == null) return fail("1001", "活动不存在");
            if (claimed(u.id).contains(a.getString("id"))) return fail("1001", "奖励已领取");
            if (!claimable(u.id, a)) return fail("1001", "邀请人数未达到,还不能领取");
            claimed(u.id).add(a.getString("id"));
            credit(u.id, a.getIntValue("reward"), a.getString("title"), "邀请奖励", "invite/" + a.getString("id"));
            return ok(null, null);
        });
        ApiServer.Route rewards = r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            int total = 0;
            List<JSONObject> changes = changes(u.id);
            for (int i = changes.size() - 1; i >= 0; i--) {
                JSONObject c = changes.get(i);
                if (!"邀请奖励".equals(c.getString("desc"))) continue;
                total += c.getIntValue("change");
                list.add(new JSONObject(true).fluentPut("desc", c.getString("remark")).fluentPut("originAmount", yuan(c.getIntValue("change")))
                        .fluentPut("reward", yuan(c.getIntValue("change")) + "元")
                        .fluentPut("receiveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.getLongValue("ctime")))));
            }
            return r.path.endsWith("getRewardLogList.json") ? ok("list", r.page(list, 20))
                    : ok("data", new JSONObject(true).fluentPut("totalReward", yuan(total)).fluentPut("list", r.page(list, 100)));
        };
        route("/task/activity/getRewardLogList.json", rewards);
        route("/task/activity/getRecentRewardLogList.json", rewards);
        route("/task/activity/inviteIndex.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            int reward = 0, friendsIncome = 0;
            for (JSONObject c : changes(u.id)) if ("邀请奖励".equals(c.getString("desc"))) reward += c.getIntValue("change");
            for (Store.User f : friends(u.id)) friendsIncome += income(f.id, 0);
            return ok("data", new JSONObject(true).fluentPut("friendCount", friends(u.id).size()).fluentPut("totalReward", yuan(reward))
                    .fluentPut("totalIncome", yuan(friendsIncome)).fluentPut("desc", "邀请好友注册并完成任务可领取奖励"));
        });
        // My invited friends and how many records each has.
        route("/task/taskUser/getTuDiTotalTaskCountList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> list = new ArrayList<>();
            for (Store.User f : friends(u.id)) {
                list.add(new JSONObject(true).fluentPut("uid", f.id).fluentPut("uname", f.info.getString("uname"))
                        .fluentPut("phone", f.phone).fluentPut("count", String.valueOf(mine(f.id, null).size())));
            }
            return ok("list", r.page(list, 20));
        });
        // My friends with what they earned in all, are expected to earn, or handed in today.
        String[][] draws = {
                {"/task/taskUser/getTuDiTotalIncomeList.json", "total"},
                {"/task/taskUser/getTuDiExpectIncomeList.json", "expect"},
                {"/task/taskUser/getTuDiTodayExpectIncomeList.json", "today"},
        };
        for (String[] d : draws) {
            route(d[0], r -> {
                Store.User u = r.user();
                if (u == null) return needLogin();
                List<JSONObject> list = new ArrayList<>();
                for (Store.User f : friends(u.id)) {
                    int value = 0;
                    for (JSONObject rec : friendRecords(f.id, d[1], null)) value += rec.getIntValue("amount");
                    boolean reminded = REMINDS.contains(u.id + "/" + day(System.currentTimeMillis()) + "/" + f.id);
                    list.add(new JSONObject(true).fluentPut("uid", f.id).fluentPut("uname", f.info.getString("uname")).fluentPut("phone", f.phone)
                            .fluentPut("totalIncome", String.valueOf(value)).fluentPut("remark", mine(f.id, null).isEmpty() ? "还没有做过任务" : "")
                            .fluentPut("status", mine(f.id, null).isEmpty() ? "0" : "1").fluentPut("showRemind", reminded ? "0" : "1"));
                }
                return ok("list", r.page(list, 20));
            });
        }
        // One friend's records (toUid), as FriendDrawDetaBean reads them (grouped by day for the
        // lists that page by date).
        String[][] details = {
                {"/task/taskUser/getTuDiTaskDetails.json", "all", "days"},
                {"/task/taskUser/getTuDiTotalIncomeDetails.json", "total", "days"},
                {"/task/taskUser/getTuDiExpectIncomeDetails.json", "expect", "days"},
                {"/task/taskUser/getTuDiTodayExpectIncomeDetails.json", "today", "flat"},
        };
        for (String[] d : details) {
            route(d[0], r -> {
                Store.User u = r.user();
                if (u == null) return needLogin();
                String friend = r.get("toUid");
                boolean mineFriend = false;
                for (Store.User f : friends(u.id)) mineFriend |= f.id.equals(friend);
                if (!mineFriend) return fail("1001", "该用户不是你邀请的好友");
                long before = r.has("date") ? parseLong(r.get("date"), Long.MAX_VALUE) : Long.MAX_VALUE;
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject rec : friendRecords(friend, d[1], before)) {
                    JSONObject t = task(rec.getString("taskinId"));
                    items.add(new JSONObject(true).fluentPut("date", rec.getLongValue("start")).fluentPut("task_name", t == null ? null : t.getString("name"))
                            .fluentPut("amount", String.valueOf(rec.getIntValue("amount"))).fluentPut("statusCode", rec.getString("status"))
                            .fluentPut("submitNum", rec.getString("submitNum")).fluentPut("taskin_id", rec.getString("taskinId")));
                }
                if ("flat".equals(d[2])) return ok("list", r.page(items, 20));
                Map<Long, JSONArray> days = new LinkedHashMap<>();
                for (JSONObject it : items.subList(0, Math.min(items.size(), Math.max(1, r.getInt("count", 20))))) {
                    days.computeIfAbsent(dayStartOf(it.getLongValue("date")), k -> new JSONArray()).add(it);
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<Long, JSONArray> e : days.entrySet()) list.add(new JSONObject(true).fluentPut("date", e.getKey()).fluentPut("list", e.getValue()));
                return ok("list", list);
            });
        }
        // A reminder to a friend to do tasks, once a day per friend.
        route("/task/taskin/taskRemind.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            Store.User friend = null;
            for (Store.User f : friends(u.id)) if (f.id.equals(r.get("toUid"))) friend = f;
            if (friend == null) return fail("1001", "该用户不是你邀请的好友");
            if (!REMINDS.add(u.id + "/" + day(System.currentTimeMillis()) + "/" + friend.id)) return fail("1001", "今天已经提醒过了");
            System.out.println("[server] push to " + friend.id + ": " + u.info.getString("uname") + " 提醒你做任务");
            return ok(null, null);
        });
    }

    // ------------------------------------------------------------------ rich list

    static void rich() {
        // type 1 today, 2 this week, 3 all time: users by income in that time, with the trend
        // against the time before (1 up, 2 same, 3 down); the top level is my own entry.
        route("/task/taskUser/getFortuneRankList/v2.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String type = r.has("type") ? r.get("type") : "3";
            long from = "1".equals(type) ? dayStart(0) : "2".equals(type) ? weekStart() : 0;
            long before = "1".equals(type) ? dayStart(-1) : "2".equals(type) ? weekStart() - 7L * 24 * 3600 * 1000 : 0;
            List<String> ranks = ranking(from, Long.MAX_VALUE);
            List<String> prev = ranking(before, from == 0 ? dayStart(0) : from);
            String day = day(System.currentTimeMillis());
            JSONArray list = new JSONArray();
            for (int i = 0; i < ranks.size(); i++) {
                list.add(richItem(ranks.get(i), i, prev, from, u.id, day));
            }
            int at = ranks.indexOf(u.id);
            JSONObject me = at >= 0 ? richItem(u.id, at, prev, from, u.id, day)
                    : richItem(u.id, -1, prev, from, u.id, day);
            me.put("list", r.page(list, 500));
            return ok("data", me);
        });
        route("/task/taskUser/fortuneRankAddLove.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String to = r.get("toUid");
            if (to == null || Store.BY_ID.get(to) == null) return fail("1001", "用户不存在");
            if (!LOVES.add(u.id + "/" + day(System.currentTimeMillis()) + "/" + to)) return fail("1001", "你今天已经点过了,明天再来吧");
            LOVE_COUNTS.merge(to, 1, Integer::sum);
            return ok(null, null);
        });
    }

    static JSONObject richItem(String uid, int at, List<String> prev, long from, String viewer, String day) {
        Store.User who = Store.BY_ID.get(uid);
        int was = prev.indexOf(uid);
        String trend = at < 0 || was < 0 || was > at ? "1" : was == at ? "2" : "3";
        return new JSONObject(true).fluentPut("uid", uid).fluentPut("uname", who == null ? null : who.info.getString("uname"))
                .fluentPut("avatar", who == null ? null : who.info.getString("avatar"))
                .fluentPut("rank", at < 0 ? "未上榜" : String.valueOf(at + 1)).fluentPut("type", trend)
                .fluentPut("value", yuan(income(uid, from))).fluentPut("friendCount", "邀请" + friends(uid).size() + "人")
                .fluentPut("loveCount", LOVE_COUNTS.getOrDefault(uid, 0)).fluentPut("love", LOVES.contains(viewer + "/" + day + "/" + uid));
    }

    /** Users with income in [from, to), highest first. */
    static List<String> ranking(long from, long to) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Map.Entry<String, List<JSONObject>> e : MONEY.entrySet()) {
            synchronized (e.getValue()) {
                for (JSONObject c : e.getValue()) {
                    long t = c.getLongValue("ctime");
                    if (c.getIntValue("change") > 0 && t >= from && t < to) sums.merge(e.getKey(), c.getIntValue("change"), Integer::sum);
                }
            }
        }
        List<String> ids = new ArrayList<>(sums.keySet());
        ids.sort((a, b) -> Integer.compare(sums.get(b), sums.get(a)));
        return ids;
    }

    static String rankDesc(String uid) {
        int at = ranking(0, Long.MAX_VALUE).indexOf(uid);
        return at < 0 ? "未上榜" : "第" + (at + 1) + "名";
    }

    // ------------------------------------------------------------------ VIP

    static void vip() {
        route("/task/taskin/getMyVip_v2.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            int level = level(u.id), active = activeFriends(u.id);
            JSONObject next = nextLevel(level);
            int self = 0;
            for (JSONObject rec : mine(u.id, null)) if (rec.getLongValue("submitTime") >= dayStart(0)) self++;
            JSONArray list = new JSONArray();
            for (Object o : Routes.listSetting("server.vipLevels")) {
                JSONObject l = (JSONObject) o;
                list.add(new JSONObject(true).fluentPut("vip", l.getIntValue("vip")).fluentPut("vip1Desc", l.getString("vip1Desc"))
                        .fluentPut("vip2Desc1", l.getString("vip2Desc1")));
            }
            int at = ranking(0, Long.MAX_VALUE).indexOf(u.id);
            return ok("data", new JSONObject(true).fluentPut("fortuneRank", at + 1).fluentPut("vip", level).fluentPut("vipCount", active)
                    .fluentPut("nextVip", next == null ? level : next.getIntValue("vip"))
                    .fluentPut("nextVipCount", next == null ? Math.max(active, 1) : next.getIntValue("friendCount"))
                    .fluentPut("todaySelfActive", self).fluentPut("todayActiveFriendCount", active)
                    .fluentPut("expireDate", level == 0 ? "今日还不是VIP" : "VIP" + level + "有效期至" + day(System.currentTimeMillis()) + " 24:00")
                    .fluentPut("list", list));
        });
        // The task's price at each level (0 and the operator's levels).
        route("/task/taskin/vipPriceList.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject t = task(r.get("taskinId"));
            if (t == null) return fail("1001", "任务不存在或已下架");
            JSONArray list = new JSONArray();
            list.add(new JSONObject(true).fluentPut("level", 0).fluentPut("VIPPrice", yuan(price(t, 0))));
            for (Object o : Routes.listSetting("server.vipLevels")) {
                int l = ((JSONObject) o).getIntValue("vip");
                list.add(new JSONObject(true).fluentPut("level", l).fluentPut("VIPPrice", yuan(price(t, l))));
            }
            int level = level(u.id);
            return ok("data", new JSONObject(true).fluentPut("name", t.getString("name")).fluentPut("key", "我的等级: VIP" + level)
                    .fluentPut("value", "¥" + yuan(price(t, level))).fluentPut("list", list));
        });
    }

    // ------------------------------------------------------------------ rules

    static JSONObject task(String id) {
        for (Object o : Routes.listSetting("server.tasks")) {
            if (String.valueOf(id).equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    static JSONObject activity(String id) {
        for (Object o : Routes.listSetting("server.inviteActivities")) {
            if (String.valueOf(id).equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    /** My records (of one task, or all), newest first, with the operator's review and time-outs applied. */
    static List<JSONObject> mine(String uid, String taskId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (RECORDS) {
            for (JSONObject rec : RECORDS) {
                if (uid.equals(rec.getString("uid")) && (taskId == null || taskId.equals(rec.getString("taskinId")))) {
                    settle(rec);
                    list.add(0, rec);
                }
            }
        }
        return list;
    }

    static void settle(JSONObject rec) {
        String s = rec.getString("status");
        if ("1".equals(s)) {
            JSONObject t = task(rec.getString("taskinId"));
            double hours = t == null ? 0 : t.getDoubleValue("compleatedTime");
            if (hours > 0 && System.currentTimeMillis() > rec.getLongValue("start") + (long) (hours * 3600 * 1000)) rec.put("status", "5");
        } else if ("2".equals(s)) {
            String decision = Routes.setting("server.taskReviews").getString(rec.getString("completeLogId"));
            if ("4".equals(decision) || "3".equals(decision)) {
                rec.put("status", decision);
                ImStore.taskReviewed(rec);
                if ("4".equals(decision)) {
                    JSONObject t = task(rec.getString("taskinId"));
                    credit(rec.getString("uid"), rec.getIntValue("amount"), t == null ? null : t.getString("name"), "任务收入", "task/" + rec.getString("id"));
                }
            }
        }
    }

    static JSONObject running(String uid, String taskId, String submitNum) {
        for (JSONObject rec : mine(uid, taskId)) {
            if ("1".equals(rec.getString("status")) && (submitNum == null || submitNum.isEmpty() || submitNum.equals(rec.getString("submitNum")))) return rec;
        }
        return null;
    }

    /** Why the user may not start the task now (its limit, its count, its end), or null. */
    static String refusal(String uid, JSONObject t) {
        if (t.getLongValue("endTime") > 0 && t.getLongValue("endTime") < System.currentTimeMillis()) return "任务已截止";
        if (surplus(t) <= 0) return "任务已被抢完";
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject rec : mine(uid, t.getString("id"))) if (!"5".equals(rec.getString("status"))) done.add(rec);
        String limit = t.getString("taskLimit");
        if ("0".equals(limit) && !done.isEmpty()) return "每人限做1次";
        if ("1".equals(limit)) {
            for (JSONObject rec : done) if (rec.getLongValue("start") >= dayStart(0)) return "今日已做过,明天再来";
        }
        return null;
    }

    /** Places left: the task's count less the records of all users that did not time out. */
    static int surplus(JSONObject t) {
        int used = 0;
        synchronized (RECORDS) {
            for (JSONObject rec : RECORDS) {
                if (t.getString("id").equals(rec.getString("taskinId")) && !"5".equals(rec.getString("status"))) used++;
            }
        }
        return t.getIntValue("count") - used;
    }

    /** A record as TaskListStateBean reads it. */
    static JSONObject state(JSONObject rec) {
        JSONObject t = task(rec.getString("taskinId"));
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "completeLogId", "taskinId", "submitNum", "status", "handinStatus"}) o.put(k, rec.getString(k));
        o.put("statusCode", rec.getString("status"));
        o.put("name", t == null ? null : t.getString("name"));
        o.put("headUrl", t == null ? null : t.getString("headUrl"));
        o.put("amount", rec.getIntValue("amount"));
        o.put("surplus", stateText(rec.getString("status")));
        o.put("pictureCount", t == null ? 0 : t.getIntValue("pictureCount"));
        o.put("submitConfig", t == null ? null : t.getString("submitConfig"));
        return o;
    }

    static String stateText(String s) {
        switch (String.valueOf(s)) {
            case "1": return "进行中";
            case "2": return "审核中";
            case "3": return "审核未通过";
            case "4": return "已完成";
            case "5": return "已超时";
            default: return "";
        }
    }

    /** The price (cents) of a task at a VIP level: the release price raised by the level's addPercent. */
    static int price(JSONObject t, int level) {
        return t.getIntValue("releasePrice") * (100 + addPercent(level)) / 100;
    }

    static int addPercent(int level) {
        for (Object o : Routes.listSetting("server.vipLevels")) {
            if (((JSONObject) o).getIntValue("vip") == level) return ((JSONObject) o).getIntValue("addPercent");
        }
        return 0;
    }

    /** Today's level: the highest whose friendCount my friends who handed in work today reach. */
    static int level(String uid) {
        int active = activeFriends(uid), level = 0;
        for (Object o : Routes.listSetting("server.vipLevels")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("friendCount") > 0 && active >= l.getIntValue("friendCount")) level = Math.max(level, l.getIntValue("vip"));
        }
        return level;
    }

    static JSONObject nextLevel(int level) {
        JSONObject next = null;
        for (Object o : Routes.listSetting("server.vipLevels")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("vip") > level && (next == null || l.getIntValue("vip") < next.getIntValue("vip"))) next = l;
        }
        return next;
    }

    static int activeFriends(String uid) {
        int n = 0;
        for (Store.User f : friends(uid)) {
            for (JSONObject rec : mine(f.id, null)) {
                if (rec.getLongValue("submitTime") >= dayStart(0)) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** The users whose phone this user was the first to invite (inviteFriend.json) and who then signed up. */
    static List<Store.User> friends(String uid) {
        Map<String, String> firstInviter = new LinkedHashMap<>();
        synchronized (SocialRoutes.BOOKS) {
            for (JSONObject b : SocialRoutes.BOOKS) {
                if (b.getString("invite") != null) firstInviter.putIfAbsent(b.getString("invite"), b.getString("uid"));
            }
        }
        List<Store.User> list = new ArrayList<>();
        for (Map.Entry<String, String> e : firstInviter.entrySet()) {
            Store.User f = Store.userByPhone(e.getKey());
            if (f != null && uid.equals(e.getValue()) && !f.id.equals(uid)) list.add(f);
        }
        return list;
    }

    /** A friend's records: all, passed (total), in review (expect), or handed in today (today). */
    static List<JSONObject> friendRecords(String uid, String which, Long before) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : mine(uid, null)) {
            String s = rec.getString("status");
            boolean in = "all".equals(which) || "total".equals(which) && "4".equals(s) || "expect".equals(which) && "2".equals(s)
                    || "today".equals(which) && rec.getLongValue("submitTime") >= dayStart(0);
            if (in && (before == null || rec.getLongValue("start") < before)) list.add(rec);
        }
        return list;
    }

    static Set<String> claimed(String uid) {
        return CLAIMED.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    static boolean claimable(String uid, JSONObject a) {
        return !claimed(uid).contains(a.getString("id")) && friends(uid).size() >= a.getIntValue("friendCount");
    }

    static List<JSONObject> changes(String uid) {
        List<JSONObject> list = MONEY.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
        synchronized (RECORDS) {
            for (JSONObject rec : RECORDS) if (uid.equals(rec.getString("uid"))) settle(rec);
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Adds to the balance, once per source. */
    static void credit(String uid, int cents, String remark, String desc, String source) {
        List<JSONObject> list = MONEY.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
        synchronized (list) {
            for (JSONObject c : list) if (source.equals(c.getString("source"))) return;
            list.add(new JSONObject(true).fluentPut("id", Store.nextId()).fluentPut("change", cents).fluentPut("remark", remark)
                    .fluentPut("desc", desc).fluentPut("ctime", System.currentTimeMillis()).fluentPut("source", source));
        }
    }

    static int balance(String uid) {
        int b = 0;
        for (JSONObject c : changes(uid)) b += c.getIntValue("change");
        return b;
    }

    /** Income (cents) since the given time. */
    static int income(String uid, long since) {
        int b = 0;
        for (JSONObject c : changes(uid)) if (c.getIntValue("change") > 0 && c.getLongValue("ctime") >= since) b += c.getIntValue("change");
        return b;
    }

    static String yuan(int cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    static long parseLong(String s, long def) {
        try {
            return s == null || s.isEmpty() ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(t));
    }

    /** The start of today plus the given days. */
    static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    static long dayStartOf(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0));
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    private TaskRoutes() {
    }
}
