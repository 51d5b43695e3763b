/*
 * Sends one in-app purchase event to AppsFlyer with the price, revenue, content type, content id
 * and currency, all passed as strings under AppsFlyer's standard parameter keys. Any exception is
 * caught and only logged through Utils.printLog, so the caller never sees a failure.
 */
package vng.com.gtsdk.core.helper;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    public static void SendAFLogTracking(Context context, String price, String revenue, String contentType, String contentId, String currency){
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_price",price);
            eventValue.put("af_revenue",revenue);
            eventValue.put("af_content_type",contentType);
            eventValue.put("af_content_id",contentId);
            eventValue.put("af_currency",currency);

            // AFInAppEventType.PURCHASE
            String eventName = "af_purchase";
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
            Utils.printLog("AFInAppEventType.PURCHASE: sent");
        }catch (Exception ex){
            Utils.printLog("ERROR_AFInAppEventType.PURCHASE: "+ex.getMessage());
        }
    }
}
