/*
 * Gives the game one object that forwards every SDK request, and every activity or application
 * lifecycle event, by name to com.tortetro.joinutil.SnailAnySDKMain through Util.callAnyMethod.
 * Each method builds two parallel arrays: parameter types to find the target method, and the
 * argument values. The i-th type must match the i-th value and the target's signature. Primitive
 * values are boxed in the Object array while the type array keeps int.class or boolean.class, so
 * the lookup finds methods declared with primitive parameters. Apart from a few null-to-empty
 * conversions and one boolean result, nothing here checks or changes values.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * @summary 该类提供SDk主要接口 *
 **/

public class SnailAnySDKUser {

	/**
	 * Created on the first getInstance call and kept afterwards. The class has only the implicit
	 * public constructor, so other instances can still be made with new.
	 */
	private static SnailAnySDKUser staInst = null;

	public static SnailAnySDKUser getInstance() {
		if (staInst == null) {
			staInst = new SnailAnySDKUser();
		}

		return staInst;
	}
	
	/**
	 * @prototype callOnCreateFunction(Activity activity)
	 * @method_name callOnCreate
	 * @summary 游戏onCreate函数
	 * @param Activity activity 游戏主activity指针 

	 **/
	public void callOnCreateFunction(Activity activity ) {

		Class[] partypes = new Class[] { Activity.class };

		Object[] args = new Object[] {activity };

		// Target method names are plain strings, so renaming a method in SnailAnySDKMain is not
		// caught at compile time and only shows up when the call runs.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnCreate", partypes, args);

	}

	/**
	 * @prototype callInitFunction(Activity activity, int nScreenOrientation,boolean bIsDebug,SnailAnySDKListener snailAnySDKListener)
	 * @method_name init 
	 * @summary 初始化sdk，返回初始化结果
	 * @param Activity activity 游戏主activity指针 
	 * @param int nScreenOrientation 游戏是横屏or竖屏（可取值为 
		 * Consts.SNAIL_SCREEN_ORIENTATION_LANDSCAPE（横屏）or 
		 * Consts.SNAIL_SCREEN_ORIENTATION_PORTRAIT（竖屏）or 
		 * Consts.SNAIL_SCREEN_ORIENTATION_SENSOR_LANDSCAPE（重力感应横屏） 
    * @param boolean bIsDebug 是否打印SDK的log信息
	 **/
	public void callInitFunction(Activity activity, int nScreenOrientation,boolean bIsDebug,SnailAnySDKListener snailAnySDKListener) {

		// The order Activity, int, boolean, listener must match both the args array and the
		// callInit signature. nScreenOrientation is boxed to Integer and bIsDebug to Boolean.
		Class[] partypes = new Class[] { Activity.class, int.class,boolean.class,SnailAnySDKListener.class};

		Object[] args = new Object[] {activity, nScreenOrientation,bIsDebug,snailAnySDKListener };

		// The listener is forwarded as is; this class keeps no reference to it.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callInit", partypes, args);

	}

	/**
	 * @prototype login(Activity activity)
	 * @method_name login
	 * @summary 登录接口
	 * @param Activity activity 游戏主activity指针
	 
	*/
	public void callLoginFunction(Activity activity) {

		// The call returns nothing, so the caller gets no login result from it directly.
		Class[] partypes = new Class[] { Activity.class };
		Object[] args = new Object[] { activity };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callLogin", partypes, args);

	}
    /**
     * @prototype callCreateOrderNoFunction(Activity activity, String strGameID,
     * String strServrID, String strAccountID, String extra)
     * @summary 创建订单编号接口
     * @param activity 游戏主activity指针
     * @param extra 游戏预留字段，为null时传 ""
     */
    public void callCreateOrderNoFunction(Activity activity, String strGameID, String strServrID, String strAccountID,String extra) {
        // Only extra is normalised, so a null extra becomes "". A null game, server or account ID
        // still reaches callCreateOrderNo as null.
        if (extra == null)
            extra = "";

        Class[] partypes = new Class[]{Activity.class, String.class, String.class, String.class, String.class};
        Object[] args = new Object[]{activity, strGameID, strServrID, strAccountID,extra};

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
                "callCreateOrderNo", partypes, args);

    }

	/**
	 * @prototype callPayFunction(Activity activity, String serial, String
	 *            productId, int amount, int price, String productName, String desc,
	 *            String userId, String fontURL, String backURL, String token,
	 *            String channelOrder, String signature)
	 * @method_name pay
	 * @summary 充值接口 * @param activity activity 游戏主activity指针 * @param serial
	 *          订单编号；productName之后的字符串参数为null时传 ""
	 * 
	 **/
	public void callPayFunction(Activity activity, String serial,
			String productId, int amount,
			int price, String productName, String desc, String userId, String fontURL, String backURL, String token, String channelOrder, String signature) {

		// Replaces null with "" for the eight string fields from productName onward. serial and
		// productId are passed unchanged, so a null there reaches callPay as null.
		if (productName == null)
			productName = "";
		if (desc == null)
			desc = "";
		if (userId == null)
			userId = "";
		if (fontURL == null)
			fontURL = "";
		if (backURL == null)
			backURL = "";
		if (token == null)
			token = "";
		if (channelOrder == null)
			channelOrder = "";
		if (signature == null)
			signature = "";
		// Thirteen types in the same order as the thirteen values: Activity, two strings, two ints
		// for amount and price, then eight strings. Adding a field means inserting it at the same
		// position in both arrays.
		Class[] partypes = new Class[] { Activity.class, String.class,
				String.class, int.class, int.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class};

		Object[] args = new Object[] { activity, serial, productId, amount,
				price, productName, desc, userId, fontURL, backURL, token, channelOrder, signature};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callPay", partypes, args);

	}

	/**
	 * @prototype callLogoutFunction(Activity activity)
	 * @method_name logout
	 * @summary 调用注销账号接口
	 * @param activity
	 *            Activity activity 游戏主activity指针
	 */
	public void callLogoutFunction(Activity activity) {

		Class[] partypes = new Class[] { Activity.class };

		Object[] args = new Object[] { activity };

		// Like login, user center and exit, this takes one Activity type and one value, and only
		// the target name differs.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callLogout", partypes, args);

	}

	/**
	 * @prototype callEnterUserCenterFunction(Activity activity)
	 * @method_name enterUserCenter
	 * @summary 进入个人中心接口
	 * @param activity
	 *            Activity activity 游戏主activity指针
	 */
	public void callEnterUserCenterFunction(Activity activity) {

		Class[] partypes = new Class[] { Activity.class };

		Object[] args = new Object[] { activity };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callEnterUserCenter", partypes, args);

	}

	/**
	 * @prototype callExitGameFunction(Activity activity)
	 * @method_name callExitGame
	 * @summary 完全退出游戏接口
	 * @param activity
	 *            Activity activity 游戏主activity指针
	 */
	public void callExitGameFunction(Activity activity) {

		Class[] partypes = new Class[] { Activity.class };

		Object[] args = new Object[] { activity };

		// The target is callExitGameSDK, which differs from this method's own name.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callExitGameSDK", partypes, args);

	}

	/**
	 * @prototype callSubmitLoginFunction(int nRoleLevel, String strRoleName, String strRoleId, String strServrID, String strServrName)
	 * @method_name submitLogin
	 * @summary 当游戏用户角色进入游戏时，要调用该接口进行角色登录信息上报
	 * @param int nRoleLevel 角色等级
	 * @param String strRoleName 角色名字
	 * @param String strRoleId 角色id
	 * @param String strServrID 游戏服务器id
	 * @param String strServrName 游戏服务器名字
	 */
	public void callSubmitLoginFunction(int nRoleLevel, String strRoleName, String strRoleId, String strServrID, String strServrName) {

		// Unlike the other role reports, no Activity is passed. The five types line up with level,
		// role name, role ID, server ID and server name.
		Class[] partypes = new Class[] { int.class, String.class,
				String.class, String.class, String.class};

		Object[] args = new Object[] { nRoleLevel, strRoleName, strRoleId , strServrID, strServrName };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callSubmitLogin", partypes, args);

	}

	public void callCreateRoleFunction(Activity activity, String strRoleName, String strRoleID, String strServerName, String strServerID) {

		// Here the server name comes before the server ID, the reverse of callSubmitLoginFunction,
		// so argument order has to be checked against each target separately.
		Class[] partypes = new Class[] { Activity.class, String.class,  String.class, String.class, String.class};

		Object[] args = new Object[] { activity, strRoleName,  strRoleID, strServerName, strServerID };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callCreateRole", partypes, args);

	}





	/**
	 * @prototype callChannelhasSwitchAccountFunction()
	 * @method_name channelhasSwitchAccount
	 * @summary 询问个人工具栏是否有切换账号功能
	 */
	public boolean callChannelhasSwitchAccountFunction() {

		// Empty type and value arrays select the target's no-argument form.
		Class[] partypes = new Class[] {};
		Object[] args = new Object[] {};

		// The returned object is turned into text and parsed: "true" in any letter case gives
		// true, and anything else gives false. A null result throws NullPointerException at
		// toString.
		boolean ret = Boolean.valueOf(Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
						"callChannelhasSwitchAccount", partypes, args).toString());
		
		return ret;

	}
	
	/**
	 * @prototype switchAccountFunction()
	 * @method_name switchAccount
	 * @summary 切换帐号接口
	 */
	public void callSwitchAccountFunction() {

		Class[] partypes = new Class[] {};

		Object[] args = new Object[] {};

		// Takes no activity or account data; the target receives nothing but the call itself.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callSwitchAccount", partypes, args);

	}

	/**
	 * The lifecycle forwarders from callOnStart to callOnDestory pass no arguments. Nothing links
	 * them to Activity callbacks, so the game calls each one from its own matching callback.
	 */
	public void callOnStartFunction() {

		Class[] partypes = new Class[] {};

		Object[] args = new Object[] {};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnStart", partypes, args);

	}

	public void callOnRestartFunction() {

		Class[] partypes = new Class[] {};

		Object[] args = new Object[] {};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnRestart", partypes, args);

	}

	public void callOnPauseFunction() {

		Class[] partypes = new Class[] {};

		Object[] args = new Object[] {};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnPause", partypes, args);

	}

	public void callOnResumeFunction() {

		Class[] partypes = new Class[] {};

		Object[] args = new Object[] {};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnResume", partypes, args);

	}
	public void callOnStopFunction() {

		Class[] partypes = new Class[] {};

		Object[] args = new Object[] {};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnStop", partypes, args);

	}

	public void callOnDestoryFunction() {

		Class[] partypes = new Class[] {};

		Object[] args = new Object[] {};

		// The string must match the target's declared name exactly, spelling included, or the
		// lookup finds no method.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnDestory", partypes, args);

	}

	/**
	 * The lower-case "on" in callonConfigurationChanged, and in callonNewIntent below, is part of
	 * the target names too.
	 */
	public void callonConfigurationChanged(Configuration newConfig) {

		Class[] partypes = new Class[] {Configuration.class };

		Object[] args = new Object[] {newConfig};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callonConfigurationChanged", partypes, args);

	}

	public void callOnActivityResultFunction(int requestCode, int resultCode,
			Intent data) {
		// requestCode and resultCode are boxed. data can be null, as Activity results often
		// deliver, and is passed on unchanged.
		Class[] partypes = new Class[] { int.class, int.class, Intent.class };

		Object[] args = new Object[] { requestCode, resultCode, data };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callOnActivityResult", partypes, args);
	}
	
	/**
	 * The application-level forwarders take a Context rather than an Activity and use targets
	 * without the call prefix: AppOnCreate, AppOnTerminate, AppAttachBaseContext and
	 * AppOnConfigurationChanged.
	 */
	public void callAppOnCreateFunction(Context context) {
		Class[] partypes = new Class[] { Context.class };

		Object[] args = new Object[] { context  };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"AppOnCreate", partypes, args);
	}

	
	public void callAppOnTerminateFunction(Context context) {
		Class[] partypes = new Class[] { Context.class };

		Object[] args = new Object[] { context  };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"AppOnTerminate", partypes, args);
	}

	public void callAppAttachBaseContextFunction(Context context) {
		Class[] partypes = new Class[] { Context.class };

		Object[] args = new Object[] { context};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"AppAttachBaseContext", partypes, args);
	}


	public void callApponConfigurationChanged(Configuration newConfig) {

		Class[] partypes = new Class[] { Configuration.class };

		Object[] args = new Object[] { newConfig };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"AppOnConfigurationChanged", partypes, args);

	}

	public void callonNewIntentFunction(Intent intent ) {

		Class[] partypes = new Class[] {Intent.class };

		Object[] args = new Object[] {intent};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callonNewIntent", partypes, args);

	}
	
	public void callRoleLevelUpFunction(Activity activity, int nRoleLevel, String strServrName, String strServrID) {

		// The order here is level, then server name, then server ID.
		Class[] partypes = new Class[] { Activity.class, int.class,  String.class, String.class};

		Object[] args = new Object[] { activity, nRoleLevel,  strServrName, strServrID };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callRoleLevelUp", partypes, args);

	}



	public void callRoleSubmitTaskFunction(Activity activity, int iTaskID, String strTaskName, String strServrID, String strServrName) {

		// The task ID is an int and comes second. The server ID comes before the server name here,
		// as it does in the cost, rank and friend reports.
		Class[] partypes = new Class[] { Activity.class, int.class, String.class, String.class,String.class};

		Object[] args = new Object[] { activity,iTaskID, strTaskName, strServrID, strServrName};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callRoleSubmitTask", partypes, args);

	}

	public void callCostSubmitFunction(Activity activity, int iCost, String strServerID, String strServerName) {

		// The cost, rank and friend reports share one shape, Activity, int, String, String, and
		// differ only in the target name and the meaning of the int.
		Class[] partypes = new Class[] { Activity.class, int.class, String.class,String.class};

		Object[] args = new Object[] { activity,iCost,  strServerID, strServerName};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callCostSubmit", partypes, args);

	}

	public void callRefreshRankFunction(Activity activity, int iRank, String strServrID, String strServrName) {

		Class[] partypes = new Class[] { Activity.class, int.class, String.class,String.class};

		Object[] args = new Object[] { activity,iRank , strServrID, strServrName};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callRefreshRank", partypes, args);

	}

	public void callFriendNumFunction(Activity activity, int iFriends, String strServrID, String strServrName) {

		Class[] partypes = new Class[] { Activity.class, int.class, String.class,String.class};

		Object[] args = new Object[] { activity, iFriends,strServrID,strServrName };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callFriendNum", partypes, args);

	}

	public void callLaunchSuccessFunction(Activity activity) {

		// The trailing comma inside the array initialiser is legal Java and still gives a
		// one-element array.
		Class[] partypes = new Class[] { Activity.class,};

		Object[] args = new Object[] { activity };

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callLaunchSuccess", partypes, args);

	}

	public void callLaunchFailFunction(Activity activity, String extra) {

		Class[] partypes = new Class[] { 
			Activity.class, String.class};

		Object[] args = new Object[] { 
			activity, extra };

		// extra skips the null-to-empty step used by the order and pay methods, so a null extra
		// reaches callLaunchFail as null.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callLaunchFail", partypes, args);

	}

	public void callAntiAddiction(Activity activity, String extra) {

		Class[] partypes = new Class[] { 
			Activity.class, String.class};

		Object[] args = new Object[] { 
			activity, extra };

		// Same Activity and String pair as launch failure and real name. This method's name lacks
		// the Function suffix, but the target is still callAntiAddiction.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callAntiAddiction", partypes, args);

	}


	public void callRealNameFunction(Activity activity, String extra) {

		Class[] partypes = new Class[] { 
			Activity.class, String.class};

		Object[] args = new Object[] { 
			activity, extra};

		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callRealName", partypes, args);

	}


	public void callHideFloatMenuFunction(Activity activity) {

		Class[] partypes = new Class[] { 
			Activity.class};

		Object[] args = new Object[] { 
			activity};

		// Only the activity is forwarded to callHideFloatMenu, with no other state.
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callHideFloatMenu", partypes, args);

	}


}
