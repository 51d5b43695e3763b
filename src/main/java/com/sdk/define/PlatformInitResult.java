package com.sdk.define;

public enum PlatformInitResult {
	/**
	 * Result of platform initialization; FAIED is spelled this way and is referenced by that name.
	 */
	FAIED, 			// 失败
	SUCCEED,		// 成功
}
