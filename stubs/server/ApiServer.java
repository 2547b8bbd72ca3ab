/*
 * Stand-in of the app's API server (the real one cannot be had here): a JDK HttpsServer on
 * 127.0.0.1:443. The JVM's jdk.net.hosts.file maps the API host names to 127.0.0.1 and a keytool
 * certificate is trusted through javax.net.ssl.trustStore, so the app's URL constants and OkHttp
 * client stay as they are. It keeps in memory what the app sends and answers from that, in the
 * envelope the app parses: {"code": "0" | error code, "msg": ..., <entityObj>: data}. A request
 * that carries "sign" must be signed with the key handed out for its appId (else 401), and one
 * that needs a user must carry a live session (else 1004). The requests are in Routes and the
 * area files beside it; what the operator would put on show is read from system properties
 * (server.*, see Routes and the area files).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    /**
     * One request: its method, host, path, parameters (query string and form body together) and
     * the values of the path's {placeholders}.
     */
    public static final class Req {
        public final String method, host, path;
        /** The address the request came from. */
        public String remote;
        public final Map<String, String> params;
        public final Map<String, String> vars = new LinkedHashMap<>();

        Req(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        /** A parameter, else a path placeholder of that name. */
        public String get(String key) {
            String v = params.get(key);
            return v != null ? v : vars.get(key);
        }

        /** A path placeholder ({id}, {uid}...). */
        public String var(String key) {
            return vars.get(key);
        }

        public boolean has(String key) {
            String v = get(key);
            return v != null && !v.isEmpty();
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public boolean getBool(String key) {
            String v = get(key);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        public boolean is(String m) {
            return m.equalsIgnoreCase(method);
        }

        /**
         * The signed-in user of this request: a known accesstoken whose user is the one the
         * request names (userid, else uid), or null.
         */
        public Store.User user() {
            String token = params.get("accesstoken");
            Store.User u = token == null || token.isEmpty() ? null : Store.SESSIONS.get(token);
            if (u == null) return null;
            String named = params.containsKey("userid") ? params.get("userid") : params.get("uid");
            return named == null || named.isEmpty() || u.id.equals(named) ? u : null;
        }

        /** The page of a list the request asks for (page from 0, count), newest order kept. */
        public <T> List<T> page(List<T> all, int defCount) {
            int count = Math.max(1, getInt("count", defCount));
            int from = Math.max(0, getInt("page", 0)) * count;
            if (from >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
        }
    }

    /** Answers one path; returns the whole envelope. */
    public interface Route {
        JSONObject handle(Req req);
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    /** Paths with {placeholders}: their pattern, the placeholder names, the route. */
    private static final List<Object[]> PATTERNS = new CopyOnWriteArrayList<>();
    /** What the server received, newest last: method, host, path and parameters. */
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    /**
     * Adds the route of a path. A path may hold {name} placeholders (one path segment each, as
     * the app fills them with RequestBean.setUrl(path, value)); their values reach the handler
     * as Req.var(name). Exact paths win over placeholder paths.
     */
    public static void route(String path, Route r) {
        if (!path.contains("{")) {
            ROUTES.put(path, r);
            return;
        }
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]*)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        PATTERNS.add(new Object[]{Pattern.compile(re.toString()), names, r});
    }

    @SuppressWarnings("unchecked")
    private static Route find(String path, Map<String, String> vars) {
        Route r = ROUTES.get(path);
        if (r != null) return r;
        // The longest matching pattern: "/fans/space-user" is not taken for "/fans/{id}".
        Object[] best = null;
        Matcher bestM = null;
        for (Object[] p : PATTERNS) {
            Matcher m = ((Pattern) p[0]).matcher(path);
            if (m.matches() && (best == null || p[0].toString().length() > best[0].toString().length())) {
                best = p;
                bestM = m;
            }
        }
        if (best == null) return null;
        List<String> names = (List<String>) best[1];
        for (int i = 0; i < names.size(); i++) vars.put(names.get(i), bestM.group(i + 1));
        return (Route) best[2];
    }

    public static JSONObject ok(String entity, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", "0");
        o.put("msg", "成功");
        if (entity != null) o.put(entity, data);
        return o;
    }

    public static JSONObject fail(String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    /** The app's code for an expired or unknown session (HttpReq sends the login-overdue broadcast). */
    public static JSONObject needLogin() {
        return fail("1004", "登录已过期，请重新登录");
    }

    /** Separate-process mode: java -cp target/classes:... server.ApiServer */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("server.running") != null) return;
        char[] pass = System.getProperty("server.password", "changeit").toCharArray();
        int port = Integer.getInteger("server.port", 443);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/stub-tls/server.p12"))) {
            ks.load(in, pass);
        }
        // SunJSSE explicitly, and its tables initialised now: once Robolectric has put Conscrypt
        // first among the providers, SunJSSE's static set-up fails for the whole JVM.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        ssl.createSSLEngine();
        Routes.registerAll();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("server.host", "127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("server.running", System.getProperty("server.host", "127.0.0.1") + ":" + port);
        System.out.println("[server] HTTPS on " + System.getProperty("server.running"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        RECEIVED.add(ex.getRequestMethod() + " " + host + path + " " + params);
        System.out.println("[server] " + ex.getRequestMethod() + " " + host + path);
        int status = 200;
        String reply;
        Req req = new Req(ex.getRequestMethod(), host, path, params);
        req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        Route route = find(path, req.vars);
        if (route == null) {
            status = 404;
            reply = JSON.toJSONString(fail("404", "no such api: " + path));
        } else if (params.containsKey("sign") && !Store.signatureValid(params)) {
            status = 401;
            reply = JSON.toJSONString(fail("401", "签名错误"));
        } else {
            JSONObject o;
            try {
                o = route.handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                o = fail("500", String.valueOf(e));
            }
            reply = JSON.toJSONString(o);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty() || s.startsWith("{")) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private ApiServer() {
    }
}
