/*
 * Schedules local notifications and reports the push registration ID for native code. The
 * constructor registers four JNISupport listeners. Each one reads its CVarList arguments by index
 * and forwards them, through this class's methods, to the DevicePushManager singleton. Only the
 * push-ID request replies to the native side, sending the ID on PLATFORM_CALLBACK_GOOGLE_PUSH.
 */
package com.sdk.handle;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IPushSystem;
import com.sdk.push.DevicePushManager;
import com.sdk.utils.CVarList;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class NxPushSystem implements IPushSystem {
    private static final Logger _LOGGER = LoggerFactory.getLogger(NxPushSystem.class);
    /**
     * Fetched once at construction. Every scheduling call on this instance goes through this one
     * manager.
     */
    private DevicePushManager _push = DevicePushManager.getInstance();

    public NxPushSystem() {
        _LOGGER.debug("Create.");
        JNISupport.addMessageListener("PLATFORM_FUNC_STARTANOTFI",
                new JNIMessageHandler() {
                    public CVarList OnMessage(CVarList parems) {
                        // Index 1 is read as an int (nTime), while the tag and text are strings.
                        onAfterPush(parems.getString(0), parems.getInt(1), parems.getString(2));
                        return null;
                    }
                });

        JNISupport.addMessageListener("PLATFORM_FUNC_STARTANOTFIWITHDAY",
                new JNIMessageHandler() {
                    public CVarList OnMessage(CVarList parems) {
                        // The date stays a string here, and AtPush receives it unparsed.
                        onAtPush(parems.getString(0), parems.getString(1), parems.getString(2));
                        return null;
                    }
                });

        JNISupport.addMessageListener("PLATFORM_FUNC_STARTANOTFIWITHWEEK",
                new JNIMessageHandler() {
                    public CVarList OnMessage(CVarList parems) {
                        // Same argument layout as the daily message, but it is routed to
                        // WeeklyAtPush.
                        onWeeklyAtPush(parems.getString(0), parems.getString(1), parems.getString(2));
                        return null;
                    }
                });

        JNISupport.addMessageListener("PLATFORM_FUNC_GOOGLE_PUSH",
                new JNIMessageHandler() {
                    public CVarList OnMessage(CVarList parems) {
                        onGooglePushRequest();
                        return null;
                    }
                });
    }

    @Override
    public void onAfterPush(String pushTag, int nTime, String strContext) {
        _push.AfterPush(pushTag, nTime, strContext);
    }

    @Override
    public void onAtPush(String pushTag, String strDate, String strContext) {
        _LOGGER.debug("每日推送");
        _push.AtPush(pushTag, strDate, strContext);
    }

    @Override
    public void onWeeklyAtPush(String pushTag, String strDate, String strContext) {
        _LOGGER.debug("周推送");
        _push.WeeklyAtPush(pushTag, strDate, strContext);
    }

    @Override
    public void onGooglePushRequest() {
        CVarList res = new CVarList();
        // The ID returned by the SDK is added without any check, so whatever comes back is what
        // the native side receives.
        String registrationId = AnySDKFactory.SDK_INSTANCE.GoogleGCMRegId(PlatFromDefine.getmGameActivity());
        res.addString(registrationId);
        JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_GOOGLE_PUSH", res);
    }
}
