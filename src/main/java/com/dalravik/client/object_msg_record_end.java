/*
 * Holds an error code and a url. The fields are package-private, and the getters give read-only
 * access.
 */
package com.dalravik.client;

public class object_msg_record_end {
	int ec;
	String url;

	public String getUrl() {
		return url;
	}
	public int getErrcode() {
		return ec;
	}
}
