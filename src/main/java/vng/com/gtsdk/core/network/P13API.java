/*
 * Delivers policy-acceptance log requests and keeps them in persistent storage until the server
 * confirms them. sendLog skips a user whose request is already in flight. Otherwise it appends the
 * request to the in-memory list, saves the whole list as JSON under a hashed key, and posts it.
 * Success removes the request and rewrites storage; failure retries the same request after 30
 * seconds. init replays whatever a previous run left stored, and the per-user agreement flag is
 * kept under its own key.
 */
package vng.com.gtsdk.core.network;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;

public class P13API {
    private static final String P13_REQUESTS = "P13_REQUESTS";
    private static final String USER_AGREE_P13 = "P13_";

    private List<HashMap<String, String>> cached = new ArrayList<>();

    private static final P13API instance = new P13API();

    public static P13API getInstance() {
        return instance;
    }

    /**
     * Stored entries are not put into the list directly; each goes through sendLog, which re-adds
     * it and rewrites storage.
     */
    public void init() {
        String dataCached = Utils.loadString(Utils.md5(P13_REQUESTS));
        List<HashMap<String, String>> _cached = new ArrayList<>();
        if (!Utils.isTextEmpty(dataCached)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<HashMap<String, String>>>() {
            }.getType();
            _cached = gson.fromJson(dataCached, type);
        }

        for (HashMap<String, String> req : _cached) {
            sendLog(req);
        }
    }

    public void sendLog(HashMap<String, String> params) {
        final String userId = params.get("userID");
        if (!isSendingLog(userId)) {
            addToCache(params);
            sendLogInternal(userId, params);
        }
    }

    private void sendLogInternal(String userId, HashMap<String, String> params) {
        // The agreement flag is set before the post, so isAgreedP13 returns true while delivery is
        // still pending or retrying.
        setAgreeP13(userId);
        String url = "https://login.sdk.example/api/log/activity/accept-policy";
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(JSONObject response) {
                Utils.printLog("Successfully sent log ===> 'send P13 Log'");
                removeToCache(params);
            }

            @Override
            public void fail(Error error) {
                Utils.printLog("Error sent log ===> '" + error.getMessage() + "'");
                new Handler().postDelayed(() -> sendLogInternal(userId, params), 30000);
            }
        });
    }

    private boolean isSendingLog(String userId) {
        for (HashMap<String, String> params : cached) {
            String _id = params.get("userID");
            // A null or empty userId never matches, so such a request is never blocked, even when
            // an identical one is pending.
            if (!Utils.isTextEmpty(userId) && userId.equals(_id)) {
                return true;
            }
        }

        return false;
    }

    private void addToCache(HashMap<String, String> params) {
        cached.add(params);
        Gson gson = new Gson();
        String json = gson.toJson(cached);
        Utils.saveString(json, Utils.md5(P13_REQUESTS));
    }

    private void removeToCache(HashMap<String, String> params) {
        // Uses HashMap equality, so it removes the first entry whose keys and values are equal to
        // params.
        cached.remove(params);
        Gson gson = new Gson();
        String json = gson.toJson(cached);
        Utils.saveString(json, Utils.md5(P13_REQUESTS));
    }

    public boolean isAgreedP13(String userId) {
        return Utils.loadBoolean(Utils.md5(USER_AGREE_P13 + userId), false);
    }

    public void setAgreeP13(String userId) {
        Utils.saveBoolean(true, Utils.md5(USER_AGREE_P13 + userId));
    }
}
