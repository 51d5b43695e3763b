/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): how a sign-in is
 * made.
 */
package com.ralravel.zalo.zalosdk.oauth;

public enum LoginVia {
    APP_OR_WEB
}
