package com.sdk.modules;

/*
 *	平台登陆模块
 */

public interface IPlatform {

	/*
	 * 平台初始化
	 */
	void onPlatFormInit();
	
	/*
	 * 平台参数
	 */
	void onPlatFormParameter(String client_token);
	
	/*
	 *	平台用户登陆服务器接口
	 *	@param userID 用户ID
	 *	@param serverTime     登录服务器时的服务器时间戳
	 */
	void onLoginPlatForm(String userID,String token,String serverTime);
	
	/*
	 *	平台注销接口
	 */
	void onLogoutPlatForm();
	
	
	/*
	 *	游戏登录结果
	 */
	void onGameLoginResult(int param);
		
	/*
	 *	支付接口
	 *	@param userUniqueID    用户ID
	 *	@param gameServerID    游戏ServerID
	 *	@param userRoleID      游戏角色ID
	 *	@param amount          数目
	 *	@param appOrderNumber  游戏订单号
	 *	@param goodsID         游戏商品ID
	 */
	void PayOrder(String userUniqueID, String gameServerID, int userRoleID, int amount, String appOrderNumber,
                                                                    String goodsID, String resName, String currency, String cpLevel,
                                                                    String cpPower, String cpVip, String cpPlayerName, String cpGuildName, String cpserverType, String cpParam, String cpExtParam);
	
	/*
	 *	订单创建接口
	 *	@param productID Product ID
	 *	@param productName Product Name
	 *	@param price     价格
	 */
	void CreateOrder(String productID, String productName,String price,String goodsType,String extras);
	
	/*
	 *	语言选择接口
	 */
	void onShowLanguageSelectPage();
	
	/*
	 *	切换账号接口
	 */
	void onSwitchAccount();
	
	/*
	 *	进入平台用户中心接口
	 */
	void onEnterPlatFormUserCenter();
	
	/*
	 *	支付选择接口
	 */
	void ShowPayTypeSelectPage();
	
	void CreateOrderAbroad(String productID, String productName,String price,String platform_pay,String extras);
	
	void CreateOrderAbroad(String productID, String productName,String price,String platform_pay,String currency,String payCountry,String extras);
}
