/*
 * Registers a share message with JNISupport and sends it to the shared SDK object; Invite and
 * Praise have empty bodies.
 */
package com.sdk.handle;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.ITwitter;
import com.sdk.utils.CVarList;

public class NxTwitter implements ITwitter {

	public NxTwitter() {
	
		JNISupport.addMessageListener("PLATFORM_FUNC_TWITTER_SHARE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Share(parems.getString(0), parems.getString(1),parems.getString(2), parems.getString(3));
				return null;
			}
		});	
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.ITwitter#Share(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void Share(String title, String content, String imgURL, String contentLink) {
		// The title is read from the message but not sent on; only content, image URL and link
		// reach the SDK.
		AnySDKFactory.SDK_INSTANCE.onTwitterShare(PlatFromDefine.getmGameActivity(),content,imgURL,contentLink);
	}

	@Override
	public void Invite(String imgLink, String imgURL) {

	}

	@Override
	public void Praise(String url) {

	}
}
