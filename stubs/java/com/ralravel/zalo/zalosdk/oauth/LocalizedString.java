/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the texts it shows,
 * which ZaloOAuth holds.
 */
package com.ralravel.zalo.zalosdk.oauth;

public class LocalizedString {
}
