/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the answer of an open
 * API call such as ZaloSDK.getProfile.
 */
package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloOpenAPICallback {
    void onResult(JSONObject result);
}
