/*
 * Forwards account registration and activation requests to a shared RegWebServiceNewClient held in
 * a static field. initReg must run first: it creates the client once and reapplies the debug flag
 * and server address on every call. Every request passes a new RegCallBack, which only logs the
 * outcome.
 */
package com.sdk.utils;

import android.content.Context;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.statistic.register.RegWebServiceNewClient;
import com.snail.statistic.register.RegisterCallback;

public class SnailShortReg {
	private static final Logger LOGGER = LoggerFactory.getLogger(SnailShortReg.class);
	private static RegWebServiceNewClient reg;
	private static SnailShortReg instance = null;
	
	/**
	 * Returns the static instance, creating it on the first call.
	 */
	public static SnailShortReg getInstance(){
		if(instance == null){
			instance = new SnailShortReg();
		} 
		return instance;
	}
	
	// 初始化
	public void initReg(boolean isDebug, String regUrl) {
		if (reg == null) {
			reg = new RegWebServiceNewClient();
		}
		reg.setDebugModel(isDebug);
		reg.initRegisterServerAddress(regUrl);
	}
	
	// 一键快速注册
	public void OneKeyReg(Context context, String channelid,
			String accessId, String accessPasswd, String accessType,
			String accessKey, String gameId) {
		
		// Uses reg directly, so initReg must have run before this call, or it throws
		// NullPointerException.
		reg.OneKeyRegisterServlet(context, channelid, accessId, accessPasswd, accessType,
				accessKey, gameId, new RegCallBack());
	}
	
	// 账号激活
	public void accoutReg(final String accout,final String actKey,final String gameId,final String serverId) {
		// Activation, common and mobile registration silently do nothing until initReg has created
		// the client.
		if (reg != null) {
			reg.accountActive(accout,actKey,gameId,serverId, new RegCallBack());
		}
	}
	
	// 普通快速注册
	public void commonReg(Context context, String mobile,
			String password, String accessID, String accessPassword,
			String accessType, String accessSeed, String gameId,
			String channelId ,String mobileNo) {
		if (reg != null) {
			reg.commonRegister(context, mobile, password, accessID, accessPassword, accessType, accessSeed, gameId, channelId, mobileNo, new RegCallBack());
		}
	}
	
	// 手机注册
	public void mobileReg(Context context, String mobile,
			String password, String smsCode, String accessID, String accessPassword,
			String accessType, String accessSeed, String gameId,
			String channelId) {
		if (reg != null) {
			reg.mobileRegister(context, mobile, password, smsCode, accessID, accessPassword, accessType, accessSeed, gameId, channelId, new RegCallBack());
		}
	}
	
	/**
	 * Receives the client's result; onError and onFinish only log the message they are given.
	 */
	class RegCallBack implements RegisterCallback {

		@Override
		public void onError(String error) {
			LOGGER.error("RegCallBack->onError", error);
		}

		@Override
		public void onFinish(String result) {
			LOGGER.debug("RegCallBack->onFinish", result);
		}
		
	}
}
