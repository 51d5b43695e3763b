/*
 * Stand-in for the GT SDK's servers: the latency service (config/v2/get gives the hosts to ping and
 * when to ask again, latency_tracking/v2/push takes a ping result), the game portal
 * (login-<gameID>.gameportal.example: the "do" calls Log.writeLogOpenApp, FilterIP.active,
 * Bootstrap.show, Tracking.submitTracking, Log.writeLog, Log.writeLoginFailed), the user server
 * (pp.example/api/login/...: guest, email, Zing ID, Facebook and VNG ID users and game sessions,
 * protect and recover guest, forgotten passwords, extra profile info, securing an account by linking
 * an email or a Zing ID), the policy API (accept-policy) and translation
 * (api/translate, the URL a translate config names). Each answer is derived from what
 * the request carries; the user server keeps its users for the life of the JVM's sandbox.
 * Signatures ("sig") are not checked. Zing ID is a sign-in service that can't be had: a user name
 * it has not seen is taken as an account with the password it first arrives with. Of the sign-in
 * services Facebook and VNG ID, only what the app asks them before their own sign-in pages is
 * answered: Facebook's Graph "me" (a user derived from the access token) and VNG ID's OpenID
 * discovery document (auth.example). The data ingestion web socket (wss://data-ingestion.example)
 * is DataIngestionSocket.
 */
package com.vng.cuuam.standin;

import static com.vng.cuuam.standin.StandInServer.field;
import static com.vng.cuuam.standin.StandInServer.jsonField;
import static com.vng.cuuam.standin.StandInServer.quote;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GtSdkEndpoints {

    /** How long (seconds) the SDK waits before asking for its latency config again. */
    private static final int RELOAD_SECONDS = 600;
    /** The login buttons the portal offers, one row each: guest; email and VNG ID; Facebook and Zing ID. */
    private static final String[][] LOGIN_CHANNELS = {{"GU"}, {"EM", "CM"}, {"FB", "ZM"}};
    /** Guest logins between two offers to protect the guest account. */
    private static final int PROTECT_COUNTER = 3;
    /** The key the app's ExtManager decrypts the profile form (extInfo "info") with. */
    private static final String EXT_INFO_KEY = "StandInExtInfo16";
    /** The profile form a guest is asked to fill in until it has sent it (ExtManager's fields). */
    private static final String EXT_INFO_FORM = "{\"name\":{\"index\":1,\"text\":\"Full name\",\"value\":\"\",\"type\":\"name\",\"required\":true}}";
    /** The Vietnam personal data policy (P13) that the login asks each user to agree to. */
    private static final String VN_POLICY_13 = "{\"show\":1,\"links\":[{\"title\":\"Personal data policy\",\"url\":\"https://about.example/policy\"}]"
            + ",\"dialog\":{\"title\":\"Personal data\",\"agreement\":\"I agree to the processing of my personal data.\""
            + ",\"background_color\":\"#FFFFFF\",\"text_color\":\"#202020\",\"border_color\":\"#9E9E9E\"}"
            + ",\"dialog_button_agree\":{\"text\":\"Agree\",\"background_color\":\"#2E7D32\",\"text_color\":\"#FFFFFF\",\"border_color\":\"#1B5E20\"}"
            + ",\"dialog_button_disagree\":{\"text\":\"Decline\",\"background_color\":\"#E0E0E0\",\"text_color\":\"#202020\",\"border_color\":\"#9E9E9E\"}}";

    /** The user server's users: "guest:"+deviceID, "email:"+address, "zing:"+name, "facebook:"+socialID... */
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> byId = new HashMap<>();

    private static class User {
        final String key, id, name;
        String password, token, session, email, extInfo, secureSession;
        /** Set once an email or Zing ID was linked to the account. */
        boolean secured;

        User(String key, String id, String name) {
            this.key = key;
            this.id = id;
            this.name = name;
        }
    }

    public static void register() {
        StandInServer.route("latency.example/config/v2/get", GtSdkEndpoints::latencyConfig);
        StandInServer.route("latency.example/latency_tracking/v2/push", GtSdkEndpoints::latencyPush);
        StandInServer.route("login-54.gameportal.example/", GtSdkEndpoints::portal);
        StandInServer.route("pp.example/api/login/", GtSdkEndpoints::userServer);
        StandInServer.route("login.sdk.example/api/log/activity/accept-policy", GtSdkEndpoints::acceptPolicy);
        StandInServer.route("login.sdk.example/api/translate", GtSdkEndpoints::translate);
        StandInServer.route("graph.facebook.com/", GtSdkEndpoints::facebookMe);
        StandInServer.route("auth.example/oauth2/token/.well-known/openid-configuration", GtSdkEndpoints::openIdDiscovery);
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
        String action = String.valueOf(field(request.query, "do"));
        String gameId = request.host.replaceFirst("^login-", "").replaceFirst("\\..*$", "");
        switch (action) {
            case "Log.writeLogOpenApp":
                StandInServer.reply(exchange, "{\"status\":1,\"game_id\":" + quote(gameId)
                        + ",\"device_id\":" + quote(String.valueOf(field(request.query, "device_id"))) + "}");
                return;
            case "FilterIP.active": {
                // A local address is placed in this machine's region.
                Locale here = Locale.getDefault();
                StandInServer.reply(exchange, "{\"country\":" + quote(here.getDisplayCountry(Locale.ENGLISH))
                        + ",\"country_code\":" + quote(here.getCountry()) + ",\"country_login\":" + quote(here.getCountry())
                        + ",\"country_language\":" + quote(here.getLanguage()) + "}");
                return;
            }
            case "Bootstrap.show": {
                StringBuilder list = new StringBuilder();
                for (int line = 0; line < LOGIN_CHANNELS.length; line++) {
                    for (int index = 0; index < LOGIN_CHANNELS[line].length; index++) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"name\":").append(quote(LOGIN_CHANNELS[line][index]))
                                .append(",\"line\":").append(line + 1).append(",\"index\":").append(index + 1).append("}");
                    }
                }
                StandInServer.reply(exchange, "{\"package\":" + quote(String.valueOf(field(request.query, "package")))
                        + ",\"bann\":{\"banned\":false,\"notify\":\"\",\"button\":\"\",\"url\":\"\",\"counter\":\"" + PROTECT_COUNTER + "\"}"
                        + ",\"notify\":{\"show\":false,\"notify\":\"\"}"
                        + ",\"login_channel\":{\"list\":[" + list + "],\"support\":{\"is_show\":\"1\",\"list\":["
                        + "{\"name\":\"PA\",\"line\":1,\"index\":1},{\"name\":\"RA\",\"line\":2,\"index\":1}]}}"
                        + ",\"local_push\":{\"update_time\":0,\"data\":[]},\"secure_account_status\":1,\"vn_policy_13\":" + VN_POLICY_13 + "}");
                return;
            }
            case "Tracking.submitTracking":
            case "Log.writeLog":
            case "Log.writeLoginFailed":
                StandInServer.reply(exchange, "{\"status\":1,\"do\":" + quote(action)
                        + ",\"userID\":" + quote(String.valueOf(field(request.query, "userID"))) + "}");
                return;
            default:
                refuse(exchange, 404, "unknown do: " + action);
        }
    }

    /**
     * The user server: /api/login/createUser/<type> makes (or finds) a user, auth/<type> checks a
     * password, createGameSession/<type> opens a new session for a known user; mapGuestEmail
     * gives a guest an email and password, recoverGuestEmail finds the guest by them; forgetPassword
     * (guest) and forgetPassword/email accept a known email; updateExtInfo keeps a session's profile info;
     * secureAccount/init/<type> opens a secure session offering email and Zing ID, secureAccount/secure
     * links one of them (it then logs in to the same user), secureAccount/invalidate drops the session.
     */
    private static synchronized void userServer(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String call = request.path.substring("/api/login/".length());
        String q = request.query;
        User user;
        switch (call) {
            case "createUser/guest":
                user = user("guest:" + field(q, "deviceID"), "Guest");
                break;
            case "createUser/email":
                if (users.containsKey("email:" + field(q, "email"))) {
                    answer(exchange, 0, "This email is already registered.", null);
                    return;
                }
                if (!String.valueOf(field(q, "password")).equals(field(q, "retypePassword"))) {
                    answer(exchange, 0, "The passwords do not match.", null);
                    return;
                }
                user = user("email:" + field(q, "email"), field(q, "email"));
                user.password = field(q, "password");
                break;
            case "auth/email":
                user = users.get("email:" + field(q, "email"));
                if (user == null || !user.password.equals(field(q, "password"))) {
                    answer(exchange, 0, "Wrong email or password.", null);
                    return;
                }
                break;
            case "auth/zing":
                user = users.containsKey("zing:" + field(q, "u")) ? users.get("zing:" + field(q, "u")) : user("zing:" + field(q, "u"), field(q, "u"));
                if (user.password == null) {
                    user.password = field(q, "p");
                } else if (!user.password.equals(field(q, "p"))) {
                    answer(exchange, 0, "Wrong Zing ID or password.", null);
                    return;
                }
                break;
            case "createUser/facebook":
            case "createUser/vnggamesid":
                user = user(call.substring("createUser/".length()) + ":" + (call.endsWith("facebook") ? field(q, "socialID") : field(q, "oauthCode")), null);
                break;
            case "mapGuestEmail":
            case "recoverGuestEmail":
                user = call.equals("mapGuestEmail") ? byId.get(field(q, "userID")) : null;
                for (User guest : byId.values()) {
                    if (call.equals("recoverGuestEmail") && guest.email != null && guest.email.equals(field(q, "email"))) {
                        user = guest.password.equals(field(q, "password")) ? guest : null;
                    }
                }
                if (user == null || (call.equals("mapGuestEmail") && user.email != null)) {
                    answer(exchange, 0, call.equals("mapGuestEmail") ? "This guest cannot be protected." : "Wrong email or password.", null);
                    return;
                }
                user.email = field(q, "email");
                user.password = field(q, "password");
                break;
            case "forgetPassword":
            case "forgetPassword/email":
                user = call.endsWith("/email") ? users.get("email:" + field(q, "email")) : null;
                for (User guest : byId.values()) {
                    if (call.equals("forgetPassword") && guest.email != null && guest.email.equals(field(q, "email"))) {
                        user = guest;
                    }
                }
                answer(exchange, user == null ? 0 : 1, user == null ? "This email is not registered." : "", null);
                return;
            case "updateExtInfo":
                user = byId.get(field(q, "userID"));
                if (user == null || !String.valueOf(user.session).equals(field(q, "sessionID"))) {
                    answer(exchange, 0, "Your session has expired, please log in again.", null);
                    return;
                }
                user.extInfo = field(q, "extInfo");
                answer(exchange, 1, "", null);
                return;
            case "secureAccount/invalidate":
            case "secureAccount/secure":
                user = null;
                for (User secured : byId.values()) {
                    if (secured.secureSession != null && secured.secureSession.equals(field(q, "secureSessionID"))) {
                        user = secured;
                    }
                }
                String linked = field(q, "type") + ":" + field(q, "u");
                if (user == null || (call.endsWith("/secure") && users.containsKey(linked))) {
                    answer(exchange, 0, user == null ? "Your session has expired, please log in again." : "This account is already linked.", null);
                    return;
                }
                if (call.endsWith("/secure")) {
                    users.put(linked, user);
                    user.password = field(q, "p");
                    user.secured = true;
                }
                user.secureSession = null;
                StandInServer.reply(exchange, "{\"returnCode\":1,\"message\":\"\",\"data\":{\"name\":" + quote(String.valueOf(field(q, "u"))) + "}}");
                return;
            default:
                if (call.startsWith("secureAccount/init/")) {
                    user = byId.get(field(q, "userID"));
                    if (user == null || user.secured || !String.valueOf(user.session).equals(field(q, "sessionID"))) {
                        answer(exchange, 0, user == null || !user.secured ? "Your session has expired, please log in again." : "This account is already secured.", null);
                        return;
                    }
                    user.secureSession = UUID.randomUUID().toString().replace("-", "");
                    StandInServer.reply(exchange, "{\"returnCode\":1,\"message\":\"\",\"data\":{\"status\":\"0\",\"name\":" + quote(user.name)
                            + ",\"loginType\":" + quote(call.substring("secureAccount/init/".length())) + ",\"secureChannels\":[\"email\",\"zing\"]"
                            + ",\"needVerifyOTP\":\"0\",\"secureSessionID\":" + quote(user.secureSession) + "}}");
                    return;
                }
                if (!call.startsWith("createGameSession/")) {
                    refuse(exchange, 404, "unknown call: " + call);
                    return;
                }
                user = byId.get(field(q, "userID"));
                if (user == null || (call.endsWith("/email") && !user.token.equals(field(q, "token")))) {
                    answer(exchange, 0, "Your session has expired, please log in again.", null);
                    return;
                }
        }
        user.session = UUID.randomUUID().toString().replace("-", "");
        if (user.token == null) {
            user.token = UUID.randomUUID().toString().replace("-", "");
        }
        answer(exchange, 1, "", user);
    }

    /** The user under key, made on first use with an id derived from the key. */
    private static User user(String key, String name) {
        User user = users.get(key);
        if (user == null) {
            String id = idOf(key, 10_000_000_000L);
            user = new User(key, id, name == null ? "user" + id : name);
            users.put(key, user);
            byId.put(id, user);
        }
        return user;
    }

    /** {"returnCode", "message", "data"} as the login adapters read it. */
    private static void answer(HttpExchange exchange, int code, String message, User user) throws IOException {
        String data = user == null ? "" : ",\"data\":{\"userID\":" + quote(user.id) + ",\"sessionID\":" + quote(user.session)
                + ",\"accountName\":" + quote(user.name) + ",\"token\":" + quote(user.token) + ",\"oauthCode\":" + quote(user.token)
                + ",\"socialID\":" + quote(user.id) + ",\"map\":\"" + (user.email != null) + "\",\"email\":" + quote(String.valueOf(user.email))
                + ",\"sdkCountry\":" + quote(Locale.getDefault().getCountry()) + ",\"secureAcnStatus\":" + user.secured
                + ",\"extInfo\":" + (user.key.startsWith("guest:") && user.extInfo == null ? "{\"bypass\":\"false\",\"info\":" + quote(encrypt(EXT_INFO_FORM)) + "}" : "{}") + "}";
        StandInServer.reply(exchange, "{\"returnCode\":" + code + ",\"message\":" + quote(message) + data + "}");
    }

    /** A number below bound that the same text always gives. */
    private static String idOf(String text, long bound) {
        return String.valueOf((UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() >>> 1) % bound);
    }

    /** AES/CBC with a zero IV, Base64, as the app's CryptionUtil reads it. */
    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EXT_INFO_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Graph API "me": the Facebook user an access token stands for, its id derived from the token. */
    private static void facebookMe(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String token = field(request.query, "access_token");
        if (!request.path.endsWith("/me") || token == null) {
            refuse(exchange, request.path.endsWith("/me") ? 400 : 404, "no access token or unknown path");
            return;
        }
        String id = idOf(token, 1_000_000_000_000_000L);
        StandInServer.reply(exchange, "{\"id\":" + quote(id) + ",\"name\":" + quote("Facebook user " + id)
                + ",\"email\":" + quote(id + "@facebook.example") + ",\"token_for_business\":" + quote("tfb" + id) + "}");
    }

    /** VNG ID's OpenID Connect discovery document, its endpoints under the host that was asked. */
    private static void openIdDiscovery(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String base = "https://" + request.host + "/oauth2";
        StandInServer.reply(exchange, "{\"issuer\":" + quote(base + "/token") + ",\"authorization_endpoint\":" + quote(base + "/auth")
                + ",\"token_endpoint\":" + quote(base + "/token") + ",\"end_session_endpoint\":" + quote(base + "/sessions/logout")
                + ",\"jwks_uri\":" + quote(base + "/certs") + ",\"response_types_supported\":[\"code\"]"
                + ",\"subject_types_supported\":[\"public\"],\"id_token_signing_alg_values_supported\":[\"RS256\"]"
                + ",\"scopes_supported\":[\"openid\",\"email\",\"profile\"]}");
    }

    private static void acceptPolicy(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String userId = field(request.query, "userID");
        if (userId == null) {
            refuse(exchange, 400, "no userID");
            return;
        }
        StandInServer.reply(exchange, "{\"status\":1,\"userID\":" + quote(userId) + "}");
    }

    /** A translation service: the text "q" comes back tagged with its target language, "[en] text". */
    private static void translate(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String text = field(request.query, "q"), target = field(request.query, "target");
        if (text == null || target == null) {
            refuse(exchange, 400, "no q or target");
            return;
        }
        StandInServer.reply(exchange, "{\"data\":{\"translations\":[{\"translatedText\":" + quote("[" + target + "] " + text) + "}]}}");
    }

    private static boolean authorized(HttpExchange exchange) {
        String key = exchange.getRequestHeaders().getFirst("Authorization");
        return key != null && !key.isEmpty();
    }

    private static void refuse(HttpExchange exchange, int status, String message) throws IOException {
        StandInServer.reply(exchange, status, "application/json",
                ("{\"status\":0,\"message\":" + quote(message) + "}").getBytes(StandardCharsets.UTF_8));
    }

}
