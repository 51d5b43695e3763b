/*
 * Routes two native messages to achievement features. The constructor registers handlers that call
 * ShowAchievement and ReportAchievement, and both forward the current game activity to
 * AnySDKFactory.SDK_INSTANCE.
 */
package com.sdk.handle;

import android.util.Log;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IGoogle;
import com.sdk.utils.CVarList;

public class NxGoogleHandler implements IGoogle {
	public NxGoogleHandler() {
		Log.i("jy_oversea", "NxGoogleHandler: Create");
		
		JNISupport.addMessageListener("PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						ShowAchievement();
						return null;
					}
				});
		
		
		JNISupport.addMessageListener("PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						// The achievement id is the first string in the message; it is logged and
						// passed through unchanged.
						ReportAchievement(parems.getString(0));
						return null;
					}
				});
		
		
	}
	@Override
	public void ShowAchievement() {
		Log.i("jy_oversea", "ShowAchievement");
		AnySDKFactory.SDK_INSTANCE.GoogleShowAchievement(PlatFromDefine.getmGameActivity());
	}
	@Override
	public void ReportAchievement(String achievmentID) {
		Log.i("jy_oversea", "ReportAchievement: achievmentID="+achievmentID);
		AnySDKFactory.SDK_INSTANCE.GoogleReportAchievement(PlatFromDefine.getmGameActivity(), achievmentID);
	}

}
