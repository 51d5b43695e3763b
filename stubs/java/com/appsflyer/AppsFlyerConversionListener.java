/*
 * Stand-in for the AppsFlyer SDK's conversion-data listener type. The code base passes only null
 * where one is taken (AppsFlyerLib.init), so it declares nothing.
 */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
