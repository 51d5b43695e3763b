/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the Zalo permissions
 * ZaloOAuth.requestPermissions names.
 */
package com.ralravel.zalo.zalosdk.oauth;

public enum Permissions {
}
