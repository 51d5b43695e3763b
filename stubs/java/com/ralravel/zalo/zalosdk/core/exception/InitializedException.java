/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the error of a call
 * made before the SDK is set up.
 */
package com.ralravel.zalo.zalosdk.core.exception;

public class InitializedException extends RuntimeException {
    public InitializedException(String message) {
        super(message);
    }
}
