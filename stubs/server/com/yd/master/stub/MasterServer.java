package com.yd.master.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yd.master.api.CSMasterBaseSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's master server (not the real server): one HTTP server on 127.0.0.1 that
 * keeps its state in memory and works out every answer from the request. Replies are JSON with
 * "state" "1" or "0" and "msg"; the IP list is plain text.
 */
public class MasterServer {
    public static final String SESSION_COOKIE = "yd_session";
    private final HttpServer server;
    private final boolean skipAds;
    private final AtomicInteger orderCounter = new AtomicInteger();
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    private final Set<String> orders = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> adOrders = Collections.synchronizedMap(new HashMap<String, String>());
    private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
    /** Log records pushed to /Pay/Log/push. */
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<Map<String, String>>();
    /** The Cookie header of each log push ("" when none). */
    public final List<String> logCookies = new CopyOnWriteArrayList<String>();
    /** Roles reported. */
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<Map<String, String>>();
    /** Ad orders reported as watched. */
    public final List<String> adNotified = new CopyOnWriteArrayList<String>();
    /** HUAWEI order ids delivered. */
    public final List<String> delivered = new CopyOnWriteArrayList<String>();

    private MasterServer(boolean skipAds) throws IOException {
        this.skipAds = skipAds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port; with skipAds its ad orders answer jump_ad "1". */
    public static MasterServer start(boolean skipAds) throws IOException {
        return new MasterServer(skipAds);
    }

    public String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String base() {
        return "http://" + hostPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : out.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /**
     * Adds a header under its exact name. The JDK server writes "Set-cookie" for "Set-Cookie",
     * and the JDK client's header map, unlike Android's, is case-sensitive. Needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED.
     */
    @SuppressWarnings("unchecked")
    private static void putExact(Headers headers, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put(name, Collections.singletonList(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject reply(boolean ok, String msg) throws JSONException {
        return new JSONObject().put("state", ok ? "1" : "0").put("msg", msg);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int code = 200;
        try {
            if ("/ip_lists.txt".equals(path)) {
                body = hostPort() + "\n";
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                body = reply(false, "POST only").toString();
            } else {
                JSONObject json = answer(path, form(exchange.getRequestBody()), exchange);
                body = json == null ? null : json.toString();
            }
        } catch (JSONException e) {
            code = 500;
            body = e.toString();
        }
        if (body == null) {
            code = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p, HttpExchange exchange) throws JSONException {
        switch (path) {
            case "/Pay/Log/push": {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                logCookies.add(cookie == null ? "" : cookie);
                boolean known = false;
                for (String session : sessions) {
                    known |= cookie != null && cookie.contains(SESSION_COOKIE + "=" + session);
                }
                if (!known) {
                    String session = UUID.randomUUID().toString();
                    sessions.add(session);
                    putExact(exchange.getResponseHeaders(), "Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
                }
                logs.add(p);
                return reply(true, "logged");
            }
            case CSMasterBaseSDK.URL_LOGIN: {
                if (empty(p.get("playerId")) || empty(p.get("accessToken"))) {
                    return reply(false, "no player");
                }
                String username = p.get("channel") + "_" + p.get("playerId");
                String token = UUID.randomUUID().toString();
                tokens.put(username, token);
                return reply(true, "login").put("data", new JSONObject().put("username", username).put("token", token));
            }
            case CSMasterBaseSDK.URL_ORDER: {
                if (empty(p.get("token")) || !p.get("token").equals(tokens.get(p.get("username")))) {
                    return reply(false, "not logged in");
                }
                String orderId = "YD" + System.currentTimeMillis() + orderCounter.incrementAndGet();
                orders.add(orderId);
                return reply(true, "order").put("data", new JSONObject().put("order_id", orderId));
            }
            case CSMasterBaseSDK.URL_AD_ORDER: {
                String orderId = "AD" + System.currentTimeMillis() + orderCounter.incrementAndGet();
                String orderToken = UUID.randomUUID().toString();
                adOrders.put(orderId, orderToken);
                return reply(true, "ad order").put("data", new JSONObject().put("order_id", orderId)
                        .put("order_token", orderToken).put("jump_ad", skipAds ? "1" : "0"));
            }
            case CSMasterBaseSDK.URL_AD_NOTIFY: {
                String orderToken = adOrders.get(p.get("order_id"));
                if (orderToken == null || !orderToken.equals(p.get("order_token"))) {
                    return reply(false, "unknown ad order");
                }
                adNotified.add(p.get("order_id"));
                return reply(true, "ad notified");
            }
            case CSMasterBaseSDK.URL_ROLE:
                roles.add(p);
                return reply(true, "role kept");
            case "/h5/api/combine_sdk/pay/callback/huawei.php": {
                boolean ok = orders.contains(p.get("order_id")) && tokens.containsValue(p.get("access_token"))
                        && !empty(p.get("hw_order_id")) && !delivered.contains(p.get("hw_order_id"));
                if (ok) {
                    delivered.add(p.get("hw_order_id"));
                }
                return reply(ok, ok ? "delivered" : "refused");
            }
            default:
                return null;
        }
    }
}
