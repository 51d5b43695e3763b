/*
 * Lists the network connection kinds a device can report, including none.
 */
package com.sdk.define;

public enum DeviceNetworkType 
{
	DeviceNetworkNone,
	DeviceNetwork2G,
	DeviceNetwork3G,
	DeviceNetwork4G,
	DeviceNetworkGPRS,
	DeviceNetworkWifi
}
