/*
 * Platform name strings for the Taiwan builds, covering Google and third-party payment.
 */
package com.sdk.define;

/**
 * 平台名称
 */
public class PlatformName {
	public static final String TAIWAN_GOOGLE = "android_taiwan";								// 台湾-谷歌
	public static final String TAIWAN_THIRD_PAY = "android_taiwan_thirdpay";					// 台湾-第三方支付
}
