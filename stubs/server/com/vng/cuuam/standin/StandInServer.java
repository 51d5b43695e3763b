/*
 * Stand-in for the game's servers (they can't be had here): one process that answers, on this
 * machine, the HTTP and HTTPS calls the app makes, and keeps each request so that a run can read
 * back what arrived. The JVM is pointed at it without changing the app's URLs: the hosts file
 * stubs/server/hosts maps the app's host names to the address -Dstandin.ip (127.0.0.1 by
 * default), and the build makes a certificate for those names that the JVM trusts.
 */
package com.vng.cuuam.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.Matcher;
import java.net.URLDecoder;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One request as it arrived. */
    public static class Request {
        public final String host, method, path, query, contentType;
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers one request; returns the status and writes the body through reply(). */
    public interface Endpoint {
        void answer(Request request, HttpExchange exchange) throws IOException;
    }

    private static final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private static final List<Request> received = new ArrayList<>();
    private static boolean started;

    /** Routes requests whose host and path start with hostAndPath, e.g. "latency.example/". */
    public static synchronized void route(String hostAndPath, Endpoint endpoint) {
        routes.put(hostAndPath, endpoint);
    }

    public static synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void clear() {
        received.clear();
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static void reply(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the server once per JVM on the app's ports. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        HttpHandler handler = StandInServer::handle;
        // Each Robolectric sandbox loads this class anew: a later one takes over the bound servers,
        // kept JVM-wide in the system properties, and answers with its own routes.
        @SuppressWarnings("unchecked")
        List<HttpServer> servers = (List<HttpServer>) System.getProperties().get(StandInServer.class.getName());
        if (servers != null) {
            for (HttpServer server : servers) {
                server.removeContext("/");
                server.createContext("/", handler);
            }
        } else {
            servers = new ArrayList<>();
            for (int port : new int[]{80, 8081, 8084}) {
                servers.add(HttpServer.create(new InetSocketAddress(ip, port), 0));
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            servers.add(https);
            for (HttpServer server : servers) {
                server.createContext("/", handler);
                server.start();
            }
            System.getProperties().put(StandInServer.class.getName(), servers);
            DataIngestionSocket.start(sslContext());
        }
        CollectEndpoints.register();
        GtSdkEndpoints.register();
        AccelEndpoints.register();
        PaymentEndpoints.register();
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange, exchange.getRequestBody().readAllBytes());
        Endpoint endpoint = null;
        synchronized (StandInServer.class) {
            received.add(request);
            String key = request.host + request.path;
            for (Map.Entry<String, Endpoint> route : routes.entrySet()) {
                if (key.startsWith(route.getKey())) {
                    endpoint = route.getValue();
                }
            }
        }
        if (endpoint == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            endpoint.answer(request, exchange);
        }
    }

    /** A string value of a flat JSON object, as JSONObject writes a Map<String, String>. */
    public static String jsonField(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : null;
    }

    /** A value of a query string or URL-encoded form. */
    public static String field(String query, String key) {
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

    public static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
