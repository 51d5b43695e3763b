/*
 * Declares integer status codes and static native callbacks through which Java reports SDK events
 * into native code: initialization, login, payment, order creation, account switching and activity
 * lifecycle.
 */
package com.snail.jointoperation;

public class SnailJonitOperationJni {
    public final static int SNAIL_PLATFORM_INIT_SUCCESS=0;
    public final static int SNAIL_PLATFORM_INIT_FAILED =1;
    public final static int SNAIL_LOGIN_STATUS_CANCEL=0;
    public final static int SNAIL_LOGIN_STATUS_FAIL=1;
    public final static int SNAIL_LOGIN_STATUS_SUCCESS=2;
    public final static int SNAIL_LOGIN_STATUS_GUEST_SUCCESS=3;
    public final static int SNAIL_SWITCH_ACCOUNT_SUCCESS=100;
    /**
     * These methods have no Java body, so the native library that implements them must be loaded
     * before the first call, otherwise the JVM throws UnsatisfiedLinkError.
     */
    public static native void OnInit(int nInitStatus);
    public static native void OnLogin(int status,String accessToken,
                                      String uid);
    
    public static native void OnLoginEx(int status,String accessToken,String loginInfo,
                                        String platform);
    public static native void OnPay(int payStatus);
    
    public static native void OnCreateOrderNoRes(String orderNo);
    
    public static native void onSwitchAccountFinished(int status,String message,String token);
    
    public static native void onDestroy();
    public static native void onResume();
    public static native void onPause();
}
