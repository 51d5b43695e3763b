/*
 * Logs an HttpUtil request result: the response text at debug level on success, and the error with
 * its message on failure.
 */
package com.android.gl2jni;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.mobilesdk.core.network.HttpUtil;

class HttpCallbackListen implements HttpUtil.HttpCallbackListener{

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpCallbackListen.class);
	@Override
	public void onSuccess(String response) {
		LOGGER.debug("postsuccess", response);
	}
	@Override
	public void onFailure(String error, Throwable e) {
		LOGGER.error( e, "postfaild->"+error);
	}

}
