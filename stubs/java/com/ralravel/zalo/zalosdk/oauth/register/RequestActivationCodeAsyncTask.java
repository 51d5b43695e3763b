/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the request for an
 * activation code sent to a phone. The Zalo server can't be reached, so every request answers code
 * -1 with a message saying so.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.AsyncTask;

public class RequestActivationCodeAsyncTask extends AsyncTask<RequestActivationCodeAsyncTask.Request, Void, RequestActivationCodeAsyncTask.Response> {

    public static class Request {
        public String phone;
        public String contryCode;
        public boolean isForgotPwd;
    }

    public static class Response {
        public int code;
        public String message;
        public String raw;
        public String token;
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Callback callback;

    public RequestActivationCodeAsyncTask(Context context, Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Response doInBackground(Request... requests) {
        Response response = new Response();
        response.code = -1;
        response.message = "Zalo sign-in is not available.";
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        callback.onCompleted(response);
    }
}
