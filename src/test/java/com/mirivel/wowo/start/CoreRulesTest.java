/*
 * Exercises the app's network layer against the server its requests reach: signing with a fetched
 * id and key, how HttpReq maps reply codes and its cache onto the ReqResponse callbacks, and how
 * calls in flight are cancelled. Replies records each callback as a "kind:value" string in order,
 * and send runs one request synchronously so a test compares the whole sequence at once. The
 * banner test steers the server's reply through the server.banners system property. The cancel
 * test uses its own socket that accepts and never answers, with blocking calls on a thread pool so
 * they stay in flight until cancelled.
 */
package com.mirivel.wowo.start;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.SignUtil;
import com.mirivel.wowo.net.cache.HttpCacheManage;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network core the jobs rest on: signing, the reply envelope and cache, cancelling calls. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** What HttpReq reported, in order. */
    static class Replies implements HttpReq.ReqResponse {
        final List<String> got = new ArrayList<>();

        @Override
        public void onFailure(int action, String code, String msg, String raw) {
            // Only the code is kept, so assertions compare codes such as 401 or 1009 and ignore
            // message and raw body.
            got.add("failure:" + code);
        }

        @Override
        public void onCache(int action, String data) {
            got.add("cache:" + data);
        }

        @Override
        public void onSuccess(int action, String data) {
            got.add("success:" + data);
        }
    }

    /**
     * The list is read right after the synchronous call returns, so it holds every callback that
     * call produced.
     */
    private static List<String> send(RequestBean req) {
        Replies r = new Replies();
        HttpReq.doSyncHttpRequest(req, r);
        return r.got;
    }

    @Test
    public void requestsAreSignedWithTheFetchedKeyAndABadSignatureIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the stored pair makes the first request fetch a new one before it is sent.
        SignUtil.setSignId(app, "");
        SignUtil.setSignKey(app, "");
        RequestBean req = RequestManage.newAppConfigReq(app);
        String body = HttpUtils.get().doHttpRequest(req);
        assertEquals("0", JSON.parseObject(body).getString("code"));
        // the pair was fetched first (apiInstallCount) and the request carries its id and signature
        String appId = SignUtil.getSignId(app);
        assertFalse(appId.isEmpty());
        assertEquals(appId, req.getParams("appId"));
        // The signature is recomputed over the request's own params with the stored key; 64
        // lowercase hex digits is a 256-bit digest.
        assertEquals(SignUtil.sign(req.params, SignUtil.getSignKey(app)), req.getParams("sign"));
        assertTrue(String.valueOf(req.getParams("sign")).matches("[0-9a-f]{64}"));

        // a key the server never handed out: the server refuses, the app's failure path runs
        SignUtil.setSignKey(app, "0123456789abcdef");
        // Exactly one callback, the failure, and no success.
        assertEquals(List.of("failure:401"), send(RequestManage.newAppConfigReq(app)));
    }

    @Test
    public void envelopeCodesAndCacheReplay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With an empty cache the first banner request has nothing to replay, so it hears one
        // success.
        HttpCacheManage.clear();
        try {
            System.setProperty("server.banners", "[{\"id\":\"b1\",\"title\":\"开学季\"},{\"id\":\"b2\",\"title\":\"社团招新\"}]");
            List<String> first = send(RequestManage.newUpYouthBannerReq(app));
            assertEquals(1, first.size());
            assertTrue(first.get(0).startsWith("success:") && first.get(0).contains("b1") && first.get(0).contains("b2"));
            // a cached request hears its cache first, then the network
            List<String> second = send(RequestManage.newUpYouthBannerReq(app));
            assertEquals(2, second.size());
            assertEquals(first.get(0).replace("success:", "cache:"), second.get(0));
            assertTrue(second.get(1).startsWith("success:"));
            // code 0 with an empty list is "no data" (1009); the marker then replaces the cache
            System.setProperty("server.banners", "[]");
            List<String> emptied = send(RequestManage.newUpYouthBannerReq(app));
            // Trace: the third send still replays the banners cached by the second, then fails
            // with 1009; the fourth hears only 1009, so the failure replaced the cached banners.
            assertEquals(List.of(second.get(0), "failure:1009"), emptied);
            assertEquals(List.of("failure:1009"), send(RequestManage.newUpYouthBannerReq(app)));
        } finally {
            // Cleared even on failure, so later tests get the server's default banners.
            System.clearProperty("server.banners");
        }

        // 1055 counts as success: the whole reply goes to onSuccess
        List<String> third = send(RequestManage.newQQWeixinLoginReq(app, 71, new HashMap<>()));
        assertEquals(1, third.size());
        // The prefix is stripped and the rest parsed, showing the whole reply with its code, not
        // just a data field, reached onSuccess.
        assertEquals("1055", JSON.parseObject(third.get(0).substring("success:".length())).getString("code"));

        // a session the server does not know: 1004, and the login-overdue broadcast goes out
        UserUtils.saveUserId(app, "100001");
        UserUtils.saveUserAccessToKen(app, "stale-token");
        assertEquals(List.of("failure:1004"), send(RequestManage.newMinePageInfoReq(app)));
        boolean overdue = false;
        // Every broadcast the application sent is scanned, since other broadcasts may precede it.
        for (Intent i : shadowOf(app).getBroadcastIntents()) overdue |= "certificateOverdueByApi".equals(i.getAction());
        assertTrue(overdue);

        // no network: a cache-backed request falls back to its cached body, else reports 1200
        RequestBean offline = new RequestBean("http://127.0.0.1:9/wowoapi/offline").setAction(RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION);
        // Nothing is cached for this URL yet, so the failed connection reports 1200.
        assertEquals(List.of("failure:1200"), send(offline));
        HttpCacheManage.save(HttpReq.getRequestUrl4CacheKey(offline), "[\"kept\"]");
        // Saved under the key HttpReq derives from the request, the cached body comes back through
        // onSuccess, not onCache.
        assertEquals(List.of("success:[\"kept\"]"), send(offline));
    }

    @Test
    public void callsAreCancelledByIdByTagAndByResending() throws Exception {
        // a server that takes connections and never answers, so calls stay in flight
        ServerSocket hang = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        List<Socket> held = java.util.Collections.synchronizedList(new ArrayList<>());
        // Every accepted socket is kept open, so no call gets a reply or a reset; the loop ends
        // when the server socket is closed.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) held.add(hang.accept());
            } catch (IOException closed) {
                // test over
            }
        });
        acceptor.start();
        ExecutorService pool = Executors.newCachedThreadPool();
        try {
            String base = "http://127.0.0.1:" + hang.getLocalPort() + "/";
            RequestBean a = new RequestBean(base + "a").setTag("feed").setAction(1);
            RequestBean b = new RequestBean(base + "b").setTag("feed");
            RequestBean c = new RequestBean(base + "c").setTag("detail");
            Replies aReplies = new Replies();
            Future<?> fa = pool.submit(() -> HttpReq.doSyncHttpRequest(a, aReplies));
            Future<String> fb = pool.submit(() -> HttpUtils.get().doHttpRequest(b));
            Future<String> fc = pool.submit(() -> HttpUtils.get().doHttpRequest(c));
            // All three connections must be accepted first, so the cancellations hit calls already
            // in flight.
            waitFor(() -> held.size() == 3);

            HttpReq.cancelByTag("feed");
            fa.get(5, TimeUnit.SECONDS);
            // The tag cancels both "feed" calls: the plain call returns CANCEL_REQUEST and the
            // HttpReq call ends within 5 s, while the "detail" call is still waiting.
            assertEquals(HttpUtils.CANCEL_REQUEST, fb.get(5, TimeUnit.SECONDS));
            // a cancelled call reports nothing to its caller
            assertTrue(aReplies.got.isEmpty());
            assertFalse(fc.isDone());

            // an unknown id changes nothing; sending a bean again cancels the call it made before
            HttpUtils.get().cancelRequest("no-such-call");
            // The id is kept to prove the resend below gives the bean a new call id.
            String firstCall = c.getCallId();
            Future<String> fc2 = pool.submit(() -> HttpUtils.get().doHttpRequest(c));
            assertEquals(HttpUtils.CANCEL_REQUEST, fc.get(5, TimeUnit.SECONDS));
            // A fourth connection and a changed id mean the resent call is in flight before it is
            // cancelled by id.
            waitFor(() -> held.size() == 4 && c.getCallId() != null && !c.getCallId().equals(firstCall));
            assertNotEquals(firstCall, c.getCallId());
            HttpUtils.get().cancelRequest(c.getCallId());
            assertEquals(HttpUtils.CANCEL_REQUEST, fc2.get(5, TimeUnit.SECONDS));
        } finally {
            // Interrupts the pool threads; closing the server socket ends the acceptor loop, then
            // the held sockets are closed.
            pool.shutdownNow();
            hang.close();
            for (Socket s : held) s.close();
        }
    }

    /**
     * Polls every 20 ms for up to 5 s, then asserts once more, so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(cond.getAsBoolean());
    }
}
