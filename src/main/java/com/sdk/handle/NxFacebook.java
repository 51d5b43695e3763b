/*
 * Connects three native Facebook messages (invite, praise, share) to IFacebook methods. Each
 * method forwards its strings to AnySDKFactory.SDK_INSTANCE along with the game activity stored in
 * PlatFromDefine.
 */
package com.sdk.handle;

import android.util.Log;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IFacebook;
import com.sdk.utils.CVarList;

/**
 * Facebook
 */
public class NxFacebook implements IFacebook {
    public NxFacebook() {
        Log.i(PlatFromDefine.TAG, "NxFacebook: Create");
        // Listeners are registered in the constructor, so messages are handled only after an
        // instance exists.
        JNISupport.addMessageListener("PLATFORM_FUNC_FACEBOOK_INVITE", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // Position 0 is the image link and position 1 the image URL.
                Invite(parems.getString(0), parems.getString(1));
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_FACEBOOK_PRAISE", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                Praise(parems.getString(0));
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_FACEBOOK_SHARE", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // Positions 0 to 3 map to title, text, image URL and content link, the same order
                // that Share and the SDK call use.
                Share(parems.getString(0), parems.getString(1), parems.getString(2), parems.getString(3));
                return null;
            }
        });
    }

    /**
     * Facebook邀请
     * @param imgLink
     * @param imgURL
     */
    @Override
    public void Invite(String imgLink, String imgURL) {
        // The activity is read at call time, so it reflects whatever setmGameActivity last stored.
        AnySDKFactory.SDK_INSTANCE.FacebookInvite(PlatFromDefine.getmGameActivity(), imgLink, imgURL);
    }

    @Override
    public void Praise(String url) {
        AnySDKFactory.SDK_INSTANCE.FacebookPraise(PlatFromDefine.getmGameActivity(), url);
    }

    @Override
    public void Share(String title, String text, String imgURL, String contentLink) {
        AnySDKFactory.SDK_INSTANCE.FacebookShare(PlatFromDefine.getmGameActivity(), title,text,imgURL, contentLink);
    }
}
