/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk). It holds both the old
 * calls (startTracking, trackEvent, sendDeepLinkData, setGCMProjectNumber) and the new ones (start,
 * logEvent) that the code base makes. It records every in-app event in memory (getLoggedEvents)
 * instead of sending it, keeps a per-install ID, and only logs the other settings (when debug
 * logging is on); nothing goes over the network.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final String VERSION = "stub-1";
    private static final String PREFS = "appsflyer_stub";
    private static final String KEY_UID = "uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** One in-app event as the code base logged it. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, Object>(values));
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private final List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>();
    private String devKey;
    private boolean started;
    private boolean debugLog;
    private String uid;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        debug("init devKey=" + devKey);
        return this;
    }

    public synchronized void start(Context context) {
        started = true;
        debug("start devKey=" + devKey);
    }

    public synchronized void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        start(application);
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        LoggedEvent event = new LoggedEvent(eventName, eventValues);
        loggedEvents.add(event);
        debug("event " + event + " customerUserId=" + customerUserId);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues);
    }

    /** The events logged so far, oldest first. */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<LoggedEvent>(loggedEvents);
    }

    public synchronized void sendDeepLinkData(Activity activity) {
        Intent intent = activity.getIntent();
        debug("deep link " + (intent == null ? null : intent.getDataString()));
    }

    /**
     * An ID made once per install and kept in the app's preferences; without a context it lasts
     * for this process only.
     */
    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            SharedPreferences prefs = context == null ? null
                    : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uid = prefs == null ? null : prefs.getString(KEY_UID, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY_UID, uid).apply();
                }
            }
        }
        return uid;
    }

    public String getSdkVersion() {
        return VERSION;
    }

    public synchronized void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        debug("uninstall token " + token);
    }

    public synchronized void setMinTimeBetweenSessions(int seconds) {
        debug("min time between sessions " + seconds);
    }

    public synchronized void setAndroidIdData(String androidId) {
        debug("android id " + androidId);
    }

    public synchronized void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
        debug("customer user id " + customerUserId);
    }

    public synchronized void setGCMProjectNumber(String projectNumber) {
        debug("GCM project number " + projectNumber);
    }

    private void debug(String message) {
        if (debugLog) {
            Log.d(TAG, message + (started ? "" : " (not started)"));
        }
    }
}
