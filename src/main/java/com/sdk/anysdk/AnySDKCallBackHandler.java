/*
 * Receives result callbacks from the AnySDK layer and forwards each to the native side: each
 * callback packs its values into a CVarList in a fixed order and sends it with
 * JNISupport.SendCallJNIMessage under a message name, and most also log. The receiver reads values
 * by position, so the order and types added here must match what the native handler for that name
 * expects. Only order creation reads channel metadata, to pick a message name and payload layout.
 */
package com.sdk.anysdk;

import android.os.Bundle;
import android.util.Log;

import com.sdk.define.GameLoginType;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.JNISupport;
import com.sdk.utils.CVarList;
import com.tortetro.anysdk.IAnySDKCallBack;

public class AnySDKCallBackHandler implements IAnySDKCallBack {
	@Override
	public void onTwitterShareResult(int ret) {
		CVarList sendList = new CVarList();
		sendList.addInt(ret);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TWITTER_SHARE", sendList);
	}

	@Override
	public void OnPlatformInitResult(boolean isInitSuccess, Bundle bundle) {
		// 初始化结果
		Log.i("jy_oversea", "OnPlatformInitResult: "
				+ isInitSuccess);

		CVarList list = new CVarList();
		// Booleans are sent as 1 for success and 0 for failure.
		list.addInt(isInitSuccess ? 1 : 0);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_INIT", list);

	}

	@Override
	public void OnPlatformLoginResult(boolean isSuccess, String acconut,
			String token, String loginStr) {
		// 登录结果
		Log.i("jy_oversea",
				"OnPlatformLoginResult:" + "isSuccess=" + isSuccess
						+ ",acconut=" + acconut
						+ ",loginStr=" + loginStr);

		CVarList list = new CVarList();
		// The status is sent as an enum ordinal, so reordering PlatformLoginResult changes the
		// number the native side receives.
		list.addInt(isSuccess ? PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS
				.ordinal()
				: PlatformLoginResult.SNAIL_LOGIN_STATUS_FAIL.ordinal());
		list.addString(acconut);
		list.addString(token);
		list.addString(loginStr);
		// Calling equals on the literal keeps a null loginStr in the else branch, so only the
		// exact value LoginByPass reports a password login.
		if ("LoginByPass".equals(loginStr)) {
			list.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
		} else {
			list.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());
		}
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGIN", list);
	}

	@Override
	public void OnPlatformLogoutResult(boolean isSuccess, Bundle bundle) {
		// 登出结果
		Log.i("jy_oversea", "OnPlatformLogoutResult: "
				+ isSuccess);

		CVarList list = new CVarList();
		list.addInt(isSuccess ? 1 : 0);
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGOUT", list);
	}

	@Override
	public void OnPlatformPayTypeSwitch(String platform_id,
			String platform_type, String platform_name) {
		// 切换平台结果
		Log.i("jy_oversea",
				"OnPlatformPayTypeSwitch:" + "platformId=" + platform_id
						+ ",platformName=" + platform_type);
		// Only the id and type are sent; platform_name is not forwarded.
		CVarList list = new CVarList();
		list.addString(platform_id);
		list.addString(platform_type);

		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_SELECT_PLATFORM_RES",
				list);
	}

	@Override
	public void OnPlatformCreateOrderResult(boolean isSuccess, String orderNum,
			Bundle result) {
		// 创建订单结果
		Log.i("jy_oversea",
				"OnPlatformCreateOrderResult: " + "isSuccess=" + isSuccess
						+ ",orderNum=" + orderNum);
		// The channel name picks the message and payload; equals is called on it, so this metadata
		// entry must be present.
		String plat = PlatFromDefine
				.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		Log.i("jy_oversea",
				"onPaymentCreateNoOrderCallback: " + "tOrder=" + orderNum);

		CVarList list = new CVarList();

		if (plat.equals("android_vivo")) {
			list.addString(orderNum);
			// The vivo payload is the order number followed by the int 1.
			list.addInt(1);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER", list);
		} else if (plat.equals("android_meizu")){
			// split takes a regular expression, so the pipe is escaped to split on a literal '|';
			// trailing empty segments are dropped, so A|B|C|7| yields four parts and falls to the
			// failure branch.
			String[] orderInfo = orderNum.split("\\|");
			// 需要至少 5 段数据
			if(orderInfo != null && orderInfo.length > 4) {
				// For A|B|C|7|E the payload is A, B, two empty strings, C, the int 7 and E; a
				// non-numeric fourth segment makes Integer.valueOf throw NumberFormatException.
				list.addString(orderInfo[0]);
				list.addString(orderInfo[1]);
				list.addString("");
				list.addString("");
				list.addString(orderInfo[2]);
				list.addInt(Integer.valueOf(orderInfo[3]));
				list.addString(orderInfo[4]);
				JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER_MEIZU", list);
				
			} else {
				Log.i("jy_oversea",
						"meizu create order failed");
			}
		} else if(plat.equals("android_overseas_xianggang")){
			list.addString(orderNum);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER_HKGAME", list);
		} else if(plat.equals("android_overseas_yvenan")){
			list.addString(orderNum);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER_VNGAME", list);
		} else {
			// Any other channel sends the bare order number under the generic trace message.
			list.addString(orderNum);
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_TRACE_ORDER", list);
		}
	}

	@Override
	public void OnFacebookShareResult(int ret) {
		Log.i("jy_oversea", "OnFacebookShareResult:" + ret);

		CVarList list = new CVarList();
		// The share result code is passed through unchanged, as in the other int-only callbacks.
		list.addInt(ret);
		JNISupport
				.SendCallJNIMessage("PLATFORM_CALLBACK_FACEBOOK_SHARE", list);
	}

	@Override
	public void OnFacebookInviteResult(int ret) {
		Log.i("jy_oversea", "OnFacebookInviteResult:" + ret);

		CVarList list = new CVarList();
		list.addInt(ret);
		JNISupport.SendCallJNIMessage(
				"PLATFORM_CALLBACK_FACEBOOK_INVITE", list);
	}

	@Override
	public void onVKShareResult(int ret) {
		CVarList list = new CVarList();
		list.addInt(ret);
		Log.w("appstore", "PLATFORM_CALLBACK_VK_SHARE");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VK_SHARE", list);
	}

	@Override
	public void onVKApplyFriends(int ret, String friend_id) {
		CVarList list = new CVarList();
		// Only the result code is sent; friend_id is not forwarded.
		list.addInt(ret);
		Log.w("appstore", "PLATFORM_CALLBACK_VK_INVITE");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VK_INVITE", list);
	}

	@Override
	public void onVKRequsetFriendsList(String jsonresult) {
		CVarList list = new CVarList();
		list.addString(jsonresult);
		Log.w("appstore", "PLATFORM_CALLBACK_VK_ALL_FRIEND");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VK_ALL_FRIEND", list);
	}

	@Override
	public void onVKOnRequsetInstallFriendsList(String jsonresult) {
		CVarList list = new CVarList();
		list.addString(jsonresult);
		Log.w("appstore", "PLATFORM_CALLBACK_VK_INSTALL_FRIENDD");
		JNISupport
				.SendCallJNIMessage("PLATFORM_CALLBACK_VK_INSTALL_FRIEND", list);
	}

	@Override
	public void onVKOnRequsetDownLoadFile(int code, String jsonresult,
			String backupjson) {
		CVarList list = new CVarList();
		// The code argument is not sent; the payload is the two JSON strings in order.
		list.addString(jsonresult);
		list.addString(backupjson);
		Log.w("appstore", "PLATFORM_CALLBACK_DOWNLOAD_FILE");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_DOWNLOAD_FILE", list);
	}

	@Override
	public void OnKakaoRequestInvitableFriendsList(String jsonresult) {
		CVarList list = new CVarList();
		list.addString(jsonresult);
		Log.w("appstore", "PLATFORM_CALLBACK_KAKAO_INVITABLE_FRIEND");
		JNISupport.SendCallJNIMessage(
				"PLATFORM_CALLBACK_KAKAO_INVITABLE_FRIEND", list);
	}

	@Override
	public void OnKakaoInviteFriend(int ret, String receiver_uuids,
			int success_count, int failed_count) {
		CVarList list = new CVarList();
		// Payload order: result code, receiver ids, success count, failed count.
		list.addInt(ret);
		list.addString(receiver_uuids);
		list.addInt(success_count);
		list.addInt(failed_count);
		Log.w("appstore", "PLATFORM_CALLBACK_KAKAO_INVITE");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_KAKAO_INVITE", list);
	}

	@Override
	public void OnKakaoDestroyAccount(int ret) {
		CVarList list = new CVarList();
		list.addInt(ret);
		Log.w("appstore", "PLATFORM_CALLBACK_KAKAO_LOGOFF");
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_KAKAO_LOGOFF", list);
	}

}
