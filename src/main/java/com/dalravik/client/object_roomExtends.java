/*
 * Wraps a single package-private string behind a read-only getter.
 */
package com.dalravik.client;

public class object_roomExtends {
	String roomEx;

	public String getRoomEx() {
		return roomEx;
	}
}
