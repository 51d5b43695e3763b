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
	public void onSuccess(String arg0) {
		LOGGER.debug("postsuccess", arg0);
	}
	@Override
	public void onFailure(String arg0, Throwable arg1) {
		LOGGER.error( arg1, "postfaild->"+arg0);
	}

}
