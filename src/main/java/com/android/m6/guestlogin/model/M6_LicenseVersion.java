package com.android.m6.guestlogin.model;

import android.app.Activity;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.RequestParams;
import com.vng.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Age check of a login: posts the caller's signed parameters to the SDK server, whose returnCode 1
 * lets the login go on; any other code gives the server's message, and an unreadable answer or a
 * failed request the SDK's data or network error text.
 */
public class M6_LicenseVersion {

    public static void AgeRestricted(final Activity activity, RequestParams params, final M6_AgeRestrictedCompleted listener) {
        M6_HTTPModel.doPost(Constants.getURL(activity), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject json = new JSONObject(new String(response));
                    if (Integer.parseInt(json.getString("returnCode")) == 1) {
                        listener.isValid();
                    } else {
                        listener.isNotValid(json.getString("message"));
                    }
                } catch (Exception e) {
                    listener.isNotValid(activity.getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                listener.isNotValid(activity.getString(R.string.network_error));
            }
        });
    }
}
