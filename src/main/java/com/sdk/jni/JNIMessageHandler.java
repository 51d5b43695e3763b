package com.sdk.jni;

import com.sdk.utils.CVarList;

/**
 *  事件分发处理响应者。
 */
public abstract class JNIMessageHandler {
	
	/**
	 * 事件接收处理器。
	 * @param callStream 调用者传入的参数集合。
	 * @return 处理结果，可为null。
	 */
	public abstract CVarList OnMessage(CVarList callStream);
}
