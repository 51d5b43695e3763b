/*
 * Helpers for the payment flow: signature strings built from parameter maps, micro-unit price
 * formatting, saving receipt lists as JSON, and posting work to the main thread. Both signature
 * builders sort keys before joining values, so map iteration order never changes the result.
 */
package vng.com.gtsdk.gtpaymentkit.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.nH;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public class PaymentUtils {
    /**
     * Keys are sorted by softParams and their values joined with no separator, then passed with
     * the game's secrectKey to nH.decodePair; a null value adds the text "null".
     */
    public static String buildSig(HashMap<String, String> list) {
        String temp = softParams(list);
        return nH.decodePair(GTSDK.shared.gameInfo.secrectKey, temp);
    }

    public static String convertMicroAmountToAmount(long microAmount) {
        // Going through the double's String form keeps the short decimal: 1990000 gives 1.99 and
        // "1.99", while 5000000 gives 5.0 and, after stripping zeros, "5".
        double priceMajorUnit = Double.parseDouble(String.valueOf(microAmount)) / 1000000.0;
        BigDecimal bd = new BigDecimal(String.valueOf(priceMajorUnit));
        return bd.stripTrailingZeros().toPlainString();
    }

    public static String buildRewardSig(Map<String, Object> list) {
        ArrayList<String> arrayList = new ArrayList<>(list.keySet());
        Collections.sort(arrayList);
        String val = "";
        for (String key : arrayList) {
            val += list.get(key);
        }
        return nH.decodeValue(GTSDK.shared.gameInfo.rewardSecrectKey + val);
    }

    public static void saveListToCache(ArrayList<ReceiptInfo> list, String keyCache) {
        // A null list is skipped and nothing is written.
        if (list != null) {
            String listJson = new Gson().toJson(list);
            Utils.printLog(Constants.TAG + "Save list " + keyCache + " size: " + list.size() + " details: " + listJson);
            Utils.saveString(listJson, keyCache);
        }
    }

    private static String softParams(HashMap<String, String> params) {
        ArrayList<String> arrayList = new ArrayList<>(params.keySet());
        Collections.sort(arrayList);
        String val = "";
        for (String key : arrayList) {
            val += params.get(key);
        }
        return val;
    }

    public static void runOnUI(Runnable action) {
        // Posting means the action runs later on the main looper, even when called from the main
        // thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(action);
    }
}
