/*
 * Stand-in for the AIHelp customer-support SDK (net.aihelp:android-aihelp-aar). No support
 * service is reached: init completes at once (and runs the initialized callback), the user info
 * and language are kept, and each request to open a support screen (conversation, FAQ, operation)
 * is written to the log, tag "AIHelpSupport", and shows nothing. Requests made before init are
 * refused with a warning.
 */
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";

    private static boolean initialized;
    private static boolean logging;
    private static String language;
    private static UserConfig userConfig;
    private static OnAIHelpInitializedCallback initializedCallback;

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        OnAIHelpInitializedCallback callback;
        synchronized (AIHelpSupport.class) {
            AIHelpSupport.language = language;
            initialized = true;
            callback = initializedCallback;
            debug("init appId=" + appId + ", domain=" + domain + ", language=" + language);
        }
        if (callback != null) {
            callback.onAIHelpInitialized();
        }
    }

    /** Runs the callback now if init has already completed, else when it does. */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        boolean ready;
        synchronized (AIHelpSupport.class) {
            initializedCallback = callback;
            ready = initialized;
        }
        if (ready && callback != null) {
            callback.onAIHelpInitialized();
        }
    }

    public static synchronized void enableLogging(boolean enable) {
        logging = enable;
    }

    public static synchronized void updateSDKLanguage(String language) {
        AIHelpSupport.language = language;
        debug("language=" + language);
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        userConfig = config;
        debug("user " + config);
    }

    public static void showConversation(ConversationConfig config) {
        show("conversation " + config);
    }

    public static void showAllFAQSections(FaqConfig config) {
        show("all FAQ sections " + config);
    }

    public static void showFAQSection(String sectionId, FaqConfig config) {
        show("FAQ section " + sectionId + " " + config);
    }

    public static void showSingleFAQ(String faqId, FaqConfig config) {
        show("FAQ " + faqId + " " + config);
    }

    public static void showOperation(OperationConfig config) {
        show("operation " + config);
    }

    private static synchronized void show(String screen) {
        if (!initialized) {
            Log.w(TAG, "not initialized, not showing " + screen);
            return;
        }
        Log.i(TAG, "show " + screen + " (language=" + language + ", user=" + userConfig + ")");
    }

    private static void debug(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
