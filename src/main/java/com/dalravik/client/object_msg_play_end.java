/*
 * Holds an error code and a url. The fields are package-private and are exposed read-only through
 * getters.
 */
package com.dalravik.client;

public class object_msg_play_end {
	int ec;
	String url;

	public String getUrl() {
		return url;
	}
	public int getErrcode() {
		return ec;
	}
}
