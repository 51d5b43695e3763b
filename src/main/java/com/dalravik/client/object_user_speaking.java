/*
 * Pairs a user id with a volume int, both package-private and readable only through getters.
 */
package com.dalravik.client;

public class object_user_speaking {
	String userid;
	int volume;

	public String getUserID() {
		return userid;
	}
	public int getVolume() {
		return volume;
	}

}
