/*
 * Stand-in for the analytics and crash-report servers: the form action log (actionimp.json), the
 * JSON action and crash uploads under the collection base address (/api/comm/..., multipart with a
 * "params" field and optional files), and the ad pixels (_resume/_pause/_event.gif). Every request
 * is kept by StandInServer; the answers are derived from what was sent.
 */
package com.vng.cuuam.standin;

import static com.vng.cuuam.standin.StandInServer.field;
import static com.vng.cuuam.standin.StandInServer.quote;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectEndpoints {

    /** The smallest GIF: 1x1, one transparent pixel. */
    private static final byte[] PIXEL = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
    private static final Pattern PART_NAME = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]+)\"");

    public static void register() {
        // The legacy form log (ActionLog.sUrl) and the one config.ini names as action_url.
        for (String host : new String[]{"stats.gamesdk.example/actionimp.json", "collect.cuuam.example/actionimp.json"}) {
            StandInServer.route(host, CollectEndpoints::action);
        }
        // The collection base address: config.ini's [DataCollect] url, or DataCollect's default.
        for (String base : new String[]{"collect.cuuam.example", "crashlogs.gamesdk.example/crashlogs"}) {
            StandInServer.route(base + "/api/comm/", CollectEndpoints::upload);
            StandInServer.route(base + "/v2/api/client/action", CollectEndpoints::upload);
        }
        for (String host : new String[]{"collect-global.example/_", "collect.example/_"}) {
            StandInServer.route(host, (request, exchange) -> StandInServer.reply(exchange, 200, "image/gif", PIXEL));
        }
    }

    /** A form "a=1&b=2" with act_id: answers which action was recorded. */
    private static void action(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String actId = field(request.text(), "act_id");
        if (actId == null) {
            StandInServer.reply(exchange, 400, "application/json", "{\"code\":1,\"msg\":\"no act_id\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.reply(exchange, "{\"code\":0,\"act_id\":" + quote(actId) + "}");
    }

    /** Multipart with a "params" JSON and optional files: answers the parts that arrived. */
    private static void upload(StandInServer.Request request, HttpExchange exchange) throws IOException {
        List<String> parts = new ArrayList<>();
        Matcher matcher = PART_NAME.matcher(request.text());
        while (matcher.find()) {
            parts.add(quote(matcher.group(1)));
        }
        if (!parts.contains("\"params\"") && !parts.contains("\"id\"")) {
            StandInServer.reply(exchange, 400, "application/json", "{\"code\":1,\"msg\":\"no params\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.reply(exchange, "{\"code\":0,\"path\":" + quote(request.path) + ",\"parts\":" + parts + "}");
    }

}
