/*
 * Streams event records to a data-ingestion WebSocket through OkHttp and stamps each one with a
 * time derived from the server clock. Callers set the mode and token, call init to build the
 * upgrade request, then call connect to open the socket. sendMessage fills a JSON object with
 * device, game and user fields and sends it, reconnecting first when no server message has arrived
 * since the last connect or reset. The listener callbacks share isConnect, serverTime and
 * timeStart with sendMessage under the object's lock.
 */
package vng.com.gtsdk.core.socket;

import android.os.Build;

import com.appsflyer.AppsFlyerLib;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;

public class GTWebSocket extends WebSocketListener {

    public static final String TAB_SENDLOG = "GTSDK_Socket";
    private static final String baseWSS = "wss://data-ingestion.example";
    private Request request = null;
    /**
     * Becomes true with the first message the socket delivers and is cleared by disconnect;
     * sendMessage checks it to decide whether to reconnect.
     */
    private volatile boolean isConnect = false;
    private String mode = Mode.SDK;
    private String token = "";
    /**
     * Local clock reading taken when the server timestamp arrived; with serverTime it maps local
     * elapsed time onto the server clock. Both stay 0 until then, so event times fall back to the
     * local clock.
     */
    private long timeStart = 0;
    private long serverTime = 0;
    /**
     * Replaced by connect and reConnect while callbacks run on OkHttp threads, hence volatile; the
     * callbacks compare against it to ignore sockets that have already been replaced.
     */
    private volatile WebSocket webSocket;


    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public GTWebSocket() {
    }


    /**
     * Must run after setMode and setToken, because it copies both into the request; for example,
     * Mode.SDK puts /sdk/v1.1 after the base address. If init has not run, connect returns false.
     */
    public void init() {

        String url = baseWSS + mode + "/v1.1";

        request = new Request.Builder()
                .addHeader("connection", "Upgrade")
                .addHeader("upgrade", "websocket")
                .addHeader("authorization", token)
                .url(url)
                .build();
    }

    /**
     * Builds a fresh client on each call and starts an asynchronous connect. True only means the
     * attempt was started; the outcome arrives later in onOpen, onFailure or onMessage.
     */
    public boolean connect() throws Exception {

        if (request == null)
            return false;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // older Android versions need an explicit TLS socket factory
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            TLSSocketFactory sslSocketFactory = new TLSSocketFactory();
            EasyX509TrustManager trustManager = new EasyX509TrustManager(null);
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        OkHttpClient client = builder.build();
        webSocket = client.newWebSocket(request, this);
        // Shutting down the dispatcher's executor lets its threads end once the connect call
        // already started here is done; this client is not used for any other call.
        client.dispatcher().executorService().shutdown();
        return true;
    }

    /**
     * Opens a new socket with the request built by init before closing the old one, so webSocket
     * always refers to a socket that can take sends. The old socket's later onClosed or onFailure
     * no longer matches this.webSocket and leaves the new socket's state alone.
     */
    public void reConnect() throws Exception {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            TLSSocketFactory sslSocketFactory = new TLSSocketFactory();
            EasyX509TrustManager trustManager = new EasyX509TrustManager(null);
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        OkHttpClient client = builder.build();
        WebSocket previous = webSocket;
        webSocket = client.newWebSocket(request, this);
        client.dispatcher().executorService().shutdown();
        if (previous != null) {
            previous.close(1000, null);
        }
    }

    /**
     * Resets the flag and the clock values under the lock, then closes the socket outside the lock
     * with normal-closure code 1000. The close and failure callbacks also call it, and isConnect
     * stays false until a new first message arrives.
     */
    public void disconnect() {
        synchronized (this) {
            isConnect = false;
            serverTime = 0;
            timeStart = 0;
        }

        if (webSocket != null) {
            webSocket.close(1000, "network error");
        }
    }

    /**
     * Adds every common field twice, once plain and once with the vng_ge_ prefix, directly into
     * the caller's object. User fields are added only while a user is logged in.
     */
    public void sendMessage(JSONObject params) {
        String deviceModel = Build.BRAND + "-" + Build.MODEL;
        String time;
        synchronized (this) {
            // Maps local time onto the server clock: with serverTime 5000 and timeStart taken 300
            // ms ago, EventTime is built from 5300. Before any sync both values are 0, so the sum
            // is just the current local time.
            long lapsed = System.currentTimeMillis() - timeStart;
            time = Utils.getDateString(serverTime + lapsed);
        }
        try {

            params.put("EventTime", time);
            params.put("GameID", GTSDK.shared.gameInfo.gameID);
            params.put("Platform", "Android");
            params.put("OsVersion", Build.VERSION.RELEASE);
            params.put("DeviceModel", deviceModel);
            params.put("IPClient", Utils.getIpAddress(Utils.getActivity()));
            params.put("NetworkType", Utils.getNetworkType(Utils.getActivity()));
            params.put("Advertising_ID", Utils.getAdID());
            params.put("AppsflyerID", AppsFlyerLib.getInstance().getAppsFlyerUID(Utils.getActivity()));
            params.put("game_version", GTSDK.shared.gameInfo.gameVersion);
            params.put("sdk_version", GTSDK.getVersion());
            params.put("device_token", Utils.loadDeviceToken());
            params.put("IDFV", "");
            params.put("IDFA", Utils.getAdvertisingID());
            params.put("country_code", GTSDK.shared.gameInfo.country.country_code);
            params.put("country_login", GTSDK.shared.gameInfo.country.country_login);
            params.put("country", GTSDK.shared.gameInfo.country.name);

            if (GTSDK.currentUserInfo() != null) {
                params.put("gt_user_id", GTSDK.currentUserInfo().userId);
                params.put("gt_user_type", GTSDK.currentUserInfo().getLoginCodeType());
            }

            // same fields again with the vng_ge_ prefix
            params.put("vng_ge_EventTime", time);
            params.put("vng_ge_GameID", GTSDK.shared.gameInfo.gameID);
            params.put("vng_ge_Platform", "Android");
            params.put("vng_ge_OsVersion", Build.VERSION.RELEASE);
            params.put("vng_ge_DeviceModel", deviceModel);
            params.put("vng_ge_IPClient", Utils.getIpAddress(Utils.getActivity()));
            params.put("vng_ge_NetworkType", Utils.getNetworkType(Utils.getActivity()));
            params.put("vng_ge_Advertising_ID", Utils.getAdID());
            params.put("vng_ge_AppsflyerID", AppsFlyerLib.getInstance().getAppsFlyerUID(Utils.getActivity()));
            params.put("vng_ge_game_version", GTSDK.shared.gameInfo.gameVersion);
            params.put("vng_ge_sdk_version", GTSDK.getVersion());
            params.put("vng_ge_device_token", Utils.loadDeviceToken());
            params.put("vng_ge_IDFV", "");
            params.put("vng_ge_IDFA", Utils.getAdvertisingID());
            params.put("vng_ge_country_code", GTSDK.shared.gameInfo.country.country_code);
            params.put("vng_ge_country_login", GTSDK.shared.gameInfo.country.country_login);
            params.put("vng_ge_country", GTSDK.shared.gameInfo.country.name);

            if (GTSDK.currentUserInfo() != null) {
                params.put("vng_ge_user_id", GTSDK.currentUserInfo().userId);
                params.put("vng_ge_user_type", GTSDK.currentUserInfo().getLoginCodeType());
            }

            Log.d("TAB_SENDLOG", params.toString());

            // Nothing is sent before connect has created a socket. If no server message has
            // arrived since the last reset, the socket is replaced and the payload goes to the new
            // one, which OkHttp queues until the handshake completes.
            if (webSocket != null) {

                if (isConnect) {
                    webSocket.send(params.toString());
                } else {
                    reConnect();
                    webSocket.send(params.toString());
                }
            } else {
                Log.d("GTSDK_Socket", "webSocketNull");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GTSDK_Socket", e.getMessage());
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d("GTSDK_Socket", "Connection : " + response.message());
    }

    /**
     * Only the first message after a connect or reset is read as a clock sync, and it must be JSON
     * whose timestamp string holds milliseconds. isConnect is set before parsing, so a message
     * without that field still marks the socket connected and leaves the clock at its reset
     * values.
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        synchronized (this) {
            if (!isConnect) {
                try {
                    isConnect = true;
                    JSONObject json = new JSONObject(text);
                    serverTime = Long.parseLong(json.getString("timestamp"));
                    timeStart = System.currentTimeMillis();
                } catch (JSONException e) {
                    Log.d("GTSDK_Socket", "Received message dont have format with timestamp : " + text);
                }
            }
        }
        Log.d("GTSDK_Socket", "Received message : " + text);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.d("GTSDK_Socket", "onClosed connection");
        // Only the closure of the current socket resets state. A socket already replaced by
        // reConnect must not clear the connection that replaced it.
        if (webSocket == this.webSocket) {
            this.disconnect();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("GTSDK_Socket", "onFailure");
        if (webSocket == this.webSocket) {
            this.disconnect();
        }
    }

    /**
     * Path segments that init places between the base address and the /v1.1 suffix.
     */
    public static final class Mode {
        public static final String SDK = "/sdk";
        public static final String SDK_GOOGLE = "/sdk-google";
        public static final String SDK_FACEBOOK = "/sdk-facebook";
    }

    /**
     * Delegates each check to the first trust manager from the platform's default factory. connect
     * and reConnect pass a null keystore, so that factory uses the system's default trusted
     * certificates. It is paired with TLSSocketFactory only below Lollipop.
     */
    class EasyX509TrustManager implements X509TrustManager {
        private X509TrustManager standardTrustManager = null;

        public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
            super();
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keystore);
            TrustManager[] trustmanagers = factory.getTrustManagers();
            if (trustmanagers.length == 0) {
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            this.standardTrustManager = (X509TrustManager) trustmanagers[0];
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[], String)
         */
        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType)
                throws CertificateException {
            standardTrustManager.checkClientTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[], String)
         */
        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType)
                throws CertificateException {
            standardTrustManager.checkServerTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return this.standardTrustManager.getAcceptedIssuers();
        }
    }

}
