package com.android.m6.guestlogin.model;

/**
 * Request signer: the signature of the given values, in their order, from the native library.
 */
public class nH {

    static {
        System.loadLibrary("352");
    }

    public static native String a(String[] values);
}
