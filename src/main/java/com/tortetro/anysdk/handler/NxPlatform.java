/*
 * Bridges the game's platform calls to the AnySDK library and returns results through
 * SnailAnySDKMain._back or a JNI message. PlatformInit stores the game, channel and partner ids in
 * static fields shared by every instance, starts AnySDK and reports success at once. Login results
 * return by one of two routes: success as a positional CVarList sent over JNI, failure or cancel
 * through _back. Order creation reports the SDK's order number back to the game. Payment, logout
 * and account calls hand their data to AnySDK, and payment outcomes are only logged here.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sdk.define.GameLoginType;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.JNISupport;
import com.sdk.utils.CVarList;
import com.tortetro.anysdk.SnailAnySDKMain;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;

public class NxPlatform {
	/**
	 * Appended to TAG to form the log tag used by this class and NxCollect.
	 */
	public static String Extra = " Google";

	public static String TAG = "jy_oversea";
	/**
	 * Static defaults that PlatformInit overwrites, shared across all instances.
	 */
	private static String _gameID = "54";
	private static String _channelID = "5403";
	private static String _channelName = "android_overseas_en";
	private static String _partnerID = "007";
	private static String _menoFunopen = "";

	public void PlatformInit(final Activity activity, String gameID,String channelID,String channelName,String partnerID,String language, boolean debug) {


        _gameID = gameID;
		_channelID = channelID;
		_channelName = channelName;
		_partnerID = partnerID;
		Log.i(TAG+ Extra, ",PlatformInit: gameID"+_gameID+",channelID=" + _channelID + ",channelName=" + _channelName + ",partnerID=" + _partnerID + ",isDebug=" + debug);
		// The SDK is started with the activity from PlatFromDefine rather than the activity
		// parameter.
		AnySDK.init(PlatFromDefine.getmGameActivity(), new InitCallback() {
			@Override
			public void onChannelAccountLogout(InitCallbackParam param) {
				// A logout started from the channel account side is only logged; the game is not
				// told here.
				Log.i(TAG,"onChannelAccountLogout");
			}
		});
		// Success is reported right after AnySDK.init returns, without waiting for any SDK
		// callback.
		SnailAnySDKMain._back.OnPlatformInitResult(true, null);
	}

	public void PlatformLogin(final Activity activity) {
		Log.i(TAG+ Extra, "PlatformLogin");
        new CVarList();
		AnySDK.login(new LoginCallback() {
			@Override
			public void onLoginSuccess(LoginSuccessParam param) {

				String userID = param.userId();
				String token = param.token();
				String loginStr = param.loginString();
                // The login type comes back untyped from the SDK and is cast to String.
                String loginType = (String)param.param("loginType");
                // A missing login type defaults to the login-string kind, which the check below
                // maps to LOGIN_BY_LOGINSTRING.
                if(loginType == null)
                {
                    //LoginByLoginStr
                    loginType ="LoginByLoginstr";
                }
				Log.i(TAG, "onLoginSuccess: acconut=" + userID + ",token=" + token + ",loginStr=" +loginStr+",loginType="+loginType);
                // The values are positional: status, user ID, token, login string, then login
                // type, so their order forms the message layout.
                CVarList cVarList=new CVarList();
                // The enum's ordinal is sent as an int, so reordering PlatformLoginResult would
                // change the value the game receives.
                cVarList.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());
				cVarList.addString(userID);
				cVarList.addString(token);
				cVarList.addString(loginStr);
                // Only the exact string "LoginByPass" maps to LOGIN_BY_PASSWORD; null, the default
                // "LoginByLoginstr" or any other value yields LOGIN_BY_LOGINSTRING.
                if("LoginByPass".equals(loginType))
                {
                    cVarList.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
                }
                else
                {
                    cVarList.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());
                }
				// Success goes to the game over JNI, while failure and cancel below use the _back
				// interface.
				JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGIN",cVarList);
			}

			@Override
			public void onLoginFail(FailedOrCancelParam param) {
				// A failed or cancelled login goes back to the game as a failed login result.
				Log.i(TAG,"onLoginFail: "+param.msg());
				SnailAnySDKMain._back.OnPlatformLoginResult(false, null, null, null);
			}

			@Override
			public void onLoginCancel(FailedOrCancelParam param) {
				Log.i(TAG,"onLoginCancel: "+param.msg());
				// Cancel is treated the same way as failure.
				SnailAnySDKMain._back.OnPlatformLoginResult(false, null, null, null);
			}
		});

	}

	public void PlatformGameRoleLoginResult(final Activity activity,boolean isFirstRole) {
	}

	public void PlatformOpenUserCenter(final Activity activity) {
		Log.i(TAG+Extra, "PlatformOpenUserCenter");
		// Opens the SDK's user center.
		AnySDK.enterUserCenter();
	}

	public void PlatformSwitchAccount(final Activity activity) {
		Log.i(TAG+Extra, "PlatformSwitchAccount");
		// Account switching is left to the SDK, and no result is reported here.
		AnySDK.switchAccount();
	}

	public void PlatformQuitAccount(final Activity activity) {
		Log.i(TAG+Extra, "PlatformQuitAccount");
		// Both logout outcomes are passed to the game as a boolean through _back.
		AnySDK.logout(new LogoutCallback() {
			@Override
			public void onLogoutSuccess(LogoutSuccessParam param) {
				SnailAnySDKMain._back.OnPlatformLogoutResult(true, null);
			}

			@Override
			public void onLogoutFailed(FailedOrCancelParam param) {
				SnailAnySDKMain._back.OnPlatformLogoutResult(false, null);
			}
		});
	}

	public void PlatformOpenPayTypeSwitch(final Activity activity,Bundle bundleParams) {
		Log.i(TAG+Extra, "PlatformOpenPayTypeSwitch");
	}

	public void PlatformCreateOrder(final Activity activity, final String serverID, String userID, String productId,
									String productPrice, String productName, String productCurrency, Bundle bundleParams) {
		Log.i(TAG+Extra, "PlatformCreateOrder serverID:" + serverID + ",account:" + userID + ",productID:" + productId
                        +",productPrice:"+productPrice+",productName:"+productName+",productCurrency:"+productCurrency);/*Start order*/
		// Product ID and price go in as named extra parameters and keep their string form.
		CreateOrderParam param = new CreateOrderParam();
		param.accountId(userID);
		param.serverId(serverID);
		param.param("product_id", productId);
		param.param("product_price", productPrice);

			if (PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME).equals("android_overseas_yvenan")) {
			SnailAnySDKMain._back.OnPlatformCreateOrderResult(true, "125", null);
			}
		AnySDK.createOrder(param,  new CreateOrderCallback() {
			@Override
			public void onCreateOrder(CreateOrderCallbackParam orderResult) {
				Log.i(TAG,"onCreateOrder: "+("success"));
				// The SDK's order number becomes the order ID the game receives.
				SnailAnySDKMain._back.OnPlatformCreateOrderResult(true,orderResult.orderNumber(),null);
			}
			@Override
			public void onCreateOrderFailed(FailedOrCancelParam failure) {
				// On failure only a log line is written and no result reaches the game.
				Log.i(TAG,"onCreateOrderFailed");
			}
		});
	}

	//pay money
	public void PlatformPayOrder(final Activity activity, String orderNum, String productID, int amount, int price,
			String productName, String desc, String accountID, String fontURL, String backURL, String token, String extendInfo,
								 String extendInfo2, String strPrice, String roleName, String roleID, String serverID) {
		Log.i(TAG,"PlatformPayOrder orderNum=" + orderNum + ",productID=" + productID + ",productName=" + productName+",amount="+amount+",price="+price
                +",desc="+desc+",accountID="+accountID+",fontURL="+fontURL+",backURL="+backURL+",token="+token+",extendInfo="+extendInfo
                +",extendInfo2="+extendInfo2+",strPrice="+strPrice
                +",roleName="+roleName+",roleID="+roleID+",serverID="+serverID);
		/*Start order*/
		PayParam param=new PayParam();
		// The builder calls chain, so the whole payment request is filled in a single expression.
		param.orderNumber(orderNum)
				.productId(productID)
				.amount(amount)
				.price(Float.valueOf(price))
				.productName(productName)
				.desc(desc)
				.backURL(backURL)
				.token(token)
				.userId(accountID)
				.signature(token);
		// All three outcomes are only logged; the game receives no payment result from this
		// method.
		AnySDK.pay(param,  new PayCallback() {
			@Override
			public void onPaySuccess(PaySuccessParam payResult) {
				Log.i(TAG,"onPaySuccess");
			}

			@Override
			public void onPayFailed(FailedOrCancelParam failure) {
				Log.i(TAG,"onPayFailed");
			}

			@Override
			public void onPayCancel(FailedOrCancelParam cancel) {
				Log.i(TAG,"onPayCancel");
			}
		});

	}

	public void imprestCoin(Context mActivity, Bundle bundleParams) {
	}

	public void PlatformGameEnterScene(Activity activity,int iRoleLevel,String sRoleName,String sRoleID,String sServerID, String sServerName,String sAccountId,String sAccount)
	{
		Log.i(TAG,"PlatformGameEnterScene: roleLevel="+iRoleLevel+",roleName="+sRoleName+",roleID="+sRoleID+",serverID="+sServerID+",serverName="+sServerName+",sAccountId="+sAccountId+",sAccount="+sAccount);
		SubmitLoginInfoParam param=new SubmitLoginInfoParam();
		// roleLevel is a string field, so level 30 is sent as "30".
		param.roleName(sRoleName)
				.roleId(sRoleID)
				.roleLevel(String.valueOf(iRoleLevel))
				.serverId(sServerID)
				.serverName(sServerName)
				.accountId(sAccountId);
		// Role info is submitted to the SDK before the user center is opened.
		AnySDK.submitLoginInfo(param);
        AnySDK.enterUserCenter();
	}

	public void SiamCreateOrder(Activity activity,String productID, String productPrice, String productName, String productPoint, String extra) {
		Log.i(TAG,"SiamCreateOrder:  productID:"+productID+",productPrice:"+productPrice+",productName:"+productName+",productPoint:"+productPoint);
	}

	public void platformParameter(Bundle parampack) {
		Log.i(TAG,"platformParameter: bundle"+parampack);
		// Bundle.getString returns null when the key is absent, so the field then becomes null.
		_menoFunopen = parampack.getString("menoFunopen");
	}

}
