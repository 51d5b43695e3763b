/*
 * Friend list outcome: friends as a JSON array, a failure message, or a cancel.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

public interface M6_FBTaskCompleted {
    void onComplete(JSONArray friends);

    void onFailure(String message);

    void onCancel();
}
