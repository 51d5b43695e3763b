/*
 * Task outcome: the returned JSON data, or a failure with no details.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

public interface M6_TaskCompleted {
    void onSuccess(JSONObject data);

    void onFailure();
}
