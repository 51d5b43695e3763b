/*
 * Stand-in for the network accelerator's servers: the node list (nodes.example:8084, its version
 * under /get/version and the list under /nodelist, one "name,ip" line per node) and the SDK's
 * statistics upload (stats.example:8081/sdkAction, a JSON object with guid, device and a list of
 * actions). The nodes are this stand-in's own address first, then other loopback addresses made
 * from it (the accelerator takes no list of fewer than 50); the version is derived from that
 * address. Nothing is relayed through them.
 */
package com.vng.cuuam.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccelEndpoints {

    private static final int NODE_COUNT = 50;
    private static final Pattern ACTION_ID = Pattern.compile("\\{\"id\":(\\d+)");

    public static void register() {
        StandInServer.route("nodes.example/get/version", (request, exchange) ->
                StandInServer.reply(exchange, "{\"NodeList\":" + version(exchange) + "}"));
        StandInServer.route("nodes.example/nodelist", AccelEndpoints::nodeList);
        StandInServer.route("stats.example/sdkAction", AccelEndpoints::actions);
    }

    /** The stand-in's address as an unsigned number: the list changes only with the address. */
    private static long version(HttpExchange exchange) {
        long value = 0;
        for (byte b : exchange.getLocalAddress().getAddress().getAddress()) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** "name,ip" lines: node 1 is this stand-in's own address, the others 127.<n>.c.d beside it. */
    private static void nodeList(StandInServer.Request request, HttpExchange exchange) throws IOException {
        byte[] own = exchange.getLocalAddress().getAddress().getAddress();
        StringBuilder list = new StringBuilder();
        for (int n = 0; n < NODE_COUNT; n++) {
            int second = (own[1] + n) & 0xff;
            list.append(n + 1).append(',').append(own[0] & 0xff).append('.').append(second).append('.')
                    .append(own[2] & 0xff).append('.').append(own[3] & 0xff).append('\n');
        }
        StandInServer.reply(exchange, 200, "text/plain", list.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The upload's action ids, as received; a body without a guid or a list is refused. */
    private static void actions(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String body = request.text();
        if (!body.contains("\"guid\":") || !body.contains("\"list\":[")) {
            StandInServer.reply(exchange, 400, "application/json", "{\"code\":1,\"msg\":\"no actions\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder ids = new StringBuilder();
        Matcher matcher = ACTION_ID.matcher(body);
        while (matcher.find()) {
            ids.append(ids.length() == 0 ? "" : ",").append(matcher.group(1));
        }
        StandInServer.reply(exchange, "{\"code\":0,\"ids\":[" + ids + "]}");
    }
}
