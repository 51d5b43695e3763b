package com.vng.mb.sdk.pushlocal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the local notifications of a bootstrap answer, {"local_push": {"data": [{"content",
 * "timer"}]}} as the GT SDK reads them, timer in epoch seconds. Null when the answer has none.
 */
public class JSONParser {

    public static List<LocalPushData> parse(String response) throws JSONException {
        JSONObject localPush = new JSONObject(response).optJSONObject("local_push");
        JSONArray rows = localPush == null ? null : localPush.optJSONArray("data");
        if (rows == null) {
            return null;
        }
        List<LocalPushData> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            list.add(new LocalPushData(row.optString("content"), row.optLong("timer", -1L)));
        }
        return list;
    }
}
