/*
 * Part of the stand-in API server (see ApiServer): what the server writes into the IM store (the IM
 * stand-in's folder, -Dimsdk.store.dir), through the IM stand-in's own LocalStore. Each user's IM
 * profile (name, avatar), kept from sign-up on as the IM account made then; the notices of likes,
 * comments, replies and follows, sent to their receiver from the notice account "timemc_notify" as the
 * custom message the messages tab reads: {"customType": "4" (notice) or "2" (like), "extras": the
 * notice as JSON text, as TCNotifyBean reads it}; and the operator's review of a task hand-in, from
 * the task notice account "task_notify" as the task notices read it: {"customType": "1", "pushtitle",
 * "text", "extras": JSON text as CoinPurseBean.ExtrasBean reads it}.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.LocalStore;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ImStore {

    static final String NOTICE_ACCOUNT = "timemc_notify";
    static final String TASK_ACCOUNT = "task_notify";

    /** The user's name and avatar in his IM profile. */
    static void profile(Store.User u) {
        Map<String, Object> p = new HashMap<>();
        p.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, u.info.getString("uname"));
        p.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, u.info.getString("avatar"));
        LocalStore.modifyProfile(u.id, p);
    }

    /** u liked a post (told only when he likes it now, not when he takes it back). */
    static void postLiked(Store.User u, String id) {
        JSONObject c = SpaceRoutes.CONTENTS.get(id);
        if (c != null && SpaceRoutes.set(SpaceRoutes.LIKES, id).contains(u.id)) {
            notice(c.getString("sourceId"), u, "11", "赞了你", c.getString("content"), about(c, id));
        }
    }

    /** The request's user liked an answer (after the like was counted); hands on the reply. */
    static JSONObject answerLiked(ApiServer.Req r, JSONObject reply) {
        Store.User u = r.user();
        String id = String.valueOf(r.get("answerId"));
        JSONObject a = KnowRoutes.ANSWERS.get(id);
        if (u != null && a != null && SpaceRoutes.set(KnowRoutes.LOVES, id).contains(u.id)) {
            JSONObject first = KnowRoutes.first(a, a.getString("answerSourceId"));
            notice(a.getString("answerSourceId"), u, "11", "赞了你的回答", first == null ? null : first.getString("content"),
                    about(null, id));
        }
        return reply;
    }

    /** u liked a comment (of a post or an answer). */
    static void commentLiked(Store.User u, String commentId) {
        JSONObject m = SpaceRoutes.COMMENTS.get(commentId);
        if (m != null && SpaceRoutes.set(SpaceRoutes.COMMENT_LOVES, commentId).contains(u.id)) {
            String target = m.getString("broadcastId");
            notice(m.getString("uid"), u, "12", "赞了你的评论", m.getString("commentContent"),
                    about(SpaceRoutes.CONTENTS.get(target), target).fluentPut("commentId", commentId));
        }
    }

    /** u commented on a post or an answer (told to its author), or replied to a comment (told to its writer). */
    static void commented(Store.User u, JSONObject m) {
        String target = m.getString("broadcastId"), replyTo = m.getString("toReplyUid");
        JSONObject c = SpaceRoutes.CONTENTS.get(target), a = KnowRoutes.ANSWERS.get(target);
        String author = c != null ? c.getString("sourceId") : a != null ? a.getString("answerSourceId") : null;
        notice(replyTo != null ? replyTo : author, u, replyTo != null ? "8" : "7", replyTo != null ? "回复了你" : "评论了你",
                m.getString("commentContent"), about(c, target).fluentPut("commentId", m.getString("commentId"))
                        .fluentPut("mediasList", m.get("mediasList")));
    }

    /** u follows that user now. */
    static void followed(Store.User u, String uid) {
        if (Store.following(u.id).contains(uid)) notice(uid, u, "9", "关注了你", null, new JSONObject(true));
    }

    /** What a notice is about: the post (its station and type) or, with no post, the answer of that id. */
    static JSONObject about(JSONObject post, String id) {
        JSONObject n = new JSONObject(true).fluentPut("articleId", id);
        if (post != null) n.fluentPut("contentType", post.getString("type")).fluentPut("spaceId", post.getString("spaceId"));
        return n;
    }

    /** Sends the notice n from the notice account to a user other than its sender. */
    static void notice(String to, Store.User from, String type, String action, String content, JSONObject n) {
        if (to == null || to.equals(from.id) || !Store.BY_ID.containsKey(to)) return;
        n.fluentPut("type", type).fluentPut("fromUid", from.id).fluentPut("fromUname", from.info.getString("uname"))
                .fluentPut("fromAvatar", from.info.getString("avatar")).fluentPut("action", action).fluentPut("content", content);
        boolean like = "11".equals(type) || "12".equals(type);
        send(NOTICE_ACCOUNT, to, new JSONObject(true).fluentPut("customType", like ? "2" : "4").fluentPut("extras", n.toJSONString()));
    }

    /** The operator passed (status 4) or refused (3) a hand-in: told to its user among his task notices. */
    static void taskReviewed(JSONObject rec) {
        JSONObject t = TaskRoutes.task(rec.getString("taskinId"));
        boolean passed = "4".equals(rec.getString("status"));
        String desc = passed ? "审核通过，¥" + TaskRoutes.yuan(rec.getIntValue("amount")) + " 已到账" : "审核未通过";
        JSONObject extras = new JSONObject(true).fluentPut("name", t == null ? null : t.getString("name")).fluentPut("desc", desc)
                .fluentPut("taskState", passed ? "已完成" : "审核未通过").fluentPut("taskId", rec.getString("taskinId"))
                .fluentPut("completeLogId", rec.getString("completeLogId")).fluentPut("time", System.currentTimeMillis());
        send(TASK_ACCOUNT, rec.getString("uid"), new JSONObject(true).fluentPut("customType", "1").fluentPut("pushtitle", "任务审核结果")
                .fluentPut("text", desc).fluentPut("extras", extras.toJSONString()));
    }

    /** Sends the custom message data from a server account to a user, as a chat message would come. */
    static void send(String from, String to, JSONObject data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setExt(data.toJSONString().getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        LocalStore.sendAs(from, to, message);
    }

    private ImStore() {
    }
}
