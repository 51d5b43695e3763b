/*
 * Callback interface that the game implements and passes to SnailAnySDKUser.callInitFunction,
 * which forwards it unchanged with the other init arguments. Most methods pair an int result from
 * Consts with a string. Consts reuses numbers across groups, so a code means something only within
 * the callback that delivered it: 0 is init success in onInitFinished but cancellation in
 * onLoginFinished. Every method must be implemented, even those a given channel never calls.
 */
package com.tortetro.joinutil;

/**
 * @summary 供用户处理初始化，登陆，支付等接口的回调 *
 **/
public interface SnailAnySDKListener {
	/**
	 * @method_name onInitFinished
	 * @summary 初始化回调
	 * @param int nRet 返回值如下：
	 *        Consts.SNAIL_PLATFORM_INIT_SUCCESS（初始化成功）
				Consts.SNAIL_PLATFORM_INIT_FAILED（初始化失败）
	 */
	public void onInitFinished(int nRet);

	/**
	 * @method_name onLoginFinished
	 * @summary 登录结果回调
	 * @param int nRet, String userID, String userToken, String extra
	 *        nRet: 登录状态
	 *        userID : 用户ID
	 *        userToken : 用户token
	 *        extra : 预留字段
	 */
	public void onLoginFinished(int nRet, String userID, String userToken,
			String extra);

	/**
	 * @method_name onSwitchAccountFinished
	 * @summary 切换账号回调接口
	 * @param int nRet, String userID
	 *        nRet: 结果
	 *        userID : 用户ID
	 */
	public void onSwitchAccountFinished(int nRet, String userID);

	/**
	 * @prototype onBindAccountCallback(int nRet, String extra);
	 * @method_name onBindAccountCallback
	 * @summary 绑定账号(游客转正式)的回调
	 * @param int nRet, String extra
	 *        nRet: 结果
	 *        extra : 预留字段
	 */
	public void onBindAccountCallback(int nRet, String extra);

	/**
	 * @prototype onPayCallback(int nRet, String extra);
	 * @method_name onPayCallback
	 * @summary 支付回调
	 * @param int nRet, String extra
	 *        nRet: 结果
	 *        extra : 预留字段
	 */
	public void onPayCallback(int nRet, String extra);

	/**
	 * @prototype onLogoutFinished(int nRet, String extra);
	 * @method_name onLogoutFinished
	 * @summary 注销账号回调
	 * @param int nRet, String extra
	 *        nRet: 结果
	 *        extra : 预留字段
	 */
	public void onLogoutFinished(int nRet, String extra);
	
	/**
	 * @prototype onUserCenterSwitchAccountFinished(int nRet, String extra);
	 * @method_name onUserCenterSwitchAccountFinished
	 * @summary 个人工具栏切换账号回调
	 * @param int nRet, String extra
	 *        nRet: 结果
	 *        extra : 预留字段
	 */
	public void onUserCenterSwitchAccountFinished(int nRet, String extra);

	/**
	 * @prototype onBindMobileCallback(int nRet, String extra);
	 * @method_name onBindMobileCallback
	 * @summary 绑定手机号回调
	 * @param int nRet, String extra
	 *        nRet: 结果
	 *        extra : 预留字段
	 */
	public void onBindMobileCallback(int nRet, String extra);

	/**
	 * @prototype onBindEmailCallback(int nRet, String extra);
	 * @method_name onBindEmailCallback
	 * @summary 绑定邮箱回调
	 * @param int nRet, String extra
	 *        nRet: 结果
	 *        extra : 预留字段
	 */
	public void onBindEmailCallback(int nRet, String extra);

    /**
     * The only callback with no result code: it receives just an order-number string, so an
     * implementation has no separate status value to check.
     */
    public void onPaymentCreateNoOrderCallback(String orderNo);

}
