package com.android.m6.guestlogin.helper;

/**
 * Enumeration define for facebook friends list
 * APP_NON_USERS it's friends not being using that SDK
 * APP_USERS it's friends being using that SDK
 */
public enum EFBFriends {

	/* ***
	 * APP_NON_USERS it's friends not being using that SDK
	 * APP_USERS it's friends being using that SDK
	 */
	APP_NON_USERS, APP_USERS
}
