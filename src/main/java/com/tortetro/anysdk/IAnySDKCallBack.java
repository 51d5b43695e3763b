/*
 * Receives results from the SDK layer through one method per flow: platform init, login, logout,
 * order creation and pay-type switching, plus Facebook, Kakao, VK and Twitter results. Platform
 * flows report success as a boolean, invite and share results arrive as int codes, and friend
 * lists arrive as a single String.
 */
package com.tortetro.anysdk;

import android.os.Bundle;

public interface IAnySDKCallBack {

	public abstract void OnPlatformInitResult(boolean result, Bundle info);

	/**
	 * Login reports the user ID, source and session as separate Strings rather than a Bundle.
	 */
	public abstract void OnPlatformLoginResult(boolean bResult, String uid, String source, String session);

	public abstract void OnPlatformLogoutResult(boolean bResult, Bundle info);

	public abstract void OnPlatformCreateOrderResult(boolean result, String orderID, Bundle info);

	public abstract void OnFacebookInviteResult(int result);

	public abstract void OnFacebookShareResult(int result);

	public abstract void OnKakaoInviteFriend(int result, String pid, int reward, int jackpot);

	public abstract void OnKakaoRequestInvitableFriendsList(String friendList);

	/**
	 * 平台切换支付方式的回调函数
	 *
	 * @param payType
	 * @param orderID
	 * @param info
	 */
	public abstract void OnPlatformPayTypeSwitch(String payType, String orderID, String info);

	public abstract void onVKRequsetFriendsList(String friendList);

	public abstract void onVKOnRequsetInstallFriendsList(String friendList);

	public abstract void onVKApplyFriends(int type, String message);

	public abstract void onVKShareResult(int result);

	/**
	 * The download result carries a flag together with the local file path and an error text.
	 */
	public abstract void onVKOnRequsetDownLoadFile(int flag, String filePath, String errorInfo);

	public abstract void onTwitterShareResult(int result);

	public void OnKakaoDestroyAccount(int statusCode);

}
