/*
 * Part of the stand-in API server (see ApiServer): the FM radio. The albums and their tracks are
 * the operator's (system property server.fmAlbums, a JSON array of {"id","title","simpleDesc",
 * "desc","coverUrl","type" ("1" audio),"albumDiscountPrice","albumPrice","author":{"authorId",
 * "authorName","authorAvatar","authorPosition"},"audios":[{"id","title","url","length","content",
 * "htmlContent","lrc","coverPath","audition" (1 = open for trial)}]}); the comments, their likes
 * and the shares are the users'. A track of a paid album that is not open for trial is listed
 * without its url (no purchase path here, so it stays unplayable). There is no reviewer behind
 * this stand-in, so a comment is listed as soon as it is sent.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class FmRoutes {

    /** comments on tracks, in order. */
    static final List<JSONObject> COMMENTS = Collections.synchronizedList(new ArrayList<>());
    /** commentId -> uids that like it. */
    static final Map<String, Set<String>> LOVES = new ConcurrentHashMap<>();
    /** albumId -> uids that shared the album or one of its tracks, in order. */
    static final Map<String, Set<String>> SHARES = new ConcurrentHashMap<>();

    static void register() {
        albums();
        audios();
        comments();
    }

    static JSONArray albumList() {
        return Routes.listSetting("server.fmAlbums");
    }

    static JSONObject album(String id) {
        for (Object o : albumList()) if (String.valueOf(id).equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    static JSONArray audios(JSONObject album) {
        JSONArray a = album.getJSONArray("audios");
        return a == null ? new JSONArray() : a;
    }

    /** The album holding the track, or null. */
    static JSONObject albumOf(String audioId) {
        for (Object o : albumList()) {
            for (Object a : audios((JSONObject) o)) {
                if (String.valueOf(audioId).equals(((JSONObject) a).getString("id"))) return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject audio(JSONObject album, String audioId) {
        for (Object a : audios(album)) if (String.valueOf(audioId).equals(((JSONObject) a).getString("id"))) return (JSONObject) a;
        return null;
    }

    static boolean free(JSONObject album) {
        return album.getDoubleValue("albumDiscountPrice") == 0;
    }

    /** The album as FMAlbum reads it: counts and length from its tracks, shares from the users. */
    static JSONObject albumView(JSONObject album) {
        JSONObject o = (JSONObject) album.clone();
        o.remove("audios");
        long length = 0;
        for (Object a : audios(album)) length += ((JSONObject) a).getLongValue("length");
        o.put("contentCount", audios(album).size());
        o.put("totalLength", length);
        Set<String> shares = SpaceRoutes.set(SHARES, album.getString("id"));
        List<JSONObject> people = new ArrayList<>();
        synchronized (shares) {
            for (String uid : shares) {
                people.add(0, new JSONObject(true).fluentPut("uid", uid).fluentPut("uname", SpaceRoutes.uname(uid))
                        .fluentPut("avatar", SpaceRoutes.avatar(uid)));
            }
        }
        o.put("forwardCount", people.size());
        o.put("forwardList", people);
        return o;
    }

    /** A track as FMMusic reads it, seen by the viewer. */
    static JSONObject audioView(JSONObject album, JSONObject audio, Store.User viewer) {
        JSONObject o = (JSONObject) audio.clone();
        o.put("albumId", album.getString("id"));
        o.put("author", album.get("author"));
        // audition 1: open to this listener (every track of a free album, the trial tracks of a paid one)
        boolean open = free(album) || audio.getIntValue("audition") == 1;
        o.put("audition", open ? 1 : 0);
        if (!open) o.remove("url");
        o.put("commentCount", comments(audio.getString("id")).size());
        Map<String, JSONObject> mine = viewer == null ? null : SpaceRoutes.COLLECTS.get(viewer.id);
        o.put("collectState", mine != null && mine.containsKey("3/" + audio.getString("id")) ? "1" : "0");
        return o;
    }

    static void albums() {
        // All albums, or those of one author.
        route("/time-machine/tm_fm/v2/findTmAlbumList.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : albumList()) {
                JSONObject a = (JSONObject) o;
                JSONObject author = a.getJSONObject("author");
                if (r.has("authorId") && (author == null || !r.get("authorId").equals(author.getString("authorId")))) continue;
                list.add(albumView(a));
            }
            return ok("list", r.page(list, 20));
        });
        route("/time-machine/tm_fm/findTmAlbumById.json", r -> {
            JSONObject a = album(r.get("albumId"));
            return a == null ? fail("1001", "专辑不存在") : ok("data", albumView(a));
        });
        // A share of an album (fmAlbum) or a track (fmAudio) counts for the album.
        route("/time-machine/tm_fm/recordShare.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject a = "fmAlbum".equals(r.get("scene")) ? album(r.get("shareId")) : albumOf(r.get("shareId"));
            if (a == null) return fail("1001", "分享的内容不存在");
            SpaceRoutes.set(SHARES, a.getString("id")).add(u.id);
            return ok(null, null);
        });
    }

    static void audios() {
        // The tracks of an album in the order the operator put them (order ASC by saveTime), or the reverse.
        route("/time-machine/tm_fm/v2/findTmAudioList.json", r -> {
            JSONObject a = album(r.get("albumId"));
            if (a == null) return fail("1001", "专辑不存在");
            List<JSONObject> list = new ArrayList<>();
            for (Object o : audios(a)) list.add(audioView(a, (JSONObject) o, r.user()));
            if ("DESC".equalsIgnoreCase(r.get("order"))) Collections.reverse(list);
            return ok("list", r.page(list, 20));
        });
        route("/time-machine/tm_fm/v2/findTmAudioById.json", r -> {
            JSONObject a = albumOf(r.get("audioId"));
            if (a == null) return fail("1001", "音频不存在或已下架");
            return ok("data", audioView(a, audio(a, r.get("audioId")), r.user()));
        });
        // The text of a track, found by its title.
        route("/fm/FMLrcText.json", r -> {
            for (Object o : albumList()) {
                for (Object x : audios((JSONObject) o)) {
                    JSONObject au = (JSONObject) x;
                    if (!String.valueOf(r.get("title")).equals(au.getString("title"))) continue;
                    if (!free((JSONObject) o) && au.getIntValue("audition") != 1) return fail("1001", "该内容暂未开放");
                    String lrc = au.getString("lrc");
                    return ok("data", lrc != null ? lrc : au.getString("content"));
                }
            }
            return fail("1001", "没有找到文稿");
        });
    }

    static List<JSONObject> comments(String audioId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (COMMENTS) {
            for (JSONObject c : COMMENTS) if (String.valueOf(audioId).equals(c.getString("audioId"))) list.add(0, c);
        }
        return list;
    }

    /** A comment as BroadcastReplyBean reads it, seen by the viewer. */
    static JSONObject commentView(JSONObject c, Store.User viewer) {
        JSONObject o = (JSONObject) c.clone();
        Set<String> loves = SpaceRoutes.set(LOVES, c.getString("commentId"));
        o.put("loveCount", loves.size());
        o.put("isLove", viewer != null && loves.contains(viewer.id) ? "1" : "0");
        return o;
    }

    static void comments() {
        route("/time-machine/comment/audio/getCommentList.json", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : r.page(comments(r.get("audioId")), 20)) list.add(commentView(c, r.user()));
            return ok("list", list);
        });
        route("/time-machine/comment/audio/addComment.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            if (albumOf(r.get("audioId")) == null) return fail("1001", "音频不存在或已下架");
            if (!r.has("content") || r.get("content").trim().isEmpty()) return fail("1001", "请输入评论内容");
            JSONObject c = new JSONObject(true);
            c.put("commentId", Store.nextId());
            c.put("audioId", r.get("audioId"));
            c.put("uid", u.id);
            c.put("uname", u.info.getString("uname"));
            c.put("avatar", u.info.getString("avatar"));
            c.put("commentContent", r.get("content"));
            c.put("commentTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            COMMENTS.add(c);
            return ok("data", c.getString("commentId"));
        });
        // A like of a comment; the same user again takes it back.
        route("/time-machine/comment/audio/addLove.json", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            String id = String.valueOf(r.get("commentId"));
            boolean known = false;
            synchronized (COMMENTS) {
                for (JSONObject c : COMMENTS) known |= id.equals(c.getString("commentId"));
            }
            if (!known) return fail("1001", "评论不存在");
            Set<String> loves = SpaceRoutes.set(LOVES, id);
            if (!loves.add(u.id)) loves.remove(u.id);
            return ok(null, null);
        });
    }

    private FmRoutes() {
    }
}
