/*
 * Pairs a user id with a disable flag, both package-private and readable only through getters.
 */
package com.dalravik.client;

public class object_user_disable_speaking {
	String userid;
	boolean disable;

	public String getUserID() {
		return userid;
	}
	public boolean getDisable() {
		return disable;
	}

}
