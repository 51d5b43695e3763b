/*
 * Holds one user's id, extension string, speaking-disabled flag and blocked flag. The fields are
 * package-private, and object_user_sheet.AddUser sets them.
 */
package com.dalravik.client;

public class object_user {
	String userid;
	boolean bDisable;
	boolean bBlocked;
	String userEx;

	public String getUserID() {
		return userid;
	}
    public String getUserEx() {
        return userEx;
    }
    public boolean getDisableSpeaking() {
        return bDisable;
    }
	public boolean getBlocked() {
		return bBlocked;
	}
}
