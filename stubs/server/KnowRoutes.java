/*
 * Part of the stand-in API server (see ApiServer): knowledge Q&A. Users ask questions, answer
 * them (an answer is the conversation between the asker and one answerer), like or tread on
 * answers and comment on them; the lists, rankings and people to invite are built from that.
 * The subject menu is the operator's (setting server.knowMenu), the specialties server.specialtys.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

final class KnowRoutes {

    /** questionId -> question. */
    static final Map<String, JSONObject> QUESTIONS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** answerId -> answer {answerId, questionId, answerSourceId, conversation:[records]}. */
    static final Map<String, JSONObject> ANSWERS = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Map<String, Set<String>> LOVES = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> TRAMPLES = new ConcurrentHashMap<>();

    static void register() {
        questions();
        answers();
        lists();
        people();
        comments();
        route("/time-machine/tm_questions/findMenuAndPoster.json", r -> ok("data", Routes.setting("server.knowMenu")));
        // The knowledge daily: what the public accounts pushed (TimeMachineRoutes), newest
        // first, paged by the last one's push time.
        route("/time-machine/tm_questions/findKnowledgeDailyList.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject[] x : TimeMachineRoutes.articles(null)) {
                String id = x[1].getString("broadcastId");
                list.add(new JSONObject(true).fluentPut("id", id).fluentPut("sourceId", x[0].getString("sourceId"))
                        .fluentPut("name", x[0].getString("name")).fluentPut("avatarUrl", x[0].getString("avatar"))
                        .fluentPut("title", x[1].getString("title")).fluentPut("digest", x[1].getString("digest"))
                        .fluentPut("hits", TimeMachineRoutes.HITS.getOrDefault(id, 0))
                        .fluentPut("pushTime", x[1].getLongValue("datetimeStamp")));
            }
            return ok("list", SpaceRoutes.pageByTime(list, r, "pushTime", 10));
        });
        route("/time-machine/tm_questions/findSpecialtyTier.json", r -> ok("list", tier(r.get("tierId"), r.get("tierType"))));
    }

    static <T> List<T> newestFirst(Map<String, T> m, Predicate<T> test) {
        List<T> list = new ArrayList<>();
        synchronized (m) {
            for (T o : m.values()) if (test.test(o)) list.add(0, o);
        }
        return list;
    }

    static List<JSONObject> answersOf(String questionId) {
        return newestFirst(ANSWERS, a -> questionId.equals(a.getString("questionId")));
    }

    /** A question as KnowBean reads it. */
    static JSONObject questionView(JSONObject q, Store.User viewer) {
        JSONObject o = (JSONObject) q.clone();
        boolean hide = q.getBooleanValue("isHideIdentity");
        String uid = q.getString("questionSourceId");
        o.put("questionSourceName", hide ? "匿名用户" : SpaceRoutes.uname(uid));
        o.put("questionSourceAvatarUrl", hide ? null : SpaceRoutes.avatar(uid));
        if (hide && (viewer == null || !viewer.id.equals(uid))) o.remove("questionSourceId");
        o.put("answerCount", answersOf(q.getString("questionId")).size());
        return o;
    }

    /** An answer (with its question) as KnowBean reads it. */
    static JSONObject answerView(JSONObject a, Store.User viewer) {
        JSONObject q = QUESTIONS.get(a.getString("questionId"));
        JSONObject o = q == null ? new JSONObject(true) : questionView(q, viewer);
        String id = a.getString("answerId"), uid = a.getString("answerSourceId");
        JSONObject first = first(a, uid);
        o.put("answerId", id);
        o.put("answerSourceId", uid);
        o.put("answerSourceName", SpaceRoutes.uname(uid));
        o.put("answerSourceAvatarUrl", SpaceRoutes.avatar(uid));
        o.put("answerSendTime", a.getLongValue("answerSendTime"));
        o.put("answerHits", a.getIntValue("answerHits"));
        if (first != null) {
            o.put("answerContent", first.getString("content"));
            o.put("answerMediasList", first.get("mediasList"));
        }
        Set<String> loves = SpaceRoutes.set(LOVES, id), tramples = SpaceRoutes.set(TRAMPLES, id);
        o.put("loveCount", loves.size());
        o.put("trampleCount", tramples.size());
        if (viewer != null) {
            o.put("likeState", loves.contains(viewer.id) ? "1" : "0");
            o.put("disLikeState", tramples.contains(viewer.id) ? "1" : "0");
            o.put("answerSourceIsSub", Store.following(viewer.id).contains(uid));
        }
        return o;
    }

    static JSONObject first(JSONObject a, String uid) {
        for (Object o : a.getJSONArray("conversation")) {
            if (uid.equals(((JSONObject) o).getString("uid"))) return (JSONObject) o;
        }
        return null;
    }

    static List<JSONObject> answerViews(List<JSONObject> list, Store.User viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list) out.add(answerView(a, viewer));
        return out;
    }

    static List<JSONObject> questionViews(List<JSONObject> list, Store.User viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : list) out.add(questionView(q, viewer));
        return out;
    }

    static void questions() {
        route("/time-machine/tm_questions/addQuestion.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONArray media = SpaceRoutes.jsonArray(r.get("mediasList"));
            if (!r.has("title") && (media == null || media.isEmpty())) return fail("1001", "请输入问题");
            JSONObject q = new JSONObject(true);
            q.put("questionId", Store.nextId());
            q.put("questionTitle", r.get("title"));
            q.put("questionMediasList", media);
            q.put("specialtyId", r.get("specialtyId"));
            q.put("questionSourceId", u.id);
            q.put("questionSendTime", System.currentTimeMillis());
            q.put("isHideIdentity", r.getBool("isHideIdentity"));
            QUESTIONS.put(q.getString("questionId"), q);
            return ok("data", q.getString("questionId"));
        });
        route("/time-machine/tm_questions/findQuestionById.json", r -> {
            JSONObject q = QUESTIONS.get(String.valueOf(r.get("questionId")));
            if (q == null) return fail("1001", "问题不存在或已被删除");
            q.put("questionHits", q.getIntValue("questionHits") + 1);
            return ok("data", questionView(q, r.user()));
        });
    }

    /** A record of an answer's conversation, as AnswerConversationBean reads it. */
    static JSONObject record(Store.User u, String type, ApiServer.Req r) {
        return new JSONObject(true).fluentPut("uid", u.id).fluentPut("name", u.info.getString("uname"))
                .fluentPut("userAvatarUrl", u.info.getString("avatar")).fluentPut("type", type)
                .fluentPut("content", r.get("content")).fluentPut("mediasList", SpaceRoutes.jsonArray(r.get("mediasList")))
                .fluentPut("saveTime", System.currentTimeMillis());
    }

    static void answers() {
        // type 1: I answer the question; type 0: a reply in an answer's conversation (the asker to
        // the answerer toUid, or the answerer going on).
        route("/time-machine/tm_questions/addAnswer.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject q = QUESTIONS.get(String.valueOf(r.get("questionId")));
            if (q == null) return fail("1001", "问题不存在或已被删除");
            JSONArray media = SpaceRoutes.jsonArray(r.get("mediasList"));
            if ((!r.has("content") || r.get("content").trim().isEmpty()) && (media == null || media.isEmpty())) return fail("1001", "请输入回答内容");
            boolean asker = u.id.equals(q.getString("questionSourceId"));
            String answerer = asker ? r.get("toUid") : u.id;
            if (answerer == null || answerer.isEmpty() || answerer.equals(q.getString("questionSourceId"))) {
                return fail("1001", "不能回答自己的问题");
            }
            JSONObject a = null;
            for (JSONObject x : answersOf(q.getString("questionId"))) {
                if (answerer.equals(x.getString("answerSourceId"))) a = x;
            }
            if (a == null) {
                if (asker) return fail("1001", "对方还没有回答");
                a = new JSONObject(true);
                a.put("answerId", Store.nextId());
                a.put("questionId", q.getString("questionId"));
                a.put("answerSourceId", answerer);
                a.put("answerSendTime", System.currentTimeMillis());
                a.put("conversation", new JSONArray());
                ANSWERS.put(a.getString("answerId"), a);
            }
            JSONObject rec = record(u, asker ? "0" : "1", r);
            a.getJSONArray("conversation").add(rec);
            return ok("data", new JSONObject(true).fluentPut("answerId", a.getString("answerId")).fluentPut("saveTime", rec.getLongValue("saveTime")));
        });
        route("/time-machine/tm_questions/findAnswerById.json", r -> {
            JSONObject a = ANSWERS.get(String.valueOf(r.get("answerId")));
            if (a == null) return fail("1001", "回答不存在或已被删除");
            a.put("answerHits", a.getIntValue("answerHits") + 1);
            return ok("data", answerView(a, r.user()));
        });
        // The conversation, its first row standing for the question.
        route("/time-machine/tm_questions/findAnswerRecord.json", r -> {
            JSONObject q = QUESTIONS.get(String.valueOf(r.get("questionId")));
            if (q == null) return fail("1001", "问题不存在或已被删除");
            JSONObject a = ANSWERS.get(String.valueOf(r.get("answerId")));
            List<Object> list = new ArrayList<>();
            list.add(new JSONObject(true).fluentPut("uid", q.getString("questionSourceId"))
                    .fluentPut("name", SpaceRoutes.uname(q.getString("questionSourceId"))).fluentPut("type", "0")
                    .fluentPut("content", q.getString("questionTitle")).fluentPut("mediasList", q.get("questionMediasList"))
                    .fluentPut("saveTime", q.getLongValue("questionSendTime")));
            if (a != null) list.addAll(a.getJSONArray("conversation"));
            return ok("data", new JSONObject(true).fluentPut("answerId", a == null ? null : a.getString("answerId"))
                    .fluentPut("conversationList", list));
        });
        // The answer's body as the answer page shows it (a web page), counted as one view.
        route("/time-machine/tm_questions/getAnswerHtmlContent.json", r -> {
            JSONObject a = ANSWERS.get(String.valueOf(r.get("answerId")));
            if (a == null) return fail("1001", "回答不存在或已被删除");
            a.put("answerHits", a.getIntValue("answerHits") + 1);
            StringBuilder html = new StringBuilder();
            JSONObject first = first(a, a.getString("answerSourceId"));
            if (first != null) {
                String text = first.getString("content");
                if (text != null) {
                    html.append("<p>").append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                            .replace("\n", "<br/>")).append("</p>");
                }
                JSONArray media = first.getJSONArray("mediasList");
                if (media != null) {
                    for (Object o : media) {
                        JSONObject m = (JSONObject) o;
                        if ("image".equals(m.getString("type"))) html.append("<img src=\"").append(m.getString("mediaUrl")).append("\"/>");
                    }
                }
            }
            return ok("data", new JSONObject(true).fluentPut("answerHtmlContent", html.toString())
                    .fluentPut("answerHits", a.getIntValue("answerHits")));
        });
        route("/time-machine/tm_questions/findAnswerMoreRecord.json", r -> {
            JSONObject a = ANSWERS.get(String.valueOf(r.get("answerId")));
            if (a == null) return fail("1001", "回答不存在或已被删除");
            return ok("list", a.getJSONArray("conversation"));
        });
        route("/time-machine/tm_questions/answerAddLove.json", r -> ImStore.answerLiked(r, toggle(r, LOVES, TRAMPLES)));
        route("/time-machine/tm_questions/answerAddTrample.json", r -> toggle(r, TRAMPLES, LOVES));
    }

    static JSONObject toggle(ApiServer.Req r, Map<String, Set<String>> mine, Map<String, Set<String>> other) {
        Store.User u = r.user();
        if (u == null) return needLogin();
        String id = String.valueOf(r.get("answerId"));
        if (!ANSWERS.containsKey(id)) return fail("1001", "回答不存在");
        Set<String> s = SpaceRoutes.set(mine, id);
        if (!s.remove(u.id)) {
            s.add(u.id);
            SpaceRoutes.set(other, id).remove(u.id);
        }
        return ok(null, null);
    }

    static int asked(String specialtyId) {
        return newestFirst(QUESTIONS, q -> String.valueOf(specialtyId).equals(q.getString("specialtyId"))).size();
    }

    /**
     * The operator's specialties (server.specialtys: {subjectId, subjectName, classifyId,
     * classifyName, specialtyId, specialtyName, coverUrl}) by tier, as ProfessionalClassBean reads
     * them. No id: the subjects (tier 1). A subject's id: its classes (tier 2) when it has any,
     * else its specialties; a class's id (tier 2): its specialties (tier 3); a specialty's id
     * (tier 3): the specialties beside it.
     */
    static List<JSONObject> tier(String id, String type) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : Routes.listSetting("server.specialtys")) all.add((JSONObject) o);
        Map<String, JSONObject> out = new LinkedHashMap<>();
        if (id == null || id.isEmpty()) {
            for (JSONObject e : all) {
                JSONObject sub = out.computeIfAbsent(e.getString("subjectId"), k -> new JSONObject(true).fluentPut("tierType", "1")
                        .fluentPut("subjectId", k).fluentPut("subjectName", e.getString("subjectName")).fluentPut("coverUrl", e.getString("coverUrl")));
                if (e.getString("classifyId") != null) sub.put("showTwoStage", true);
            }
            return new ArrayList<>(out.values());
        }
        boolean classes = false;
        for (JSONObject e : all) classes |= "1".equals(type) && id.equals(e.getString("subjectId")) && e.getString("classifyId") != null;
        String sibling = null;
        for (JSONObject e : all) {
            if ("3".equals(type) && id.equals(e.getString("specialtyId"))) {
                sibling = e.getString("classifyId") != null ? "c" + e.getString("classifyId") : "s" + e.getString("subjectId");
            }
        }
        for (JSONObject e : all) {
            String sp = e.getString("specialtyId");
            if (classes) {
                if (id.equals(e.getString("subjectId"))) out.putIfAbsent(e.getString("classifyId"), new JSONObject(true).fluentPut("tierType", "2")
                        .fluentPut("classifyId", e.getString("classifyId")).fluentPut("classifyName", e.getString("classifyName"))
                        .fluentPut("subjectId", e.getString("subjectId")).fluentPut("subjectName", e.getString("subjectName")));
                continue;
            }
            boolean in = "1".equals(type) ? id.equals(e.getString("subjectId"))
                    : "2".equals(type) ? id.equals(e.getString("classifyId"))
                    : sibling != null && !id.equals(sp) && sibling.equals(e.getString("classifyId") != null
                    ? "c" + e.getString("classifyId") : "s" + e.getString("subjectId"));
            if (in) {
                JSONObject o = (JSONObject) e.clone();
                o.put("tierType", "3");
                o.put("subscriberCount", asked(sp));
                out.put(sp, o);
            }
        }
        return new ArrayList<>(out.values());
    }

    static int hot(JSONObject a) {
        return a.getIntValue("answerHits") + SpaceRoutes.set(LOVES, a.getString("answerId")).size();
    }

    /**
     * Whether a question's specialty lies under the tier the list asks for: specialtyId of the
     * level specialtyType names (1 a subject, 2 a class, else the specialty itself); no id, all.
     */
    static boolean inTier(JSONObject q, ApiServer.Req r) {
        String id = r.get("specialtyId"), type = r.get("specialtyType"), sp = q.getString("specialtyId");
        if (id == null || id.isEmpty()) return true;
        if (!"1".equals(type) && !"2".equals(type)) return id.equals(sp);
        for (Object o : Routes.listSetting("server.specialtys")) {
            JSONObject e = (JSONObject) o;
            if (String.valueOf(sp).equals(e.getString("specialtyId"))) return id.equals(e.getString("1".equals(type) ? "subjectId" : "classifyId"));
        }
        return false;
    }

    static void lists() {
        route("/time-machine/tm_questions/recommendQuestionList.json", r ->
                ok("list", questionViews(r.page(newestFirst(QUESTIONS, q -> inTier(q, r)), 15), r.user())));
        route("/time-machine/tm_questions/recommendAnswerList.json", r -> {
            List<JSONObject> list = newestFirst(ANSWERS, a -> {
                JSONObject q = QUESTIONS.get(a.getString("questionId"));
                return q != null && inTier(q, r);
            });
            if ("3".equals(r.get("moduleType"))) list.sort(Comparator.comparingInt(a -> -hot(a)));
            return ok("list", answerViews(r.page(list, 15), r.user()));
        });
        route("/time-machine/tm_questions/findAnswerListByQuestionId.json", r ->
                ok("list", answerViews(r.page(answersOf(String.valueOf(r.get("questionId"))), 20), r.user())));
        // Hot subjects: each subject with its specialties, those asked about most first.
        route("/time-machine/tm_questions/recommendSubjectList.json", r -> {
            Map<String, JSONObject> subjects = new LinkedHashMap<>();
            Map<String, List<JSONObject>> specialties = new LinkedHashMap<>();
            for (Object o : Routes.listSetting("server.specialtys")) {
                JSONObject e = (JSONObject) o;
                subjects.putIfAbsent(e.getString("subjectId"), new JSONObject(true).fluentPut("specialtySubjectId", e.getString("subjectId"))
                        .fluentPut("specialtySubjectName", e.getString("subjectName")).fluentPut("specialtySubjectCoverUrl", e.getString("coverUrl")));
                specialties.computeIfAbsent(e.getString("subjectId"), k -> new ArrayList<>()).add(e);
            }
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, JSONObject> sub : subjects.entrySet()) {
                List<JSONObject> sps = specialties.get(sub.getKey());
                sps.sort(Comparator.comparingInt(e -> -asked(e.getString("specialtyId"))));
                List<String> names = new ArrayList<>();
                for (JSONObject e : sps) names.add(e.getString("specialtyName"));
                list.add(sub.getValue().fluentPut("specialtyHotList", names));
            }
            return ok("list", r.page(list, 10));
        });
        // Questions of the last week, most viewed and answered first.
        route("/time-machine/tm_questions/findWeekQuestionByHot.json", r -> {
            long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            List<JSONObject> list = newestFirst(QUESTIONS, q -> q.getLongValue("questionSendTime") > weekAgo);
            list.sort(Comparator.comparingInt(q -> -(q.getIntValue("questionHits") + answersOf(q.getString("questionId")).size())));
            return ok("list", questionViews(r.page(list, 20), r.user()));
        });
        // Answers of the people I follow.
        route("/time-machine/tm_questions/getMySubscribe.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            Set<String> people = Store.following(u.id);
            return ok("list", answerViews(r.page(newestFirst(ANSWERS, a -> people.contains(a.getString("answerSourceId"))), 15), u));
        });
    }

    /** Users with how many answers they gave, most first, not me. */
    static List<JSONObject> answerers(Store.User viewer) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Store.User u : Store.BY_ID.values()) if (viewer == null || !u.id.equals(viewer.id)) count.put(u.id, 0);
        synchronized (ANSWERS) {
            for (JSONObject a : ANSWERS.values()) count.computeIfPresent(a.getString("answerSourceId"), (k, v) -> v + 1);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : count.entrySet()) {
            String uid = e.getKey();
            list.add(new JSONObject(true).fluentPut("uid", uid).fluentPut("name", SpaceRoutes.uname(uid))
                    .fluentPut("avatarUrl", SpaceRoutes.avatar(uid)).fluentPut("answerCount", e.getValue())
                    .fluentPut("subscriberCount", Store.fans(uid).size())
                    .fluentPut("isSub", viewer != null && Store.following(viewer.id).contains(uid))
                    .fluentPut("focus", viewer != null && Store.following(viewer.id).contains(uid)));
        }
        list.sort(Comparator.comparingInt(o -> -o.getIntValue("answerCount")));
        return list;
    }

    static void people() {
        route("/time-machine/tm_questions/guessLoveUser.json", r -> {
            List<JSONObject> list = answerers(r.user());
            list.removeIf(o -> o.getBooleanValue("focus"));
            return ok("list", r.page(list, 6));
        });
        route("/time-machine/tm_questions/findContributeList.json", r -> {
            List<JSONObject> list = answerers(r.user());
            list.removeIf(o -> o.getIntValue("answerCount") == 0);
            return ok("list", r.page(list, 20));
        });
        ApiServer.Route invite = r -> {
            List<JSONObject> list = answerers(r.user());
            list.removeIf(o -> o.getIntValue("answerCount") == 0);
            return ok("list", r.page(list, 20));
        };
        route("/time-machine/tm_questions/recommendInviteEnterList.json", invite);
        route("/time-machine/tm_questions/inviteEnterList.json", invite);
    }

    static void comments() {
        route("/time-machine/comment/answer/addComment.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String answerId = String.valueOf(r.get("answerId"));
            if (!ANSWERS.containsKey(answerId)) return fail("1001", "回答不存在");
            if (!r.has("content")) return fail("1001", "请输入评论内容");
            JSONObject m = new JSONObject(true);
            String id = Store.nextId();
            m.put("commentId", id);
            m.put("broadcastId", answerId);
            m.put("uid", u.id);
            m.put("commentContent", r.get("content"));
            m.put("time", System.currentTimeMillis());
            String parent = r.get("toReplyCommentId");
            if (parent != null && !parent.isEmpty() && SpaceRoutes.COMMENTS.containsKey(parent)) {
                JSONObject p = SpaceRoutes.COMMENTS.get(parent);
                m.put("parentId", p.getString("parentId") == null ? parent : p.getString("parentId"));
                m.put("toReplyUid", r.has("toReplyUid") ? r.get("toReplyUid") : p.getString("uid"));
                m.put("toReplyContent", r.has("toReplyContent") ? r.get("toReplyContent") : p.getString("commentContent"));
            }
            SpaceRoutes.COMMENTS.put(id, m);
            ImStore.commented(u, m);
            return ok("data", new JSONObject(true).fluentPut("commentId", id)
                    .fluentPut("commentCount", SpaceRoutes.comments(answerId, null).size()));
        });
        route("/time-machine/comment/answer/getCommentList.json", r -> {
            List<JSONObject> list = r.has("commentId") ? SpaceRoutes.comments(null, r.get("commentId"))
                    : SpaceRoutes.comments(String.valueOf(r.get("answerId")), null);
            return ok("list", SpaceRoutes.commentViews(r.page(list, 20), r.user()));
        });
    }

    private KnowRoutes() {
    }
}
