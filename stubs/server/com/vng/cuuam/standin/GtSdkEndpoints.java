/*
 * Stand-in for the GT SDK's servers on its init path: the latency service (config/v2/get gives the
 * hosts to ping and when to ask again, latency_tracking/v2/push takes a ping result), the game
 * portal's log call (do=Log.writeLogOpenApp on login-<gameID>.gameportal.example) and the policy
 * API (accept-policy). Each answer is derived from what the request carries. The data ingestion
 * web socket (wss://data-ingestion.example) is not served: port 443 here is the JDK HttpsServer,
 * which cannot upgrade a connection, so the socket fails and GTWebSocket handles that.
 */
package com.vng.cuuam.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GtSdkEndpoints {

    /** How long (seconds) the SDK waits before asking for its latency config again. */
    private static final int RELOAD_SECONDS = 600;

    public static void register() {
        StandInServer.route("latency.example/config/v2/get", GtSdkEndpoints::latencyConfig);
        StandInServer.route("latency.example/latency_tracking/v2/push", GtSdkEndpoints::latencyPush);
        StandInServer.route("login-54.gameportal.example/", GtSdkEndpoints::portal);
        StandInServer.route("login.sdk.example/api/log/activity/accept-policy", GtSdkEndpoints::acceptPolicy);
    }

    /** {"code": gameID} with the latency key: the game's portal host is the one target to ping. */
    private static void latencyConfig(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String code = jsonField(request.text(), "code");
        if (!authorized(exchange) || code == null || code.isEmpty()) {
            refuse(exchange, 401, "no key or code");
            return;
        }
        String target = "{\"id\":1,\"name\":" + quote("login-" + code + ".gameportal.example")
                + ",\"period\":60,\"packet_size\":56,\"packet\":4,\"ping\":1}";
        StandInServer.reply(exchange, "{\"code\":" + quote(code) + ",\"total\":1,\"reload_time\":" + RELOAD_SECONDS
                + ",\"target\":[" + target + "]}");
    }

    private static void latencyPush(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String code = jsonField(request.text(), "code");
        String host = jsonField(request.text(), "ping_host");
        if (!authorized(exchange) || code == null || host == null) {
            refuse(exchange, 401, "no key, code or ping_host");
            return;
        }
        StandInServer.reply(exchange, "{\"status\":1,\"code\":" + quote(code) + ",\"ping_host\":" + quote(host) + "}");
    }

    /** The portal's single address: the query's "do" names the call. */
    private static void portal(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String action = field(request.query, "do");
        if (!"Log.writeLogOpenApp".equals(action)) {
            refuse(exchange, 404, "unknown do: " + action);
            return;
        }
        String gameId = request.host.replaceFirst("^login-", "").replaceFirst("\\..*$", "");
        StandInServer.reply(exchange, "{\"status\":1,\"game_id\":" + quote(gameId)
                + ",\"device_id\":" + quote(String.valueOf(field(request.query, "device_id"))) + "}");
    }

    private static void acceptPolicy(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String userId = field(request.query, "userID");
        if (userId == null) {
            refuse(exchange, 400, "no userID");
            return;
        }
        StandInServer.reply(exchange, "{\"status\":1,\"userID\":" + quote(userId) + "}");
    }

    private static boolean authorized(HttpExchange exchange) {
        String key = exchange.getRequestHeaders().getFirst("Authorization");
        return key != null && !key.isEmpty();
    }

    private static void refuse(HttpExchange exchange, int status, String message) throws IOException {
        StandInServer.reply(exchange, status, "application/json",
                ("{\"status\":0,\"message\":" + quote(message) + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** A string value of a flat JSON object, as JSONObject writes a Map<String, String>. */
    private static String jsonField(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : null;
    }

    private static String field(String query, String key) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
