/*
 * Part of the stand-in API server (see ApiServer): the e-reader and its shop. The books are the
 * operator's (system property server.books, a JSON array of {"id","title","cover","author",
 * "voices":[{"value","des"}],"spaceStationId","chapters":[{"id","title","body","tin","audio"}]}, tin = price
 * in coins, 0 free; audio = {"url","timeLength"} or one such per voice value; the station
 * spaceStationId and its posts carry the book, see SpaceRoutes), and so are the coin packs
 * (server.rechargeCommodities) and the notes of the recharge page (server.rechargeNotes, a JSON
 * array of {"text","markups":[{"start","end","color","url"}]}, markups optional); the shelf,
 * the reading history and the orders are the users'. Coins are bought with WeChat Pay, whose
 * stand-in never pays: a recharge order stays unpaid, so the balance stays 0 and a paid chapter
 * stays locked (no purchase without payment).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.route;

final class BookRoutes {

    /** uid -> (bookId -> time put on the shelf). */
    static final Map<String, Map<String, Long>> SHELVES = new ConcurrentHashMap<>();
    /** uid -> (bookId -> last read record), newest last. */
    static final Map<String, Map<String, JSONObject>> HISTORY = new ConcurrentHashMap<>();
    /** uid -> coins (only a paid recharge adds to it). */
    static final Map<String, Integer> COINS = new ConcurrentHashMap<>();
    /** orderId -> order {orderId, uid, commodityId|commodityIds, tin, state}. */
    static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** uid -> ids of the chapters bought. */
    static final Map<String, java.util.Set<String>> BOUGHT = new ConcurrentHashMap<>();

    static void register() {
        books();
        shelf();
        history();
        shop();
    }

    static JSONObject book(String id) {
        for (Object o : Routes.listSetting("server.books")) {
            if (String.valueOf(id).equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    static JSONArray chapters(JSONObject book) {
        JSONArray a = book.getJSONArray("chapters");
        return a == null ? new JSONArray() : a;
    }

    static JSONObject chapter(JSONObject book, String chapterId) {
        for (Object o : chapters(book)) if (String.valueOf(chapterId).equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    static boolean canRead(JSONObject ch, Store.User u) {
        return ch.getIntValue("tin") == 0 || u != null && SpaceRoutes.set(BOUGHT, u.id).contains(ch.getString("id"));
    }

    /** A chapter of the catalogue as BookChapterBean reads it (commodityState 1 = paid, payState 1 = bought). */
    static JSONObject chapterView(JSONObject book, JSONObject ch, Store.User u) {
        JSONObject o = new JSONObject(true);
        o.put("id", ch.getString("id"));
        o.put("bookId", book.getString("id"));
        o.put("title", ch.getString("title"));
        o.put("tin", ch.getIntValue("tin"));
        o.put("oriTin", ch.getIntValue("tin"));
        o.put("commodityState", ch.getIntValue("tin") > 0 ? 1 : 0);
        o.put("payState", ch.getIntValue("tin") > 0 && canRead(ch, u) ? 1 : 0);
        JSONObject audio = audioOf(book, ch, u);
        if (audio != null) o.put("audio", audio);
        return o;
    }

    /** uid -> (bookId -> the reading voice the user chose). */
    static final Map<String, Map<String, String>> VOICES = new ConcurrentHashMap<>();

    /** The book's reading voices ([{"value","des"}], setting "voices" of the book). */
    static JSONArray voices(JSONObject book) {
        JSONArray a = book.getJSONArray("voices");
        return a == null ? new JSONArray() : a;
    }

    /** The voice the user listens to the book in: the one chosen, else the book's first. */
    static String voiceOf(JSONObject book, Store.User u) {
        String chosen = u == null ? null : VOICES.getOrDefault(u.id, Collections.emptyMap()).get(book.getString("id"));
        if (chosen != null) return chosen;
        return voices(book).isEmpty() ? null : voices(book).getJSONObject(0).getString("value");
    }

    /**
     * A chapter's audio (ChapterInfoBean.Audio) in the user's voice: the chapter's "audio" is one
     * recording ({"url","timeLength"}) or one per voice value. A sold chapter not bought keeps its
     * length but not its url.
     */
    static JSONObject audioOf(JSONObject book, JSONObject ch, Store.User u) {
        JSONObject a = ch.getJSONObject("audio");
        if (a == null) return null;
        if (!a.containsKey("url")) {
            String voice = voiceOf(book, u);
            a = voice != null && a.containsKey(voice) ? a.getJSONObject(voice) : null;
            if (a == null) return null;
        }
        JSONObject o = (JSONObject) a.clone();
        o.put("id", ch.getString("id"));
        o.put("title", ch.getString("title"));
        o.put("tin", ch.getIntValue("tin"));
        o.put("oriTin", ch.getIntValue("tin"));
        o.put("commodityState", ch.getIntValue("tin") > 0 ? 1 : 0);
        o.put("payState", ch.getIntValue("tin") > 0 && canRead(ch, u) ? 1 : 0);
        if (!canRead(ch, u)) o.remove("url");
        return o;
    }

    /** A book as CollBookBean reads it. */
    static JSONObject bookView(JSONObject book, Store.User u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "title", "cover", "author"}) o.put(k, book.get(k));
        JSONArray chs = chapters(book);
        o.put("chaptersCount", chs.size());
        if (!chs.isEmpty()) o.put("chapterLabel", ((JSONObject) chs.get(chs.size() - 1)).getString("title"));
        if (u != null) {
            Map<String, Long> shelf = SHELVES.get(u.id);
            o.put("collected", shelf != null && shelf.containsKey(book.getString("id")));
            Map<String, JSONObject> h = HISTORY.get(u.id);
            JSONObject rec = h == null ? null : h.get(book.getString("id"));
            if (rec != null) {
                o.put("readRecord", rec);
                o.put("lastRead", rec.getString("chapterTitle"));
            }
        }
        return o;
    }

    /** The book of a station (the book's setting "spaceStationId") as CollBookBean reads it, with how many of its members read it; or null. */
    static JSONObject stationBook(String stationId, Store.User u) {
        for (Object o : Routes.listSetting("server.books")) {
            JSONObject b = (JSONObject) o;
            if (!String.valueOf(stationId).equals(b.getString("spaceStationId"))) continue;
            int readers = 0;
            for (JSONObject f : SpaceRoutes.members(stationId)) {
                readers += HISTORY.getOrDefault(f.getString("uid"), Collections.emptyMap()).containsKey(b.getString("id")) ? 1 : 0;
            }
            return bookView(b, u).fluentPut("lookingSpaceFansCount", readers);
        }
        return null;
    }

    static void books() {
        route("/time-machine/v2/book/{bookId}", r -> {
            JSONObject b = book(r.var("bookId"));
            return b == null ? fail("1001", "书籍不存在") : ok("data", bookView(b, r.user()));
        });
        route("/time-machine/v2/book/{bookId}/chapters", r -> {
            JSONObject b = book(r.var("bookId"));
            if (b == null) return fail("1001", "书籍不存在");
            List<JSONObject> list = new ArrayList<>();
            for (Object o : chapters(b)) list.add(chapterView(b, (JSONObject) o, r.user()));
            return ok("list", list);
        });
        // The text (and audio) of a chapter: free, or bought.
        route("/time-machine/v2/book/{bookId}/chapter/{chapterId}", r -> {
            JSONObject b = book(r.var("bookId"));
            JSONObject ch = b == null ? null : chapter(b, r.var("chapterId"));
            if (ch == null) return fail("1001", "章节不存在");
            if (!canRead(ch, r.user())) return fail("1001", "购买后才能阅读本章");
            return ok("data", new JSONObject(true).fluentPut("id", ch.getString("id")).fluentPut("body", ch.getString("body"))
                    .fluentPut("audio", audioOf(b, ch, r.user())));
        });
        // The audio of each chapter that has one, in the user's voice.
        route("/time-machine/v2/book/{bookId}/audios", r -> {
            JSONObject b = book(r.var("bookId"));
            if (b == null) return fail("1001", "书籍不存在");
            List<JSONObject> list = new ArrayList<>();
            for (Object o : chapters(b)) {
                JSONObject audio = audioOf(b, (JSONObject) o, r.user());
                if (audio != null) list.add(new JSONObject(true).fluentPut("id", ((JSONObject) o).getString("id")).fluentPut("audio", audio));
            }
            return ok("list", list);
        });
        // Other books that can be listened to, for the player page.
        route("/time-machine/v2/book/{bookId}/recommend", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : Routes.listSetting("server.books")) {
                JSONObject b = (JSONObject) o;
                if (b.getString("id").equals(r.var("bookId"))) continue;
                boolean audio = false;
                for (Object c : chapters(b)) audio |= ((JSONObject) c).containsKey("audio");
                if (audio) list.add(bookView(b, r.user()));
            }
            return ok("list", r.page(list, 6));
        });
        // The book's reading voices, the user's marked; POST chooses one.
        route("/time-machine/v2/book/{bookId}/voice-type", r -> {
            JSONObject b = book(r.var("bookId"));
            if (b == null) return fail("1001", "书籍不存在");
            Store.User u = r.user();
            if (r.is("POST")) {
                if (u == null) return needLogin();
                boolean known = false;
                for (Object v : voices(b)) known |= ((JSONObject) v).getString("value").equals(r.get("voiceType"));
                if (!known) return fail("1001", "没有这种声音");
                VOICES.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>()).put(b.getString("id"), r.get("voiceType"));
                return ok(null, null);
            }
            String current = voiceOf(b, u);
            List<JSONObject> list = new ArrayList<>();
            for (Object v : voices(b)) {
                JSONObject o = (JSONObject) ((JSONObject) v).clone();
                o.put("userSet", o.getString("value").equals(current));
                list.add(o);
            }
            return ok("list", list);
        });
        // The station the book belongs to (the book's setting "spaceStationId").
        route("/time-machine/v2/book/{bookId}/space-station", r -> {
            JSONObject b = book(r.var("bookId"));
            if (b == null) return fail("1001", "书籍不存在");
            JSONObject station = SpaceRoutes.STATIONS.get(String.valueOf(b.getString("spaceStationId")));
            return station == null ? fail("1009", "暂无数据") : ok("data", SpaceRoutes.stationView(station, r.user()));
        });
        route("/time-machine/v2/book/{bookId}/looked/{uid}", r -> book(r.var("bookId")) == null ? fail("1001", "书籍不存在") : ok(null, null));
        // What buying from this chapter on would cost, against my balance.
        route("/time-machine/v2/book/{bookId}/get-book-pay-tab", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject b = book(r.var("bookId"));
            if (b == null) return fail("1001", "书籍不存在");
            List<JSONObject> items = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            int tin = 0;
            boolean from = !r.has("chapterId");
            for (Object o : chapters(b)) {
                JSONObject ch = (JSONObject) o;
                from |= ch.getString("id").equals(r.get("chapterId"));
                if (!from || canRead(ch, u)) continue;
                if (ids.length() == 0) {
                    items.add(new JSONObject(true).fluentPut("content", ch.getString("title")).fluentPut("info", "本章")
                            .fluentPut("tin", ch.getIntValue("tin")).fluentPut("ids", ch.getString("id")));
                }
                ids.append(ids.length() > 0 ? "," : "").append(ch.getString("id"));
                tin += ch.getIntValue("tin");
            }
            if (ids.indexOf(",") > 0) {
                items.add(new JSONObject(true).fluentPut("content", "余下全部章节").fluentPut("info", "共" + ids.toString().split(",").length + "章")
                        .fluentPut("tin", tin).fluentPut("ids", ids.toString()));
            }
            return ok("data", new JSONObject(true).fluentPut("title", b.getString("title"))
                    .fluentPut("balance", COINS.getOrDefault(u.id, 0)).fluentPut("payList", items));
        });
    }

    static JSONObject shelfOf(Store.User u, String keyword, ApiServer.Req r) {
        Map<String, Long> shelf = SHELVES.getOrDefault(u.id, Collections.emptyMap());
        List<JSONObject> list = new ArrayList<>();
        int read = 0;
        synchronized (shelf) {
            for (String id : shelf.keySet()) {
                JSONObject b = book(id);
                if (b == null || keyword != null && !String.valueOf(b.getString("title")).contains(keyword)) continue;
                JSONObject v = bookView(b, u);
                if (v.containsKey("readRecord")) read++;
                list.add(0, v);
            }
        }
        return new JSONObject(true).fluentPut("total", list.size()).fluentPut("alreadyReadCount", read)
                .fluentPut("bookshelfs", r.page(list, 200));
    }

    static void shelf() {
        route("/time-machine/v2/bookshelf/{uid}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            Map<String, Long> shelf = SHELVES.computeIfAbsent(u.id, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
            if (r.is("POST")) {
                if (book(r.get("bookId")) == null) return fail("1001", "书籍不存在");
                shelf.put(r.get("bookId"), System.currentTimeMillis());
                return ok(null, null);
            }
            if (r.is("DELETE")) {
                for (String id : SpaceRoutes.ids(r.get("bookIds"))) shelf.remove(id);
                return ok(null, null);
            }
            return ok("data", shelfOf(u, null, r));
        });
        route("/time-machine/v2/bookshelf/{uid}/search", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("data", shelfOf(u, String.valueOf(r.get("keyword")), r));
        });
    }

    static void history() {
        // POST records where I read; GET lists what I read, latest first; DELETE clears it.
        route("/time-machine/v2/book-read-log/{uid}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            Map<String, JSONObject> h = HISTORY.computeIfAbsent(u.id, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
            if (r.is("POST")) {
                JSONObject b = book(r.get("bookId"));
                JSONObject ch = b == null ? null : chapter(b, r.get("chapterId"));
                if (ch == null) return fail("1001", "章节不存在");
                h.remove(b.getString("id"));
                h.put(b.getString("id"), new JSONObject(true).fluentPut("bookId", b.getString("id"))
                        .fluentPut("lastReadChapterId", ch.getString("id")).fluentPut("chapterTitle", ch.getString("title"))
                        .fluentPut("lastChapterNumber", r.getInt("chapterNumber", 0)).fluentPut("lastReadTime", System.currentTimeMillis()));
                return ok(null, null);
            }
            if (r.is("DELETE")) {
                h.clear();
                return ok(null, null);
            }
            List<JSONObject> list = new ArrayList<>();
            synchronized (h) {
                for (String id : h.keySet()) {
                    JSONObject b = book(id);
                    if (b != null) list.add(0, bookView(b, u));
                }
            }
            return ok("list", r.page(list, 30));
        });
        // Where I read a book: the book as CollBookBean reads it, with its readRecord; none ({}) if I never read it.
        route("/time-machine/v2/book-read-log/by-book-id/{uid}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            Map<String, JSONObject> h = HISTORY.get(u.id);
            JSONObject b = h == null || !h.containsKey(String.valueOf(r.get("bookId"))) ? null : book(r.get("bookId"));
            return ok("data", b == null ? new JSONObject() : bookView(b, u));
        });
    }

    static void shop() {
        // The coin packs on sale are the operator's (server.rechargeCommodities: [{"id","content","info","price","tin"}]), and so are the page's notes (server.rechargeNotes).
        route("/wowo-shop/commodity/get-wowo-commodity", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            return ok("data", new JSONObject(true).fluentPut("balance", COINS.getOrDefault(u.id, 0))
                    .fluentPut("chargeList", Routes.listSetting("server.rechargeCommodities"))
                    .fluentPut("noteList", Routes.listSetting("server.rechargeNotes")));
        });
        // A recharge order, to be paid through WeChat Pay.
        route("/wowo-shop/order/generate/{commodityId}/{uid}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject pack = null;
            for (Object o : Routes.listSetting("server.rechargeCommodities")) {
                if (r.var("commodityId").equals(((JSONObject) o).getString("id"))) pack = (JSONObject) o;
            }
            if (pack == null) return fail("1001", "商品不存在");
            JSONObject order = new JSONObject(true).fluentPut("orderId", Store.nextId()).fluentPut("uid", u.id)
                    .fluentPut("commodityId", pack.getString("id")).fluentPut("tin", pack.getIntValue("tin"))
                    .fluentPut("payWay", r.get("payWay")).fluentPut("state", "unpaid");
            ORDERS.put(order.getString("orderId"), order);
            JSONObject data = new JSONObject(true).fluentPut("orderId", order.getString("orderId")).fluentPut("orderIds", order.getString("orderId"));
            // The WeChat Pay prepay order the app hands to the WeChat client, for the merchant of
            // the setting server.wxPay {"appid","partnerid"} (without it the order cannot be paid).
            JSONObject merchant = Routes.setting("server.wxPay");
            if (merchant.containsKey("appid")) {
                data.put("appid", merchant.getString("appid"));
                data.put("partnerid", merchant.getString("partnerid"));
                data.put("prepayid", "wx" + Store.randomHex(14));
                data.put("noncestr", Store.randomHex(16));
                data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.put("package", "Sign=WXPay");
                data.put("sign", Store.randomHex(16).toUpperCase());
                order.put("prepayid", data.getString("prepayid"));
            }
            return ok("data", data);
        });
        // Has the payment platform confirmed the order? Never, here.
        route("/wowo-shop/pay-verify/by-plat-from/{orderId}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            JSONObject order = ORDERS.get(r.var("orderId"));
            if (order == null || !u.id.equals(order.getString("uid"))) return fail("1001", "订单不存在");
            return fail("1001", "订单未支付");
        });
        // Buying chapters with coins: an order, then paying it from the balance.
        route("/wowo-shop/order/generate/{uid}", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<String> ids = SpaceRoutes.ids(r.get("commodityIds"));
            int tin = 0;
            for (String id : ids) {
                JSONObject ch = findChapter(id);
                if (ch == null) return fail("1001", "商品不存在");
                tin += ch.getIntValue("tin");
            }
            if (ids.isEmpty()) return fail("1001", "商品不存在");
            JSONObject order = new JSONObject(true).fluentPut("orderId", Store.nextId()).fluentPut("uid", u.id)
                    .fluentPut("commodityIds", String.join(",", ids)).fluentPut("tin", tin).fluentPut("state", "unpaid");
            ORDERS.put(order.getString("orderId"), order);
            return ok("data", new JSONObject().fluentPut("orderIds", order.getString("orderId")));
        });
        route("/wowo-shop/pay-verify/buy-commodities-and-pay", r -> {
            Store.User u = r.user();
            if (u == null) return needLogin();
            List<JSONObject> orders = new ArrayList<>();
            int tin = 0;
            for (String id : SpaceRoutes.ids(r.get("orderIds"))) {
                JSONObject o = ORDERS.get(id);
                if (o == null || !u.id.equals(o.getString("uid")) || o.getString("commodityIds") == null) return fail("1001", "订单不存在");
                if (!"unpaid".equals(o.getString("state"))) continue;
                orders.add(o);
                tin += o.getIntValue("tin");
            }
            synchronized (COINS) {
                int balance = COINS.getOrDefault(u.id, 0);
                if (balance < tin) return fail("1001", "余额不足,请先充值");
                COINS.put(u.id, balance - tin);
            }
            for (JSONObject o : orders) {
                o.put("state", "paid");
                SpaceRoutes.set(BOUGHT, u.id).addAll(SpaceRoutes.ids(o.getString("commodityIds")));
            }
            return ok(null, null);
        });
    }

    static JSONObject findChapter(String id) {
        for (Object b : Routes.listSetting("server.books")) {
            JSONObject ch = chapter((JSONObject) b, id);
            if (ch != null) return ch;
        }
        return null;
    }

    private BookRoutes() {
    }
}
