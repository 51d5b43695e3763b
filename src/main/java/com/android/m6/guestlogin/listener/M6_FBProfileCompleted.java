/*
 * An empty interface: it declares no callbacks to implement.
 */
package com.android.m6.guestlogin.listener;

public interface M6_FBProfileCompleted {
}
