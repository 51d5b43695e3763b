/*
 * Keeps one Facebook CallbackManager, created when the activity is created and fed each activity
 * result afterwards. ActivityOnCreate has to run before ActivityOnResult.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

public class NxFacebook {
    /**
     * Stays null until ActivityOnCreate runs.
     */
    private CallbackManager _callbackManager;
    //facebook init
    public void ActivityOnCreate(Activity activity) {
        _callbackManager = CallbackManager.Factory.create();
    }

    public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
        // Calling this before ActivityOnCreate would dereference a null manager and throw.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    //facebook praise
    public void FacebookPraise(final Activity activity, String facebookPageURL) {
    }
    //facebook share
    public void FacebookShare(final Activity activity, String shareDoc, String shareContent, String shareImg, String linkArg) {
    }

    //facebook invite
    public void FacebookInvite(final Activity activity, String appLinkURL, String previewImgURL)
    {

    }
}
